/*
 * Carries data through an EventBus post. It holds an id, scratch values, the date, title and body
 * of a push, an untyped object and an optional BaseBean. The sender fills whichever fields the
 * subscriber reads, and nothing here marks which ones are set. Unlike BaseBean, it does not
 * implement Serializable.
 */
package com.torleto.pt.base;

/**
 * EventBus 事件携带的数据
 */
public class EventBean {

    private int id;
    private String temp;
    private int tempInt;
    private String tempString;
    /**
     * A long that the class never converts, next to pushTitle and pushBody, which are kept as
     * given.
     */
    private long pushDate;
    private String pushTitle;
    private String pushBody;
    /**
     * Untyped, so the subscriber must cast it to the type the sender used; a mismatch throws
     * ClassCastException at the cast.
     */
    private Object object;
    /**
     * Holds a reference to the bean rather than a copy, so changes made after posting are visible
     * to subscribers.
     */
    private BaseBean baseBean;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public int getTempInt() {
        return tempInt;
    }

    public void setTempInt(int tempInt) {
        this.tempInt = tempInt;
    }

    public String getTempString() {
        return tempString;
    }

    public void setTempString(String tempString) {
        this.tempString = tempString;
    }

    public long getPushDate() {
        return pushDate;
    }

    public void setPushDate(long pushDate) {
        this.pushDate = pushDate;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public String getPushBody() {
        return pushBody;
    }

    public void setPushBody(String pushBody) {
        this.pushBody = pushBody;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public BaseBean getBaseBean() {
        return baseBean;
    }

    public void setBaseBean(BaseBean baseBean) {
        this.baseBean = baseBean;
    }
}

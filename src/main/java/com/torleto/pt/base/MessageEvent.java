/*
 * Immutable event posted on the event bus. Receivers switch on the int tag and read the EventBean
 * the sender attached, which nothing here checks for null.
 */
package com.torleto.pt.base;

/**
 * EventBus 消息：tag 区分事件，eventBean 携带数据
 */
public class MessageEvent {

    private final int tag;
    private final EventBean eventBean;

    public MessageEvent(int tag, EventBean eventBean) {
        this.tag = tag;
        this.eventBean = eventBean;
    }

    public int getTag() {
        return tag;
    }

    public EventBean getEventBean() {
        return eventBean;
    }
}

/*
 * Holds a system message pushed over the socket, filled from the payload and read only through
 * getters. The nested bean describes the body of a notice push.
 */
package com.torleto.pt.base;

/**
 * socket push_event 推送的系统消息：type 1 公告、2 审批、3 任务、4 考勤
 */
public class PushMsgBean {

    private int type;
    private String title;
    private String body;
    private long createTime;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * 公告推送（type 1）的 body：发布公告的公司
     */
    public static class PushNoticBean {

        private String companyName;

        public String getCompanyName() {
            return companyName;
        }
    }
}

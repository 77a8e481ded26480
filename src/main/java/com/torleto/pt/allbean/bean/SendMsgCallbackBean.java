/*
 * Holds the acknowledgement for a socket send or recall: a status code, a message and an optional
 * result. On a successful send, the result carries the chat id.
 */
package com.torleto.pt.allbean.bean;

/**
 * socket 发送 / 撤回的 Ack：code 200 成功，10014 登录失效
 */
public class SendMsgCallbackBean {

    private int code;
    private String msg;
    /**
     * Null unless a result was set, so check it before calling getChatId.
     */
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * 发送成功后服务器分配的消息 id
     */
    public static class ResultBean {

        /**
         * Reads 0 when never set, so a 0 here cannot be told apart from a missing id.
         */
        private int chatId;

        public int getChatId() {
            return chatId;
        }

        public void setChatId(int chatId) {
            this.chatId = chatId;
        }
    }
}

/*
 * Generic wrapper that the server's replies are read into: a status code, a message and a payload
 * whose type the caller chooses.
 */
package com.torleto.pt.net.base;

/**
 * 服务器统一返回：code 200 成功，10014 登录失效；数据在 data（个别接口用 result 取同一份数据）
 */
public class BasicResponse<T> {

    private int code;
    private String msg;
    private T data;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Reads the same field as getData; there is no separate result value.
     */
    public T getResult() {
        return data;
    }
}

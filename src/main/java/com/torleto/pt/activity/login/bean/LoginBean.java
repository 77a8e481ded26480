/*
 * Plain holder for the two login response strings. Nothing here validates or joins them, and each
 * one is null until it is set.
 */
package com.torleto.pt.activity.login.bean;

/**
 * 登录返回：令牌类型与访问令牌（保存为 "token_type access_token"）
 */
public class LoginBean {

    private String token_type;
    private String access_token;

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}

/*
 * Plain holder for three credential strings, filled through its setters and read through its
 * getters. OSSSTSBean.AssumeRoleResponseBean carries one of these as its credentials.
 */
package com.torleto.pt.allbean.bean;

/**
 * Temporary OSS credentials from the STS reply.
 */
public class AccessKeyBean {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }
}

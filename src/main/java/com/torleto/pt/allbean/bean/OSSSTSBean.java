/*
 * Nests the temporary credentials two levels deep, beside the bucket name. Reaching the key id
 * means calling getAssumeRoleResponse, then getCredentials, then getAccessKeyId, and either of the
 * first two steps can return null when never set.
 */
package com.torleto.pt.allbean.bean;

/**
 * Reply of sms-service/oss/sts: the bucket and the temporary credentials.
 */
public class OSSSTSBean {
    private String bucketName;
    private AssumeRoleResponseBean assumeRoleResponse;

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public AssumeRoleResponseBean getAssumeRoleResponse() {
        return assumeRoleResponse;
    }

    public void setAssumeRoleResponse(AssumeRoleResponseBean assumeRoleResponse) {
        this.assumeRoleResponse = assumeRoleResponse;
    }

    /**
     * Holds the credentials.
     */
    public static class AssumeRoleResponseBean {
        private AccessKeyBean credentials;

        public AccessKeyBean getCredentials() {
            return credentials;
        }

        public void setCredentials(AccessKeyBean credentials) {
            this.credentials = credentials;
        }
    }
}

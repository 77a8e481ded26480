/*
 * Carries a newly issued slider captcha. repData holds the background and the piece as Base64
 * image strings, plus a token that must go with the later position check. When repData is null,
 * the dialog shows repMsg instead.
 */
package com.torleto.pt.blockpuzzle.model;

/**
 * 滑块验证码：背景图、拼图块与本次验证的 token
 */
public class CaptchaGetIt {

    private String repCode;
    private String repMsg;
    private RepDataBean repData;

    public String getRepCode() {
        return repCode;
    }

    public String getRepMsg() {
        return repMsg;
    }

    public RepDataBean getRepData() {
        return repData;
    }

    public static class RepDataBean {
        private String originalImageBase64;
        private String jigsawImageBase64;
        private String token;

        public String getOriginalImageBase64() {
            return originalImageBase64;
        }

        public String getJigsawImageBase64() {
            return jigsawImageBase64;
        }

        public String getToken() {
            return token;
        }
    }
}

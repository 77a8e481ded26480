/*
 * Carries the server's answer to a slider position check. The dialog counts the check as passed
 * only when repData exists and its result is true.
 */
package com.torleto.pt.blockpuzzle.model;

/**
 * 滑块位置的校验结果
 */
public class CaptchaCheckIt {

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
        private boolean result;

        public boolean isResult() {
            return result;
        }
    }
}

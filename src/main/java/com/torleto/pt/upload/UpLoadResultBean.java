/*
 * Plain holder for the upload reply, whose only content is the nested ResultBean carrying the
 * stored file's url. getResult returns null until setResult is called.
 */
package com.torleto.pt.upload;

/**
 * Reply of the file upload endpoint.
 */
public class UpLoadResultBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * The stored file.
     */
    public static class ResultBean {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}

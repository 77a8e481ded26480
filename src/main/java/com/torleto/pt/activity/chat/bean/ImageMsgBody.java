/*
 * Image message payload: one string holding either a local path or the uploaded URL.
 */
package com.torleto.pt.activity.chat.bean;

/**
 * 图片消息体：本地路径或上传后的 URL
 */
public class ImageMsgBody extends MsgBody {

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}

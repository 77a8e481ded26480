/*
 * Wraps one image URL as a preview item, and getUrl hands that URL to the image previewer.
 */
package com.torleto.pt.base;

import com.xuexiang.xui.widget.imageview.preview.PreviewInfo;

/**
 * 图片预览的一项
 */
public class ImageViewInfo implements PreviewInfo {

    private final String url;

    public ImageViewInfo(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }
}

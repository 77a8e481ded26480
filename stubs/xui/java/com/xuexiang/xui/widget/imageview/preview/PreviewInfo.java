/* Stand-in for xuexiang XUI's PreviewInfo (not the library's code): one image shown by the previewer. */
package com.xuexiang.xui.widget.imageview.preview;

public interface PreviewInfo {
    String getUrl();
}

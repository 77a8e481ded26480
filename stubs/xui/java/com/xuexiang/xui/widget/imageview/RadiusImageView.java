/* Stand-in for xuexiang XUI's RadiusImageView (not the library's code): an image view; its corner/circle options take no attributes here, so it draws the image unclipped. */
package com.xuexiang.xui.widget.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RadiusImageView extends ImageView {

    public RadiusImageView(Context context) {
        super(context);
    }

    public RadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Loads an image URL into an ImageView with Glide for chat, showing a loading placeholder until it
 * arrives and a failure image if the request fails.
 */
package com.torleto.pt.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torleto.pt.R;

public class GlideUtils {

    public static void loadChatImage(Context context,String url, ImageView imageView){
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.show_image_loding_icon)
                .error(R.mipmap.default_img_failed);
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }
}

/* Stand-in for xuexiang XUI's ImageLoader (not the library's code): loads images into views through Glide. */
package com.xuexiang.xui.widget.imageview;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum;
import com.xuexiang.xui.widget.imageview.strategy.LoadOption;

public final class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader get() {
        return INSTANCE;
    }

    /**
     * path may be anything Glide loads: a URL or file path, a Uri, a File, a resource id, a Drawable...
     */
    public void loadImage(ImageView imageView, Object path) {
        loadImage(imageView, path, LoadOption.of(DiskCacheStrategyEnum.ALL));
    }

    public void loadImage(ImageView imageView, Object path, Drawable placeholder, DiskCacheStrategyEnum strategy) {
        loadImage(imageView, path, LoadOption.of(strategy).setPlaceholder(placeholder));
    }

    public void loadImage(ImageView imageView, Object path, LoadOption option) {
        RequestBuilder<Drawable> request;
        if (path instanceof Drawable) {
            // An in-memory drawable has nothing to cache on disk.
            request = Glide.with(imageView).load((Drawable) path);
        } else {
            request = Glide.with(imageView).load(path).diskCacheStrategy(option.cacheStrategy.toGlide());
        }
        if (option.placeholder != null) {
            request = request.placeholder(option.placeholder).error(option.placeholder);
        }
        if (option.width > 0 && option.height > 0) {
            request = request.override(option.width, option.height);
        }
        request.into(imageView);
    }
}

/* Stand-in for xuexiang XUI's LoadOption (not the library's code): cache strategy, placeholder and size for one image load. */
package com.xuexiang.xui.widget.imageview.strategy;

import android.graphics.drawable.Drawable;

public class LoadOption {

    public final DiskCacheStrategyEnum cacheStrategy;
    public Drawable placeholder;
    public int width;
    public int height;

    private LoadOption(DiskCacheStrategyEnum cacheStrategy) {
        this.cacheStrategy = cacheStrategy;
    }

    public static LoadOption of(DiskCacheStrategyEnum cacheStrategy) {
        return new LoadOption(cacheStrategy);
    }

    public LoadOption setPlaceholder(Drawable placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    /**
     * Target size in pixels.
     */
    public LoadOption setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }
}

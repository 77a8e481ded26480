/* Stand-in for xuexiang XUI's DiskCacheStrategyEnum (not the library's code): disk cache choices mapped onto Glide's. */
package com.xuexiang.xui.widget.imageview.strategy;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public enum DiskCacheStrategyEnum {
    ALL(DiskCacheStrategy.ALL),
    RESOURCE(DiskCacheStrategy.RESOURCE);

    private final DiskCacheStrategy mStrategy;

    DiskCacheStrategyEnum(DiskCacheStrategy strategy) {
        mStrategy = strategy;
    }

    public DiskCacheStrategy toGlide() {
        return mStrategy;
    }
}

/*
 * Fixes both the item layout and the vlayout LayoutHelper at construction. Every view type
 * therefore inflates the same layout, and the adapter hands back the same helper instance whenever
 * it is asked. Subclasses only bind items, and their data reaches the superclass through the
 * matching constructors.
 */
package com.torleto.pt.adapter.base.delegate;

import com.alibaba.android.vlayout.LayoutHelper;

import java.util.Collection;

/**
 * 显示类型由Adapter来决定
 */
public abstract class SimpleDelegateAdapter<T> extends BaseDelegateAdapter<T> {

    private int mLayoutId;
    /**
     * Returned as stored, including null; unlike SingleDelegateAdapter, no fallback helper is
     * built here.
     */
    private LayoutHelper mLayoutHelper;

    public SimpleDelegateAdapter(int layoutId, LayoutHelper layoutHelper) {
        mLayoutId = layoutId;
        mLayoutHelper = layoutHelper;
    }

    public SimpleDelegateAdapter(int layoutId, LayoutHelper layoutHelper, Collection<T> dataList) {
        super(dataList);
        mLayoutId = layoutId;
        mLayoutHelper = layoutHelper;
    }

    public SimpleDelegateAdapter(int layoutId, LayoutHelper layoutHelper, T[] dataArray) {
        super(dataArray);
        mLayoutId = layoutId;
        mLayoutHelper = layoutHelper;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // viewType is ignored, so one layout serves every item in this section.
        return mLayoutId;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }
}

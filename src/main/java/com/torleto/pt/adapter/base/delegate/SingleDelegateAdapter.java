/*
 * Adapter for a vlayout section that always shows exactly one item, because getItemCount is fixed
 * at one. The holder wraps a view inflated from the layout id given at construction. The layout
 * helper falls back to a SingleLayoutHelper when none was supplied. Subclasses only bind that
 * single view.
 */
package com.torleto.pt.adapter.base.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

/**
 * 实现DelegateAdapter的单一类型数据集结构
 */
public abstract class SingleDelegateAdapter extends DelegateAdapter.Adapter<RecyclerViewHolder> {
    private int mLayoutId;
    /**
     * Left null by the one-argument constructor, which selects the fallback in
     * onCreateLayoutHelper.
     */
    private LayoutHelper mLayoutHelper;

    public SingleDelegateAdapter(int layoutId) {
        mLayoutId = layoutId;
    }

    public SingleDelegateAdapter(int layoutId, LayoutHelper layoutHelper) {
        mLayoutId = layoutId;
        mLayoutHelper = layoutHelper;
    }

    /**
     * The given helper, else a fresh single-slot helper each call; it pairs with the fixed item
     * count of one.
     */
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper != null ? mLayoutHelper : new SingleLayoutHelper();
    }

    protected View inflateView(ViewGroup parent, int layoutId) {
        // attachToRoot is false so that the RecyclerView, not the inflater, adds the view; parent
        // is still passed so the layout's own root layout params are resolved against it.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted; the one item always uses mLayoutId.
        return new RecyclerViewHolder(inflateView(parent, mLayoutId));
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}

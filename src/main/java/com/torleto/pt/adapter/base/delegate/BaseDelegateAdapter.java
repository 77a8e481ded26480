/*
 * Adds a holder factory on top of XDelegateAdapter: each RecyclerViewHolder wraps a view that
 * inflateView builds from the layout id that subclasses return for the requested view type. The
 * constructors pass no data, a collection or an array straight to the superclass.
 */
package com.torleto.pt.adapter.base.delegate;

import android.view.ViewGroup;

import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

import java.util.Collection;

/**
 * 实现DelegateAdapter的单一类型数据集结构
 */
public abstract class BaseDelegateAdapter<T> extends XDelegateAdapter<T, RecyclerViewHolder> {


    public BaseDelegateAdapter() {
        super();
    }

    public BaseDelegateAdapter(Collection<T> dataList) {
        super(dataList);
    }

    public BaseDelegateAdapter(T[] dataArray) {
        super(dataArray);
    }

    @Override
    protected RecyclerViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(inflateView(parent, getItemLayoutId(viewType)));
    }

    /**
     * Consulted each time a holder is created; the returned id goes to inflateView with the
     * parent, so it must name a layout resource.
     */
    protected abstract int getItemLayoutId(int viewType);
}

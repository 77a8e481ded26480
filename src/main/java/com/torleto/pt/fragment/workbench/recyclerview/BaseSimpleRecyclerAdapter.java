/*
 * Base adapter that keeps one list of items and forwards creation and binding to two abstract
 * methods. A subclass only builds its holder and fills it from the item at the bound position.
 */
package com.torleto.pt.fragment.workbench.recyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的 RecyclerView 适配器：子类只需创建 ViewHolder 并绑定一条数据
 */
public abstract class BaseSimpleRecyclerAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    protected List<T> mRecyclerItems;

    public BaseSimpleRecyclerAdapter(List<T> recyclerItems) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing; a list
        // that is given is kept itself, not copied.
        mRecyclerItems = recyclerItems != null ? recyclerItems : new ArrayList<>();
    }

    public abstract VH createRecyclerViewHolder(ViewGroup parent, int viewType);

    public abstract void bindViewHolder(VH holder, T model);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createRecyclerViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        bindViewHolder(holder, mRecyclerItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mRecyclerItems.size();
    }
}

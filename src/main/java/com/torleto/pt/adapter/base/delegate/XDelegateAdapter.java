/*
 * Base for vlayout delegate adapters that keeps all items in one ArrayList. Subclasses supply
 * getViewHolder and bindData, and the RecyclerView callbacks forward to them; onBindViewHolder
 * looks each item up through getItem. The constructors copy a collection or an array into the
 * list. refresh replaces the contents and redraws everything, while add appends one item and
 * notifies only that insert.
 */
package com.torleto.pt.adapter.base.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * 基础DelegateAdapter：holds one list of items, creates holders through getViewHolder and binds
 * each item through bindData.
 */
public abstract class XDelegateAdapter<T, VH extends RecyclerView.ViewHolder> extends DelegateAdapter.Adapter<VH> {

    /**
     * The adapter's own list; the constructors and refresh copy into it.
     */
    protected final List<T> mData = new ArrayList<>();

    /**
     * Starts empty; fill it later with refresh or add.
     */
    public XDelegateAdapter() {
    }

    /**
     * Copies the elements, so later changes to the passed collection do not reach the adapter. A
     * null collection gives an empty list.
     */
    public XDelegateAdapter(Collection<T> list) {
        if (list != null) {
            mData.addAll(list);
        }
    }

    /**
     * A null or empty array gives an empty list. Null elements in the array are kept and reach
     * bindData as null.
     */
    public XDelegateAdapter(T[] data) {
        if (data != null && data.length > 0) {
            mData.addAll(Arrays.asList(data));
        }
    }

    /**
     * Creates the holder for a view type.
     */
    @NonNull
    protected abstract VH getViewHolder(@NonNull ViewGroup parent, int viewType);

    /**
     * Binds the item at a position; the item may be null when the list holds nulls.
     */
    protected abstract void bindData(@NonNull VH holder, int position, T item);

    /**
     * Inflates a layout with the parent's layout params, leaving attaching to the RecyclerView.
     */
    protected View inflateView(ViewGroup parent, @LayoutRes int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // getItem returns null for a position outside the list, so bindData can also receive null
        // in that case.
        bindData(holder, position, getItem(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The item at a position, or null when the position is out of range.
     */
    public T getItem(int position) {
        // With three items, positions 0 to 2 return elements, and -1 or 3 return null instead of
        // throwing.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /**
     * The adapter's own list, so changes to it show after a notify call.
     */
    public List<T> getData() {
        return mData;
    }

    /**
     * Replaces all items with the given ones; null clears the list.
     */
    public XDelegateAdapter<T, VH> refresh(Collection<T> collection) {
        mData.clear();
        if (collection != null) {
            mData.addAll(collection);
        }
        // Redraws every item, because the old and new contents are never compared.
        notifyDataSetChanged();
        return this;
    }

    /**
     * Appends one item at the end.
     */
    public XDelegateAdapter<T, VH> add(T item) {
        mData.add(item);
        // After the add, the new item sits at size minus 1; for example, index 4 when the list
        // grows from four items to five.
        notifyItemInserted(mData.size() - 1);
        return this;
    }
}

/*
 * Narrows the quick list adapter to a single hook. The library calls convert for each row it
 * binds, and convert forwards the row to setItemData, so subclasses override only that one method.
 */
package com.torleto.pt.base.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.base.BaseBean;

/**
 * Common list adapter over BaseBean rows: every row is inflated from the one layout given here and
 * bound through setItemData, which subclasses override and cast the bean to their own type.
 */
public class BaseAdapter extends BaseQuickAdapter<BaseBean, BaseViewHolder> {

    public BaseAdapter(int layoutRes, Context context) {
        // The library inflates this layout resource for every row, so all rows share one layout.
        super(layoutRes);
        // Set up front so subclasses can use mContext before the list is attached.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseBean item) {
        setItemData(helper, item);
    }

    /**
     * Binds one row. The base version binds nothing; subclasses call it first and then fill their
     * own views.
     */
    public void setItemData(BaseViewHolder holder, BaseBean bean) {
    }
}

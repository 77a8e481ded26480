/*
 * Shows each ModelItem as a shortcut tile with its logo and module name. An add label or a delete
 * icon appears according to the item's status, and the host adds or removes the shortcut through
 * item-child clicks on those two views.
 */
package com.torleto.pt.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.fragment.workbench.ModelItem;

import java.util.List;

public class FastPassAdapter extends BaseQuickAdapter<ModelItem, BaseViewHolder> {

    public FastPassAdapter(@Nullable List<ModelItem> data) {
        super(R.layout.item_fast_pass, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ModelItem item) {
        ImageView ivFastPass = helper.getView(R.id.iv_fast_pass);
        Glide.with(mContext).load(item.getLogoUrl()).into(ivFastPass);
        helper.setText(R.id.tv_fast_pass_label, item.getModuleName());
        // Status 1 shows only the add label, and any other status shows only the delete icon.
        // setVisible(false) makes a view INVISIBLE, so the hidden control keeps its space.
        if (item.getStatus() == 1) {
            //未添加
            helper.setVisible(R.id.tv_fast_pass_add, true);
            helper.setVisible(R.id.iv_fast_pass_delete, false);
        } else {
            //已添加
            helper.setVisible(R.id.tv_fast_pass_add, false);
            helper.setVisible(R.id.iv_fast_pass_delete, true);
        }
        // Both views are registered on every bind, whichever one is visible.
        helper.addOnClickListener(R.id.tv_fast_pass_add);
        helper.addOnClickListener(R.id.iv_fast_pass_delete);
    }
}

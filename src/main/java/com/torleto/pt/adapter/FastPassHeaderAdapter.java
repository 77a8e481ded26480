/*
 * Shows each ModelItem as a header tile with its module name and its logo, which Glide draws with
 * rounded corners; the tile registers no click targets of its own.
 */
package com.torleto.pt.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.fragment.workbench.ModelItem;

import java.util.List;

public class FastPassHeaderAdapter extends BaseQuickAdapter<ModelItem, BaseViewHolder> {
    public FastPassHeaderAdapter(@Nullable List<ModelItem> data) {
        super(R.layout.item_fast_pass_header, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ModelItem item) {
        ImageView ivFastPass = helper.getView(R.id.iv_fast_pass_header);
        // A radius of 10 pixels is applied to the decoded bitmap as a transformation, not by
        // clipping the ImageView.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(10));
        Glide.with(mContext).load(item.getLogoUrl()).apply(requestOptions).into(ivFastPass);
        helper.setText(R.id.tv_fast_pass_header, item.getModuleName());
    }
}

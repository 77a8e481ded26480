/*
 * Binds each selected label string to a row that shows its text. The last row is styled apart: it
 * is drawn red with the icon view hidden, while every earlier row is black with the icon shown.
 */
package com.torleto.pt.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;

import java.util.List;

/**
 * @Description 已选标签，adapter
 */
public class SelectedLabelAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SelectedLabelAdapter(@Nullable List<String> data) {
        super(R.layout.item_selected_label, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tvSelectedLabel = helper.getView(R.id.tv_selected_label);
        helper.setText(R.id.tv_selected_label, item);

        // Both branches set the colour and the visibility because recycled holders keep the
        // previous row's state. With three labels, only position 2 gets the red style.
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            tvSelectedLabel.setTextColor(mContext.getResources().getColor(R.color.color_red));
            helper.setVisible(R.id.iv_selected_label, false);
        } else {
            tvSelectedLabel.setTextColor(mContext.getResources().getColor(R.color.black));
            helper.setVisible(R.id.iv_selected_label, true);
        }
    }
}

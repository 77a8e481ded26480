/*
 * Supplies string tags to an XUI flow layout: each item inflates adapter_item_tag, its tv_tag
 * TextView serves as the view holder, and convert writes the item string into it.
 */
package com.torleto.pt.activity.chat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.flowlayout.BaseTagAdapter;

public class FlowTagAdapter extends BaseTagAdapter<String, TextView> {
    public FlowTagAdapter(Context context) {
        super(context);
    }

    @Override
    protected TextView newViewHolder(View view) {
        // If the layout has no tv_tag view this returns null, and convert would then throw.
        return view.findViewById(R.id.tv_tag);
    }

    @Override
    protected void convert(TextView holder, String item, int position) {
        holder.setText(item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_item_tag;
    }
}

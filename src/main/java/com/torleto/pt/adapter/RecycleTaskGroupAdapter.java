/*
 * Lists recycled tasks by title with underlined delete and restore links, whose taps go to the
 * adapter's item-child click listener.
 */
package com.torleto.pt.adapter;

import android.graphics.Paint;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.RecycledTaskItemBean;

import java.util.List;

public class RecycleTaskGroupAdapter extends BaseQuickAdapter<RecycledTaskItemBean, BaseViewHolder> {

    public RecycleTaskGroupAdapter(List<RecycledTaskItemBean> data) {
        super(R.layout.item_recycle_task_group, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecycledTaskItemBean item) {
        helper.setText(R.id.tv_recycle_task_group_title, item.getTitle());

        TextView recycleTaskDelete = helper.getView(R.id.tv_recycle_task_group_delete);
        TextView recycleTaskRestore = helper.getView(R.id.tv_recycle_task_group_restore);

        // setPaintFlags replaces the whole flag set, so anti-aliasing is included next to
        // underline to keep the text smooth.
        recycleTaskDelete.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        recycleTaskRestore.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // Both links are registered as child views, so one OnItemChildClickListener tells them
        // apart by view id.
        helper.addOnClickListener(R.id.tv_recycle_task_group_delete);
        helper.addOnClickListener(R.id.tv_recycle_task_group_restore);
    }

}

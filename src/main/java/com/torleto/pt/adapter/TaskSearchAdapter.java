/*
 * Lists task search results, each with the task's title and a completion icon that also takes
 * child clicks.
 */
package com.torleto.pt.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.ProjectTaskItemBean;

import java.util.List;

public class TaskSearchAdapter extends BaseQuickAdapter<ProjectTaskItemBean, BaseViewHolder> {

    public TaskSearchAdapter(@Nullable List<ProjectTaskItemBean> data) {
        super(R.layout.item_task_search, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectTaskItemBean item) {

        helper.setText(R.id.tv_task_search_item_task_title, item.getTitle());

        ImageView ivTaskSearchItemCompletionStatus = helper.getView(R.id.iv_task_search_item_completion_status);
        // Only status 3 counts as finished; every other value, such as 1 or 2, loads the
        // unfinished icon.
        if (item.getStatus() == 3) {
            Glide.with(mContext).load(R.mipmap.ic_finished).into(ivTaskSearchItemCompletionStatus);
        } else {
            Glide.with(mContext).load(R.mipmap.ic_unfinished).into(ivTaskSearchItemCompletionStatus);
        }

        // Taps on the status icon reach the host's item-child-click listener, separate from a tap
        // on the row.
        helper.addOnClickListener(R.id.iv_task_search_item_completion_status);
    }

}

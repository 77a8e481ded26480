/*
 * Lists child tasks as rows that show only each task's title, using the same task bean type as the
 * full task list.
 */
package com.torleto.pt.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.ProjectTaskItemBean;

import java.util.List;

public class ProjectChildTaskListAdapter extends BaseQuickAdapter<ProjectTaskItemBean, BaseViewHolder> {

    public ProjectChildTaskListAdapter(List<ProjectTaskItemBean> data) {
        super(R.layout.item_child_task, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectTaskItemBean item) {
        // No other field of the task bean is bound in this row.
        helper.setText(R.id.tv_child_task, item.getTitle());
    }

}

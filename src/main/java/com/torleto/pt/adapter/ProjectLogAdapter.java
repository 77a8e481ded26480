/*
 * Renders one project log entry per row: the actor's avatar, a line joining the user name and the
 * log title, and the task name.
 */
package com.torleto.pt.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.ProjectLogBean;
import com.xuexiang.xui.widget.imageview.RadiusImageView;

import java.util.List;

public class ProjectLogAdapter extends BaseQuickAdapter<ProjectLogBean, BaseViewHolder> {

    public ProjectLogAdapter(List<ProjectLogBean> data) {
        super(R.layout.item_project_log, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectLogBean item) {
        RadiusImageView adapterItemIcon = helper.getView(R.id.iv_project_log_photo);
        Glide.with(mContext).load(item.getIcon()).error(R.mipmap.ic_default_photo).into(adapterItemIcon);

        // Name and title are joined by one space. For example, user "A" and title "created task"
        // give "A created task". A null part prints as "null".
        helper.setText(R.id.tv_project_log_title, item.getUserName()+" "+item.getTitle());
        helper.setText(R.id.tv_project_log_task_name, item.getTaskName());
    }

}

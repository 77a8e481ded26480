/*
 * Renders each project record as a row showing its project name and its date, with the stored date
 * passed through MyUtil.getStrTimeP before display.
 */
package com.torleto.pt.fragment.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.adapter.BaseAdapter;
import com.torleto.pt.fragment.bean.ProjectRecordsBean;
import com.torleto.pt.utils.MyUtil;

/**
 * 类描述： 项目数据列表适配器
 */

public class ProjectListAdapter extends BaseAdapter {

    public ProjectListAdapter(Context context) {
        super(R.layout.item_projects, context);
    }

    @Override
    public void setItemData(BaseViewHolder holder, BaseBean item) {
        super.setItemData(holder,item);
        ProjectRecordsBean.RecordsBean listBean = (ProjectRecordsBean.RecordsBean) item;

        holder.setText(R.id.tv_project_list_item_name,listBean.getProjectName());
        // The raw project date is not shown directly; the string returned by MyUtil.getStrTimeP
        // for it is what fills the date field.
        holder.setText(R.id.tv_project_list_item_date,MyUtil.getStrTimeP(listBean.getProjectDate()));

    }


}

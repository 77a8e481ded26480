/*
 * Shows the contacts nested in one project record, one row per contact, titled 联系人 plus its
 * 1-based position, with unit, person and number stacked in the top, middle and bottom left slots
 * of a single SuperTextView.
 */
package com.torleto.pt.fragment.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.adapter.BaseAdapter;
import com.torleto.pt.fragment.bean.ProjectRecordsBean;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

/**
 * 类描述： 项目数据列表子项联系人数据适配器
 */

public class ProjectListDetailAdapter extends BaseAdapter {

    public ProjectListDetailAdapter(Context context) {
        super(R.layout.item_project_detail_list, context);
    }

    @Override
    public void setItemData(BaseViewHolder holder, BaseBean item) {
        super.setItemData(holder,item);
        // Items must be the ListLiaisonDetailsBean nested in ProjectRecordsBean.RecordsBean, not
        // the one from ProjectDetailBean; any other type fails this cast.
        ProjectRecordsBean.RecordsBean.ListLiaisonDetailsBean listBean = (ProjectRecordsBean.RecordsBean.ListLiaisonDetailsBean) item;

        holder.setText(R.id.tltleTv,"联系人"+(holder.getAdapterPosition()+1));
        SuperTextView tv = holder.getView(R.id.tv1);
        tv.setLeftTopString(listBean.getLiaisonUnit());
        tv.setLeftString(listBean.getLiaisonPerson());
        tv.setLeftBottomString(listBean.getLiaisonNumber());
    }


}

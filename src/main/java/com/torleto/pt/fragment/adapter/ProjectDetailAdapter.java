/*
 * Binds each contact entry of a project detail into one row, titled 联系方式 plus its 1-based
 * position, with the unit, person and number written into three text fields.
 */
package com.torleto.pt.fragment.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.adapter.BaseAdapter;
import com.torleto.pt.fragment.bean.ProjectDetailBean;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

/**
 * 类描述： 项目详情联系方式列表适配器
 */

public class ProjectDetailAdapter extends BaseAdapter {

    public ProjectDetailAdapter(Context context) {
        super(R.layout.item_lixiang_detail, context);
    }

    @Override
    public void setItemData(BaseViewHolder holder, BaseBean item) {
        super.setItemData(holder,item);
        // The cast assumes every item in this adapter is a
        // ProjectDetailBean.ListLiaisonDetailsBean; any other BaseBean subtype throws
        // ClassCastException at bind time.
        ProjectDetailBean.ListLiaisonDetailsBean listBean = (ProjectDetailBean.ListLiaisonDetailsBean) item;

        SuperTextView tv = holder.getView(R.id.tltleTv);
        tv.setLeftString("联系方式"+(holder.getAdapterPosition()+1));
        holder.setText(R.id.item1,listBean.getLiaisonUnit());
        holder.setText(R.id.item2,listBean.getLiaisonPerson());
        holder.setText(R.id.item3,listBean.getLiaisonNumber());

    }


}

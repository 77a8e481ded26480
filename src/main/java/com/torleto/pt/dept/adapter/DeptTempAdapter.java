/*
 * Binds each DeptBean.ChildListBean to an item_dept_temp row that shows only the department name.
 */
package com.torleto.pt.dept.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.dept.bean.DeptBean;

/**
 * 部门列表：每行一个部门名称和下级箭头，点击整行（itemDept）进入该部门
 */
public class DeptTempAdapter extends BaseQuickAdapter<DeptBean.ChildListBean, BaseViewHolder> {

    public DeptTempAdapter(Context context) {
        super(R.layout.item_dept_temp);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DeptBean.ChildListBean item) {
        helper.setText(R.id.tv_dept_name, item.getName());
        // A tap on itemDept reaches the adapter's OnItemChildClickListener together with the row
        // position.
        helper.addOnClickListener(R.id.itemDept);
    }
}

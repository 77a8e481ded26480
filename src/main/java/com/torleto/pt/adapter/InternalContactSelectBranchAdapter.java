/*
 * Lists the child departments of a department when selecting contacts; each ChildListBean row
 * shows only its name in a single text view.
 */
package com.torleto.pt.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.dept.bean.DeptBean;

import java.util.List;

public class InternalContactSelectBranchAdapter extends BaseQuickAdapter<DeptBean.ChildListBean, BaseViewHolder> {

    public InternalContactSelectBranchAdapter(@Nullable List<DeptBean.ChildListBean> data) {
        super(R.layout.item_internal_contact_select_branch, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeptBean.ChildListBean item) {
        helper.setText(R.id.tv_internal_contact_select_branch, item.getName());
    }
}

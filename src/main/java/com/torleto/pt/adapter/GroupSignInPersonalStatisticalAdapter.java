/*
 * Groups one person's sign-in records by date. Each row shows a date and a nested vertical list of
 * that day's records, drawn by the same child adapter that the already-signed list uses.
 */
package com.torleto.pt.adapter;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.GroupSignInPersonalRecordListBean;
import com.torleto.pt.allbean.bean.GroupSignInRecordDetailBean;

import java.util.List;

public class GroupSignInPersonalStatisticalAdapter extends BaseQuickAdapter<GroupSignInPersonalRecordListBean, BaseViewHolder> {

    public GroupSignInPersonalStatisticalAdapter(List<GroupSignInPersonalRecordListBean> data) {
        super(R.layout.item_group_sign_in_personal_statistical, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupSignInPersonalRecordListBean item) {
        helper.setText(R.id.tv_group_sign_in_personal_statistical_item, item.getDate());
        RecyclerView recyclerView = helper.getView(R.id.rv_group_sign_in_personal_statistical_item);
        // Done once per row view, because repeating addItemDecoration on a rebind would add
        // another divider each time.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        }
        List<GroupSignInRecordDetailBean> userSignIns = item.getUserSignIns();
        // The first bind creates the child adapter. Later binds of a recycled row replace its data
        // through setNewData instead of building a new adapter.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(new GroupSignInAlreadySignChildAdapter(userSignIns));
        } else {
            ((GroupSignInAlreadySignChildAdapter) recyclerView.getAdapter()).setNewData(userSignIns);
        }
    }
}

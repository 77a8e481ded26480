/*
 * Lists users who have signed in. Each row shows the user's avatar, name and today's sign-in
 * count, and it hosts a nested vertical list of that user's records drawn by
 * GroupSignInAlreadySignChildAdapter. Rows are recycled, so the nested RecyclerView keeps its
 * layout manager, divider and adapter across binds and only has its data swapped.
 */
package com.torleto.pt.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.GroupSignInRecordDetailBean;
import com.torleto.pt.allbean.bean.GroupSignInRecordListBean;
import com.torleto.pt.dept.bean.DeptBean;
import com.xuexiang.xui.widget.imageview.RadiusImageView;

import java.util.List;

public class GroupSignInAlreadySignAdapter extends BaseQuickAdapter<GroupSignInRecordListBean, BaseViewHolder> {
    public GroupSignInAlreadySignAdapter(@Nullable List<GroupSignInRecordListBean> data) {
        super(R.layout.item_group_sign_in_already_sign, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupSignInRecordListBean item) {
        RadiusImageView rivAvatar = helper.getView(R.id.iv_group_sign_in_statistics_item_head);
        // The avatar and name come from the record's nested UserVO, not from the record itself.
        DeptBean.UserVO userVO = item.getUserVO();
        Glide.with(mContext).load(userVO.getIcon()).into(rivAvatar);
        helper.setText(R.id.tv_group_sign_in_statistics_item_name, userVO.getUserName());
        helper.setText(R.id.tv_group_sign_in_statistics_item_num, "今日签到" + item.getNum() + "次");

        RecyclerView recyclerView = helper.getView(R.id.rv_group_sign_in_statistics_item);
        // The layout manager and divider are set only on a view's first bind. Calling
        // addItemDecoration on every bind would stack another divider on a recycled row.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        }
        List<GroupSignInRecordDetailBean> userSignIns = item.getUserSignIns();
        // The first bind creates the child adapter; a recycled row reuses it and replaces its list
        // through setNewData.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(new GroupSignInAlreadySignChildAdapter(userSignIns));
        } else {
            ((GroupSignInAlreadySignChildAdapter) recyclerView.getAdapter()).setNewData(userSignIns);
        }
    }
}

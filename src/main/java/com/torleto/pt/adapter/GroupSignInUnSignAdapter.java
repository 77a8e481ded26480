/*
 * Supplies rows for group sign-in records, inflating each row from the item_group_sign_in_un_sign
 * layout.
 */
package com.torleto.pt.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.GroupSignInRecordBean;

import java.util.List;

public class GroupSignInUnSignAdapter extends BaseQuickAdapter<GroupSignInRecordBean, BaseViewHolder> {

    public GroupSignInUnSignAdapter(int layoutResId, @Nullable List<GroupSignInRecordBean> data) {
        super(R.layout.item_group_sign_in_un_sign, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupSignInRecordBean item) {
    }
}

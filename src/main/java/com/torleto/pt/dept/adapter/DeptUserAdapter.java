/*
 * Binds DeptBean.UserVO items to item_dept_user rows, working from a private copy of the list it
 * is given.
 */
package com.torleto.pt.dept.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.dept.bean.DeptBean;
import com.xuexiang.xui.widget.imageview.RadiusImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门成员列表：头像、姓名、职位；isShowCheckBox 时显示勾选框（按 chose 勾选）。
 * 点击整行（itemUser）或勾选框（checkbox）交给 OnItemChildClickListener
 */
public class DeptUserAdapter extends BaseQuickAdapter<DeptBean.UserVO, BaseViewHolder> {

    private final boolean isShowCheckBox;

    public DeptUserAdapter(Context context, List<DeptBean.UserVO> data, boolean isShowCheckBox) {
        // 复制一份，列表刷新时不改动调用方（页面参数）里的集合
        super(R.layout.item_dept_user, data == null ? new ArrayList<>() : new ArrayList<>(data));
        this.mContext = context;
        this.isShowCheckBox = isShowCheckBox;
    }

    @Override
    protected void convert(BaseViewHolder helper, DeptBean.UserVO item) {
        RadiusImageView icon = helper.getView(R.id.iv_dept_user_photo);
        Glide.with(mContext).load(item.getIcon()).error(R.mipmap.ic_default_photo).into(icon);
        helper.setText(R.id.tv_dept_user_name, item.getUserName());
        helper.setText(R.id.tv_dept_user_position, TextUtils.isEmpty(item.getPosition()) ? "" : item.getPosition());
        // setGone shows the view when the flag is true and hides it when false, so an empty or
        // null position collapses its line instead of leaving a blank gap.
        helper.setGone(R.id.tv_dept_user_position, !TextUtils.isEmpty(item.getPosition()));
        helper.setGone(R.id.checkbox, isShowCheckBox);
        // The checked state is set from chose on every bind, so a recycled row never keeps the
        // previous member's tick.
        helper.setChecked(R.id.checkbox, item.isChose());
        // Both ids go to the same listener, which tells a row tap from a checkbox tap by the id of
        // the clicked view.
        helper.addOnClickListener(R.id.itemUser, R.id.checkbox);
    }
}

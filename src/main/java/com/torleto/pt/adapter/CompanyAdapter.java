/*
 * Lists the departments held in the user info as selectable rows. Departments with stop status 2
 * are shown with a 已停用 ("stopped") prefix and cannot be clicked.
 */
package com.torleto.pt.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.adapter.BaseAdapter;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class CompanyAdapter extends BaseAdapter {

    public CompanyAdapter(Context context) {
        super(R.layout.item_kaoqin3, context);
    }

    @Override
    public void setItemData(BaseViewHolder helper, BaseBean item) {
        super.setItemData(helper, item);
        // Items must be DeptVOSBean instances, or this cast throws ClassCastException.
        UserInfoBean.DeptVOSBean businessTripBean = (UserInfoBean.DeptVOSBean) item;
        SuperTextView superTextView = helper.getView(R.id.item3Tv);
        if (businessTripBean.getAccountStopStatus() == 2) {// 2=已停用
            superTextView.setLeftString("（已停用）" + businessTripBean.getDeptName());
            // The listeners are cleared explicitly because a recycled row may still hold
            // child-click listeners from an active department.
            superTextView.setOnClickListener(null);
            helper.getView(R.id.kaoqin3_item_layout).setOnClickListener(null);
        } else {
            superTextView.setLeftString(businessTripBean.getDeptName());
            // Both the text view and the whole row layout report clicks, so the host gets a child
            // click whichever is tapped.
            helper.addOnClickListener(R.id.item3Tv);
            helper.addOnClickListener(R.id.kaoqin3_item_layout);
        }

    }
}

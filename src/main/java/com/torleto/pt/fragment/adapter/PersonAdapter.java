/*
 * Binds one department row: a title numbered only when the given list has several entries, the
 * item's temp text on the right, and taps on the title reported through the child-click listener.
 */
package com.torleto.pt.fragment.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.adapter.BaseAdapter;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import java.util.List;

public class PersonAdapter extends BaseAdapter {
    /**
     * Kept from the constructor and only read for its size, so the labels follow that list's
     * current length.
     */
    List<BaseBean> beanList;
    public PersonAdapter(Context context,List<BaseBean> baseBeanList) {
        super(R.layout.item_person, context);
        beanList = baseBeanList;
    }

    @Override
    public void setItemData(BaseViewHolder helper, BaseBean item) {
        super.setItemData(helper, item);
        SuperTextView tv1 = helper.getView(R.id.tv1);
        // With two entries the rows read 部门1 and 部门2; a single entry reads just 部门.
        if (beanList.size() > 1) {
            tv1.setLeftString("部门"  + (helper.getAdapterPosition() + 1));
        } else {
            tv1.setLeftString("部门");
        }
        tv1.setRightString(item.getTemp());
        helper.addOnClickListener(R.id.tv1);
    }
}

/*
 * Binds one read-only row of receiving details: a title always numbered from 1, plus the goods
 * name, unit and received quantity from a ListReceiveDetailsBean.
 */
package com.torleto.pt.fragment.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.adapter.BaseAdapter;
import com.torleto.pt.fragment.bean.AddLingYongBean;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class LingYongDetailAdapter extends BaseAdapter {
    public LingYongDetailAdapter(Context context) {
        super(R.layout.item_lingyong_detail, context);
    }

    @Override
    public void setItemData(BaseViewHolder helper, BaseBean item) {
        super.setItemData(helper, item);
        AddLingYongBean.ListReceiveDetailsBean listReceiveDetailsBean = (AddLingYongBean.ListReceiveDetailsBean) item;
        SuperTextView tv1 = helper.getView(R.id.tltleTv);

        tv1.setLeftString("领用明细" + (helper.getAdapterPosition() + 1));

        helper.setText(R.id.item_name, listReceiveDetailsBean.getGoodsName());
        helper.setText(R.id.item_unit, listReceiveDetailsBean.getGoodsUnit() + "");
        // Concatenating with "" turns the number into text, since BaseViewHolder.setText with an
        // int would be read as a string resource id.
        helper.setText(R.id.item_num, listReceiveDetailsBean.getReceiveNumber() + "");
    }

}

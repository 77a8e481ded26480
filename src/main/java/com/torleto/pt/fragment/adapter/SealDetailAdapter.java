/*
 * Read-only counterpart of the seal list: each row shows a numbered 印章信息 header, the group, type
 * and name of one ListSealDetailsBean, and 是 or 否 for whether it is taken.
 */
package com.torleto.pt.fragment.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.adapter.BaseAdapter;
import com.torleto.pt.fragment.bean.SealDetailBean;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

/**
 * 类描述： 获取印章数据适配器
 *
 */
public class SealDetailAdapter extends BaseAdapter {
    public SealDetailAdapter(Context context) {
        super(R.layout.item_detail_seal, context);
    }

    @Override
    public void setItemData(BaseViewHolder holder, BaseBean item) {
        super.setItemData(holder,item);
        SealDetailBean.ListSealDetailsBean listBean = (SealDetailBean.ListSealDetailsBean) item;
        SuperTextView tv = holder.getView(R.id.tltleTv);
        tv.setLeftString("印章信息"+(holder.getAdapterPosition()+1));
        // The header's right icon is cleared, so detail rows offer no delete action.
        tv.setRightIcon(null);
        SuperTextView groupTv = holder.getView(R.id.tv1);
        SuperTextView typeTv = holder.getView(R.id.tv2);
        SuperTextView nameTv = holder.getView(R.id.tv3);
        SuperTextView isTakeTv = holder.getView(R.id.tv4);
        groupTv.setRightString(listBean.getSealGroupName());
        typeTv.setRightString(listBean.getSealTypeName());
        nameTv.setRightString(listBean.getSealName());
        // Only 1 maps to 是; 2 and every other value show 否. The editable seal list instead leaves
        // values other than 1 and 2 unset.
        isTakeTv.setRightString(listBean.getIsTake()==1? "是":"否");
    }
}

/*
 * Binds one purchase-detail row per goods entry. Each bean is cast to GoodsBean, the header is
 * numbered from the row's adapter position, and the name, unit, quantity and amount are filled in.
 * The money row is always shown, while the project row appears only when a project name is
 * present.
 */
package com.torleto.pt.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.adapter.BaseAdapter;
import com.torleto.pt.fragment.bean.GoodsBean;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class CaiGouDetailAdapter extends BaseAdapter {
    public CaiGouDetailAdapter(Context context) {
        super(R.layout.item_lingyong_detail, context);
    }

    @Override
    public void setItemData(BaseViewHolder holder, BaseBean baseBean) {
        super.setItemData(holder, baseBean);
        GoodsBean goodsBean = (GoodsBean) baseBean;

        SuperTextView title = (SuperTextView) holder.getView(R.id.tltleTv);

        // The header number is the adapter position plus one, so the first row gets 1 and the
        // fifth row gets 5.
        title.setLeftString("采购明细" + (holder.getAdapterPosition()+1));
        holder.setText(R.id.item_name, goodsBean.getGoodsName());
        holder.setText(R.id.item_unit, goodsBean.getGoodsUnit() + "");
        holder.setText(R.id.item_num, goodsBean.getPurchaseNumber() + "");
        holder.setText(R.id.item_money, goodsBean.getPurchaseAmount() + "");

        holder.setVisible(R.id.moneyLayout, true);

        LinearLayout ll_project_name = holder.getView(R.id.ll_project_name);
        // Both branches set visibility because rows are recycled and would otherwise keep the
        // state of the item shown before.
        if (TextUtils.isEmpty(goodsBean.getProjectName())) {
            ll_project_name.setVisibility(View.GONE);
        } else {
            holder.setText(R.id.tv_project_name, goodsBean.getProjectName());
            ll_project_name.setVisibility(View.VISIBLE);
        }
    }
}

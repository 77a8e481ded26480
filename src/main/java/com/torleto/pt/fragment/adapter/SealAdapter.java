/*
 * Binds editable seal entries, each with a header carrying a delete icon and four fields for
 * group, type, name and whether the seal is taken. Delete-icon taps are forwarded by row position
 * to the OnRemoveListener set through setOnRemoveListener. Taps on the four fields are registered
 * as child clicks, so they reach the adapter's item-child click listener. Row 0 is bound without a
 * delete icon.
 */
package com.torleto.pt.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.adapter.listener.OnRemoveListener;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.adapter.BaseAdapter;
import com.torleto.pt.fragment.bean.SealBean;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

/**
 * 类描述： 获取印章数据适配器
 *
 */
public class SealAdapter extends BaseAdapter {
    /**
     * Receives the row position when a delete icon is tapped; while it is null, those taps do
     * nothing.
     */
    private OnRemoveListener mListener;

    public SealAdapter(Context context) {
        super(R.layout.item_seal, context);
    }

    @Override
    public void setItemData(BaseViewHolder holder, BaseBean item) {
        super.setItemData(holder,item);
        SuperTextView tv = holder.getView(R.id.tltleTv);
        // With a single entry the header reads just 印章信息; with two or more, each row is numbered
        // from 1, so the third row reads 印章信息3.
        if(getItemCount()>1){
            tv.setLeftString("印章信息"+(holder.getAdapterPosition()+1));
        }else{
            tv.setLeftString("印章信息");
        }
        tv.setRightImageViewClickListener(new SuperTextView.OnRightImageViewClickListener() {
            @Override
            public void onClick(ImageView imageView) {
                if(mListener!=null){
                    // The position is read when the tap happens, not when the row was bound, so it
                    // still points at the right entry after rows above it move.
                    mListener.onRemove(holder.getAdapterPosition());
                }
            }
        });

        // The first row gets no delete icon, so the remove callback is never offered for position
        // 0.
        if(holder.getAdapterPosition()==0){
            tv.setRightIcon(null);
        }else{
            tv.setRightIcon(R.mipmap.del_icon_gray);
        }

        holder.addOnClickListener(R.id.tv1);
        holder.addOnClickListener(R.id.tv2);
        holder.addOnClickListener(R.id.tv3);
        holder.addOnClickListener(R.id.tv4);

        SuperTextView groupTv = holder.getView(R.id.tv1);
        SuperTextView typeTv = holder.getView(R.id.tv2);
        SuperTextView nameTv = holder.getView(R.id.tv3);
        SuperTextView isTakeTv = holder.getView(R.id.tv4);

        SealBean.ListLiaisonDetailsBean listBean = (SealBean.ListLiaisonDetailsBean) item;
        // Null or empty names are written as an empty string instead of being passed through.
        if(TextUtils.isEmpty(listBean.getSealGroupName())){
            groupTv.setRightString("");
        }else{
            groupTv.setRightString(listBean.getSealGroupName());
        }
        if(TextUtils.isEmpty(listBean.getSealTypeName())){
            typeTv.setRightString("");
        }else{
            typeTv.setRightString(listBean.getSealTypeName());
        }
        if(TextUtils.isEmpty(listBean.getSealName())){
            nameTv.setRightString("");
        }else{
            nameTv.setRightString(listBean.getSealName());
        }
        // An isTake of 1 shows 是 and 2 shows 否; any other value leaves this field's text as it
        // was.
        if(listBean.getIsTake()==1){
            isTakeTv.setRightString("是");
        }else if(listBean.getIsTake()==2){
            isTakeTv.setRightString("否");
        }



    }

    public void  setOnRemoveListener(OnRemoveListener removeListener){
        this.mListener = removeListener;
    }
}

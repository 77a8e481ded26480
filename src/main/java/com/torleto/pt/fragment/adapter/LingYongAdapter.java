/*
 * Binds one editable row of goods to receive: a title, a delete icon from the second row on, and
 * three fields for name, unit and quantity filled from the row's GoodsBean. The title is numbered
 * only when the list has more than one row. After each edit, the field's full text is posted over
 * EventBus as a MessageEvent: code 17 for the name, 18 for the unit and 19 for the quantity. Each
 * event carries the row position and a new GoodsBean holding just that value. Removal goes through
 * an OnRemoveListener registered with setOnRemoveListener, which receives the tapped row's
 * position.
 */
package com.torleto.pt.fragment.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ImageView;

import com.beardedhen.androidbootstrap.BootstrapEditText;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.adapter.listener.OnRemoveListener;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.EventBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.base.adapter.BaseAdapter;
import com.torleto.pt.fragment.bean.GoodsBean;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import org.greenrobot.eventbus.EventBus;

public class LingYongAdapter extends BaseAdapter {

    /**
     * This is set through setOnRemoveListener and may stay null, in which case taps on the delete
     * icon do nothing.
     */
    private OnRemoveListener mListener;

    public LingYongAdapter(Context context) {
        super(R.layout.item_lingyong, context);
    }

    @Override
    public void setItemData(BaseViewHolder helper, BaseBean item) {
        super.setItemData(helper, item);
        GoodsBean goodsBean = (GoodsBean) item;
        SuperTextView tv1 = helper.getView(R.id.tltleTv);
        // With three rows, the third is titled 领用明细3; a lone row shows 领用明细 without a number.
        if (getItemCount() > 1) {
            tv1.setLeftString("领用明细" + (helper.getAdapterPosition() + 1));
        } else {
            tv1.setLeftString("领用明细");
        }
        tv1.setRightImageViewClickListener(new SuperTextView.OnRightImageViewClickListener() {
            @Override
            public void onClick(ImageView imageView) {
                if (mListener != null) {
                    // The position is read when the icon is tapped, so it matches the row's
                    // current place after earlier inserts or removals.
                    mListener.onRemove(helper.getAdapterPosition());
                }
            }
        });
        // The first row never shows a delete icon, so there is no image to tap on it.
        if (helper.getAdapterPosition() == 0) {
            tv1.setRightIcon(null);
        } else {
            tv1.setRightIcon(R.mipmap.del_icon_gray);
        }


        BootstrapEditText item_name = helper.getView(R.id.item_name);
        BootstrapEditText item_unit = helper.getView(R.id.item_unit);
        BootstrapEditText item_num = helper.getView(R.id.item_num);

        // An empty or null name or unit is written as an empty string, so the field shows nothing
        // rather than text from a previous binding.
        if (TextUtils.isEmpty(goodsBean.getGoodsName())) {
            item_name.setText("");
        } else {
            item_name.setText(goodsBean.getGoodsName());
        }
        if (TextUtils.isEmpty(goodsBean.getGoodsUnit())) {
            item_unit.setText("");
        } else {
            item_unit.setText(goodsBean.getGoodsUnit());
        }
        // A quantity of 0 is shown as a blank field rather than the digit 0.
        if (goodsBean.getReceiveNumber() == 0) {
            item_num.setText("");
        } else {
            item_num.setText(goodsBean.getReceiveNumber() + "");
        }

        // Clearing the backgrounds removes the Bootstrap styling drawn behind each field inside
        // the row.
        item_name.setBackground(null);
        item_unit.setBackground(null);
        item_num.setBackground(null);

        //物品名称
        item_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This runs from afterTextChanged, so the event carries the finished text; the
                // position is read at edit time.
                EventBean eventBean1 = new EventBean();
                eventBean1.setId(helper.getAdapterPosition());
                GoodsBean goodsBean = new GoodsBean();
                if (editable != null && editable.length() > 0) {
                    goodsBean.setGoodsName(editable.toString());
                } else {
                    goodsBean.setGoodsName("");
                }
                eventBean1.setBaseBean(goodsBean);
                EventBus.getDefault().post(new MessageEvent(17, eventBean1));
            }
        });

        //规格单位
        item_unit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same scheme as the name field, posted under code 18 with only the unit set on
                // the new GoodsBean.
                EventBean eventBean1 = new EventBean();
                eventBean1.setId(helper.getAdapterPosition());
                GoodsBean goodsBean = new GoodsBean();
                if (editable != null && editable.length() > 0) {
                    goodsBean.setGoodsUnit(editable.toString());
                } else {
                    goodsBean.setGoodsUnit("");
                }
                eventBean1.setBaseBean(goodsBean);
                EventBus.getDefault().post(new MessageEvent(18, eventBean1));
            }
        });

        //领用数量
        item_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                EventBean eventBean1 = new EventBean();
                eventBean1.setId(helper.getAdapterPosition());
                GoodsBean goodsBean = new GoodsBean();
                // An empty field is sent as 0, matching how a 0 quantity is shown as blank; any
                // other text goes through Integer.parseInt.
                if (editable != null && editable.length() > 0) {
                    goodsBean.setReceiveNumber(Integer.parseInt(editable.toString()));
                } else {
                    goodsBean.setReceiveNumber(0);
                }
                eventBean1.setBaseBean(goodsBean);
                EventBus.getDefault().post(new MessageEvent(19, eventBean1));
            }
        });
    }

    /**
     * This replaces any earlier listener, and passing null turns removal taps off.
     */
    public void setOnRemoveListener(OnRemoveListener listener) {
        mListener = listener;
    }
}

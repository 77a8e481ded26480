/*
 * Shows each clock time of one rule as "第N次 : time", where N is the adapter position plus one. For
 * example, position 1 holding "18:00" reads "第2次 : 18:00".
 */
package com.torleto.pt.activity.kaoqin.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.adapter.BaseAdapter;

public class KaoQinRulesItemAdapter extends BaseAdapter {
    public KaoQinRulesItemAdapter(Context context) {
        super(R.layout.item_kaoqin_child_rules, context);

    }

    @Override
    public void setItemData(BaseViewHolder helper, BaseBean item) {
        super.setItemData(helper, item);
        helper.setText(R.id.countTv, "第"+(helper.getAdapterPosition()+1)+"次" + " : " + item.getBaseContent());


    }
}

/*
 * Puts the current time from MyUtil.getNowTime into countTv on every row, whatever the bound item
 * holds. The row layout comes from the caller. The activity field holds whatever
 * AppManager.getInstance().currentActivity() returns when the adapter is built.
 */
package com.torleto.pt.activity.kaoqin.adapter;

import android.app.Activity;
import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.adapter.BaseAdapter;
import com.torleto.pt.net.AppManager;
import com.torleto.pt.utils.MyUtil;

import java.util.List;

//员工 考勤第一个页面中部适配器
public class KaoQin1CenterAdapter extends BaseAdapter {
    //所属活动
    Activity activity = AppManager.getInstance().currentActivity();

    public KaoQin1CenterAdapter(int layoutResId, Context context, List<BaseBean> baseBeans) {
        super(layoutResId, context);
    }

    @Override
    public void setItemData(BaseViewHolder helper, BaseBean item) {
        super.setItemData(helper, item);
        helper.setText(R.id.countTv, MyUtil.getNowTime());
    }
}

/*
 * Binds rows from a caller-supplied layout. It only writes the label 打卡时间 into item3Tv's left
 * text. Neither the bound item nor the stored list changes what is shown.
 */
package com.torleto.pt.activity.kaoqin.adapter;

import android.app.Activity;
import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.adapter.BaseAdapter;
import com.torleto.pt.net.AppManager;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import java.util.List;

//员工 考勤第3个页面适配器
public class KaoQin3Adapter extends BaseAdapter {
    //所属活动
    Activity activity = AppManager.getInstance().currentActivity();
    private List<BaseBean> baseBeans;

    public KaoQin3Adapter(int layoutResId, Context context, List<BaseBean> baseBeans) {
        super(layoutResId, context);
        this.baseBeans = baseBeans;
    }

    @Override
    public void setItemData(BaseViewHolder helper, BaseBean item) {
        super.setItemData(helper, item);
        // The layout must give item3Tv as a SuperTextView, or this assignment throws
        // ClassCastException.
        SuperTextView item3Tv = helper.getView(R.id.item3Tv);
        item3Tv.setLeftString("打卡时间");

    }
}

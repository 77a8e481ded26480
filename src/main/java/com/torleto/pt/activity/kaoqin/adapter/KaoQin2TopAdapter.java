/*
 * Binds a timeline-style list on the second attendance page. lineView1 is hidden on the first row
 * and lineView2 on the last row, where the last row is measured against the list given to the
 * constructor. The texts are fixed strings and don't depend on the bound item.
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

//员工 考勤第2个页面中间适配器
public class KaoQin2TopAdapter extends BaseAdapter {
    //所属活动
    Activity activity = AppManager.getInstance().currentActivity();
    private List<BaseBean> baseBeans;


    public KaoQin2TopAdapter(int layoutResId, Context context, List<BaseBean> baseBeans) {
        super(layoutResId, context);
        this.baseBeans = baseBeans;
    }

    @Override
    public void setItemData(BaseViewHolder helper, BaseBean item) {
        super.setItemData(helper, item);
        // Lines are only ever hidden here, never made visible again.
        if (helper.getAdapterPosition() == 0) {
            helper.setVisible(R.id.lineView1, false);
        }
        if (baseBeans != null) {
            if (baseBeans.size() > 0) {
                // This check is correct only while the constructor's list has the same length as
                // the data the adapter shows.
                if (helper.getAdapterPosition() == baseBeans.size() - 1) {
                    helper.setVisible(R.id.lineView2, false);
                }
            }
        }
        SuperTextView itemTV = helper.getView(R.id.item_kaoqin2_tv);
        itemTV.setLeftTopString("第一次下班时间12:00");
        itemTV.setLeftString("打卡时间");
        itemTV.setLeftBottomString("示例大厦");

    }
}

/*
 * Binds the top list of the first attendance page with the fixed item_kaoqin1_top layout. A bound
 * item's baseContent picks the row form. A four-character value is shown alone in countTv with
 * clockTimeTv hidden. Any other value goes into clockTimeTv after a label in countTv, and that
 * label's wording depends on how many beans the constructor's list holds.
 */
package com.torleto.pt.activity.kaoqin.adapter;

import android.app.Activity;
import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.adapter.BaseAdapter;
import com.torleto.pt.net.AppManager;

import java.util.List;

//员工 考勤第一个页面顶部适配器
public class KaoQin1TopAdapter extends BaseAdapter {
    //所属活动
    Activity activity = AppManager.getInstance().currentActivity();

    List<BaseBean> baseBeans;

    public KaoQin1TopAdapter(Context context, List<BaseBean> baseBeans) {
        super(R.layout.item_kaoqin1_top, context);
        this.baseBeans = baseBeans;
    }

    @Override
    public void setItemData(BaseViewHolder helper, BaseBean item) {
        super.setItemData(helper, item);
        // With a null list no view is touched, so rows keep whatever the layout or a previous
        // binding left.
        if (baseBeans != null) {
            if (item.getBaseContent().length() == 4) {
                helper.setText(R.id.countTv, item.getBaseContent());
                helper.setGone(R.id.clockTimeTv, false);
            } else {
                // Sizes other than 1, 2 or 3 leave countTv as it was. With two or three beans,
                // position 0 reads 第1次上下班时间.
                switch (baseBeans.size()) {
                    case 1:
                        helper.setText(R.id.countTv, item.getTemp());
                        break;
                    case 2:
                    case 3:
                        helper.setText(R.id.countTv, "第" + (helper.getAdapterPosition() + 1) + "次上下班时间");
                        break;
                }
                helper.setText(R.id.clockTimeTv, "： " + item.getBaseContent());
                helper.setVisible(R.id.clockTimeTv, true);
            }
        }
    }
}

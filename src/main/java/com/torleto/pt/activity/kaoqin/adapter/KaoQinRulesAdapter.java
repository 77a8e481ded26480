/*
 * Shows each attendance-group rule as a row. The title is built from the shift name, the weekday
 * and whether the day is worked. Below it sits a nested list of that rule's clock times. Each time
 * string is wrapped in a new BaseBean as its baseContent and handed to a fresh
 * KaoQinRulesItemAdapter, which numbers and displays them.
 */
package com.torleto.pt.activity.kaoqin.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.activity.kaoqin.fragment.bean.GroupInfoBean;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.adapter.BaseAdapter;
import com.xuexiang.xui.utils.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

public class KaoQinRulesAdapter extends BaseAdapter {
    Context context;

    public KaoQinRulesAdapter(Context context) {
        super(R.layout.item_kaoqin_rules, context);

        this.context = context;
    }

    /**
     * These fields only keep the nested list and adapter of the most recently bound row, because a
     * new child adapter is made on every bind.
     */
    RecyclerView recyclerViewItem;
    KaoQinRulesItemAdapter itemAdapter;
    @Override
    public void setItemData(BaseViewHolder helper, BaseBean item) {
        super.setItemData(helper, item);
        // Every item must be a GroupInfoBean.GroupRulesVOSBean, or this cast throws
        // ClassCastException.
        GroupInfoBean.GroupRulesVOSBean  groupRulesVOSBean = (GroupInfoBean.GroupRulesVOSBean) item;
        // The label stays 休息 unless the rule is marked as a workday.
        String isWorkday = "休息";
        if (groupRulesVOSBean.isIsWorkday()) {
            isWorkday = "上班";

        }

        List<BaseBean> baseBeans = new ArrayList<>();
        // Rules with an empty times list get a cleared title and child list, so a recycled row
        // shows nothing from the previous rule.
        if (groupRulesVOSBean.getTimes().size() > 0) {
            // Weeks 1 to 7 map to 周一 through 周天. For example, shift 早班 in week 3 on a workday
            // reads "早班(周三上班)". Other week values leave countTv untouched.
            switch (groupRulesVOSBean.getWeek()) {
                case 1:
                    helper.setText(R.id.countTv, groupRulesVOSBean.getShiftName() + "(周一" + isWorkday + ")");
                    break;
                case 2:
                    helper.setText(R.id.countTv, groupRulesVOSBean.getShiftName() + "(周二" + isWorkday + ")");
                    break;
                case 3:
                    helper.setText(R.id.countTv, groupRulesVOSBean.getShiftName() + "(周三" + isWorkday + ")");
                    break;
                case 4:
                    helper.setText(R.id.countTv, groupRulesVOSBean.getShiftName() + "(周四" + isWorkday + ")");
                    break;
                case 5:
                    helper.setText(R.id.countTv, groupRulesVOSBean.getShiftName() + "(周五" + isWorkday + ")");
                    break;
                case 6:
                    helper.setText(R.id.countTv, groupRulesVOSBean.getShiftName() + "(周六" + isWorkday + ")");
                    break;
                case 7:
                    helper.setText(R.id.countTv, groupRulesVOSBean.getShiftName() + "(周天" + isWorkday + ")");
                    break;
            }
            for (int i = 0; i < groupRulesVOSBean.getTimes().size(); i++) {
                BaseBean itemBaseBean = new BaseBean();
                itemBaseBean.setBaseContent(groupRulesVOSBean.getTimes().get(i));
                baseBeans.add(itemBaseBean);
            }
            recyclerViewItem = helper.getView(R.id.recyclerViewItem);
            itemAdapter = new KaoQinRulesItemAdapter(context);
            // The nested list is set up before the adapter is attached. replaceData then hands it
            // this rule's times in their original order.
            WidgetUtils.initRecyclerView(recyclerViewItem, 0);
            recyclerViewItem.setAdapter(itemAdapter);
            itemAdapter.replaceData(baseBeans);


        } else {
            helper.setText(R.id.countTv, "");
            RecyclerView emptyList = helper.getView(R.id.recyclerViewItem);
            emptyList.setAdapter(null);
        }


    }


}

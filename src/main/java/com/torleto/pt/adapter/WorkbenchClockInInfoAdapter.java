/*
 * Shows the day's clock-in entries on the workbench. Each row has a shift label with the hour from
 * the entry's date time, a result line stating whether and when the user clocked in, and a
 * coloured status tag taken from the result text.
 */
package com.torleto.pt.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.activity.kaoqin.fragment.bean.KaoQinTongJiFormDataBean;
import com.torleto.pt.utils.MyUtil;

import java.util.List;

/**
 * @Description 工作台-考勤打卡信息，考勤打卡信息adapter
 */
public class WorkbenchClockInInfoAdapter extends BaseQuickAdapter<KaoQinTongJiFormDataBean.ClockAPPVOSBean, BaseViewHolder> {

    public WorkbenchClockInInfoAdapter(@Nullable List<KaoQinTongJiFormDataBean.ClockAPPVOSBean> data) {
        super(R.layout.item_workbench_clock_in_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, KaoQinTongJiFormDataBean.ClockAPPVOSBean item) {

        StringBuilder shiftTime = new StringBuilder();
        // Type 1 gives the on-duty prefix and any other type gives the off-duty one. The prefix is
        // followed by the hour text from MyUtil.getStrTimeHH.
        shiftTime.append(item.getType() == 1 ? "上班" : "下班").
                append(MyUtil.getStrTimeHH(item.getDateTime()));
        helper.setText(R.id.tv_workbench_clock_in_info_item_shift, shiftTime.toString());

        TextView label = helper.getView(R.id.tv_workbench_clock_in_info_item_label);
        String result = item.getResult();
        // With no result, the entry counts as not clocked and the tag is removed with GONE.
        if (TextUtils.isEmpty(result)) {
            helper.setText(R.id.tv_workbench_clock_in_info_item_result, "未打卡");
            label.setVisibility(View.GONE);
        } else {
            // A result with no clock time still shows "not clocked", while the tag below is shown
            // anyway.
            if (!TextUtils.isEmpty(item.getClockTime())) {
                helper.setText(R.id.tv_workbench_clock_in_info_item_result, item.getClockTime() + "已打卡");
            } else {
                helper.setText(R.id.tv_workbench_clock_in_info_item_result, "未打卡");
            }
            label.setText(result);
            // The result is non-empty here, so the string switch cannot meet null. Only the normal
            // value is blue; late, early-leave or any other text falls through to the red style.
            switch (result) {
                case "正常":
                    label.setTextColor(mContext.getResources().getColor(R.color.color_1577FF));
                    label.setBackground(mContext.getResources().getDrawable(R.drawable.shape_white_solid_blue_stroke_180dp));
                    label.setVisibility(View.VISIBLE);
                    break;
                case "迟到":
                case "早退":
                default:
                    label.setTextColor(mContext.getResources().getColor(R.color.color_FF3B3B));
                    label.setBackground(mContext.getResources().getDrawable(R.drawable.shape_white_solid_red_stroke_180dp));
                    label.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}

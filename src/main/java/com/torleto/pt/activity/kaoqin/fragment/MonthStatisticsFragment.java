/*
 * Shows one month's attendance statistics from a KaoQinTongJiBean passed under "kaoQinTongJiBean".
 * The title is the bean's month followed by "考勤统计". Eleven SuperTextView rows each pair a label
 * with a value and its unit. The rows are bound by the generated binding class. initTitle loads
 * the bean, and initViews reads it, so initViews depends on initTitle having run first.
 */
package com.torleto.pt.activity.kaoqin.fragment;

import android.graphics.Color;

import butterknife.BindView;

import com.torleto.pt.R;
import com.torleto.pt.activity.kaoqin.fragment.bean.KaoQinTongJiBean;
import com.torleto.pt.core.BaseFragment;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.resource.ResUtils;

@Page(name = "")
public class MonthStatisticsFragment extends BaseFragment {
    @BindView(R.id.stv1)
    SuperTextView stv1;
    @BindView(R.id.stv2)
    SuperTextView stv2;
    @BindView(R.id.stv3)
    SuperTextView stv3;
    @BindView(R.id.stv4)
    SuperTextView stv4;
    @BindView(R.id.stv5)
    SuperTextView stv5;
    @BindView(R.id.stv6)
    SuperTextView stv6;
    @BindView(R.id.stv7)
    SuperTextView stv7;
    @BindView(R.id.stv8)
    SuperTextView stv8;
    @BindView(R.id.stv9)
    SuperTextView stv9;
    @BindView(R.id.stv10)
    SuperTextView stv10;
    @BindView(R.id.stv11)
    SuperTextView stv11;
    /**
     * Stays null until initTitle runs.
     */
    KaoQinTongJiBean kaoQinTongJiBean;
    @Override
    protected TitleBar initTitle() {
        // Loading happens here rather than in initViews because the title text already needs the
        // month. A missing or null argument makes the next few lines throw.
        kaoQinTongJiBean=(KaoQinTongJiBean)getArguments().get("kaoQinTongJiBean");
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setBackgroundColor(Color.WHITE);
        // For example, a month value of "2023-05" gives the title "2023-05考勤统计".
        titleBar.setTitle(kaoQinTongJiBean.getMonth()+"考勤统计");
        titleBar.setTitleColor(getResources().getColor(R.color.home_gray));
        titleBar.setLeftText("返回");
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));
        titleBar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));
        return titleBar;
    }
    @Override
    protected void initViews() {
        StatusBarUtils.initStatusBarStyle(getActivity(), false,Color.WHITE);
        stv1.setLeftString("应出勤天数");
        stv2.setLeftString("工作日实际出勤天数");
        stv3.setLeftString("休息日实际出勤天数");
        stv4.setLeftString("迟到");
        stv5.setLeftString("早退");
        stv6.setLeftString("缺卡");
        stv7.setLeftString("外勤");
        stv8.setLeftString("请假");
        stv9.setLeftString("出差");
        stv10.setLeftString("外出");
        stv11.setLeftString("补卡");
        // Each value is shown as the number followed by its unit; counts use 次 (times).
        stv1.setRightString(String.valueOf(kaoQinTongJiBean.getAttendanceDays()+"天"));
        stv2.setRightString(String.valueOf(kaoQinTongJiBean.getWorkDayAttendanceDays()+"天"));
        stv3.setRightString(String.valueOf(kaoQinTongJiBean.getRestDayAttendanceDays()+"天"));
        // A late count of 2 and a late time of 15 give "2次,共15分钟" (2 times, 15 minutes in total).
        // The early-leave row uses the same pattern.
        stv4.setRightString(String.valueOf(kaoQinTongJiBean.getLateNum()+"次,共"+kaoQinTongJiBean.getLateTime()+"分钟"));
        stv5.setRightString(String.valueOf(kaoQinTongJiBean.getEarlyNum()+"次,共"+kaoQinTongJiBean.getEarlyTime()+"分钟"));
        stv6.setRightString(String.valueOf(kaoQinTongJiBean.getLackcardNums()+"次"));
        stv7.setRightString(String.valueOf(kaoQinTongJiBean.getLegworkNum()+"次"));
        // Leave and business travel are shown in days (天), while going out is shown in hours (小时).
        stv8.setRightString(String.valueOf(kaoQinTongJiBean.getLeaveTime()+"天"));
        stv9.setRightString(String.valueOf(kaoQinTongJiBean.getTravelTime()+"天"));
        stv10.setRightString(String.valueOf(kaoQinTongJiBean.getGoOutTime()+"小时"));
        stv11.setRightString(String.valueOf(kaoQinTongJiBean.getCardNum()+"次"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_month_tongji;
    }

    @Override
    protected void initListeners() {

    }
}

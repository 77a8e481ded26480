/*
 * Renders one clock-in record per row on the second attendance page. Each item is cast to
 * KaoQinTongJiFormDataBean.ClockAPPVOSBean, and its fields drive every view. The timeline
 * connectors, the title, the clock time and address line, the coloured right button, the result
 * text, an optional photo and the state label are set in that order. Some later steps override
 * earlier ones. The switch on the result can hide the address line that the clock-time check just
 * showed, and the clock type then picks the address text. Taps on stateButton are forwarded as
 * child clicks to whoever listens on this adapter.
 */
package com.torleto.pt.activity.kaoqin.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.activity.kaoqin.fragment.bean.KaoQinTongJiFormDataBean;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.adapter.BaseAdapter;
import com.torleto.pt.net.AppManager;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.alpha.XUIAlphaImageView;
import com.xuexiang.xui.widget.imageview.ImageLoader;
import com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum;
import com.xuexiang.xui.widget.imageview.strategy.LoadOption;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.common.StringUtils;

//员工 考勤第二个页面中间适配器
public class KaoQin2BottomAdapter extends BaseAdapter {
    //所属活动
    Activity activity = AppManager.getInstance().currentActivity();

    public KaoQin2BottomAdapter(Context context) {
        super(R.layout.item_kaoqin2, context);
    }

    @Override
    public void setItemData(BaseViewHolder helper, BaseBean item) {
        super.setItemData(helper, item);
        // Every item must be a ClockAPPVOSBean, or this cast throws ClassCastException.
        KaoQinTongJiFormDataBean.ClockAPPVOSBean clockAPPVOSBean = (KaoQinTongJiFormDataBean.ClockAPPVOSBean) item;
        // For "start", lineView1 is hidden and lineView2 shown, and "end" does the reverse. Any
        // other temp value leaves both as a recycled row had them.
        if ("start".equals(clockAPPVOSBean.getTemp())) {
            helper.setVisible(R.id.lineView1, false);
            helper.setVisible(R.id.lineView2, true);
        }

        if ("end".equals(clockAPPVOSBean.getTemp())) {
            helper.setVisible(R.id.lineView1, true);
            helper.setVisible(R.id.lineView2, false);
        }
        SuperTextView itemTV = helper.getView(R.id.item_kaoqin2_tv);

        // A type of 1 means a clock-in, and anything else means a clock-out. For example, times 2,
        // type 1 and time "09:00" give "第2次上班时间 09:00".
        itemTV.setLeftTopString("第" + clockAPPVOSBean.getTimes() + (clockAPPVOSBean.getType() == 1 ? "次上班时间 " : "次下班时间 ") + clockAPPVOSBean.getTime());

        SuperButton rightbutton = helper.getView(R.id.rightBtn);
        final SuperTextView addressTv = helper.getView(R.id.addressTv);
        if (!StringUtil.isEmpty(clockAPPVOSBean.getClockTime())) {
            itemTV.setLeftString("打卡时间 " + clockAPPVOSBean.getClockTime());
            addressTv.setVisibility(View.VISIBLE);
        } else {
            itemTV.setLeftString("");
            addressTv.setVisibility(View.GONE);
        }
        // Switching on a String throws NullPointerException when the result is null. Results
        // outside the listed cases keep the button shape from the previous binding.
        switch (clockAPPVOSBean.getResult()) {
            case "正常":
            case "补卡":
                rightbutton.setShapeSolidColor(R.color.color_ED);
                rightbutton.setShapeType(0)
                        .setShapeSolidColor(Color.parseColor("#6495ED"))
                        .setShapeStrokeColor(Color.parseColor("#6495ED"))
                        .setShapeStrokeWidth(1)
                        .setShapeCornersBottomRightRadius(15)
                        .setShapeCornersTopRightRadius(15)
                        .setUseShape();
                break;
            case "缺卡":
            // With a missing clock or absence, the address is hidden even when a clock time was
            // present.
            case "旷工":
                addressTv.setVisibility(View.GONE);
                rightbutton.setShapeType(0)
                        .setShapeSolidColor(Color.parseColor("#EE3455"))
                        .setShapeStrokeColor(Color.parseColor("#EE3455"))
                        .setShapeStrokeWidth(1)
                        .setShapeCornersBottomRightRadius(15)
                        .setShapeCornersTopRightRadius(15)
                        .setUseShape();
                break;
            case "迟到":
            case "早退":
            // Late, early-leave and outside results show the address again with a location icon.
            case "外勤":
                addressTv.setLeftIcon(R.mipmap.dingwei_icon);
                addressTv.setVisibility(View.VISIBLE);
                rightbutton.setShapeType(0)
                        .setShapeSolidColor(Color.parseColor("#EE3455"))
                        .setShapeStrokeColor(Color.parseColor("#EE3455"))
                        .setShapeStrokeWidth(1)
                        .setShapeCornersBottomRightRadius(15)
                        .setShapeCornersTopRightRadius(15)
                        .setUseShape();
                break;

        }
        // A clock type of 1 shows the device name as the location, and any other type shows the
        // address.
        if (clockAPPVOSBean.getClockType() == 1) {
            addressTv.setLeftString(clockAPPVOSBean.getDeviceName());
        } else {
            addressTv.setLeftString(clockAPPVOSBean.getAddress());
        }


        // For example, 迟到 with lateTime 5 gives "迟到5分钟", and 早退 with earlyTime 10 gives "你早退10分钟".
        if (!"正常".equals(clockAPPVOSBean.getResult())) {
            if ("迟到".equals(clockAPPVOSBean.getResult())) {
                helper.setText(R.id.resultTv, clockAPPVOSBean.getResult() + clockAPPVOSBean.getLateTime() + "分钟");
            } else if ("早退".equals(clockAPPVOSBean.getResult())) {
                helper.setText(R.id.resultTv, "你" + clockAPPVOSBean.getResult() + clockAPPVOSBean.getEarlyTime() + "分钟");
            } else {
                helper.setText(R.id.resultTv, "你" + clockAPPVOSBean.getResult() + ",记为" + clockAPPVOSBean.getResult());
            }
        } else {
            helper.setText(R.id.resultTv, "考勤正常");
        }
        XUIAlphaImageView xuiAlphaImageView = helper.getView(R.id.resultImg);
        if (!StringUtils.isEmpty(clockAPPVOSBean.getClockPic())) {
            // The photo loads as a 100dp square with disk caching and a default placeholder.
            // Without a photo URL the image view is hidden.
            LoadOption loadOption = LoadOption.of(DiskCacheStrategyEnum.ALL).setPlaceholder(ResUtils.getDrawable(R.drawable.xui_ic_default_img)).setSize(DensityUtils.dp2px(100), DensityUtils.dp2px(100));

            ImageLoader.get().loadImage(xuiAlphaImageView, clockAPPVOSBean.getClockPic(), loadOption);
            xuiAlphaImageView.setVisibility(View.VISIBLE);
        } else {
            xuiAlphaImageView.setVisibility(View.GONE);
        }


        // Only 正常 and 补卡 hide stateButton and use the color_ED text colour. Every other result
        // shows the button in red_start.
        if ("正常".equals(clockAPPVOSBean.getResult())) {
            helper.setGone(R.id.stateButton, false);
            helper.setTextColor(R.id.stateTv, activity.getResources().getColor(R.color.color_ED));
        } else {
            if (clockAPPVOSBean.getResult().equals("补卡")) {
                helper.setGone(R.id.stateButton, false);
                helper.setTextColor(R.id.stateTv, activity.getResources().getColor(R.color.color_ED));
            } else {
                helper.setVisible(R.id.stateButton, true);
                helper.setTextColor(R.id.stateTv, activity.getResources().getColor(R.color.red_start));

            }
        }
        // A clock type of 2 prefixes the label with 外勤, so an outside 迟到 reads 外勤迟到.
        if (clockAPPVOSBean.getClockType() == 2) {
            helper.setText(R.id.stateTv, "外勤" + clockAPPVOSBean.getResult());
        } else {
            helper.setText(R.id.stateTv, clockAPPVOSBean.getResult());
        }
        // Makes stateButton taps reach the adapter's item-child click listener, where the row's
        // action is handled.
        helper.addOnClickListener(R.id.stateButton);
    }
}

/*
 * Lets the user change their birthday calendar type and birthday date, and sends each change to
 * the server. initViews fills both rows from the user record cached under "userinfo". A click on
 * either row opens a picker, whose callback stores the choice in shared fields and calls
 * updateinfo. The field falg tells updateinfo which value to send: 3 for the date, 6 for the type.
 * The request callback writes the change back into the cached record and resets falg to 3.
 */
package com.torleto.pt.fragment;

import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.torleto.pt.R;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.MyUtil;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.picker.widget.OptionsPickerView;
import com.xuexiang.xui.widget.picker.widget.builder.OptionsPickerBuilder;
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder;
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.data.DateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@Page(name = "生日设置")
public class BirthdayFragment extends BaseFragment {
    /**
     * Labels shown in the type picker, loaded from a string array resource in initViews; a label's
     * array index is its option number.
     */
    private String[] birthday_type_option;
    /**
     * Zero-based index of the chosen calendar type; the server value is this plus one, so index 0
     * is sent as birthdayType 1.
     */
    private int birthdaySelectOption = 0;
    @BindView(R.id.setting_account_birthdayTv1)
    SuperTextView setting_account_birthdayTv1;
    @BindView(R.id.setting_account_birthdayTv2)
    SuperTextView setting_account_birthdayTv2;
    /**
     * Last picked date as formatted text; updateinfo parses it back to a timestamp when falg is 3.
     */
    String data;
    /**
     * 3 is the resting value, so the date path sends without changing it.
     */
    int falg = 3;
    @Override
    protected void initViews() {
        userInfoBean = MMKVUtils.getObject("userinfo", UserInfoBean.class);//用户信息
        birthday_type_option=  ResUtils.getStringArray(R.array.birthday_type_option);
        // The rows are filled only when a cached user with a non-empty phone exists.
        if(userInfoBean!=null&&!StringUtils.isEmpty(userInfoBean.getPhone())){
            // birthdayType 1 shows as 公历; any other value, including 0, shows as 农历.
            setting_account_birthdayTv1.setRightString(userInfoBean.getBirthdayType()==1?"公历  ":"农历  ");
            setting_account_birthdayTv2.setRightString(MyUtil.getStrTime4(userInfoBean.getBirthday()));
        }
    }
    private void showTypePickerView(SuperTextView superTextView){
        OptionsPickerView pickerView = new OptionsPickerBuilder(getContext(), (v, options1, option2, options3) -> {
            superTextView.setRightString(birthday_type_option[options1]);
            birthdaySelectOption=options1;
            // Must be set before updateinfo, whose switch reads it to build the request.
            falg=6;
            updateinfo();
            return false;
        }).setTitleText("").setSelectOptions(birthdaySelectOption).build();
        pickerView.setPicker(birthday_type_option);
        pickerView.show();
    }

    public void showDatePickerBirthday(SuperTextView stv, String title) {
        // A picker is built only when none is cached, with only the year, month and day columns.
        // The selection callback clears the cache, so the next open builds a new picker bound to
        // the stv passed then. A picker closed without a selection is reused and stays bound to
        // its original stv.
        if (mDatePicker == null) {
            //选择日期
            mDatePicker = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
                @Override
                public void onTimeSelected(Date date, View v) {//选中事件回调
                    data = DateUtils.date2String(date, DateUtils.yyyyMMdd.get());
                    // With a null stv the date is stored in data but nothing is sent.
                    if (stv != null) {
                        stv.setRightString(data);
                        updateinfo();
                    }
                    mDatePicker = null;
                }
            }).setTimeSelectChangeListener(date -> Log.i("pvTime", "onTimeSelectChanged"))//滚动事件
                    .setType(true, true, true, false, false, false).setTitleText(title).build();
        }
        mDatePicker.show();
    }
    private void updateinfo() {
        // Without a cached user record nothing is sent, and the user is asked to log in again.
        if (userInfoBean == null) {
            XToastUtils.toast("请重新登录");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // Each request carries one field; any other falg value sends an empty map.
        switch (falg) {
            case 3:
                map.put("birthday", MyUtil.getLongTime(data));
                break;
            case 6:
                map.put("birthdayType", birthdaySelectOption+1);
                break;
        }
        IdeaApi.getApiService().updateinfo(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<UserInfoBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<UserInfoBean> integerBasicResponse) {
                        XToastUtils.toast("修改成功");
                        // The response body is not read; the cached record is updated from the
                        // same local values that were sent.
                        switch (falg) {
                            case 3:
                                if (!StringUtils.isEmpty(data)) {
                                    userInfoBean.setBirthday(MyUtil.getLongTime(data));
                                }
                                break;
                            case 6:
                                userInfoBean.setBirthdayType(birthdaySelectOption+1);
                                break;
                        }
                        // Resetting here and in onFail makes the date field the default for the
                        // next request.
                        falg = 3;
                        if (userInfoBean != null) {
                            MMKVUtils.put("userinfo", userInfoBean);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        falg = 3;
                        XToastUtils.error(e.getMessage());
                    }
                });
    }


    /**
     * Both rows route here: the type row opens the option picker and the date row opens the date
     * picker.
     */
    @OnClick({R.id.setting_account_birthdayTv1, R.id.setting_account_birthdayTv2})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_account_birthdayTv1:
                showTypePickerView((SuperTextView) view);
                break;
            case R.id.setting_account_birthdayTv2:
                showDatePickerBirthday((SuperTextView) view,"选择时间");
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings_birthday;
    }
}

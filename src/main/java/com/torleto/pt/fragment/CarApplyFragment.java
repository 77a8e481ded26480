/*
 * Builds and submits a vehicle request form with departure and return times, a duration computed
 * from them, a destination, passengers, a reason and a department. initViews starts the department
 * lookup. When a "resubmitData" JSON argument is present, it also prefills every field from an
 * earlier request. timeNext recomputes duration and unit from both time rows. submit checks each
 * field in order, then posts the form nested under "applyCar" together with moduleId and deptId,
 * and returns to the previous page on success.
 */
package com.torleto.pt.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.CarApplyDetailBean;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.bean.UserCompanyDeptBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.MyUtil;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.utils.ThemeUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.resource.ResUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@Page(name = "车辆申请")
public class CarApplyFragment extends BaseFragment {
    /**
     * Sent as moduleId with every submission.
     */
    public static final int moduleId = 28;
    /**
     * duration and unit are written by timeNext or the prefill and read by submit; unit 1 means
     * hours and 2 means days, and timeNext resets both to 0 before computing.
     */
    private double duration;
    private int unit;
    @BindView(R.id.startTimeTv)
    SuperTextView startTimeTv;
    @BindView(R.id.endTimeTv)
    SuperTextView endTimeTv;
    @BindView(R.id.tv_car_apply_duration)
    TextView tvDuration;
    @BindView(R.id.et_car_apply_target)
    EditText etTargetAddress;
    @BindView(R.id.et_car_apply_follow)
    EditText etFollow;
    @BindView(R.id.et_car_apply_reason)
    EditText etReason;
    @BindView(R.id.stvBm)
    SuperTextView stvBm;
    @BindView(R.id.submitBtn)
    RoundButton submitBtn;


    @Override
    protected TitleBar initTitle() {
        StatusBarUtils.initStatusBarStyle(getActivity(), false, Color.WHITE);
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("车辆申请");
        titleBar.setTitleColor(getResources().getColor(R.color.home_gray));
        titleBar.setLeftImageDrawable(null);
        titleBar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));
        titleBar.setActionTextColor(ThemeUtils.resolveColor(Objects.requireNonNull(getActivity()), R.attr.colorAccent));
        // The close icon finishes the whole hosting activity.
        titleBar.addAction(new TitleBar.ImageAction(R.mipmap.ic_close) {
            @Override
            public void performAction(View view) {
                getActivity().finish();
            }
        });
        return titleBar;
    }

    @Override
    protected void initViews() {
        // Placeholder label only; submit checks deptId, not this text.
        stvBm.setRightString("请选择部门");
        initData();
    }

    private void initData() {
        getUserCompanyDept();
        // getArguments() must be non-null here, so the page has to be opened with an arguments
        // bundle, even an empty one.
        String resubmitData = getArguments().getString("resubmitData");
        if (!TextUtils.isEmpty(resubmitData)) {
            Gson gson = new Gson();
            // Duration and unit are copied as stored rather than recomputed, so a resubmitted form
            // can be sent without picking the times again.
            CarApplyDetailBean carApplyDetailBean = gson.fromJson(resubmitData, CarApplyDetailBean.class);
            startTimeTv.setRightString(MyUtil.getStrTime2(carApplyDetailBean.getDepartureTime()));
            endTimeTv.setRightString(MyUtil.getStrTime2(carApplyDetailBean.getReturnTime()));
            duration = carApplyDetailBean.getDuration();//时长
            unit = carApplyDetailBean.getUnit();//1=小时，其他=天
            tvDuration.setText("时长(" + (unit == 1 ? "小时" : "天") + "):" + duration);
            etTargetAddress.setText(carApplyDetailBean.getDestination());
            etFollow.setText(carApplyDetailBean.getPersonnel());
            etReason.setText(carApplyDetailBean.getCarReason());
            stvBm.setRightString(carApplyDetailBean.getDeptName() );
            deptId = carApplyDetailBean.getDeptId();
        }
    }

    @Override
    public void getUserCompanyDeptSuccess(List<UserCompanyDeptBean> userCompanyDeptBeanList) {
        super.getUserCompanyDeptSuccess(userCompanyDeptBeanList);
        // Kept for the stvBm chooser, which maps the dialog index back to a department id.
        this.userCompanyDeptBeanList = userCompanyDeptBeanList;
        if (userCompanyDeptBeanList != null && userCompanyDeptBeanList.size() > 0) {
            if (userCompanyDeptBeanList.size() == 1) {
                stvBm.setRightString(userCompanyDeptBeanList.get(0).getDeptName());
                deptId = userCompanyDeptBeanList.get(0).getId();
            }
        } else {
            XToastUtils.toast("当前账号没有部门,不能操作");
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // Checks run in form order and stop at the first failure, each with its own toast.
        if (TextUtils.isEmpty(startTimeTv.getRightString())) {
            XToastUtils.toast("请选择出发时间");
            return;
        }
        if (TextUtils.isEmpty(endTimeTv.getRightString())) {
            XToastUtils.toast("请选择返回时间");
            return;
        }
        // Catches a reversed range and an equal start and end, since timeNext leaves duration at 0
        // in both cases.
        if (duration <= 0) {
            XToastUtils.toast("请选择正确的时间");
            return;
        }
        if (TextUtils.isEmpty(etTargetAddress.getText())) {
            XToastUtils.toast("请填写目的地");
            return;
        }
        if (TextUtils.isEmpty(etFollow.getText())) {
            XToastUtils.toast("请填写随车人员");
            return;
        }
        if (TextUtils.isEmpty(etReason.getText())) {
            XToastUtils.toast("请填写用车事由");
            return;
        }
        // deptId must be positive; it is set by the single-department case, by the chooser or by
        // the prefill.
        if (deptId <= 0) {
            XToastUtils.toast("请选择部门");
            return;
        }
        // The outer map carries moduleId and deptId; the form fields go in the nested applyCar
        // map.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> carApplyMap = new HashMap<>();
        carApplyMap.put("departureTime", MyUtil.getLongTimeYYMMDDHHMM(startTimeTv.getRightString()));//出发时间
        carApplyMap.put("returnTime", MyUtil.getLongTimeYYMMDDHHMM(endTimeTv.getRightString()));//返回时间
        carApplyMap.put("duration", duration);//时长
        carApplyMap.put("unit", unit);//1=小时，2=天
        carApplyMap.put("destination", etTargetAddress.getText().toString());//目的地
        carApplyMap.put("personnel", etFollow.getText().toString());//随车人员
        carApplyMap.put("carReason", etReason.getText().toString());//用车事由
        map.put("moduleId", moduleId);
        map.put("deptId", deptId);//部门id
        map.put("applyCar", carApplyMap);
        IdeaApi.getApiService().initiation(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse basicResponse) {
                        popToBack();
                        XToastUtils.toast("提交成功");
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });

    }

    @Override
    public void timeNext(String data) {//选中事件回调
        super.timeNext(data);
        String startTime = startTimeTv.getRightString();
        String entTime = endTimeTv.getRightString();
        // Until both rows hold a time, the label shows 0 days and duration keeps its previous
        // value.
        if (StringUtils.isEmpty(startTime) || StringUtils.isEmpty(entTime)) {
            tvDuration.setText("时长(天): 0");
            return;
        }
        // Cleared first, so a reversed range leaves duration at 0, which submit rejects.
        duration = 0;
        unit = 0;
        // A negative whole-day difference means the return lies before the departure.
        int diffDays = MyUtil.getDiffDay(MyUtil.getLongTime(startTime), MyUtil.getLongTime(entTime));  //天数
        if (diffDays < 0) {
            return;
        }
        if (diffDays > 0) {
            // Days are counted inclusively: if getDiffDay gives 2, duration is 3 days.
            duration = (double) diffDays + 1;//天
            unit = 2;//天
            tvDuration.setText("时长(天): " + duration);
        } else {
            // With a day difference of 0, the full date-and-time values give the gap in minutes,
            // rounded up to whole hours. For example, 09:00 to 10:20 is 80 minutes, 80 / 60 =
            // 1.33, so 2 hours. Equal times give 0.
            double startTimeValue = (double) MyUtil.getLongTimeYYMMDDHHMM(startTime);//毫秒数
            double endTimeValue = (double) MyUtil.getLongTimeYYMMDDHHMM(entTime);//毫秒数
            double diffMinute = endTimeValue / 60000.0 - startTimeValue / 60000.0;
            // A return earlier on the same day leaves duration at 0.
            if (diffMinute < 0) {
                return;
            }
            duration = Math.ceil(diffMinute / 60);//小时
            unit = 1;//小时
            tvDuration.setText("时长(小时): " + duration);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_car_apply;
    }

    /**
     * Both time rows open the inherited showDatePicker with their own title.
     */
    @OnClick({R.id.endTimeTv, R.id.startTimeTv, R.id.stvBm, R.id.submitBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.endTimeTv:
                showDatePicker(endTimeTv, "返回时间");//选择返回时间
                break;
            case R.id.startTimeTv:
                showDatePicker(startTimeTv, "出发时间");//选择 出发时间
                break;
            case R.id.stvBm:
                // The chooser opens only with more than one department; otherwise the tap does
                // nothing.
                if (userCompanyDeptBeanList != null && userCompanyDeptBeanList.size() > 1) {
                    String[] items = new String[userCompanyDeptBeanList.size()];//转成String数组
                    for (int i = 0; i < userCompanyDeptBeanList.size(); i++) {
                        items[i] = userCompanyDeptBeanList.get(i).getDeptName();
                    }
                    // Items are built in list order, so which indexes userCompanyDeptBeanList
                    // directly; index 0 is preselected.
                    DialogLoader.getInstance().showSingleChoiceDialog(
                            getContext(),
                            "请选择部门",
                            items, 0,
                            (dialog, which) -> {
                                stvBm.setRightString(items[which]);
                                deptId = userCompanyDeptBeanList.get(which).getId();
                            }, getString(R.string.lab_yes), getString(R.string.lab_no));
                }
                break;
            case R.id.submitBtn:
                submit();
                break;
            default:
                break;
        }
    }

}

/*
 * Runs the leave application form. On start it loads the leave type list and, half a second later,
 * the user's departments; it also refills the form when a previous application arrives as JSON in
 * the arguments. Picking a leave type, or changing a time once both are set, asks the server for
 * the duration and stores it in duration, in hours or days according to the chosen type's unit.
 * Submitting sends the department, this module's id and a nested leave record built from the
 * fields and the stored duration. Network callbacks fill the type arrays and the department list,
 * and the click handler reads them, so each picker stays inert until its data has arrived.
 */
package com.torleto.pt.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.torleto.pt.R;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.allbean.bean.GetTimeDifferenceBean;
import com.torleto.pt.allbean.bean.LeaveTypeListBean;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.bean.AddLeaveBean;
import com.torleto.pt.fragment.bean.UserCompanyDeptBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.MyUtil;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.utils.ThemeUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.resource.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 请假模块
 */
@Page(name = "请假")
public class AddLeaveFragment extends BaseFragment {
    /**
     * Sent as moduleId in the submit payload; it has no other use here.
     */
    public static final int moduleId = 6;

    @BindView(R.id.stv1)
    SuperTextView stv1;
    @BindView(R.id.startTimeTv)
    SuperTextView startTimeTv;
    @BindView(R.id.endTimeTv)
    SuperTextView endTimeTv;
    @BindView(R.id.stvBm)
    SuperTextView stvBm;
    @BindView(R.id.base_tv1)
    TextView base_tv1;
    @BindView(R.id.timeTv)
    TextView timeTv;
    @BindView(R.id.base_ed1)
    MultiLineEditText base_ed1;
    @BindView(R.id.submitBtn)
    RoundButton submitBtn;

    /**
     * Read from MMKV under "userinfo" in initData and used when requesting the duration.
     */
    private UserInfoBean userInfo;
    /**
     * Parallel to leaveTypes: entry i is leaveTypes.get(i).getName(), so one picker index selects
     * both the label and the type object. It stays null until the list loads with a non-null
     * result, which keeps the type picker from opening.
     */
    private String[] leaveTypeNames;
    private List<LeaveTypeListBean> leaveTypes;
    /**
     * Id of the chosen leave type, taken from the picker or from resubmit data. It is sent in both
     * the duration request and the submit payload, and is zero until set.
     */
    int leaveType;
    /**
     * Unit of the chosen type. 1 means hours and any other value means days, as the timeTv labels
     * and getTimeDifference show.
     */
    private int unit;
    /**
     * Last duration from the server or from resubmit data. submitData sends this value without
     * recomputing it.
     */
    double duration;


    @Override
    protected TitleBar initTitle() {
        // 设置状态栏颜色
        StatusBarUtils.initStatusBarStyle(getActivity(), false, Color.WHITE);
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("请假");
        titleBar.setTitleColor(getResources().getColor(R.color.home_gray));
        titleBar.setLeftImageDrawable(null);
        titleBar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));
        titleBar.setActionTextColor(ThemeUtils.resolveColor(Objects.requireNonNull(getActivity()), R.attr.colorAccent));
        // The close action leaves the page the same way as back, via popToBack.
        titleBar.addAction(new TitleBar.ImageAction(R.mipmap.ic_close) {
            @Override
            public void performAction(View view) {
                popToBack();
            }
        });
        return titleBar;
    }

    @Override
    protected void initViews() {
        base_tv1.setText("请假事由");
        base_ed1.setHintText("请填写请假事由");
        stvBm.setRightString("请选择部门");
        // Runs after binding, so the views exist before resubmit data is written into them.
        initData();
    }

    private void initData() {
        userInfo = MMKVUtils.getObject("userinfo", UserInfoBean.class);
        getLeaveTypeList();
        // Departments are requested 500 ms later on this thread's Handler, and the answer arrives
        // in getUserCompanyDeptSuccess. Because that callback comes after the resubmit block
        // below, an account with exactly one department has its resubmit deptId replaced by that
        // department's id.
        new Handler().postDelayed(this::getUserCompanyDept, 500);
        if (getArguments() == null) {
            return;
        }
        // A previous application is passed as JSON for AddLeaveBean. Its fields go into the labels
        // and into leaveType, unit, duration and deptId, so it can be resubmitted without picking
        // anything again.
        String resubmitData = getArguments().getString("resubmitData");
        if (!TextUtils.isEmpty(resubmitData)) {
            AddLeaveBean addLeaveBean = new Gson().fromJson(resubmitData, AddLeaveBean.class);
            stv1.setRightString(addLeaveBean.getLeaveTypeName());
            leaveType = addLeaveBean.getLeaveType();
            startTimeTv.setRightString(MyUtil.getStrTime2(addLeaveBean.getStartTime()));
            endTimeTv.setRightString(MyUtil.getStrTime2(addLeaveBean.getEndTime()));
            timeTv.setText((addLeaveBean.getUnit() == 1 ? "时长(小时)：" : "时长(天)：") + addLeaveBean.getDuration());
            unit = addLeaveBean.getUnit();
            // getDuration() returns a string here, which is parsed into the double field; "1.5"
            // becomes 1.5.
            duration = Double.parseDouble(addLeaveBean.getDuration());
            base_ed1.setContentText(addLeaveBean.getLeaveReason());
            stvBm.setRightString(addLeaveBean.getDeptName());
            deptId = addLeaveBean.getDeptId();
        }
    }

    /**
     * 获取请假类型
     */
    private void getLeaveTypeList() {
        Map<String, Object> map = new HashMap<>();
        IdeaApi.getApiService().leaveTypeList(map).compose(RxUtils.applySchedulers()).subscribe(new NewDefaultObserver<BasicResponse<List<LeaveTypeListBean>>>(false) {
            @Override
            public void onSuccess(BasicResponse<List<LeaveTypeListBean>> listBasicResponse) {
                // When the response or its result is null, leaveTypeNames stays null and the type
                // picker does not open.
                if (listBasicResponse == null || listBasicResponse.getResult() == null) {
                    return;
                }
                leaveTypes = listBasicResponse.getResult();

                List<String> leaveTypeNameList = new ArrayList<>();
                for (LeaveTypeListBean leaveTypeListBean : leaveTypes) {
                    leaveTypeNameList.add(leaveTypeListBean.getName());
                }
                leaveTypeNames = leaveTypeNameList.toArray(new String[0]);
            }

            @Override
            public void onFail(Throwable e) {
                XToastUtils.error(e.getMessage());
            }
        });
    }

    @Override
    public void getUserCompanyDeptSuccess(List<UserCompanyDeptBean> userCompanyDeptBeans) {
        super.getUserCompanyDeptSuccess(userCompanyDeptBeans);
        // Stores the list in the inherited field that the department picker reads.
        userCompanyDeptBeanList = userCompanyDeptBeans;
        if (userCompanyDeptBeans != null && userCompanyDeptBeans.size() > 0) {
            // With exactly one department it is filled in and deptId is set, and the picker, which
            // needs more than one, never opens. With several, the user must pick. With none, a
            // toast warns and deptId is not set here.
            if (userCompanyDeptBeans.size() == 1) { //只有一个默认
                stvBm.setRightString(userCompanyDeptBeans.get(0).getDeptName());
                deptId = userCompanyDeptBeans.get(0).getId();
            }
        } else {
            XToastUtils.toast("当前账号没有部门,不能操作");
        }
    }

    @Override
    public void timeNext(String time) {
        super.timeNext(time);
        // No request is made until both the start and end labels hold text.
        if (StringUtils.isEmpty(startTimeTv.getRightString()) || StringUtils.isEmpty(endTimeTv.getRightString())) {
            return;
        }
        getTimeDifference();
    }

    private void getTimeDifference() {

        Map<String, Object> map = new HashMap<>();
        map.put("companyId", userInfo.getDeptId());
        // The label text is turned back into long times by MyUtil before sending; submitData
        // converts it the same way.
        map.put("startDate", MyUtil.getLongTimeYYMMDDHHMM(startTimeTv.getRightString()));
        map.put("endDate", MyUtil.getLongTimeYYMMDDHHMM(endTimeTv.getRightString()));
        map.put("leaveTypeId", leaveType);
        IdeaApi.getApiService().getTimeDifference(map).compose(RxUtils.applySchedulers()).subscribe(new NewDefaultObserver<BasicResponse<GetTimeDifferenceBean>>(false) {


            @Override
            public void onSuccess(BasicResponse<GetTimeDifferenceBean> getTimeDifferenceBeanBasicResponse) {
                // The unit decides which field is read. Changing the leave type afterwards
                // recomputes the duration.
                if (unit == 1) {
                    duration = getTimeDifferenceBeanBasicResponse.getResult().getHour();
                    timeTv.setText("时长(小时): " + duration);
                } else {
                    // Any unit other than 1 reads the day value. That includes 0 when no type has
                    // been picked yet. Example: unit 1 with an hour value of 3.5 shows "时长(小时):
                    // 3.5".
                    duration = getTimeDifferenceBeanBasicResponse.getResult().getDay();
                    timeTv.setText("时长(天): " + duration);
                }
            }

            @Override
            public void onFail(Throwable e) {
                XToastUtils.toast(e.getMessage());
            }
        });
    }

    @OnClick({R.id.endTimeTv, R.id.startTimeTv, R.id.stv1, R.id.submitBtn, R.id.stvBm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.endTimeTv:
                showDatePicker(endTimeTv, "结束时间");
                break;
            case R.id.stv1:
                if (leaveTypeNames == null) {
                    return;
                }
                // Opens with index 0 preselected. The chosen index reads leaveTypeNames and
                // leaveTypes at the same position.
                DialogLoader.getInstance().showSingleChoiceDialog(getContext(), "选择请假类型", leaveTypeNames, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stv1.setRightString(leaveTypeNames[which]);
                        // Id and unit both come from the picked entry, so after a pick unit always
                        // matches leaveType.
                        leaveType = leaveTypes.get(which).getId();
                        unit = leaveTypes.get(which).getUnit();
                        if (!StringUtils.isEmpty(startTimeTv.getRightString()) && !StringUtils.isEmpty(endTimeTv.getRightString())) {
                            getTimeDifference();
                        }
                    }
                }, getString(R.string.lab_yes), getString(R.string.lab_no));
                break;
            case R.id.startTimeTv:
                showDatePicker(startTimeTv, "开始时间");
                break;
            case R.id.stvBm:
                // The picker needs at least two departments; with one, the default set in
                // getUserCompanyDeptSuccess stands.
                if (userCompanyDeptBeanList == null || userCompanyDeptBeanList.size() <= 1) { //只有一个默认
                    return;
                }
                String[] dataset = new String[userCompanyDeptBeanList.size()];
                for (int i = 0; i < userCompanyDeptBeanList.size(); i++) {
                    dataset[i] = userCompanyDeptBeanList.get(i).getDeptName();
                }
                DialogLoader.getInstance().showSingleChoiceDialog(getContext(), "请选择部门", dataset, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stvBm.setRightString(dataset[which]);
                        // dataset was built in list order, so which points at the same department
                        // in userCompanyDeptBeanList.
                        deptId = userCompanyDeptBeanList.get(which).getId();
                    }
                }, getString(R.string.lab_yes), getString(R.string.lab_no));
                break;
            case R.id.submitBtn:
                submitData();
                break;
            default:
                break;
        }
    }

    private void submitData() {

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map0 = new HashMap<>();

        // deptId must be above zero. It is set by the single-department default, the picker or
        // resubmit data.
        if (deptId <= 0) {
            XToastUtils.toast("请选择部门");
            return;
        }
        map0.put("duration", duration);
        map0.put("unit", unit);
        map0.put("endTime", MyUtil.getLongTimeYYMMDDHHMM(endTimeTv.getRightString()));
        map0.put("leaveReason", base_ed1.getContentText());
        map0.put("leaveType", leaveType);
        map0.put("startTime", MyUtil.getLongTimeYYMMDDHHMM(startTimeTv.getRightString()));

        // Payload shape: deptId and moduleId sit at the top level, and the leave fields are nested
        // under applyLeave.
        map.put("deptId", deptId);
        map.put("moduleId", moduleId);
        map.put("applyLeave", map0);

        IdeaApi.getApiService().initiation(map).compose(RxUtils.applySchedulers()).subscribe(new NewDefaultObserver<BasicResponse>(true) {
            @Override
            public void onSuccess(BasicResponse basicResponse) {
                // On success the page closes first and then the toast is shown.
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
    protected int getLayoutId() {
        return R.layout.apply_leave_layout;
    }
}

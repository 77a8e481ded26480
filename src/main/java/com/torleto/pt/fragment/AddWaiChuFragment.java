/*
 * Builds the screen for an outing request, where the user picks a department, a start time and an
 * end time, and enters a reason, then submits it to the server. initData reads the stored user
 * info, starts the department request (its answer arrives in getUserCompanyDeptSuccess) and, when
 * a "resubmitData" JSON argument is present, pre-fills every field from it. Each time picker
 * choice lands in timeNext, which asks the server for the hour count once both times are set. Two
 * pieces of state gate submission: time (hours) and deptId. submitData sends them with moduleId 8
 * and the form values as a nested map.
 */
package com.torleto.pt.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.torleto.pt.R;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.allbean.bean.GetTimeDifferenceBean;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.bean.AddWaiChuBean;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@Page(name = "外出")
public class AddWaiChuFragment extends BaseFragment {


    @BindView(R.id.stvBm)
    SuperTextView stvBm;
    @BindView(R.id.startTimeTv)
    SuperTextView startTimeTv;
    @BindView(R.id.endTimeTv)
    SuperTextView endTimeTv;
    @BindView(R.id.submitBtn)
    RoundButton submitBtn;
    @BindView(R.id.base_tv1)
    TextView base_tv1;
    @BindView(R.id.timeTv)
    TextView timeTv;
    @BindView(R.id.base_ed1)
    MultiLineEditText base_ed1;

    /**
     * Hours of the outing, filled from the resubmit data or the server answer. submitData refuses
     * to send while this is 0 or less.
     */
    private double time;
    private UserInfoBean userInfo;
    /**
     * Sent as "moduleId" with every submission, identifying which kind of request this is.
     */
    public static final int moduleId = 8;
    double duration;

    /**
     * Sets up a white immersive title bar with a back icon and a close action.
     */
    @Override
    protected TitleBar initTitle() {
        StatusBarUtils.initStatusBarStyle(getActivity(), false, Color.WHITE);
        TitleBar title = super.initTitle().setImmersive(true);
        title.setHeight(120);
        title.setBackgroundColor(Color.WHITE);
        title.setTitle("外出");
        title.setTitleColor(getResources().getColor(R.color.home_gray));
        title.setLeftImageDrawable(null);
        title.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));
        title.setLeftTextColor(getResources().getColor(R.color.home_gray));
        title.setActionTextColor(ThemeUtils.resolveColor(Objects.requireNonNull(getActivity()), R.attr.colorAccent));
        // The close action finishes the whole host activity instead of popping only this fragment.
        title.addAction(new TitleBar.ImageAction(R.mipmap.ic_close) {
            @Override
            public void performAction(View view) {
                getActivity().finish();
            }
        });

        return title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.apply_waichu_layout;
    }

    @Override
    protected void initViews() {
        base_tv1.setText("外出事由");
        base_ed1.setHintText("请填写请假事由");
        stvBm.setRightString("请选择部门");
        initData();
    }

    /**
     * User info must load before getTimeDifference reads it. The department request is made before
     * the arguments check, so it runs even when the fragment opens with no arguments.
     */
    private void initData() {
        userInfo = MMKVUtils.getObject("userinfo", UserInfoBean.class);
        getUserCompanyDept();
        if (getArguments() == null) return;
        String resubmitData = getArguments().getString("resubmitData");
        if (!TextUtils.isEmpty(resubmitData)) {
            // Times are converted with getStrTime2 into the display text that
            // getLongTimeYYMMDDHHMM later parses back. A duration string that is not numeric makes
            // parseDouble throw.
            AddWaiChuBean bean = new Gson().fromJson(resubmitData, AddWaiChuBean.class);
            startTimeTv.setRightString(MyUtil.getStrTime2(bean.getStartTime()));
            endTimeTv.setRightString(MyUtil.getStrTime2(bean.getEndTime()));
            time = Double.parseDouble(bean.getDuration());
            timeTv.setText("时长(小时): " + time);
            base_ed1.setContentText(bean.getOutReason());
            stvBm.setRightString(bean.getDeptName());
            // Restoring deptId lets a resubmission pass the department check without choosing
            // again. A later one-department answer in getUserCompanyDeptSuccess still overwrites
            // it.
            deptId = bean.getDeptId();
        }
    }

    /**
     * With exactly one department it is selected automatically. With several, the choice is left
     * to the dialog in onClick. A null or empty list only shows a toast and leaves deptId as it
     * was.
     */
    @Override
    public void getUserCompanyDeptSuccess(List<UserCompanyDeptBean> list) {
        super.getUserCompanyDeptSuccess(list);
        userCompanyDeptBeanList = list;
        if (list != null && list.size() > 0) {
            if (list.size() == 1) {
                stvBm.setRightString(list.get(0).getDeptName());
                deptId = list.get(0).getId();
            }
        } else XToastUtils.toast("当前账号没有部门,不能操作");
    }

    /**
     * Runs after a picker sets a time, and queries the server only when both start and end text
     * are non-empty; otherwise the label shows 0 hours.
     */
    @Override
    public void timeNext(String strTime) {
        super.timeNext(strTime);
        if (!StringUtils.isEmpty(startTimeTv.getRightString()) && !StringUtils.isEmpty(endTimeTv.getRightString())) {
            getTimeDifference();
        } else timeTv.setText("时长(小时): " + 0);
    }

    /**
     * Both times go to the server as longs parsed from the displayed text, and the reply's hour
     * value becomes time.
     */
    private void getTimeDifference() {
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", userInfo.getDeptId());
        map.put("startDate", MyUtil.getLongTimeYYMMDDHHMM(startTimeTv.getRightString()));
        map.put("endDate", MyUtil.getLongTimeYYMMDDHHMM(endTimeTv.getRightString()));
        IdeaApi.getApiService().goOutTime(map).compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<GetTimeDifferenceBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<GetTimeDifferenceBean> ddd) {
                        time = ddd.getResult().getHour();
                        timeTv.setText("时长(小时): " + time);
                    }

                    @Override
                    public void onFail(Throwable t) {
                        XToastUtils.toast(t.getMessage());
                    }
                });
    }


    /**
     * One handler serves all four clickable views, dispatched by view id.
     */
    @OnClick({R.id.startTimeTv, R.id.stvBm, R.id.endTimeTv, R.id.submitBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.stvBm:
                // The dialog opens only for more than one department; with exactly one, it was
                // already selected, so tapping does nothing.
                if (userCompanyDeptBeanList != null && userCompanyDeptBeanList.size() > 1) {
                    final String[] dataset1 = new String[userCompanyDeptBeanList.size()];
                    // Names are copied in list order, so the dialog's index "which" maps straight
                    // back to the same entry in userCompanyDeptBeanList.
                    for (int i = 0; i < userCompanyDeptBeanList.size(); i++)
                        dataset1[i] = userCompanyDeptBeanList.get(i).getDeptName();
                    DialogLoader.getInstance()
                            .showSingleChoiceDialog(getContext(), "请选择部门", dataset1, 0, (dialog, which) -> {
                                stvBm.setRightString(dataset1[which]);
                                // deptId changes only when an item is chosen; index 0 is merely
                                // pre-highlighted.
                                deptId = userCompanyDeptBeanList.get(which).getId();
                            }, getString(R.string.lab_yes), getString(R.string.lab_no));
                }
                break;
            case R.id.startTimeTv:
                showDatePicker(startTimeTv, "开始时间");
                break;
            case R.id.endTimeTv:
                showDatePicker(endTimeTv, "结束时间");
                break;
            case R.id.submitBtn:
                submitData();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: duration first, then department. The reason text is not checked and may
     * be empty. The body sent looks like {deptId: 3, moduleId: 8, applyGoOut: {duration: 2.5,
     * outReason: "...", startTime: <long>, endTime: <long>}}.
     */
    private void submitData() {
        Map<String, Object> param = new HashMap<>();
        Map<String, Object> submitMap = new HashMap<>();
        if (time <= 0) {
            XToastUtils.toast("外出时长不能为0");
            return;
        }
        if(deptId <= 0) {
            XToastUtils.toast("请选择部门");
            return;
        }
        submitMap.put("duration", time);
        submitMap.put("outReason", base_ed1.getContentText());
        submitMap.put("startTime", MyUtil.getLongTimeYYMMDDHHMM(startTimeTv.getRightString()));
        submitMap.put("endTime", MyUtil.getLongTimeYYMMDDHHMM(endTimeTv.getRightString()));
        param.put("deptId", deptId);
        param.put("moduleId", moduleId);
        param.put("applyGoOut", submitMap);
        IdeaApi.getApiService().initiation(param).compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        // On success the fragment is popped before the confirmation toast is
                        // shown.
                        popToBack();
                        XToastUtils.toast("提交成功");
                    }


                    @Override
                    public void onFail(Throwable t) {
                        XToastUtils.toast(t.getMessage());
                    }
                });
    }

}

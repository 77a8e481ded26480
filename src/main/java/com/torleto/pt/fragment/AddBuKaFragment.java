/*
 * Shows a missed-clock request form and submits it as an approval request. During view setup it
 * fills in labels and reads a clock record from the arguments for the time and the commuting,
 * times and groupId values. initData then requests the user's departments and, if a resubmitData
 * JSON argument exists, overwrites the form from it. The department list arrives in
 * getUserCompanyDeptSuccess and drives stvBm: a single department is picked automatically, while
 * several open a choice dialog. submitData checks the time, reason and department, then posts a
 * nested map through initiation.
 */
package com.torleto.pt.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.google.gson.Gson;
import com.torleto.pt.R;
import com.torleto.pt.activity.kaoqin.fragment.bean.KaoQinTongJiFormDataBean;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.bean.AddBuKaBean;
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
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.resource.ResUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@Page(name = "补卡")
public class AddBuKaFragment extends BaseFragment {

    @BindView(R.id.base_tv1)
    TextView base_tv1;
    @BindView(R.id.base_ed1)
    MultiLineEditText base_ed1;
    @BindView(R.id.startTimeTv)
    SuperTextView startTimeTv;
    @BindView(R.id.stvBm)
    SuperTextView stvBm;
    @BindView(R.id.submitBtn)
    RoundButton submitBtn;

    /**
     * Clock record from the arguments. When it is absent, commuting, times and groupId stay at 0
     * unless resubmit data sets them.
     */
    KaoQinTongJiFormDataBean.ClockAPPVOSBean bean;

    private int commuting;
    private int times;
    private int groupId;


    @Override
    protected TitleBar initTitle() {
        StatusBarUtils.initStatusBarStyle(getActivity(), false, Color.WHITE);
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("补卡");
        titleBar.setTitleColor(getResources().getColor(R.color.home_gray));

        titleBar.setLeftImageDrawable(null);
        titleBar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));

        titleBar.setActionTextColor(ThemeUtils.resolveColor(Objects.requireNonNull(getActivity()), R.attr.colorAccent));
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
        base_tv1.setText("补卡事由");
        base_ed1.setHintText("请填写补卡事由");

        // Placeholder text, replaced by getUserCompanyDeptSuccess or by resubmit data once a
        // department is known.
        stvBm.setRightString("请选择部门");

        // The bean is read only when arguments are present; initData makes its own check.
        bean = getArguments() == null ? null : (KaoQinTongJiFormDataBean.ClockAPPVOSBean) getArguments().get("ClockAPPVOSBean");

        if (bean != null) {
            startTimeTv.setRightString(bean.getDate() + " " + bean.getTime());
            commuting = bean.getType();
            times = bean.getTimes();
            groupId = bean.getGroupId();
        }

        // initData runs after the bean values are stored. When resubmit data is present, it
        // therefore wins over the bean for time, commuting, times and groupId.
        initData();
    }

    private void initData() {
        // The department request starts before resubmit data is applied. If its result comes back
        // later with exactly one department, that department replaces the one from the resubmit
        // data.
        getUserCompanyDept();
        if (getArguments() == null) {
            return;
        }
        String resubmitJson = getArguments().getString("resubmitData");
        // The JSON is read as AddBuKaBean. Its clockTime is formatted for display with
        // MyUtil.getStrTime2 and parsed back from that text on submit.
        if (!TextUtils.isEmpty(resubmitJson)) {
            AddBuKaBean addBuKaBean = new Gson().fromJson(resubmitJson, AddBuKaBean.class);
            startTimeTv.setRightString(MyUtil.getStrTime2(addBuKaBean.getClockTime()));
            base_ed1.setContentText(addBuKaBean.getMissedReason());
            stvBm.setRightString(addBuKaBean.getDeptName());
            deptId = addBuKaBean.getDeptId();
            commuting = addBuKaBean.getCommuting();
            times = addBuKaBean.getTimes();
            groupId = addBuKaBean.getGroupId();
        }
    }

    @Override
    public void getUserCompanyDeptSuccess(List<UserCompanyDeptBean> userCompanyDeptBeans) {
        super.getUserCompanyDeptSuccess(userCompanyDeptBeans);
        // userCompanyDeptBeanList and deptId are inherited fields. The list is kept for the choice
        // dialog in onClick.
        userCompanyDeptBeanList = userCompanyDeptBeans;
        if (userCompanyDeptBeans != null && userCompanyDeptBeans.size() > 0) {
            if (userCompanyDeptBeans.size() == 1) {
                //设置部门
                stvBm.setRightString(userCompanyDeptBeans.get(0).getDeptName());
                deptId = userCompanyDeptBeans.get(0).getId();
            }
        } else {
            // With a null or empty list, deptId is left as it was. submitData then stops at the
            // department check unless resubmit data already set a positive deptId.
            XToastUtils.toast("当前账号没有部门,不能操作");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.apply_buka_layout;
    }


    @OnClick({R.id.submitBtn, R.id.stvBm})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.stvBm) {
            // The dialog opens only when there are two or more departments. With one, the choice
            // is already made; with none, a tap does nothing.
            if (userCompanyDeptBeanList != null && userCompanyDeptBeanList.size() > 1) {
                String[] strings = new String[userCompanyDeptBeanList.size()];
                for (int i = 0; i < userCompanyDeptBeanList.size(); i++) {
                    strings[i] = userCompanyDeptBeanList.get(i).getDeptName();
                }
                DialogLoader.getInstance()
                        .showSingleChoiceDialog(getContext(), "请选择部门", strings, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                stvBm.setRightString(strings[which]);
                                deptId = userCompanyDeptBeanList.get(which).getId();
                            }
                        }, getString(R.string.lab_yes), getString(R.string.lab_no));
            }
        } else if (id == R.id.submitBtn) {
            submitData();
        }
    }

    private void submitData() {
        // The emptiness check reads the displayed text, so any non-empty string in startTimeTv
        // passes it.
        String clockTime = startTimeTv.getRightString();

        if (StringUtil.isEmpty(clockTime)) {
            XToastUtils.toast("补卡时间不能为空");
            return;
        }

        if (StringUtil.isEmpty(base_ed1.getContentText())) {
            XToastUtils.toast("请填写补卡事由");
            return;
        }

        // deptId counts as unset when it is zero or negative.
        if (deptId <= 0) {
            XToastUtils.toast("请选择部门");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> applyMakeUpClock = new HashMap<>();
        // The displayed time is parsed back into the value that is sent. Every text written into
        // startTimeTv, whether from the bean's date and time or from getStrTime2, must match what
        // getLongTimeYYMMDDHHMM reads.
        applyMakeUpClock.put("clockTime", MyUtil.getLongTimeYYMMDDHHMM(startTimeTv.getRightString()));
        applyMakeUpClock.put("commuting", commuting);
        applyMakeUpClock.put("missedReason", base_ed1.getContentText());
        applyMakeUpClock.put("times", times);
        applyMakeUpClock.put("groupId", groupId);

        map.put("deptId", deptId);
        // moduleId is fixed at 9 for every request from this screen. deptId and moduleId sit at
        // the top level, while the clock details travel in the nested applyMakeUpClock map.
        map.put("moduleId", 9);
        map.put("applyMakeUpClock", applyMakeUpClock);
        IdeaApi.getApiService().initiation(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse basicResponse) {
                        popToBack();
                        XToastUtils.toast("提交成功");

                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        XToastUtils.toast(throwable.getMessage());
                    }
                });
    }
}

/*
 * Lets a user fill in and submit a resignation request with an entry date, a resignation date, a
 * reason and a department. initViews labels the form and calls initData, which asks the base class
 * for the user's departments (answered in getUserCompanyDeptSuccess) and, when a JSON
 * "resubmitData" argument is present, prefills the form from it. Taps arrive in onClick, which
 * opens a year-month-day picker for either date field, opens a department chooser, or calls
 * submitData. submitData checks the fields in order, posts one nested map through IdeaApi and
 * closes the page on success.
 */
package com.torleto.pt.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.google.gson.Gson;
import com.torleto.pt.R;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.bean.AddLiZhiBean;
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
import com.xuexiang.xui.widget.picker.widget.TimePickerView;
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder;
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectChangeListener;
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.data.DateUtils;
import com.xuexiang.xutil.resource.ResUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@Page(name = "离职")
public class AddQuitFragment extends BaseFragment {


    @BindView(R.id.base_tv1)
    TextView base_tv1;
    @BindView(R.id.base_ed1)
    MultiLineEditText base_ed1;
    @BindView(R.id.submitBtn)
    RoundButton submitBtn;
    @BindView(R.id.startTimeTv)
    SuperTextView startTimeTv;
    @BindView(R.id.endTimeTv)
    SuperTextView endTimeTv;
    @BindView(R.id.stvBm)
    SuperTextView stvBm;
    /**
     * Sent unchanged as the "moduleId" parameter of every submission from this form.
     */
    public final static int moduleId = 13;


    /**
     * Picker shared by both date fields; it is set back to null after each selection so that the
     * next tap builds a new one.
     */
    public TimePickerView mDatePicker;
    /**
     * Field that the current mDatePicker writes into; showDateSelector compares it with the tapped
     * field to decide whether the picker can be reused.
     */
    private SuperTextView mDatePickerField;

    /**
     * Builds a white immersive title bar with a back icon and an extra close action that calls
     * popToBack.
     */
    @Override
    protected TitleBar initTitle() {
        StatusBarUtils.initStatusBarStyle(getActivity(), false, Color.WHITE);
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("离职");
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
    protected int getLayoutId() {
        return R.layout.apply_quit_layout;
    }

    @Override
    protected void initViews() {
        base_tv1.setText("离职原因");
        base_ed1.setHintText("请填写");
        stvBm.setRightString("请选择部门");
        // Runs after the labels are set, so prefilled resubmission values replace the department
        // placeholder instead of being overwritten by it.
        initData();
    }

    private void initData() {
        // The department list is requested before the arguments are checked, so it is fetched even
        // when the fragment has no arguments.
        getUserCompanyDept();
        if (getArguments() == null) {
            return;
        }
        // Present only when an earlier request is resubmitted; it holds that request as JSON in
        // the AddLiZhiBean shape.
        String resubmitData = getArguments().getString("resubmitData");
        if (!TextUtils.isEmpty(resubmitData)) {
            Gson gson = new Gson();
            AddLiZhiBean addLiZhiBean = gson.fromJson(resubmitData, AddLiZhiBean.class);
            // Stored times are turned back into display strings with MyUtil.getStrTime4, and
            // submitData later reads these same strings back through MyUtil.getLongTime.
            startTimeTv.setRightString(MyUtil.getStrTime4(addLiZhiBean.getEntryTime()));
            endTimeTv.setRightString(MyUtil.getStrTime4(addLiZhiBean.getQuitTime()));
            base_ed1.setContentText(addLiZhiBean.getQuitReason());
            stvBm.setRightString(addLiZhiBean.getDeptName());
            // Restores the earlier department so that submitData's deptId check passes without a
            // new selection.
            deptId = addLiZhiBean.getDeptId();
        }
    }

    /**
     * Stores the list for the department chooser. With exactly one department it is selected
     * automatically, replacing any resubmitted choice. With several, the user must pick one
     * through stvBm. With a null or empty list, a toast says the account has no department and
     * deptId keeps its value, so submitting is refused while that value is zero or less.
     */
    @Override
    public void getUserCompanyDeptSuccess(List<UserCompanyDeptBean> userCompanyDeptBeanList) {
        super.getUserCompanyDeptSuccess(userCompanyDeptBeanList);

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
     * Single handler for the four bound views, chosen by view id; both date fields use
     * showDateSelector with different picker titles.
     */
    @OnClick({R.id.endTimeTv, R.id.startTimeTv, R.id.stvBm, R.id.submitBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.endTimeTv: {
                showDateSelector(endTimeTv, "离职时间");
                break;
            }
            case R.id.startTimeTv: {
                showDateSelector(startTimeTv, "入职时间");
                break;
            }
            case R.id.stvBm: {
                // The chooser opens only when there is more than one department: a single one was
                // already selected in getUserCompanyDeptSuccess, and with none the tap does
                // nothing.
                if (userCompanyDeptBeanList != null && userCompanyDeptBeanList.size() > 1) {
                    String[] dataset1 = new String[userCompanyDeptBeanList.size()];
                    for (int i = 0; i < userCompanyDeptBeanList.size(); i++) {
                        dataset1[i] = userCompanyDeptBeanList.get(i).getDeptName();
                    }
                    // Item 0 is shown checked, but deptId changes only when the user taps an item;
                    // dataset1 is filled in list order, so which indexes both the names and
                    // userCompanyDeptBeanList alike.
                    DialogLoader.getInstance().showSingleChoiceDialog(
                            getContext(),
                            "请选择部门",
                            dataset1,
                            0,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    stvBm.setRightString(dataset1[which]);
                                    deptId = userCompanyDeptBeanList.get(which).getId();
                                }
                            }, getString(R.string.lab_yes), getString(R.string.lab_no));
                }
                break;
            }
            case R.id.submitBtn: {
                submitData();
                break;
            }


        }
    }


    /**
     * Opens a picker for stv titled with title. A selection is formatted with DateUtils' yyyyMMdd
     * pattern, written into the field and passed to timeNext.
     */
    private void showDateSelector(SuperTextView stv, String title) {
        // The picker is built again when the other field is tapped, so its title and target
        // field are those of the tapped field.
        if (mDatePicker == null || mDatePickerField != stv) {
            mDatePickerField = stv;

            mDatePicker = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
                @Override
                public void onTimeSelected(Date date, View v) {//选中事件回调
                    // data is not declared here; it keeps the last date picked in either field.
                    data = DateUtils.date2String(date, DateUtils.yyyyMMdd.get());
                    if (stv != null) {
                        stv.setRightString(data);
                        timeNext(stv.getRightString());
                    }
                    // Clearing the picker forces a fresh build on the next tap, so an existing
                    // picker is reused only after it was dismissed without a selection on the same
                    // field.
                    mDatePicker = null;
                }
            })
                    .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                        @Override
                        public void onTimeSelectChanged(Date date) {
                            Log.i("pvTime", "onTimeSelectChanged");
                        }
                    })
                    .setType(true, true, true, false, false, false)
                    .setTitleText(title)
                    .build();
        }
        mDatePicker.show();

    }

    /**
     * Checks the entry date, resignation date, reason and department in that order and stops at
     * the first gap with a toast naming it. For example, with both dates set but an empty reason,
     * only the reason toast appears and nothing is sent.
     */
    private void submitData() {
        if (StringUtil.isEmpty(startTimeTv.getRightString())) {
            XToastUtils.toast("请选择入职时间");
            return;
        }
        if (StringUtil.isEmpty(endTimeTv.getRightString())) {
            XToastUtils.toast("请选择离职时间");
            return;
        }
        if (StringUtil.isEmpty(base_ed1.getContentText())) {
            XToastUtils.toast("请填写离职原因");
            return;
        }
        // A department counts as chosen only when deptId is positive, whether it was set by
        // auto-select, by the chooser or by resubmitted data.
        if (deptId <= 0) {
            XToastUtils.toast("请选择部门");
            return;
        }
        // The body puts the form fields under applyResignation next to the top-level deptId and
        // moduleId: { deptId, moduleId: 13, applyResignation: { entryTime, quitTime, quitReason }
        // }.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> resignation = new HashMap<>();

        // Both dates are converted from the displayed strings by MyUtil.getLongTime.
        resignation.put("entryTime", MyUtil.getLongTime(startTimeTv.getRightString()));
        resignation.put("quitTime", MyUtil.getLongTime(endTimeTv.getRightString()));
        resignation.put("quitReason", base_ed1.getContentText());
        params.put("deptId", deptId);
        params.put("moduleId", moduleId);
        params.put("applyResignation", resignation);


        // On success the page closes and then the success toast shows; on failure the throwable's
        // message is toasted and the form stays open for another try.
        IdeaApi.getApiService().initiation(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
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

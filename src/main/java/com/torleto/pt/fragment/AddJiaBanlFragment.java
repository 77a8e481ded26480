/*
 * Collects an overtime request and submits it as an approval record. initViews sets the generic
 * labels and calls initData, which loads the stored user, requests the user's departments and
 * restores an earlier request when the arguments carry resubmitData JSON. Picking times drives
 * timeNext, which checks the local hour difference and then asks the server for the duration.
 * Choosing the second overtime type loads the project list used by the project dialog. submitData
 * validates the form, posts it and leaves the page on success.
 */
package com.torleto.pt.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.torleto.pt.R;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.allbean.bean.ProjectListSelectBean;
import com.torleto.pt.base.BaseString;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.bean.AddJiaBanBean;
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
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@Page(name = "加班")
public class AddJiaBanlFragment extends BaseFragment {


    @BindView(R.id.typeTv)
    SuperTextView typeTv;
    @BindView(R.id.tv_project_name)
    SuperTextView tvProjectName;
    @BindView(R.id.startTimeTv)
    SuperTextView startTimeTv;
    @BindView(R.id.stvBm)
    SuperTextView stvBm;
    @BindView(R.id.endTimeTv)
    SuperTextView endTimeTv;
    @BindView(R.id.base_tv1)
    TextView base_tv1;
    @BindView(R.id.timeTv)
    TextView timeTv;
    @BindView(R.id.base_ed1)
    MultiLineEditText base_ed1;
    @BindView(R.id.submitBtn)
    RoundButton submitBtn;

    /**
     * Read from MMKV in initData; overtime() sends its dept id as companyId, so it must be loaded
     * before any time is picked.
     */
    private UserInfoBean userInfo;




    /**
     * 0 means no project is chosen; submitData rejects a type-2 request while it is still 0.
     */
    private int projectId;

    /**
     * Filled by getProjectList in the same order as projectNames, so an index chosen in the names
     * dialog also indexes this list.
     */
    private List<ProjectListSelectBean> projectList;

    /**
     * Stays null until the second overtime type is chosen. It is reset to an empty list on each
     * project request, so the dialog reports no data until the response arrives.
     */
    private List<String> projectNames;

    /**
     * Sent unchanged as moduleId with every submission.
     */
    public static final int moduleId = 7;

    /**
     * Hours; 0 blocks submission. It is set from a restored form, reset to 0 by timeNext for spans
     * under an hour, and replaced by the server's value in overtime().
     */
    double duration;

    /**
     * 0 while unchosen, otherwise 1 or 2, which is one more than the index of its label in
     * BaseString.dataset2.
     */
    int overtimeType;

    @Override
    protected TitleBar initTitle() {
        StatusBarUtils.initStatusBarStyle(getActivity(), false, Color.WHITE);
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("加班");
        titleBar.setTitleColor(getResources().getColor(R.color.home_gray));
        titleBar.setLeftImageDrawable(null);
        titleBar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));
        titleBar.setActionTextColor(ThemeUtils.resolveColor(Objects.requireNonNull(getActivity()), R.attr.colorAccent));
        // The close action finishes the whole hosting activity instead of popping this fragment.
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
        // The reason label and input are shared layout widgets, so their overtime-specific text is
        // set here.
        base_tv1.setText("加班事由");
        base_ed1.setHintText("请填写加班事由");
        stvBm.setRightString("请选择部门");
        initData();
    }

    private void initData() {
        userInfo = MMKVUtils.getObject("userinfo", UserInfoBean.class);
        // The department request is sent before the arguments are read. If the reply holds exactly
        // one department, getUserCompanyDeptSuccess sets stvBm and deptId, and whichever of that
        // and the restore below runs later decides the department shown.
        getUserCompanyDept();
        Bundle bundle = getArguments();
        if (bundle == null) return;
        String resubmitData = bundle.getString("resubmitData");
        if (!TextUtils.isEmpty(resubmitData)) {
            Gson gson = new Gson();
            AddJiaBanBean applyOvertime = gson.fromJson(resubmitData, AddJiaBanBean.class);
            overtimeType = applyOvertime.getOvertimeType();
            // Type 1 maps to label index 0 and type 2 to index 1; for example, a restored
            // overtimeType of 2 shows dataset2[1] and reveals the project row.
            typeTv.setRightString(BaseString.dataset2[overtimeType-1]);
            if(overtimeType==2){
                tvProjectName.setVisibility(View.VISIBLE);
                tvProjectName.setRightString(applyOvertime.getProjectName());
                projectId = applyOvertime.getProjectId();
            }

            startTimeTv.setRightString(MyUtil.getStrTime2(applyOvertime.getStartTime()));
            endTimeTv.setRightString(MyUtil.getStrTime2(applyOvertime.getEndTime()));
            // The restored duration arrives as a string, so "2.5" becomes 2.5 hours. It is kept
            // without asking the server again unless a time is picked again.
            duration = Double.parseDouble(applyOvertime.getDuration());
            timeTv.setText("时长(小时): " + duration);
            base_ed1.setContentText(applyOvertime.getOvertimeReason());
            stvBm.setRightString(applyOvertime.getDeptName());
            deptId = applyOvertime.getDeptId();
        }
    }

    @Override
    public void getUserCompanyDeptSuccess(List<UserCompanyDeptBean> userCompanyDeptBeanList) {
        super.getUserCompanyDeptSuccess(userCompanyDeptBeanList);
        // userCompanyDeptBeanList is inherited, and the department dialog in onClick reads it.
        this.userCompanyDeptBeanList = userCompanyDeptBeanList;
        if (userCompanyDeptBeanList != null && userCompanyDeptBeanList.size() > 0) {
            // With one department it is selected automatically and with several the user picks one
            // in the stvBm dialog. With none a toast is shown and deptId is left as it was.
            if (userCompanyDeptBeanList.size() == 1) {
                stvBm.setRightString(userCompanyDeptBeanList.get(0).getDeptName());
                deptId = userCompanyDeptBeanList.get(0).getId();
            }
        } else {
            XToastUtils.toast("当前账号没有部门,不能操作");
        }
    }

    @Override
    public void timeNext(String time) {
        super.timeNext(time);
        // Nothing is computed until both times have text, so picking only the start time leaves
        // duration unchanged.
        if(StringUtils.isEmpty(startTimeTv.getRightString())||StringUtils.isEmpty(endTimeTv.getRightString())) return;
        // getHoursValue takes the end before the start. For example, 18:00 to 18:30 gives 0.5,
        // which falls to the else branch and zeroes duration so submitData refuses it. 18:00 to
        // 20:00 gives 2 and starts the server request.
        duration = Double.parseDouble(MyUtil.getHoursValue(endTimeTv.getRightString(),startTimeTv.getRightString()));
        if(duration>=1){
            // The shown value is only the local estimate until overtime() replaces it with the
            // server's result.
            overtime();
        }else {
            duration = 0.0;
            timeTv.setText("时长(小时): 0");
            XToastUtils.toast("加班时间最低1小时");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.apply_jiaban_layout;
    }


    /**
     * Each id listed here is wired to this method by the view binding class, so a new clickable
     * view needs an id in this list and a case below.
     */
    @OnClick({R.id.stvBm, R.id.startTimeTv, R.id.endTimeTv,R.id.tv_project_name,R.id.typeTv, R.id.submitBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.typeTv:
                // The dialog always opens with the first type preselected, whatever the current
                // overtimeType is.
                DialogLoader.getInstance().showSingleChoiceDialog(
                        getContext(),
                        "选择加班类型",
                        BaseString.dataset2,
                        0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                typeTv.setRightString(BaseString.dataset2[which]);
                                // Switching back to type 1 hides the project row but leaves
                                // projectId as it was; submitData only sends projectId for type 2.
                                if(which==0){
                                    overtimeType =1;
                                    tvProjectName.setVisibility(View.GONE);
                                }

                                if(which==1){
                                    overtimeType =2;
                                    tvProjectName.setVisibility(View.VISIBLE);
                                    // Every selection of type 2 requests the project list again.
                                    getProjectList();
                                }

                            }
                        },
                        getString(R.string.lab_yes), getString(R.string.lab_no));
                break;
            case R.id.tv_project_name:
                // the project list is only loaded once the type is picked; a resubmitted form may not have it yet
                showDictionaryListDialog(projectNames == null ? new String[0] : projectNames.toArray(new String[0]));
                break;
            case R.id.startTimeTv:
                showDatePicker(startTimeTv,"开始时间");
                break;
            case R.id.endTimeTv:
                showDatePicker(endTimeTv,"结束时间");
                break;
            case R.id.stvBm:
                // The dialog opens only when there is more than one department. A single
                // department was already set by getUserCompanyDeptSuccess, and with none the tap
                // does nothing.
                if (userCompanyDeptBeanList != null && userCompanyDeptBeanList.size() > 1) {
                    final String[] dataset1 = new String[userCompanyDeptBeanList.size()];
                    for (int i = 0; i < userCompanyDeptBeanList.size(); i++) {
                        dataset1[i] = (userCompanyDeptBeanList.get(i).getDeptName());
                    }
                    DialogLoader.getInstance().showSingleChoiceDialog(
                            getContext(),
                            "请选择部门",
                            dataset1,
                            0,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    stvBm.setRightString(dataset1[which]);
                                    // The dialog index maps straight into the department list
                                    // because dataset1 was built from it in the same order.
                                    deptId = userCompanyDeptBeanList.get(which).getId();
                                }
                            },
                            getString(R.string.lab_yes), getString(R.string.lab_no));
                }
                break;
            case R.id.submitBtn:
                submitData();
                break;
        }
    }

    private void getProjectList() {
        // The names list is replaced before the request, so a project dialog opened while the
        // request is pending sees no entries.
        projectNames = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        IdeaApi.getApiService().getProjectList(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<ProjectListSelectBean>>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<List<ProjectListSelectBean>> t) {
                        projectList = t.getResult();
                        // Names are appended in list order, which keeps projectNames index-aligned
                        // with projectList.
                        for (ProjectListSelectBean projectListSelectBean : projectList) {
                            projectNames.add(projectListSelectBean.getProjectName());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    private void showDictionaryListDialog(String[] dictionaryArr) {
        // An empty array, including when no project list was ever requested, shows a toast instead
        // of a dialog.
        if (dictionaryArr.length == 0) {
            ToastUtils.toast("暂无数据");
            return;
        }
        DialogLoader.getInstance().showSingleChoiceDialog(getContext(), "请选择项目", dictionaryArr, 0, (dialog, which) -> {
            // The chosen index is applied to projectList, which relies on its alignment with
            // projectNames.
            if (projectList != null && projectList.size() > 0) {
                tvProjectName.setRightString(projectList.get(which).getProjectName());
                projectId = projectList.get(which).getId();
            }
        }, getString(R.string.lab_yes), getString(R.string.lab_no));
    }

    private void overtime(){
        Map<String, Object> params = new HashMap<>();
        params.put("companyId",userInfo.getDeptId());
        // Both times are converted from their displayed text by getLongTimeYYMMDDHHMM, the same
        // conversion submitData uses.
        params.put("startDate", MyUtil.getLongTimeYYMMDDHHMM(startTimeTv.getRightString()));
        params.put("endDate", MyUtil.getLongTimeYYMMDDHHMM(endTimeTv.getRightString()));
        IdeaApi.getApiService().overtime(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(false) {
                    @Override
                    public void onSuccess(BasicResponse t) {
                        // The response data is read as a Double and overwrites the locally
                        // computed duration shown in timeTv.
                        duration = (Double) t.getData();
                        timeTv.setText("时长(小时): " + duration);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    // 提交加班申请
    private void submitData() {
        // The checks run in a fixed order and stop at the first failure, so each tap shows at most
        // one validation toast.
        if (overtimeType == 0) {
            XToastUtils.toast("请选择加班类型");
            return;
        }
        if (overtimeType == 2) {
            if(projectId==0){
                XToastUtils.toast("请选择具体项目");
                return;
            }
        }
        if(TextUtils.isEmpty(startTimeTv.getRightString())){
            XToastUtils.toast("请选择开始时间");
            return;
        }
        if(TextUtils.isEmpty(endTimeTv.getRightString())){
            XToastUtils.toast("请选择结束时间");
            return;
        }
        // This also catches a sub-hour span, because timeNext sets duration to 0 for it.
        if(duration<=0){
            XToastUtils.toast("加班时间不能为0");
            return;
        }
        if (deptId <= 0) {
            XToastUtils.toast("请选择部门");
            return;
        }
        // The body nests the overtime fields under applyOvertime, with deptId and moduleId at the
        // top level.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> fieldMap = new HashMap<>();
        fieldMap.put("overtimeType", overtimeType);
        if(overtimeType==2){
            if(projectId!=0){
                fieldMap.put("projectId", projectId);
            }
        }

        fieldMap.put("duration", duration);
        fieldMap.put("overtimeReason", base_ed1.getContentText());
        fieldMap.put("startTime", MyUtil.getLongTimeYYMMDDHHMM(startTimeTv.getRightString()));
        fieldMap.put("endTime", MyUtil.getLongTimeYYMMDDHHMM(endTimeTv.getRightString()));

        params.put("deptId", deptId);
        params.put("moduleId", moduleId);
        params.put("applyOvertime",fieldMap);

        IdeaApi.getApiService().initiation(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse t) {
                        // On success the page is popped and a toast confirms the submission; on
                        // failure the form stays as it is.
                        popToBack();
                        XToastUtils.toast("提交成功");
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }


}

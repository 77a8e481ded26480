/*
 * Builds a business-travel application form and submits it to the server. The user picks a travel
 * type, an optional project, start and end cities, start and end times and a department, then
 * types a reason and a remark. initViews sets placeholder text and calls initData, which starts
 * loading city data and the user's departments and, when a resubmitData JSON argument is present,
 * fills every field from it. Picker and dialog results come back through base-class callbacks and
 * the onClick lambdas, which write both the visible text and the fields travelType, projectId,
 * duration, cityType and deptId. submitData reads those fields and the view texts, validates them
 * in a fixed order and posts one nested parameter map.
 */
package com.torleto.pt.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.ProjectListSelectBean;
import com.torleto.pt.base.BaseString;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.bean.AddChuCaiBean;
import com.torleto.pt.fragment.bean.UserCompanyDeptBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.DemoDataProvider;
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

/**
 * Form state lives partly in the views' right-hand strings and partly in the numeric fields below,
 * and submitData reads both, so any path that sets one must keep the other in step.
 */
@Page(name = "出差")
public class AddTravelFragment extends BaseFragment {

    @BindView(R.id.startCity)
    SuperTextView startCity;//出发地点
    @BindView(R.id.endCity)
    SuperTextView endCity;//结束地点
    @BindView(R.id.startTimeTv)
    SuperTextView startTimeTv;//开始时间
    @BindView(R.id.stvBm)
    SuperTextView stvBm;//部门
    @BindView(R.id.endTimeTv)
    SuperTextView endTimeTv;//结束时间
    @BindView(R.id.base_tv1)
    TextView base_tv1;//事由名称
    @BindView(R.id.timeTv)
    TextView timeTv;//天数
    @BindView(R.id.base_ed1)
    MultiLineEditText base_ed1;//出差事由
    @BindView(R.id.base_ed2)
    MultiLineEditText base_ed2;//备注
    @BindView(R.id.submitBtn)
    RoundButton submitBtn;
    @BindView(R.id.typeTv)
    SuperTextView typeTv;
    @BindView(R.id.tv_project_name)
    SuperTextView tvProjectName;
    /**
     * Which city row opened the picker: 1 for start, 2 for end; while it is still 0, choseCityNext
     * writes nowhere.
     */
    int cityType;
    /**
     * Id of the chosen project; 0 means none, which submitData rejects when travelType is 2.
     */
    private int projectId;
    /**
     * Day count shown in timeTv; set by timeNext or from resubmit data, and timeNext never leaves
     * it below 0.
     */
    double duration;
    /**
     * 0 until a type is chosen, then the dialog index plus one (index 0 gives 1, index 1 gives 2);
     * type 2 is the one that needs a project.
     */
    int travelType;
    /**
     * Sent unchanged as moduleId with every submission.
     */
    public static final int moduleId=10;
    /**
     * Server results from the latest getProjectList reply, in the same order as projectNames, so a
     * dialog index maps straight to an entry.
     */
    private List<ProjectListSelectBean> projectList;
    private List<String> projectNames;

    /**
     * Sets up a white immersive status bar and title bar; the extra close action finishes the
     * whole host activity rather than popping only this page.
     */
    @Override
    protected TitleBar initTitle() {
        //实现沉浸式状态栏
        StatusBarUtils.initStatusBarStyle(getActivity(), false,  Color.WHITE);

        TitleBar titleBar = super.initTitle()
                .setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("出差");
        titleBar.setTitleColor(getResources().getColor(R.color.home_gray));
        titleBar.setLeftImageDrawable(null);
        titleBar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));
        titleBar.setActionTextColor(ThemeUtils.resolveColor(Objects.requireNonNull(getActivity()), R.attr.colorAccent));
        titleBar.addAction(new TitleBar.ImageAction(R.mipmap.ic_close) {
                    @Override
                    public void performAction(View view) {
                        getActivity().finish();
                    }
                });
        return titleBar;
    }

    /**
     * Label and hint texts are set before initData, so restored resubmit values written afterwards
     * replace the department placeholder.
     */
    @Override
    protected void initViews() {
        base_tv1.setText("出差事由");
        base_ed1.setHintText("请填写请假事由");
        base_ed2.setHintText("请填备注");
        stvBm.setRightString("请选择部门");
        initData();
    }
    /**
     * The department request starts before the restore but replies asynchronously, so if its reply
     * holds exactly one department it can replace the restored department name and deptId.
     */
    private void initData() {
        loadData(DemoDataProvider.getProvinceInfos());
        getUserCompanyDept();
        if (getArguments() == null) return;
        String resubmitData = getArguments().getString("resubmitData");
        if (TextUtils.isEmpty(resubmitData)) return;
        // The resubmit argument is AddChuCaiBean as JSON; its travelType indexes
        // BaseString.dataset2 at travelType - 1, so type 1 shows entry 0 and type 2 shows entry 1.
        AddChuCaiBean travelBean = new Gson().fromJson(resubmitData, AddChuCaiBean.class);
        travelType = travelBean.getTravelType();
        typeTv.setRightString(BaseString.dataset2[travelType - 1]);
        if (travelType == 2) {
            tvProjectName.setRightString(travelBean.getProjectName());
            projectId = travelBean.getProjectId();
            // Restoring type 2 also reloads the project list, so the project dialog can be opened
            // again to change the restored project.
            getProjectList();
        }
        startCity.setRightString(travelBean.getStartingPoint());
        endCity.setRightString(travelBean.getDestination());
        startTimeTv.setRightString(MyUtil.getStrTime2(travelBean.getStartTime()));
        endTimeTv.setRightString(MyUtil.getStrTime2(travelBean.getEndTime()));
        // duration arrives as a string and is parsed here; a non-numeric value throws
        // NumberFormatException.
        duration =Double.parseDouble( travelBean.getDuration());
        timeTv.setText("时长(天): "+duration);
        base_ed1.setContentText(travelBean.getTravelReason());
        base_ed2.setContentText(travelBean.getRemark());
        stvBm.setRightString(travelBean.getDeptName());
        deptId=travelBean.getDeptId();
    }

    /**
     * With no departments the user only gets a toast and deptId is left unchanged, so submitData
     * later stops on the department check; with exactly one it is chosen automatically; with two
     * or more the user must pick through the stvBm dialog.
     */
    @Override
    public void getUserCompanyDeptSuccess(List<UserCompanyDeptBean> userCompanyDeptBeanList) {
        super.getUserCompanyDeptSuccess(userCompanyDeptBeanList);
        this.userCompanyDeptBeanList = userCompanyDeptBeanList;
        if (userCompanyDeptBeanList==null||userCompanyDeptBeanList.size()<=0){
            XToastUtils.toast("当前账号没有部门,不能操作");
        }else if (userCompanyDeptBeanList.size()==1){
            stvBm.setRightString(userCompanyDeptBeanList.get(0).getDeptName());
            deptId=userCompanyDeptBeanList.get(0).getId();
        }
    }

    /**
     * Recomputes the day count from the texts of both time rows rather than from the time
     * argument; until both rows are filled the label shows 0.
     */
    @Override
    public void timeNext(String time) {
        super.timeNext(time);
        if (StringUtils.isEmpty(startTimeTv.getRightString())
                || StringUtils.isEmpty(endTimeTv.getRightString())) {
            timeTv.setText("时长(天): 0");
        } else {
            long startTime = MyUtil.getLongTimeYYMMDDHHMM(startTimeTv.getRightString()) / 1000 / 24 / 60 / 60;
            long endTime = MyUtil.getLongTimeYYMMDDHHMM(endTimeTv.getRightString()) / 1000 / 24 / 60 / 60;
            // getDayValue takes the end first and the start second; its string result is parsed,
            // and anything at or below zero becomes 0, e.g. an end before the start yields 0 days,
            // which submitData then rejects.
            duration = Double.parseDouble(MyUtil.getDayValue(endTimeTv.getRightString(),startTimeTv.getRightString()));
            if (duration<=0)
                duration=0;
            timeTv.setText("时长(天): " +duration);
        }
    }

    /**
     * Routes a picked city to the row that onClick recorded in cityType.
     */
    @Override
    public void choseCityNext(String city) {
        super.choseCityNext(city);
        if (cityType == 1) startCity.setRightString(city);
        if (cityType == 2) endCity.setRightString(city);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.apply_chucai_layout;
    }
    /**
     * One handler for all eight bound rows; the binding class forwards each click here with the
     * tapped view.
     */
    @OnClick({ R.id.startCity, R.id.endCity, R.id.startTimeTv, R.id.stvBm, R.id.endTimeTv, R.id.submitBtn,R.id.tv_project_name,R.id.typeTv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.startCity:
                cityType=1;
                showPickerView(false);
                break;
            case R.id.endCity:
                cityType=2;
                showPickerView(false);
                break;
            case R.id.startTimeTv:
                showDatePicker(startTimeTv, "开始时间");
                break;
            case R.id.stvBm:
                // With zero or one department there is nothing to choose, so the tap does nothing;
                // a single department was already set in getUserCompanyDeptSuccess.
                if (userCompanyDeptBeanList==null||userCompanyDeptBeanList.size()<=1)break;
                final String[] dataset1 = new String[userCompanyDeptBeanList.size()];
                for (int i = 0; i < userCompanyDeptBeanList.size(); i++) {
                    dataset1[i] = userCompanyDeptBeanList.get(i).getDeptName();
                }
                // The dialog opens with index 0 preselected whatever the current department is;
                // the chosen index maps directly into userCompanyDeptBeanList because dataset1 was
                // filled in the same order.
                DialogLoader.getInstance().showSingleChoiceDialog(
                        getContext(),
                        "请选择部门",dataset1,0,
                        (dialog, which) -> {
                            stvBm.setRightString(dataset1[which]);
                            deptId=userCompanyDeptBeanList.get(which).getId();
                        },
                        getString(R.string.lab_yes), getString(R.string.lab_no)
                );
                break;
            case R.id.endTimeTv:
                showDatePicker(endTimeTv, "结束时间");
                break;
            case R.id.tv_project_name:
                // projectNames is created only in getProjectList, which runs after type 2 is
                // picked or restored; tapping before that throws a NullPointerException.
                showDictionaryListDialog(projectNames.toArray(new String[0]));
                break;
            // Choosing index 1 starts a fresh project fetch each time; choosing index 0 hides the
            // project row but keeps any earlier projectId, which submitData sends only for type 2.
            case R.id.typeTv:
                DialogLoader.getInstance().showSingleChoiceDialog(
                        getContext(),
                        "选择出差类型",BaseString.dataset2,0,
                        (dialog, which) -> {
                            typeTv.setRightString(BaseString.dataset2[which]);
                            if (which == 0) {
                                travelType = 1;
                                tvProjectName.setVisibility(View.GONE);
                            }
                            if (which == 1) {
                                travelType = 2;
                                tvProjectName.setVisibility(View.VISIBLE);
                                getProjectList();
                            }
                        },
                        getString(R.string.lab_yes), getString(R.string.lab_no)
                );
                break;
            case R.id.submitBtn:
                submitData();
                break;
        }
    }
    /**
     * projectNames is replaced by a new empty list before the request, so names from an earlier
     * call are dropped and the project dialog shows a toast instead of a list while the reply is
     * pending or after a failure.
     */
    private void getProjectList() {
        projectNames=new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        IdeaApi.getApiService().getProjectList(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<ProjectListSelectBean>>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<List<ProjectListSelectBean>> response) {
                        // Names are appended in result order, keeping index i of projectNames and
                        // of projectList on the same project.
                        projectList = response.getResult();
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
    /**
     * 显示字典项列表
     *
     * @param items 弹窗显示的字典项列表
     */
    private void showDictionaryListDialog(String[] items) {
        // An empty list, whether not loaded yet or returned empty, shows a toast and opens no
        // dialog.
        if (items.length == 0) {
            ToastUtils.toast("暂无数据");
            return;
        }
        DialogLoader.getInstance().showSingleChoiceDialog(
                getContext(),
                "请选择项目",
                items,
                0,
                (dialog, which) -> {
                    // The selection is read from projectList by the dialog index, which relies on
                    // its order matching items.
                    if (projectList != null && projectList.size() > 0) {
                        tvProjectName.setRightString(projectList.get(which).getProjectName());
                        projectId = projectList.get(which).getId();
                    }
                }
                ,
                getString(R.string.lab_yes), getString(R.string.lab_no)
        );
    }
    /**
     * Checks run in a fixed order and stop at the first failure with a toast; the request is built
     * only when all of them pass.
     */
    private void submitData() {
        if (travelType==0) {
            XToastUtils.toast("请选择出差类型");
            return;
        }
        if (travelType==2&&projectId==0) {
            XToastUtils.toast("请选择具体项目");
            return;
        }
        if (TextUtils.isEmpty(startCity.getRightString())) {
            XToastUtils.toast("请选择出发城市");
            return;
        }
        if (TextUtils.isEmpty(endCity.getRightString())) {
            XToastUtils.toast("请选择目的城市");
            return;
        }
        if (TextUtils.isEmpty(startTimeTv.getRightString())) {
            XToastUtils.toast("请选择开始时间");
            return;
        }
        if (TextUtils.isEmpty(endTimeTv.getRightString())) {
            XToastUtils.toast("请选择结束时间");
            return;
        }
        // This also catches the 0 that timeNext stores when the end time is not after the start.
        if (duration<=0) {
            XToastUtils.toast("出差时长不能为0");
            return;
        }
        if (TextUtils.isEmpty(base_ed1.getContentText())) {
            XToastUtils.toast("请填写出差事由");
            return;
        }
        if(deptId<=0) {
            XToastUtils.toast("请选择部门");
            return;
        }
        // Request shape: deptId and moduleId at the top level, with the travel fields nested under
        // applyBusinessTravel; projectId is added only for type 2, and both times are sent as the
        // long values MyUtil converts the shown texts to.
        Map<String, Object> params = new HashMap<>();
        Map<String,Object> travelMap=new HashMap<>();
        travelMap.put("travelType",travelType);
        if (travelType==2&&projectId!=0) travelMap.put("projectId",projectId);
        travelMap.put("startingPoint",startCity.getRightString());
        travelMap.put("destination",endCity.getRightString());
        travelMap.put("duration",duration);
        travelMap.put("travelReason",base_ed1.getContentText());
        travelMap.put("remark",base_ed2.getContentText());
        travelMap.put("startTime",MyUtil.getLongTimeYYMMDDHHMM(startTimeTv.getRightString()));
        travelMap.put("endTime",MyUtil.getLongTimeYYMMDDHHMM(endTimeTv.getRightString()));
        params.put("deptId",deptId);
        params.put("moduleId",moduleId);
        params.put("applyBusinessTravel",travelMap);
        IdeaApi.getApiService().initiation(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        // On success the page is popped and a toast is shown; on failure the error
                        // message is shown and the form stays filled for another try.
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

/*
 * Builds the workbench screen: a horizontal strip of today's clock-in records with a summary line,
 * and a five-column grid of feature entries whose taps open activities or pages by module id.
 * initViews finds the views and creates both adapters over this class's lists, then initData reads
 * the cached user and calls getData. getData is also called by pull-to-refresh and by the refresh
 * event. For switchIdentity 1 the grid is filled locally with a single project entry and the
 * clock-in section is hidden. Otherwise clock-in data and user modules are fetched after short
 * delays, common modules are appended only after user modules succeed, and the refresh indicator
 * is finished only at the end of those paths.
 */
package com.torleto.pt.fragment.workbench;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.R;
import com.torleto.pt.activity.kaoqin.KaoQinActivity;
import com.torleto.pt.activity.kaoqin.fragment.bean.KaoQinTongJiFormDataBean;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.activity.project.ProjectActivity;
import com.torleto.pt.activity.sign.SignInActivity;
import com.torleto.pt.adapter.WorkbenchClockInInfoAdapter;
import com.torleto.pt.adapter.WorkbenchModuleAdapter;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.AddBaoXiaoFragment;
import com.torleto.pt.fragment.AddCaiGouFragment;
import com.torleto.pt.fragment.AddContractFragment;
import com.torleto.pt.fragment.AddFuKuanFragment;
import com.torleto.pt.fragment.AddHuanKuanFragment;
import com.torleto.pt.fragment.AddJiaBanlFragment;
import com.torleto.pt.fragment.AddJieKuanFragment;
import com.torleto.pt.fragment.AddKaiPiaoFragment;
import com.torleto.pt.fragment.AddLeaveFragment;
import com.torleto.pt.fragment.AddLingYongFragment;
import com.torleto.pt.fragment.AddMettingFragment;
import com.torleto.pt.fragment.AddNeedPropleFragment;
import com.torleto.pt.fragment.AddQuitFragment;
import com.torleto.pt.fragment.AddSealFragment;
import com.torleto.pt.fragment.AddTravelFragment;
import com.torleto.pt.fragment.AddWaiChuFragment;
import com.torleto.pt.fragment.AddZhuanZhengFragment;
import com.torleto.pt.fragment.ApprovalFragment;
import com.torleto.pt.fragment.CarApplyFragment;
import com.torleto.pt.fragment.CommonModuleEditFragment;
import com.torleto.pt.fragment.CreateProjectFragment;
import com.torleto.pt.fragment.NoticeListFragment;
import com.torleto.pt.fragment.bean.UserWorkModuleBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.XToastUtils;
import com.torleto.pt.widget.SpaceItemDecoration;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xutil.app.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新功能首页
 */
@Page(name = "工作台", anim = CoreAnim.none)
public class NewWorkbenchFragment extends BaseFragment {

    private LinearLayout llClockInInfo;
    private TextView tvClockInInfoTitle;
    private TextView tvClockInInfo;
    private WorkbenchClockInInfoAdapter clockInInfoAdapter;
    /**
     * Backing list for the clock-in strip; getClockInInfo clears and refills it in place and then
     * notifies the adapter, and it is never reassigned after initRecyclerView.
     */
    private List<KaoQinTongJiFormDataBean.ClockAPPVOSBean> clockInInfoData;
    private WorkbenchModuleAdapter moduleAdapter;
    /**
     * Grid entries in display order: user modules, then common modules, then one edit entry with
     * moduleId -1; moduleClick indexes into this list by adapter position.
     */
    private List<UserWorkModuleBean> moduleData;
    private SmartRefreshLayout refreshLayout;
    /**
     * Cached user read from MMKV; getData does nothing while it is null, and its switchIdentity
     * decides which workbench variant is shown.
     */
    private UserInfoBean userInfo;
    /**
     * Handler bound to the looper of the thread that runs initData, used to schedule the two
     * fetches in getData, so getData must not take its second branch before initData has run.
     */
    private Handler handler;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_workbench;
    }


    /**
     * Returning null supplies no TitleBar for this page.
     */
    @Override
    protected TitleBar initTitle() {
        return null;
    }

    @Override
    protected void initViews() {
        llClockInInfo = findViewById(R.id.ll_workbench_clock_in_info);
        tvClockInInfoTitle = findViewById(R.id.tv_workbench_clock_in_info_title);
        tvClockInInfo = findViewById(R.id.tv_workbench_clock_in_info);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh re-runs getData with the cached userInfo; the spinner stops only when
        // the chosen path reaches finishRefresh.
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            getData();
        });
        // initRecyclerView must run before initData, because getData writes to moduleData and
        // moduleAdapter, which are created there.
        initRecyclerView();
        initData();
    }

    /*
    设置RecyclerView
     */
    private void initRecyclerView() {
//        个人考勤信息
        RecyclerView rvClockInInfo = findViewById(R.id.rv_workbench_clock_in_info);
        rvClockInInfo.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        rvClockInInfo.addItemDecoration(new SpaceItemDecoration(0, 30, 30));
        clockInInfoData = new ArrayList<>();
        clockInInfoAdapter = new WorkbenchClockInInfoAdapter(clockInInfoData);
        // Any tap on a clock-in record opens the attendance activity regardless of position.
        clockInInfoAdapter.setOnItemClickListener((adapter, view, position) -> {
            ActivityUtils.startActivity(KaoQinActivity.class);
        });
        rvClockInInfo.setAdapter(clockInInfoAdapter);

//        功能入口
        RecyclerView rvModule = findViewById(R.id.rv_workbench_module);
        rvModule.setLayoutManager(new GridLayoutManager(getContext(), 5));
        // The first argument is the span count and has to stay equal to the grid's 5 columns;
        // false leaves out spacing on the outer edges.
        rvModule.addItemDecoration(new GridSpacingItemDecoration(5, 30, false));
        moduleData = new ArrayList<>();
        moduleAdapter = new WorkbenchModuleAdapter(moduleData);
        // Grid taps are routed by position through moduleClick.
        moduleAdapter.setOnItemClickListener((adapter, view, position) -> {
            moduleClick(position);
        });
        rvModule.setAdapter(moduleAdapter);
    }

    private void initData() {
        // Read here, and again on an identity switch (event 31), which caches the new identity's user.
        userInfo = MMKVUtils.getObject("userinfo", UserInfoBean.class);
        handler = new Handler();
        getData();
    }

    private void getData() {
        // Without a cached user nothing is loaded, the views keep their current state, and
        // finishRefresh is not called on this path.
        if (userInfo == null) return;
        // Identity 1, which event 31 sets when its tempInt is 0, shows a project-only workbench
        // built locally with no request.
        if (userInfo.getSwitchIdentity() == 1) {
            UserWorkModuleBean projectModule = new UserWorkModuleBean();
            // Flagged as a user module so moduleClick takes its first switch, where moduleId 4
            // opens ProjectActivity.
            projectModule.setUserModule(true);
            projectModule.setId(40);
            projectModule.setModuleId(4);
            projectModule.setModuleName("项目");
            // Clearing first drops any modules left over from the previous identity.
            moduleData.clear();
            moduleData.add(projectModule);
            moduleAdapter.notifyDataSetChanged();
            tvClockInInfoTitle.setVisibility(View.GONE);
            llClockInInfo.setVisibility(View.GONE);
            // No request is pending on this branch, so the refresh is finished right away.
            refreshLayout.finishRefresh();
        } else {
            tvClockInInfoTitle.setVisibility(View.VISIBLE);
            llClockInInfo.setVisibility(View.VISIBLE);
            // The clock-in request is posted 50 ms out and the module request 100 ms out, so they
            // start in that order after getData returns; neither finishes the refresh itself,
            // which happens in getCommonModules.
            handler.postDelayed(this::getClockInInfo, 50);
            handler.postDelayed(this::getUserModules, 100);

        }
    }


    /**
     * Fetches today's attendance and rebuilds the clock-in strip and its summary text; a failure
     * only shows a toast and leaves the strip as it was.
     */
    private void getClockInInfo() {
        Map<String, Object> map = new HashMap<>();
        // The department id is sent as companyId and the current time in epoch milliseconds as
        // date.
        map.put("companyId", userInfo.getDeptId());
        map.put("date", System.currentTimeMillis());
        IdeaApi.getApiService().daily(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<KaoQinTongJiFormDataBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<KaoQinTongJiFormDataBean> response) {
                        if (null != response && response.getCode() == 200 && response.getResult() != null) {
                            // The old records are cleared as soon as a 200 response with a result
                            // arrives, even if its record list is null; in that case neither the
                            // text nor the adapter is updated.
                            clockInInfoData.clear();
                            List<KaoQinTongJiFormDataBean.ClockAPPVOSBean> result = response.getResult().getClockAPPVOS();
                            if (result != null) {
                                int clockCount = 0;
                                int makeCount = 0;
                                // One pass copies every record into the strip and counts two
                                // things: records that have a non-empty clock time, and records
                                // whose result equals the literal 缺卡.
                                for (KaoQinTongJiFormDataBean.ClockAPPVOSBean item : result) {
                                    if (!TextUtils.isEmpty(item.getClockTime())) {
                                        clockCount++;
                                    }
                                    if ("缺卡".equals(item.getResult())) {
                                        makeCount++;
                                    }
                                    clockInInfoData.add(item);
                                }
                                // Example: 4 records, 3 with a clock time and 1 marked 缺卡, gives
                                // 已打卡3/4, two tabs, then 缺卡1次; the denominator is the total record
                                // count.
                                tvClockInInfo.setText("已打卡" + clockCount + "/" + result.size() + "\t\t缺卡" + makeCount + "次");
                                clockInInfoAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * Loads the user's own modules with an empty parameter map and replaces the grid with them;
     * only on success does it chain to getCommonModules, so on failure neither the common modules
     * nor finishRefresh are reached.
     */
    private void getUserModules() {
        HashMap<String, Object> map = new HashMap<>();
        IdeaApi.getApiService().getUserWorkModule(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<UserWorkModuleBean>>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<List<UserWorkModuleBean>> data) {
                        if (null != data && data.getCode() == 200 && data.getResult() != null) {
                            // Clearing here rather than in getCommonModules keeps user modules
                            // ahead of common ones in the grid.
                            moduleData.clear();
                            for (UserWorkModuleBean item : data.getResult()) {
                                // Every item from this request is forced to be a user module so
                                // moduleClick routes it through its first switch.
                                item.setUserModule(true);
                                moduleData.add(item);
                            }
                            moduleAdapter.notifyDataSetChanged();
                            /*
                            获取通用功能模块
                             */
                            getCommonModules();
                        }
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        XToastUtils.toast(throwable.getMessage());
                    }
                });
    }

    /**
     * Appends common modules after the user modules already in moduleData, then adds the edit
     * entry last and finishes the refresh; it is called only from the success path of
     * getUserModules.
     */
    private void getCommonModules() {
        HashMap<String, Object> map = new HashMap<>();
        IdeaApi.getApiService().getUserCommonModules(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<UserWorkModuleBean>>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<List<UserWorkModuleBean>> data) {
                        if (null != data && data.getCode() == 200 && data.getResult() != null) {
                            // These items keep whatever user-module flag the server sent, and
                            // moduleClick uses its second switch for them only when that flag is
                            // false.
                            moduleData.addAll(data.getResult());
                            // The trailing entry carries moduleId -1, which the non-user branch of
                            // moduleClick maps to CommonModuleEditFragment.
                            UserWorkModuleBean editModule = new UserWorkModuleBean();
                            editModule.setModuleId(-1);
                            moduleData.add(editModule);
                            moduleAdapter.notifyDataSetChanged();
                            refreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        XToastUtils.toast(throwable.getMessage());
                    }
                });
    }

    /*
    eventbus
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(MessageEvent event) {
        // Subscribed as sticky on the main thread, so EventBus also delivers the latest sticky
        // MessageEvent when this subscriber registers, and a refresh or identity switch posted
        // earlier is applied then; other tags are ignored.
        switch (event.getTag()) {
            // 刷新工作台
            case 7:
                getData();
                break;
            // 切换身份
            case 31:
                // A tempInt of 0 maps to switchIdentity 1, the project-only view; any other value
                // maps to 2, the full workbench.
                int state = event.getEventBean().getTempInt();
                // The new identity is set only on this freshly read in-memory object and is not
                // written back to MMKV here.
                userInfo = MMKVUtils.getObject("userinfo", UserInfoBean.class);
                if (userInfo != null) {
                    userInfo.setSwitchIdentity(state == 0 ? 1 : 2);
                    getData();
                }
                break;
        }
    }

    /**
     * User modules and other modules use separate id tables, and an id missing from the chosen
     * switch does nothing; for example moduleId 4 opens ProjectActivity only for a user module,
     * because the second switch has no case 4.
     */
    private void moduleClick(int position) {
        UserWorkModuleBean bean = moduleData.get(position);
        if (bean.isUserModule()) {
            switch (bean.getModuleId()) {
                case 1:
                    ActivityUtils.startActivity(KaoQinActivity.class);
                    break;
                case 2:
                    openNewPage(ApprovalFragment.class);
                    break;
                case 3:
                    openNewPage(NoticeListFragment.class);
                    break;
                case 4:
                    ActivityUtils.startActivity(ProjectActivity.class);
                    break;
                case 5:
                    ActivityUtils.startActivity(SignInActivity.class);
                    break;
            }
        }else {
            // Non-user entries open application forms, plus -1 for the edit entry appended by
            // getCommonModules.
            switch (bean.getModuleId()) {
                case 10:
                    openNewPage(AddTravelFragment.class);
                    break;
                case 6:
                    openNewPage(AddLeaveFragment.class);
                    break;
                case 7:
                    openNewPage(AddJiaBanlFragment.class);
                    break;
                case 8:
                    openNewPage(AddWaiChuFragment.class);
                    break;
                case 12:
                    openNewPage(AddZhuanZhengFragment.class);
                    break;
                case 13:
                    openNewPage(AddQuitFragment.class);
                    break;
                case 16:
                    openNewPage(AddNeedPropleFragment.class);
                    break;
                case 17:
                    openNewPage(AddBaoXiaoFragment.class);
                    break;
                case 18:
                    openNewPage(AddJieKuanFragment.class);
                    break;
                case 19:
                    openNewPage(AddHuanKuanFragment.class);
                    break;
                case 20:
                    openNewPage(AddFuKuanFragment.class);
                    break;
                case 21:
                    openNewPage(AddKaiPiaoFragment.class);
                    break;
                case 22:
                    openNewPage(AddLingYongFragment.class);
                    break;
                case 23:
                    openNewPage(AddCaiGouFragment.class);
                    break;
                case 24:
                    openNewPage(AddMettingFragment.class);
                    break;
                case 25:
                    openNewPage(CreateProjectFragment.class);
                    break;
                case 26:
                    openNewPage(AddSealFragment.class);
                    break;
                case 27:
                    openNewPage(AddContractFragment.class);
                    break;
                case 28:
                    openNewPage(CarApplyFragment.class);
                    break;
                case -1:
                    openNewPage(CommonModuleEditFragment.class);
                    break;
            }
        }
    }
}

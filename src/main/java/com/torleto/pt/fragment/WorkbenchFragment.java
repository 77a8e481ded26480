/*
 * Workbench screen that fills three areas: today's attendance shift times, a four-column grid of
 * quick-application entries, and the user's work modules. getData queues the attendance, module
 * and list loads 50, 100 and 150 ms apart on one Handler, and pull-to-refresh, the status view's
 * retry button and event tag 31 all call it again. Tapping a grid item opens a page chosen by the
 * item's moduleId. Sticky MessageEvents either open a module screen (tag 8) or switch between the
 * full layout and a single project module (tag 31). Header taps open the passageway page or the
 * attendance activity.
 */
package com.torleto.pt.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torleto.pt.R;
import com.torleto.pt.activity.kaoqin.KaoQinActivity;
import com.torleto.pt.activity.kaoqin.adapter.KaoQin1TopAdapter;
import com.torleto.pt.activity.kaoqin.fragment.bean.GroupInfoBean;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.activity.project.ProjectActivity;
import com.torleto.pt.activity.sign.SignInActivity;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.bean.UserWorkModuleBean;
import com.torleto.pt.fragment.workbench.ModelItem;
import com.torleto.pt.fragment.workbench.WorkBenchPassagewayFragment;
import com.torleto.pt.fragment.workbench.adapter.PassageWayListAdapter;
import com.torleto.pt.fragment.workbench.adapter.WorkAdapter;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.MyUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.statelayout.MultipleStatusView;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.tip.ToastUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Page(name = "工作台", anim = CoreAnim.none)
public class WorkbenchFragment extends BaseFragment {
    @BindView(R.id.fastTv)
    TextView fastTv;
    @BindView(R.id.stateLayout)
    MultipleStatusView stateLayout;
    @BindView(R.id.noDataLayout)
    LinearLayout noDataLayout;
    @BindView(R.id.recyclerView)
    SwipeRecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerViewKaoQin)
    RecyclerView recyclerViewKaoQin;
    @BindView(R.id.kaoqinLayout)
    LinearLayout kaoqinLayout;
    @BindView(R.id.fastLayout)
    LinearLayout fastLayout;
    @BindView(R.id.passageWayRecyclerView)
    RecyclerView passageWayRecyclerView;
    /**
     * Replaced with a new instance on every successful module load and on every tag-31 switch to
     * the reduced view; an instance is never reused.
     */
    private WorkAdapter workAdapter;
    /**
     * Rebuilt on each attendance load whose schedule is a workday.
     */
    KaoQin1TopAdapter adapterKaoQin;
    private UserInfoBean userinfo;
    private PassageWayListAdapter passageWayListAdapter;
    /**
     * Created in initViews before the first getData call. getData posts all its work on this
     * Handler, so getData, including through refresh or retry, must not run before initViews.
     */
    private Handler handler;
    private List<ModelItem> modelItems;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_work;
    }

    @Override
    protected void initViews() {
        passageWayListAdapter = new PassageWayListAdapter(getActivity());
        // Only taps on the item_fast_layout child are handled. The item's moduleId picks the page,
        // e.g. 6 opens AddLeaveFragment and 28 opens CarApplyFragment, and an id not listed here,
        // such as 11, 14 or 15, does nothing.
        passageWayListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_fast_layout) {
                    switch (((ModelItem) adapter.getData().get(position)).getModuleId()) {
                        case 6:
                            openNewPage(AddLeaveFragment.class);
                            break;
                        case 7:
                            openNewPage(AddJiaBanlFragment.class);
                            break;
                        case 8:
                            openNewPage(AddWaiChuFragment.class);
                            break;
                        case 9:
                            openNewPage(AddBuKaFragment.class);
                            break;
                        case 10:
                            openNewPage(AddTravelFragment.class);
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
                    }
                }
            }
        });
        // Four entries per row.
        WidgetUtils.initGridRecyclerView(passageWayRecyclerView, 4);
        passageWayRecyclerView.setAdapter(passageWayListAdapter);
        handler = new Handler();
        getData();
    }

    private void getData() {
        // The three loads run as separate requests 50 ms apart and do not wait on each other. The
        // attendance and module callbacks both call finishRefresh, so whichever finishes first
        // stops the refresh spinner.
        handler.postDelayed(() -> getKaoQinInfo(), 50);
        handler.postDelayed(() -> getUserWorkModule(), 100);
        handler.postDelayed(() -> getModuleList(), 150);
    }

    @Override
    protected void initListeners() {
        stateLayout.setOnRetryClickListener(mRetryClickListener);
        // Pull-to-refresh reloads every source. Load-more is turned off because no list here is
        // paged.
        refreshLayout.setOnRefreshListener(refreshLayout -> getData());
        refreshLayout.setEnableLoadMore(false);
        // Content is shown at once. Only a failed module load switches to the error view, and its
        // retry button calls getData.
        stateLayout.showContent();
    }

    private void getKaoQinInfo() {
        Map<String, Object> map = new HashMap<>();
        // The server is asked for the group's schedule on today's date, formatted by MyUtil.
        map.put("date", MyUtil.getStringTimes(MyUtil.getNowTime()));
        IdeaApi.getApiService().groupInfo(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<GroupInfoBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<GroupInfoBean> groupInfoBeanBasicResponse) {
                        refreshLayout.finishRefresh();
                        stateLayout.showContent();
                        // A null response or null data leaves the attendance block exactly as it
                        // was.
                        if (groupInfoBeanBasicResponse != null && groupInfoBeanBasicResponse.getData() != null) {
                            List<BaseBean> baseBeanList = new ArrayList<>();
                            // The block is shown only when the schedule exists and is a workday; a
                            // missing schedule or a day off hides it.
                            if (groupInfoBeanBasicResponse.getData() != null && groupInfoBeanBasicResponse.getData().getSchedule() != null
                                    && groupInfoBeanBasicResponse.getData().getSchedule().isIsWorkday()) {
                                // One row is added per shift time, and each row carries the shift
                                // name. For example, times [09:00, 18:00] in shift "A" give two
                                // rows, both tagged "A".
                                for (int i = 0; i < groupInfoBeanBasicResponse.getData().getAppShiftVO().getTimes().size(); i++) {
                                    BaseBean bean = new BaseBean();
                                    bean.setBaseContent(groupInfoBeanBasicResponse.getData().getAppShiftVO().getTimes().get(i));
                                    bean.setTemp(groupInfoBeanBasicResponse.getData().getAppShiftVO().getShiftName());
                                    baseBeanList.add(bean);
                                }

                                // The adapter and layout manager are created again on each load,
                                // and replaceData then fills the adapter with the new rows.
                                adapterKaoQin = new KaoQin1TopAdapter(getActivity(), baseBeanList);
                                WidgetUtils.initRecyclerView(recyclerViewKaoQin, 0);
                                recyclerViewKaoQin.setAdapter(adapterKaoQin);
                                adapterKaoQin.replaceData(baseBeanList);
                                kaoqinLayout.setVisibility(View.VISIBLE);
                            } else {
                                kaoqinLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // An attendance failure only shows a toast; the status view and the
                        // refresh spinner are not touched here.
                        ToastUtils.toast(e.getMessage());
                    }
                });
    }

    private void getUserWorkModule() {
        HashMap<String, Object> map = new HashMap<>();
        IdeaApi.getApiService().getUserWorkModule(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<UserWorkModuleBean>>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<List<UserWorkModuleBean>> basicResponse) {
                        refreshLayout.finishRefresh();
                        // The modules reach WorkAdapter through its constructor, while its item
                        // list is a single empty BaseBean, so it always holds exactly one item.
                        List<BaseBean> list = new ArrayList<>();
                        list.add(new BaseBean());
                        workAdapter = new WorkAdapter(R.layout.item_adapter_work, getActivity(), basicResponse.getData());
                        WidgetUtils.initRecyclerView(recyclerView, 0);
                        recyclerView.setAdapter(workAdapter);
                        workAdapter.replaceData(list);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // A failed module load replaces the whole screen with the error view,
                        // whose retry reruns getData.
                        stateLayout.showError();
                    }
                });
    }

    /**
     * Sticky, so an event posted before this fragment registers is still delivered once it
     * registers. It runs on the main thread because every branch touches views or starts screens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @Override
    public void onEvent(MessageEvent event) {
        if (event != null) {
            switch (event.getTag()) {
                case 8:
                    // Tag 8 goes on only when MyUtil.isSequentialClick returns true. The event id
                    // then picks the target: 1 opens the attendance activity, 2 approvals, 3
                    // notices, 4 the project activity and 5 sign-in, and any other id does
                    // nothing.
                    if (MyUtil.isSequentialClick()) {
                        switch (event.getEventBean().getId()) {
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
                    }
                    break;
                case 31:
                    // A tempInt of 0 switches to the reduced view: only the locally built project
                    // module is shown, and the shortcut and attendance areas are hidden. Any other
                    // value reloads every source and shows those areas again.
                    if (event.getEventBean().getTempInt() == 0) {
                        getPersonnelModuleData();
                        fastTv.setVisibility(View.GONE);
                        fastLayout.setVisibility(View.GONE);
                        kaoqinLayout.setVisibility(View.GONE);
                    } else {
                        // Visibility is set right away, but the attendance load queued here hides
                        // kaoqinLayout again 50 ms later if today is not a workday.
                        getData();
                        fastTv.setVisibility(View.VISIBLE);
                        fastLayout.setVisibility(View.VISIBLE);
                        kaoqinLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    private void getPersonnelModuleData() {
        // Builds the single module locally, with id 40 and moduleId 4, so no request is made. It
        // is rendered the same way as getUserWorkModule does, through the constructor plus one
        // empty BaseBean.
        List<UserWorkModuleBean> list = new ArrayList<>();
        UserWorkModuleBean userWorkModuleBean = new UserWorkModuleBean();
        userWorkModuleBean.setId(40);
        userWorkModuleBean.setLogoUrl("http://assets.example/picture/5tsi3w_1612406928149.png");
        userWorkModuleBean.setModuleId(4);
        userWorkModuleBean.setModuleName("项目");
        list.add(userWorkModuleBean);
        List<BaseBean> list2 = new ArrayList<>();
        list2.add(new BaseBean());

        workAdapter = new WorkAdapter(R.layout.item_adapter_work, getActivity(), list);
        WidgetUtils.initRecyclerView(recyclerView, 0);
        recyclerView.setAdapter(workAdapter);
        workAdapter.replaceData(list2);
    }

    private void toFastActivity() {
        // The current modelItems list is passed to WorkBenchPassagewayFragment under the key
        // "modelItems".
        openNewPage(WorkBenchPassagewayFragment.class, "modelItems", modelItems);
    }

    @Override
    protected TitleBar initTitle() {
        return null;
    }

    /**
     * Retry from the error view reruns all three staggered loads through getData.
     */
    public View.OnClickListener mRetryClickListener = v -> getData();

    @OnClick({R.id.fastLayout, R.id.rightBtn, R.id.noDataLayout, R.id.fastTv, R.id.kaoqinLayout})
    public void onViewClicked(View view) {
        // The shortcut heading, the shortcut area and the empty-data area all open the passageway
        // page. The attendance block and rightBtn open the attendance activity, the same screen as
        // event id 1.
        switch (view.getId()) {
            case R.id.fastLayout:
            case R.id.fastTv:
            case R.id.noDataLayout:
                toFastActivity();
                break;
            case R.id.kaoqinLayout:
            case R.id.rightBtn:
                ActivityUtils.startActivity(KaoQinActivity.class);
                break;
        }
    }

    private void getModuleList() {
    }
}

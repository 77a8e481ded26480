/*
 * Shows the detail of one approval flow. It reads a BaseBean argument that carries the flow id and
 * list type, sets which action buttons show, then fetches the flow by id and fills the header, top
 * summary, step list and log list. A NestedScrollView and a sticky TabLayout are kept in step both
 * ways: scrolling selects the tab of the section on screen, and tapping a tab smooth-scrolls to
 * that section, with two flags stopping each side from re-triggering the other. Actions build a
 * fresh BaseBean with an action type and go through toDeptFragment to the next page, while
 * resubmit opens the matching form page. Pull-to-refresh reloads, and a sticky event tagged 28
 * pops the page.
 */
package com.torleto.pt.fragment;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.torleto.pt.R;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.adapter.FlowDetailCenterAdapter;
import com.torleto.pt.fragment.adapter.FlowDetailTopAdapter;
import com.torleto.pt.fragment.adapter.FlowLogBottomAdapter;
import com.torleto.pt.fragment.bean.FlowDetailBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.MyUtil;
import com.torleto.pt.utils.XToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.utils.ThemeUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xui.widget.imageview.ImageLoader;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum;
import com.xuexiang.xui.widget.imageview.strategy.LoadOption;
import com.xuexiang.xui.widget.tabbar.TabControlView;
import com.xuexiang.xutil.resource.ResUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 流程详情
 */
@Page(name = "流程详情")
public class FlowDetailFragment extends BaseFragment {
    @BindView(R.id.recyclerViewTop)
    SwipeRecyclerView recyclerViewTop;
    @BindView(R.id.recyclerViewCenter)
    SwipeRecyclerView recyclerViewCenter;
    @BindView(R.id.recyclerViewBottom)
    SwipeRecyclerView recyclerViewBottom;
    @BindView(R.id.tab_flow_detail)
    TabLayout tabLayout;
    @BindView(R.id.moduleName)
    TextView moduleName;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.img)
    RadiusImageView img;
    @BindView(R.id.companyNameTv)
    TextView companyNameTv;
    @BindView(R.id.data1)
    TextView data1;
    @BindView(R.id.data2)
    TextView data2;
    @BindView(R.id.stateTv)
    TextView stateTv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.sv_flow_detail)
    NestedScrollView sv;
    @BindView(R.id.moreTv)
    TextView moreTv;
    @BindView(R.id.cancelTv)
    TextView cancelTv;
    @BindView(R.id.pinglunTv)
    TextView pinglunTv;
    @BindView(R.id.tabView)
    TabControlView tabView;
    @BindView(R.id.tv_resubmit)
    TextView tvResubmit;

    /**
     * topAdapter receives a one-element list holding the whole detail bean; the center adapter is
     * built per load because its constructor takes the current step.
     */
    FlowDetailTopAdapter topAdapter;
    FlowDetailCenterAdapter centerAdapter;
    FlowLogBottomAdapter bottomLogAdapter;
    /**
     * Holds the incoming argument at first, then is replaced by a new bean on every action before
     * it is forwarded.
     */
    BaseBean baseBean;
    /**
     * Copied from the argument's base type; values 0 to 3 choose the button layout in initViews,
     * and other values leave the layout defaults.
     */
    int approvalFragmentIndex;
    /**
     * Null until the first successful load, which is why the action handlers check it before use.
     */
    FlowDetailBean flowDetailBean;
    /**
     * Sent as the request parameter and stamped onto every outgoing bean in toDeptFragment.
     */
    int flowId;

    /**
     * Posted 300 ms after a tab-started smooth scroll, the same as the scroll duration, so the
     * scroll listener resumes updating tabs once the animation ends.
     */
    private final Runnable smoothScrollRunnable = new Runnable() {
        @Override
        public void run() {
            smoothScrolling = false;
        }
    };
    /**
     * True while a tab-started smooth scroll runs; the scroll listener ignores events meanwhile so
     * intermediate positions do not reselect other tabs.
     */
    private boolean smoothScrolling;

    /**
     * Created at the end of initScrollView on the calling thread's looper and used only to post
     * smoothScrollRunnable.
     */
    private Handler handler;

    /**
     * The scroll listener sets this false just before selecting a tab in code, so onTabSelected
     * skips scrolling that once and resets it to true.
     */
    private boolean canSmoothScroll = true;
    List<FlowDetailBean> flowDetailBeans;
    /**
     * Status labels indexed by status minus one, so status 1 maps to the first label and status 5
     * to the last.
     */
    String[] title = {"待审批", "审批中", "已通过", "被驳回", "撤回"};


    /**
     * Immersive white title bar, 120 high, with a back icon and a close action that finishes the
     * host activity.
     */
    @Override
    protected TitleBar initTitle() {
        StatusBarUtils.initStatusBarStyle(getActivity(), false, -1);
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("流程详情");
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

    @Override
    protected void initViews() {
        // The "flowId" argument is a whole BaseBean, not an int; its base type tells which list
        // the page was opened from.
        baseBean = (BaseBean) getArguments().get("flowId");
        flowId = baseBean.getBaseFlowId();
        approvalFragmentIndex = baseBean.getBaseType();
        initScrollView();
        // Type 0 shows the more button and the agree/reject tabs, types 1 and 2 hide all three,
        // and type 3 shows only cancel; loadFlowData may hide more or cancel again from the loaded
        // data.
        if (approvalFragmentIndex == 0) {
            cancelTv.setVisibility(View.GONE);
            moreTv.setVisibility(View.VISIBLE);
            tabView.setVisibility(View.VISIBLE);
        } else if (approvalFragmentIndex == 1) {
            cancelTv.setVisibility(View.GONE);
            moreTv.setVisibility(View.GONE);
            tabView.setVisibility(View.GONE);
        } else if (approvalFragmentIndex == 2) {
            cancelTv.setVisibility(View.GONE);
            moreTv.setVisibility(View.GONE);
            tabView.setVisibility(View.GONE);
        } else if (approvalFragmentIndex == 3) {
            cancelTv.setVisibility(View.VISIBLE);
            moreTv.setVisibility(View.GONE);
            tabView.setVisibility(View.GONE);
        }
        topAdapter = new FlowDetailTopAdapter(getActivity());
        // No adapter is set on the center list here; loadFlowData attaches one once the current
        // step is known.
        WidgetUtils.initRecyclerView(recyclerViewTop, 0);
        recyclerViewTop.setAdapter(topAdapter);
        WidgetUtils.initRecyclerView(recyclerViewCenter, 0);
        bottomLogAdapter = new FlowLogBottomAdapter(getActivity());
        recyclerViewBottom.setAdapter(bottomLogAdapter);
        WidgetUtils.initRecyclerView(recyclerViewBottom, 0);
        // Each tab choice builds a fresh bean that carries showSignature as tempInt, maps "拒绝" to
        // type 2 and "同意" to type 1, then forwards it.
        tabView.setOnTabSelectionChangedListener(new TabControlView.OnTabSelectionChangedListener() {
            @Override
            public void newSelection(String selectedTab, String message) {
                baseBean = new BaseBean();
                if (flowDetailBean != null) {
                    baseBean.setTempInt(flowDetailBean.getShowSignature());
                }
                if (selectedTab.equals("拒绝")) {
                    baseBean.setBaseType(2);
                }
                if (selectedTab.equals("同意")) {
                    baseBean.setBaseType(1);
                }
                toDeptFragment(baseBean);
            }
        });
        // First fetch; later reloads come from pull-to-refresh.
        loadFlowData();
    }

    private void initScrollView() {

        sv.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (smoothScrolling) return;
            // 获取tabLayout的底部位置
            int tabLayoutBottom = tabLayout.getBottom();
            // 计算各个recyclerView的位置
            int recyclerView1ScrollNum = recyclerViewTop.getTop() - tabLayoutBottom;
            // Each offset is the scroll position at which that list's top sits just under the tab
            // bar. For example, with the tab bottom at 100 and the center list top at 900, tab 1
            // becomes selected once scrollY is at least 800 and below the bottom list's offset.
            int recyclerView2ScrollNum = recyclerViewCenter.getTop() - tabLayoutBottom;
            int recyclerView3ScrollNum = recyclerViewBottom.getTop() - tabLayoutBottom;

            // 如果nsv滑动超过了tabLayout的底部，让tabLayout显示并吸顶
            if (scrollY >= recyclerView1ScrollNum) {
                if (tabLayout.getVisibility() == View.GONE) {
                    tabLayout.setVisibility(View.VISIBLE);
                }
                // The position check avoids reselecting the same tab on every scroll step, and
                // canSmoothScroll is cleared first so onTabSelected does not scroll back.
                if (tabLayout.getSelectedTabPosition() != 0 && scrollY >= recyclerView1ScrollNum && scrollY < recyclerView2ScrollNum) {
                    canSmoothScroll = false;
                    tabLayout.selectTab(tabLayout.getTabAt(0));
                } else if (tabLayout.getSelectedTabPosition() != 1 && scrollY >= recyclerView2ScrollNum && scrollY < recyclerView3ScrollNum) {
                    canSmoothScroll = false;
                    tabLayout.selectTab(tabLayout.getTabAt(1));
                } else if (tabLayout.getSelectedTabPosition() != 2 && scrollY >= recyclerView3ScrollNum) {
                    canSmoothScroll = false;
                    tabLayout.selectTab(tabLayout.getTabAt(2));
                }
            } else {
                // 否则，隐藏tabLayout
                if (tabLayout.getVisibility() == View.VISIBLE) {
                    tabLayout.setVisibility(View.GONE);
                }
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A user tap scrolls to the same offsets the scroll listener uses, over 300 ms, so
                // the chosen section lands just below the tab bar.
                if (canSmoothScroll) {
                    smoothScrolling = true; // 设置标志为 true
                    // 计算目标位置
                    int temp = tabLayout.getBottom();
                    switch (tab.getPosition()) {
                        case 0:
                            sv.smoothScrollTo(0, recyclerViewTop.getTop() - temp, 300);
                            break;
                        case 1:
                            sv.smoothScrollTo(0, recyclerViewCenter.getTop() - temp, 300);
                            break;
                        case 2:
                            sv.smoothScrollTo(0, recyclerViewBottom.getTop() - temp, 300);
                            break;
                    }
                    // 设置延时后清除标志
                    handler.postDelayed(smoothScrollRunnable, 300);
                } else {
                    // The selection came from the scroll listener, so this consumes the flag
                    // without scrolling.
                    canSmoothScroll = true;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        handler = new Handler();

    }


    /**
     * Delivered on the main thread, including a sticky event posted before registration; tag 28
     * closes this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @Override
    public void onEvent(MessageEvent event) {
        if (event != null && event.getTag() == 28) {
            popToBack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Load-more is off. A pull waits one second, then starts loadFlowData and ends the refresh
     * animation at once, without waiting for the request to finish.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(() -> {
                    loadFlowData();
                    refreshLayout.finishRefresh();
                }, 1000);
            }
        });
    }

    /**
     * Cancel forwards type 3, comment forwards type 6, more opens the action sheet, and resubmit
     * reopens the form.
     */
    @OnClick({R.id.cancelTv, R.id.moreTv, R.id.pinglunTv, R.id.tv_resubmit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelTv:
                baseBean = new BaseBean();
                baseBean.setBaseType(3);
                toDeptFragment(baseBean);
                break;
            case R.id.moreTv:
                more();
                break;
            case R.id.pinglunTv:
                baseBean = new BaseBean();
                baseBean.setBaseType(6);
                toDeptFragment(baseBean);
                break;
            case R.id.tv_resubmit:  // 重新提起
                resubmit();
                break;
        }
    }

    // 重新提起
    private void resubmit() {
        // Does nothing until a load has succeeded.
        if (flowDetailBean == null) return;
        // The flow's whole payload object is serialized with Gson and passed as "resubmitData" so
        // the form page can prefill it.
        String jsonStr = new Gson().toJson(flowDetailBean.getObject());
        // moduleId is a string parsed as an int; each listed id opens its own form page, and an
        // unlisted id opens nothing.
        switch (Integer.parseInt(flowDetailBean.getModuleId())) {
            case 6:
                openNewPage(AddLeaveFragment.class, "resubmitData", jsonStr);
                break;
            case 7:
                openNewPage(AddJiaBanlFragment.class, "resubmitData", jsonStr);
                break;
            case 8:
                openNewPage(AddWaiChuFragment.class, "resubmitData", jsonStr);
                break;
            case 9:
                openNewPage(AddBuKaFragment.class, "resubmitData", jsonStr);
                break;
            case 10:
                openNewPage(AddTravelFragment.class, "resubmitData", jsonStr);
                break;
            case 12:
                openNewPage(AddZhuanZhengFragment.class, "resubmitData", jsonStr);
                break;
            case 13:
                openNewPage(AddQuitFragment.class, "resubmitData", jsonStr);
                break;
            case 16:
                openNewPage(AddNeedPropleFragment.class, "resubmitData", jsonStr);
                break;
            case 17:
                openNewPage(AddBaoXiaoFragment.class, "resubmitData", jsonStr);
                break;
            case 18:
                openNewPage(AddJieKuanFragment.class, "resubmitData", jsonStr);
                break;
            case 19:
                openNewPage(AddHuanKuanFragment.class, "resubmitData", jsonStr);
                break;
            case 20:
                openNewPage(AddFuKuanFragment.class, "resubmitData", jsonStr);
                break;
            case 21:
                openNewPage(AddKaiPiaoFragment.class, "resubmitData", jsonStr);
                break;
            case 22:
                openNewPage(AddLingYongFragment.class, "resubmitData", jsonStr);
                break;
            case 23:
                openNewPage(AddCaiGouFragment.class, "resubmitData", jsonStr);
                break;
            case 24:
                openNewPage(AddMettingFragment.class, "resubmitData", jsonStr);
                break;
            case 25:
                openNewPage(CreateProjectFragment.class, "resubmitData", jsonStr);
                break;
            case 26:
                openNewPage(AddSealFragment.class, "resubmitData", jsonStr);
                break;
            case 27:
                openNewPage(AddContractFragment.class, "resubmitData", jsonStr);
                break;
            case 28:
                openNewPage(CarApplyFragment.class, "resubmitData", jsonStr);
                break;
            default:

        }
        // Runs after every case, including the default one, so the detail page leaves the stack
        // even when no form opened.
        popToBack();

    }

    //更多
    private void more() {
        // Two items: position 0 is "退回" and position 1 is "转办".
        new BottomSheet.BottomListSheetBuilder(getActivity(), false)
                .setTitle("我想")
                .addItem("退回")
                .addItem("转办")
                .setIsCenter(true)
                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    if (flowDetailBean == null) return;
                    baseBean = new BaseBean();
                    if (position == 0) {
                        // Returning is refused when backOff is 2 or the step is at most 1. For
                        // example, step 1 shows the toast, while step 2 with backOff 1 continues.
                        if (flowDetailBean.getBackOff() == 2 || flowDetailBean.getStep() <= 1) {
                            XToastUtils.toast("当前流程不允许退回");
                            return;
                        }
                        // Return forwards baseId "1" with type 5; transfer forwards baseId "6"
                        // with type 4.
                        baseBean.setBaseId("1"); // 退回
                        baseBean.setBaseType(5);
                    }
                    if (position == 1) {
                        if (flowDetailBean.getTransfer() == 2) {
                            XToastUtils.toast("当前流程不允许转办");
                            return;
                        }
                        baseBean.setBaseId("6");
                        baseBean.setBaseType(4);
                    }
                    // The sheet is dismissed only after forwarding; a refused action returns early
                    // and leaves the sheet open.
                    toDeptFragment(baseBean);
                    dialog.dismiss();
                }).build().show();
    }

    /**
     * Every action passes through here: the flow id is stamped on, type 4 goes to DeptFragment,
     * and all other types go to FlowMessageFragment.
     */
    private void toDeptFragment(BaseBean baseBean) {
        baseBean.setBaseFlowId(flowId);
        if (baseBean.getBaseType() == 4) {
            openNewPage(DeptFragment.class, "tag", baseBean);
        } else {
            if (baseBean.getBaseType() == 5) {
                // Type 5 also carries the current step as tempInt and the step info list, which
                // need flowDetailBean to be loaded.
                baseBean.setTempInt(flowDetailBean.getStep());
                baseBean.setFlowStepInfo(flowDetailBean.getFlowStepInfoVOS());
            }
            openNewPage(FlowMessageFragment.class, "tag", baseBean);
        }
    }

    /**
     * 查询单个流程
     */
    private void loadFlowData() {
        // The request body holds one key, flowId.
        Map<String, Object> map = new HashMap<>();
        map.put("flowId", flowId);
        IdeaApi.getApiService().getFlowInfoById(map).compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<FlowDetailBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<FlowDetailBean> response) {
                        // Rebuilt on each load so the top adapter always receives exactly one
                        // item.
                        flowDetailBeans = new ArrayList<>();
                        flowDetailBean = response.getData();
                        // More is hidden only when both return and transfer are disabled, because
                        // otherwise the sheet still has one usable action.
                        if (flowDetailBean.getBackOff() == 2 && flowDetailBean.getTransfer() == 2) {
                            moreTv.setVisibility(View.GONE);
                        }
                        int status = flowDetailBean.getStatus();
                        // Statuses 3, 4 and 5 hide cancel. Only status 5 shows resubmit, and any
                        // other status hides it, so a reload reflects status changes.
                        if (status == 3 || status == 4 || status == 5) {
                            cancelTv.setVisibility(View.GONE);
                        }
                        if (status == 5) {
                            tvResubmit.setVisibility(View.VISIBLE);
                        } else {
                            tvResubmit.setVisibility(View.GONE);
                        }
                        moduleName.setText(flowDetailBean.getModuleName());
                        nameTv.setText(flowDetailBean.getUserName() + "发起");
                        companyNameTv.setText(flowDetailBean.getCompanyName());
                        // The same start time is formatted two ways for the two date fields.
                        data1.setText(MyUtil.getStrTimeP(flowDetailBean.getStartTime()));
                        data2.setText(MyUtil.getStrTimeL(flowDetailBean.getStartTime()));
                        // For example, status 3 reads title[2], "已通过".
                        stateTv.setText(title[flowDetailBean.getStatus() - 1]);
                        // The avatar loads at 80 dp square, with all disk caching and the default
                        // head image as placeholder.
                        LoadOption option = LoadOption.of(DiskCacheStrategyEnum.ALL)
                                .setPlaceholder(com.xuexiang.xui.utils.ResUtils.getDrawable(R.mipmap.ic_head_default_right))
                                .setSize(DensityUtils.dp2px(80), DensityUtils.dp2px(80));
                        ImageLoader.get().loadImage(img, flowDetailBean.getUserPhoto(), option);
                        flowDetailBeans.add(flowDetailBean);
                        topAdapter.replaceData(flowDetailBeans);

                        if (flowDetailBean != null && flowDetailBean.getFlowStepInfoVOS() != null
                                && flowDetailBean.getFlowStepInfoVOS().size() > 0) {
                            // A new center adapter is created on each load because the current
                            // step reaches it only through the constructor.
                            centerAdapter = new FlowDetailCenterAdapter(getActivity(), flowDetailBean.getStep());
                            recyclerViewCenter.setAdapter(centerAdapter);
                            centerAdapter.replaceData(flowDetailBean.getFlowStepInfoVOS());
                        }

                        // Logs are replaced only when the list is non-empty, so a load with no
                        // logs leaves the earlier rows in place; steps above behave the same way.
                        if (flowDetailBean != null && flowDetailBean.getFlowLogVOS() != null
                                && flowDetailBean.getFlowLogVOS().size() > 0) {
                            bottomLogAdapter.replaceData(flowDetailBean.getFlowLogVOS());
                        }

                    }

                    @Override
                    public void onFail(Throwable e) {
                        // On failure the throwable's message is shown as a toast and the views
                        // keep their previous content.
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.flow_detail_fragment;
    }

}

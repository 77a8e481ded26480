/*
 * Shows one level of a department tree as a list of sub-departments and a list of members, either
 * for picking members with checkboxes or for opening a member's profile. The root level fetches
 * all departments from the server. A click inside a department row fetches that department's
 * members, stores them on the department, and pushes a new instance of this fragment onto the
 * activity's back stack, named after the department and given its children and members as
 * arguments. Each instance rebuilds a breadcrumb in the activity from the back-stack entry names,
 * and a crumb click pops back to that level. Member selections are shared through
 * DeptFragment.choseUserList and EventBus messages.
 */
package com.torleto.pt.dept.activity.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torleto.pt.R;
import com.torleto.pt.base.EventBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.dept.adapter.DeptTempAdapter;
import com.torleto.pt.dept.adapter.DeptUserAdapter;
import com.torleto.pt.dept.bean.DeptBean;
import com.torleto.pt.fragment.DeptFragment;
import com.torleto.pt.fragment.PersonInfoFragment;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.XToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.statelayout.MultipleStatusView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:临时使用的部门、成员选择页面
 */
@Page(anim = CoreAnim.none)
public class DeptFragmentTemp extends DeptBaseFragment {
    /**
     * Set true in onViewCreated, and again on refresh or retry, so that lazyLoad runs only after
     * views exist.
     */
    private boolean isPrepared;
    /**
     * Checked by lazyLoad to skip reloading; no shown code sets it true.
     */
    private boolean mHasLoadedOnce;
    private boolean isRoot; // 是否为根实体
    /**
     * Read from arguments and forwarded to every deeper level, so the whole chain shares one
     * selection mode.
     */
    private boolean isShowCheckBox;
    private boolean isOnlyChose;

    @BindView(R.id.stateLayout)
    MultipleStatusView stateLayout;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_dept)
    RecyclerView mRvDept;
    @BindView(R.id.rv_dept_user)
    RecyclerView mRvDeptUser;
    private DeptTempAdapter deptTempAdapter;
    private DeptUserAdapter deptUserAdapter;

    /**
     * Start empty but are replaced by the argument lists in initViews, which are null when a key
     * is absent, hence the null checks further down.
     */
    private ArrayList<DeptBean.ChildListBean> mDeptList = new ArrayList<>();
    private ArrayList<DeptBean.UserVO> mDeptUserList = new ArrayList<>();
    /**
     * Both belong to the hosting activity's layout rather than this fragment's view, so every
     * level draws into the same breadcrumb bar.
     */
    private LinearLayout mDeptNavLayout;
    private HorizontalScrollView mHsvNav;
    /**
     * 下级部门集合
     */
    ArrayList<DeptBean.ChildListBean> itemChildList;
    /**
     * 部门导航名称集
     */
    private List<String> mNavNameList = new ArrayList<>();


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        isPrepared = true;
        lazyLoad();
        setListeners();
    }

    @Override
    protected void lazyLoad() {
        // Already loaded or not ready: still stop any running refresh animation, so the
        // pull-to-refresh header does not stay open.
        if (!isPrepared || mHasLoadedOnce) {
            refreshLayout.finishRefresh();
            return;
        }
        initData();
    }

    @Override
    protected void initViews() {
        mDeptNavLayout = getActivity().findViewById(R.id.ll_dept_nav);
        mHsvNav = getActivity().findViewById(R.id.hsv_nav);

        // Child levels are created without an "isRoot" key, so getBoolean yields false there, and
        // only the first instance or a refresh or retry fetches from the server.
        mDeptList = getArguments().getParcelableArrayList("deptList");
        mDeptUserList = getArguments().getParcelableArrayList("deptUserList");
        isRoot = getArguments().getBoolean("isRoot");
        isOnlyChose = getArguments().getBoolean("isOnlyChose");
        isShowCheckBox = getArguments().getBoolean("isShowCheckBox");
        mRvDept.setNestedScrollingEnabled(false);
        mRvDeptUser.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData() {
        // A non-root level already holds its data from arguments and only hides whichever list is
        // empty or null.
        if (isRoot) {
            getAllDept();
        } else {
            mRvDept.setVisibility(mDeptList != null && mDeptList.size() > 0 ? View.VISIBLE : View.GONE);
            mRvDeptUser.setVisibility(mDeptUserList != null && mDeptUserList.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void setListeners() {
        stateLayout.setOnRetryClickListener(mRetryClickListener);
        // A refresh on any level forces isRoot, so it reloads the full department list through
        // getAllDept after a 200 ms delay.
        refreshLayout.setOnRefreshListener(refreshLayout -> refreshLayout.getLayout().postDelayed(() -> {
            isPrepared = true;
            isRoot = true;
            lazyLoad();
        }, 200));
        refreshLayout.setEnableLoadMore(false);// 禁用加载更多

        deptTempAdapter = new DeptTempAdapter(getActivity());
        deptTempAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Keeps the sibling list, cast to ArrayList, so that the async callback can attach
                // members to the clicked department and pass the siblings on.
                itemChildList = (ArrayList<DeptBean.ChildListBean>) adapter.getData();

                DeptBean.ChildListBean deptBean = (DeptBean.ChildListBean) adapter.getData().get(position);
                getUserByDeptId(deptBean.getId(), position);
            }
        });
        mRvDept.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvDept.setAdapter(deptTempAdapter);

        deptUserAdapter = new DeptUserAdapter(getActivity(), mDeptUserList, isShowCheckBox);
        deptUserAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only clicks on the row itself or on its checkbox are handled; other child views
                // of a member row do nothing.
                if (view.getId() == R.id.itemUser || view.getId() == R.id.checkbox) {
                    DeptBean.UserVO item = (DeptBean.UserVO) adapter.getData().get(position);
                    if (isShowCheckBox) {
                        // With a non-empty shared list, the loop leaves chose false if the id is
                        // found and true otherwise. Example: ids [3, 7] and item 7 give true at
                        // i=0, then false with a break at i=1, so an already chosen member is
                        // deselected.
                        if (DeptFragment.choseUserList != null && DeptFragment.choseUserList.size() > 0) {
                            for (int i = 0; i < DeptFragment.choseUserList.size(); i++) {
                                if (item.getId() == DeptFragment.choseUserList.get(i).getId()) {//选中的对象已存在choseUserList，后续操作为删除操作，删除后不在选中编辑
                                    item.setChose(false);
                                    DeptFragment.choseUserList.get(i).setChose(false);
                                    break;
                                } else {
                                    item.setChose(true);
                                }
                            }
                        } else {
                            // Empty shared list: the click simply flips the member's own flag.
                            item.setChose(!item.isChose());
                        }
                        EventBean item2 = new EventBean();
                        item2.setBaseBean(item);
                        // Tag 9 carries a newly chosen member and tag 10 a removed one, each
                        // wrapped in an EventBean; notifyItemChanged then redraws only this row.
                        if (item.isChose()) {
                            EventBus.getDefault().post(new MessageEvent(9, item2));
                        } else {
                            EventBus.getDefault().post(new MessageEvent(10, item2));
                        }
                        adapter.notifyItemChanged(position);
                    } else {
                        // Without checkboxes the click opens the profile page, handing the member
                        // over under "personItemBean" after setting isFriend to 2.
                        item.setIsFriend(2);
                        openNewPage(PersonInfoFragment.class, "personItemBean", item);
                    }
                }
            }
        });
        mRvDeptUser.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvDeptUser.setAdapter(deptUserAdapter);

        // 加载部门导航
        initDeptNameNav();

        // Fills the adapters from arguments after they exist; tag 30 with a null payload is posted
        // only when this level has sub-departments.
        if (mDeptList != null && mDeptList.size() > 0) {
            deptTempAdapter.replaceData(mDeptList);
            EventBus.getDefault().post(new MessageEvent(30, null));
        }

        if (mDeptUserList != null && mDeptUserList.size() > 0) {
            deptUserAdapter.replaceData(mDeptUserList);
        }
    }

    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Tag 21 resyncs each user's chose flag against choseUserList by id. Each user is unchosen
        // first, so with the shared list empty every check clears. A level without users (a null
        // list) has nothing to resync. The event is sticky, so a value posted before this fragment
        // subscribed is still delivered.
        if (event != null && event.getTag() == 21 && mDeptUserList != null) {
            // 按已选成员同步列表的勾选状态
            for (int i = 0; i < mDeptUserList.size(); i++) {
                mDeptUserList.get(i).setChose(false);
                for (int j = 0; j < DeptFragment.choseUserList.size(); j++) {
                    if (mDeptUserList.get(i).getId() == DeptFragment.choseUserList.get(j).getId()) {
                        mDeptUserList.get(i).setChose(true);
                        break;
                    } else {
                        mDeptUserList.get(i).setChose(false);
                    }
                }
            }
            // Pushes the resynced flags to the member list so the checkboxes redraw.
            deptUserAdapter.replaceData(mDeptUserList);
        }
    }

    /**
     * 加载所有部门
     */
    private void getAllDept() {
        // The request is sent with an empty parameter map.
        Map<String, Object> params = new HashMap<>();
        IdeaApi.getApiService().getAllDeptByUserId(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<DeptBean.ChildListBean>>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<List<DeptBean.ChildListBean>> result) {
                        // refreshLayout is nulled when the view binding is cleared, so the
                        // callback may run after the view is gone.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }
                        if (result != null && result.getData() != null) {
                            // An empty or missing result leaves the current department rows
                            // untouched; a failure only stops the refresh, with no message.
                            if (result.getData().size() > 0) {
                                deptTempAdapter.replaceData(result.getData());
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable t) {
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }
                    }
                });
    }

    /**
     * 根据部门Id查询该部门下的人员
     */
    private void getUserByDeptId(int id, int position) {
        Map<String, Object> params = new HashMap<>();
        params.put("deptId", id);
        IdeaApi.getApiService().getUserByDeptId(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<ArrayList<DeptBean.UserVO>>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<ArrayList<DeptBean.UserVO>> result) {
                        // The page was left before the answer came: there is no activity to open
                        // the next level in.
                        if (getActivity() == null) return;
                        if (result != null && result.getData() != null) {
                            // Stores the members on the clicked department so that
                            // initDeptFragment can pass them as the next level's "deptUserList".
                            itemChildList.get(position).setDeptUserBeanList(result.getData());
                            deptUserAdapter.replaceData(itemChildList.get(position).getDeptUserBeanList());
                        }
                        // Runs even when data is null, so the next level then gets whatever member
                        // list the department already held.
                        initDeptFragment(itemChildList, itemChildList.get(position).getChildList(), position, itemChildList.get(position).getName());
                    }

                    @Override
                    public void onFail(Throwable t) {
                        // On failure only a toast is shown and no new level is opened.
                        XToastUtils.toast(t.getMessage());
                    }
                });
    }

    /**
     * 初始化部门的导航名称
     */
    private void initDeptNameNav() {
        if (mNavNameList == null) {
            mNavNameList = new ArrayList<>();
        }
        mNavNameList.clear();
        // One crumb per back-stack entry, in stack order, using the names given by addToBackStack
        // in initDeptFragment.
        for (int i = 0; i < getActivity().getSupportFragmentManager().getBackStackEntryCount(); i++) {
            mNavNameList.add(getActivity().getSupportFragmentManager().getBackStackEntryAt(i).getName());
        }
        mDeptNavLayout.removeAllViews();
        for (int i = 0; i < mNavNameList.size(); i++) {
            final LinearLayout mNavView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_dept_name_show, null);
            final ImageView nextView = mNavView.findViewById(R.id.iv_next);
            final TextView navNameView = mNavView.findViewById(R.id.tv_nav_name);
            // The tag keeps the crumb's index for the click handler below.
            mNavView.setTag(i);
            nextView.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
            navNameView.setText(mNavNameList.get(i));
            // A single crumb is always drawn in the last-crumb color.
            if (mNavNameList.size() > 1) {
                if (i == mNavNameList.size() - 1) {// 设置部门文字颜色（最后一个用灰色，其余红色）
                    navNameView.setTextColor(Color.parseColor("#808080"));
                } else {
                    navNameView.setTextColor(Color.parseColor("#E04E4E"));
                }
            } else {
                navNameView.setTextColor(Color.parseColor("#808080"));
            }
            mNavView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = mNavView.getTag() != null ? (int) mNavView.getTag() : 0;
                    // Example with stack names [A, B, C]: clicking A pops B inclusively (flag 1 is
                    // POP_BACK_STACK_INCLUSIVE), leaving [A]; clicking B pops with flag 0 down to
                    // B, leaving [A, B]. A lookup by name reaches the most recent entry with that
                    // name.
                    if (index == 0) {
                        if (mNavNameList.size() > 1) {
                            getActivity().getSupportFragmentManager().popBackStackImmediate(mNavNameList.get(1), 1);
                        }
                    } else {
                        getActivity().getSupportFragmentManager().popBackStackImmediate(mNavNameList.get(index), 0);
                    }
                }
            });
            mDeptNavLayout.addView(mNavView);
            // Delayed so the new crumb is laid out before scrolling to the right end, which keeps
            // the deepest level visible; one scroll is posted per crumb.
            mHsvNav.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHsvNav.fullScroll(View.FOCUS_RIGHT);
                }
            }, 100);
        }
    }

    /**
     * 切换Fragment
     */
    private void initDeptFragment(ArrayList<DeptBean.ChildListBean> deptList, ArrayList<DeptBean.ChildListBean> deptChildList, int position, String name) {
        Fragment deptFragment = new DeptFragmentTemp();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Bundle bundle = new Bundle();
        // No "isRoot" is put, so the new level shows these arguments instead of fetching.
        bundle.putBoolean("isShowCheckBox", isShowCheckBox);
        bundle.putParcelableArrayList("deptUserList", deptList.get(position).getDeptUserBeanList());
        bundle.putParcelableArrayList("deptList", deptChildList);
        deptFragment.setArguments(bundle);
        // replace swaps the level inside R.id.dept_content, and the department name becomes the
        // back-stack entry name that initDeptNameNav reads as a crumb.
        fragmentManager.beginTransaction()
                .replace(R.id.dept_content, deptFragment)
                .addToBackStack(name)
                .commit();
    }

    /**
     * 被点击 重试 重新加载页面
     */
    public View.OnClickListener mRetryClickListener = view -> {
        isPrepared = true;
        isRoot = true;
        lazyLoad();
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dept;
    }

    @Override
    protected TitleBar initTitle() {
        return null;
    }
}

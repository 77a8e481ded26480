/*
 * Hosts a user picker. It embeds a DeptFragmentTemp in dept_content and collects users that arrive
 * as sticky EventBus MessageEvents into the static choseUserList, shown as a three-column grid:
 * tag 9 adds a user and tag 10 removes one. A mode number, parsed from the baseId of the BaseBean
 * argument, controls two things. First, whether a single pick finishes at once (modes 1 and 4).
 * Second, which inherited choseUserList1/2/3 slot and which AddMettingFragment or
 * CreateProjectFragment dataN method receive the selection. The confirm action hands the list over
 * and finishes the activity. Mode 6 instead forwards the chosen ids to FlowMessageFragment when
 * baseType is 4.
 */
package com.torleto.pt.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torleto.pt.R;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.dept.activity.fragment.DeptFragmentTemp;
import com.torleto.pt.dept.adapter.ChoseUserAdapter;
import com.torleto.pt.dept.bean.DeptBean;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xutil.resource.ResUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Page(anim = CoreAnim.none, name = "组织架构")
public class DeptFragment extends BaseFragment {

    @BindView(R.id.choseUserRecyView)
    RecyclerView choseUserRecyView;
    /**
     * True only for modes 1 and 4: a single tag-9 pick is handed back at once and the activity
     * finishes. The flag is also passed to DeptFragmentTemp.
     */
    boolean isOnlyChose;
    /**
     * Static, so the list outlives this fragment. initViews replaces it with a fresh list on every
     * start and aliases it into one of the inherited choseUserList slots.
     */
    public static ArrayList<DeptBean.UserVO> choseUserList;
    /**
     * Argument bean stored under the key tag. Its baseId carries the mode; for mode 6 its baseType
     * and tranUserIds are also used.
     */
    BaseBean baseBean;
    /**
     * Mode parsed from baseId. Values 1 to 6 are handled; any other value selects nothing, and
     * confirming then just finishes the activity.
     */
    int tag;
    ChoseUserAdapter choseUserAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dept;
    }

    @Override
    protected TitleBar initTitle() {
        // Dereferences the base TitleBar directly, so this screen relies on the base class
        // building one.
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("组织架构");
        titleBar.setTitleColor(getResources().getColor(R.color.home_gray));
        titleBar.setLeftText("返回");
        titleBar.setActionTextColor(getResources().getColor(R.color.half_black));
        titleBar.addAction(new TitleBar.TextAction("确定") {
            @SingleClick
            @Override
            public void performAction(View view) {
                // Each mode copies the list reference into one shared slot and calls the matching
                // static refresh. Modes 4 and 5 reuse slots 1 and 2 but refresh
                // CreateProjectFragment instead of AddMettingFragment.
                switch (tag) {
                    case 1:
                        BaseFragment.choseUserList1 = choseUserList;
                        AddMettingFragment.data1();
                        break;
                    case 2:
                        BaseFragment.choseUserList2 = choseUserList;
                        AddMettingFragment.data2();
                        break;
                    case 3:
                        BaseFragment.choseUserList3 = choseUserList;
                        AddMettingFragment.data3();
                        break;
                    case 4:
                        BaseFragment.choseUserList1 = choseUserList;
                        CreateProjectFragment.data1();
                        break;
                    case 5:
                        BaseFragment.choseUserList2 = choseUserList;
                        CreateProjectFragment.data2();
                        break;
                    case 6:
                        BaseFragment.choseUserList2 = choseUserList;
                        // Mode 6 forwards only when baseType is 4. The chosen users' ids are
                        // collected in list order into tranUserIds, and the bean is opened in
                        // FlowMessageFragment under the key tag. For example, picks with ids 3 and
                        // 8 give [3, 8].
                        if (baseBean.getBaseType() == 4) {
                            List<Integer> ids = new ArrayList<>();
                            for (DeptBean.UserVO userVO : choseUserList) {
                                ids.add(userVO.getId());
                            }
                            baseBean.setTranUserIds(ids);
                            openNewPage(FlowMessageFragment.class, "tag", baseBean);
                        }
                        break;

                }
                // Runs for every mode, including unmatched ones, so confirming always closes the
                // host activity, even right after opening FlowMessageFragment.
                getActivity().finish();

            }
        });
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));
        titleBar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));

        return titleBar;
    }

    /**
     * Sticky, so the most recently posted MessageEvent is also delivered when the subscriber
     * registers. It runs on the main thread because it updates the adapter and the view.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(MessageEvent event) {
        if (event == null) return;
        switch (event.getTag()) {
            case 9:
                // Tag 9 appends the user carried in the event bean; a user already in the list is
                // appended again. The adapter then receives the whole list.
                DeptBean.UserVO userVO = (DeptBean.UserVO) event.getEventBean().getBaseBean();
                choseUserList.add(userVO);
                choseUserAdapter.replaceData(choseUserList);
                choseUserRecyView.setVisibility(View.VISIBLE);
                //只是选择单独某个人
                if (isOnlyChose) {
                    // Only modes 1 and 4 reach this branch, since only they set isOnlyChose. Mode
                    // 1 writes AddMettingFragment.choseUserList1 and calls data1; mode 4 writes
                    // the inherited choseUserList1 and refreshes CreateProjectFragment.
                    switch (tag) {
                        case 1:
                            AddMettingFragment.choseUserList1 = choseUserList;
                            AddMettingFragment.data1();
                            break;
                        case 2:
                            AddMettingFragment.choseUserList2 = choseUserList;
                            AddMettingFragment.data2();
                            break;
                        case 3:
                            AddMettingFragment.choseUserList3 = choseUserList;
                            AddMettingFragment.data3();
                            break;
                        case 4:
                            choseUserList1 = choseUserList;
                            CreateProjectFragment.data1();
                            break;

                    }
                    getActivity().finish();
                }
                break;

            case 10:
                // Tag 10 removes the first entry whose id matches the event user's id and stops
                // there. If nothing matches, the list and grid are left unchanged.
                DeptBean.UserVO userVO1 = (DeptBean.UserVO) event.getEventBean().getBaseBean();
                if (choseUserList.size() > 0) {
                    for (int i = 0; i < choseUserList.size(); i++) {
                        if (choseUserList.get(i).getId() == userVO1.getId()) {
                            choseUserList.remove(i);
                            choseUserAdapter.replaceData(choseUserList);
                            choseUserRecyView.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
                break;

        }
    }


    @Override
    protected void initViews() {
        // Requires arguments holding a BaseBean under the key tag whose baseId parses as an
        // integer; otherwise parseInt throws NumberFormatException.
        baseBean = (BaseBean) getArguments().get("tag");
        tag = Integer.parseInt(baseBean.getBaseId());
        // A fresh list per screen. Aliasing it into a shared slot means later additions appear
        // there without copying.
        choseUserList = new ArrayList<>();
        switch (tag) {
            case 1:
                isOnlyChose = true;
                choseUserList1 = choseUserList;
                break;
            case 2:
                isOnlyChose = false;
                choseUserList2 = choseUserList;
                break;
            case 3:
                isOnlyChose = false;
                choseUserList3 = choseUserList;
                break;
            case 4:
                isOnlyChose = true;
                choseUserList1 = choseUserList;
                break;
            case 5:
                isOnlyChose = false;
                choseUserList2 = choseUserList;
            case 6:
                break;
        }
        StatusBarUtils.initStatusBarStyle(getActivity(), false, Color.WHITE);
        choseUserAdapter = new ChoseUserAdapter(getActivity());
        // Three chips per row.
        WidgetUtils.initGridRecyclerView(choseUserRecyView, 3);
        choseUserRecyView.setAdapter(choseUserAdapter);
        // Must stay after the switch so that the embedded picker receives the isOnlyChose value
        // for this mode.
        initDeptFragment(true);
        choseUserAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.delUserLayout:
                        // Deleting a chip removes it from the adapter by position, then removes
                        // the entry with the same id from choseUserList. MessageEvent tag 21, with
                        // no bean, is posted only when such an entry is found.
                        DeptBean.UserVO userVO1 = (DeptBean.UserVO) adapter.getData().get(position);
                        choseUserAdapter.remove(position);
                        if (choseUserList.size() > 0) {
                            for (int i = 0; i < choseUserList.size(); i++) {
                                if (choseUserList.get(i).getId() == userVO1.getId()) {
                                    choseUserList.remove(i);
                                    choseUserAdapter.replaceData(choseUserList);
                                    EventBus.getDefault().post(new MessageEvent(21, null));
                                    break;
                                }
                            }
                        }
                        break;
                }
            }
        });

    }


    /**
     * Replaces whatever is in dept_content with a new DeptFragmentTemp through the activity's
     * fragment manager, passing isRoot, the current single-pick flag and isShowCheckBox set to
     * true. commit is asynchronous, so the child appears once the transaction executes.
     */
    private void initDeptFragment(boolean isRoot) {
        Fragment m = new DeptFragmentTemp();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRoot", isRoot);
        bundle.putBoolean("isOnlyChose", isOnlyChose);
        bundle.putBoolean("isShowCheckBox", true);
        m.setArguments(bundle);
        fm.beginTransaction().replace(R.id.dept_content, m).commit();
    }
}

/*
 * Shows the organization tree by placing a DeptFragmentTemp into dept_content, and above it a
 * three-column grid of chosen users, each with a delete control. The chosen users live in the
 * static DeptFragment.choseUserList, shared with other screens; deleting here removes the user
 * from both the grid and that list and posts event 21 so other subscribers can react. A sticky
 * event 30 reveals the hsv_nav bar.
 */
package com.torleto.pt.fragment.organization;

import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torleto.pt.R;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.dept.activity.fragment.DeptFragmentTemp;
import com.torleto.pt.dept.adapter.ChoseUserAdapter;
import com.torleto.pt.dept.bean.DeptBean;
import com.torleto.pt.fragment.DeptFragment;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.WidgetUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Page(name = "内部通讯录")
public class InternalAddressBookFragment extends BaseFragment {

    private RecyclerView choseUserRecyView;
    private ChoseUserAdapter choseUserAdapter;
    private HorizontalScrollView hsv_nav;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_internal_address_book;
    }

    @Override
    protected void initViews() {
        hsv_nav = findViewById(R.id.hsv_nav);

        choseUserRecyView = findViewById(R.id.choseUserRecyView);
        choseUserAdapter = new ChoseUserAdapter(getActivity());
        //初始化多选框grid样式
        WidgetUtils.initGridRecyclerView(choseUserRecyView, 3);
        choseUserRecyView.setAdapter(choseUserAdapter);
        initDeptFragment(true);

        choseUserAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.delUserLayout: {
                        DeptBean.UserVO deleteUser = (DeptBean.UserVO) adapter.getData().get(position);
                        // The grid row is removed at once, even when no user with that id is found
                        // in the shared list below.
                        choseUserAdapter.remove(position);
                        if (DeptFragment.choseUserList.size() > 0) {
                            for (int i = 0; i < DeptFragment.choseUserList.size(); i++) {
                                // Users are matched by id, not by object, and only the first match
                                // is removed before returning, so event 21 is posted at most once
                                // per tap.
                                if (DeptFragment.choseUserList.get(i).getId() == deleteUser.getId()) {
                                    DeptFragment.choseUserList.remove(i);
                                    // Replacing the grid data with the shared list keeps the two
                                    // in step after the removal.
                                    choseUserAdapter.replaceData(DeptFragment.choseUserList);
                                    EventBus.getDefault().post(new MessageEvent(21, null));
                                    return;
                                }
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(MessageEvent event) {
        if (event == null) {
            return;
        }

        switch (event.getTag()) {
            case 30:
                hsv_nav.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化组织架构fragment
     */
    private void initDeptFragment(boolean isRoot) {
        // The transaction goes through the activity's fragment manager, not this fragment's child
        // manager, and commit() schedules the replace rather than running it at once.
        DeptFragmentTemp deptFragmentTemp = new DeptFragmentTemp();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRoot", isRoot);
        bundle.putBoolean("isOnlyChose", false);
        bundle.putBoolean("isShowCheckBox", false);
        deptFragmentTemp.setArguments(bundle);
        fm.beginTransaction().replace(R.id.dept_content, deptFragmentTemp).commit();
    }

}

/*
 * Hosts four ApprovalBaseFragment tabs in a ViewPager that is kept in step with a bottom
 * navigation menu in both directions. A search box posts its text as a MessageEvent with tag 29,
 * which each tab fragment handles by reloading. A floating button opens ModuleListFragment, and
 * the title bar's close action pops this page. The starting tab is chosen from the toType
 * argument.
 */
package com.torleto.pt.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torleto.pt.R;
import com.torleto.pt.base.EventBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.adapter.FragmentAdapter;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.utils.ThemeUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.edittext.ClearEditText;
import com.xuexiang.xutil.common.CollectionUtils;
import com.xuexiang.xutil.resource.ResUtils;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

@Page(name = "待审批")
public class ApprovalFragment extends BaseFragment implements ViewPager.OnPageChangeListener, BottomNavigationView.OnNavigationItemSelectedListener {


    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.searchEd)
    ClearEditText searchEd;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.bottom_navigation)
    BottomNavigationView bottomNavigation;

    int[] menuItemIds = {R.id.item_dashboard, R.id.item_photo, R.id.item_music, R.id.item_movie};
    /**
     * Index order gives each tab its approvalFragmentIndex. onNavigationItemSelected matches menu
     * item titles against these exact strings.
     */
    String[] titles = {"待审批","已审批","抄送我的","我发起的"};
    int toType;

    @Override
    protected TitleBar initTitle() {
        StatusBarUtils.initStatusBarStyle(getActivity(), false, Color.WHITE);
        TitleBar titleBar=super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("待审批");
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
        // Arguments must be set, since getArguments() is dereferenced directly; a missing "toType"
        // reads as 0 and selects the first tab.
        toType=getArguments().getInt("toType");
        FragmentAdapter adapter = new FragmentAdapter<>(getChildFragmentManager());
        for (int i = 0; i < titles.length; i++) {
            ApprovalBaseFragment fragment = ApprovalBaseFragment.newInstance(true);
            Bundle bundle = new Bundle();
            // Tab i gets approvalFragmentIndex i, so the "已审批" tab (i = 1) requests type 2.
            bundle.putInt("approvalFragmentIndex", i);
            fragment.setArguments(bundle);
            adapter.addFragment(fragment, titles[i]);
        }
        // A limit of 3 keeps all four tab fragments alive while swiping.
        viewPager.setOffscreenPageLimit(titles.length - 1);
        viewPager.setAdapter(adapter);
        // Values 52, 53 and 54 open tab 3, 55 opens tab 2, and any other value opens tab 0; the
        // matching menu item is checked explicitly each time.
        switch (toType){
            case 52:
            case 53:
            case 54:
                viewPager.setCurrentItem(3, true);
                bottomNavigation.getMenu().getItem(3).setChecked(true);
                break;
            case 55:
                viewPager.setCurrentItem(2, true);
                bottomNavigation.getMenu().getItem(2).setChecked(true);
                break;
            default:
                viewPager.setCurrentItem(0, true);
                bottomNavigation.getMenu().getItem(0).setChecked(true);
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bottom_navigationview_behavior;
    }

    @Override
    protected void initListeners() {
        viewPager.addOnPageChangeListener(this);
        bottomNavigation.setOnNavigationItemSelectedListener(this);
        fab.setOnClickListener(view -> openNewPage(ModuleListFragment.class));
        searchEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including clearing the box, so each keystroke makes the
                // tabs reload page 1 with the full current text.
                EventBean eventBean=new EventBean();
                eventBean.setTemp(s.toString());
                EventBus.getDefault().post(new MessageEvent(29,eventBean));
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page positions and menu item indexes share the same order, so a swipe checks the
        // matching item.
        bottomNavigation.getMenu().getItem(position).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returns -1 when the item's title is not in titles; returning false then leaves the
        // selection unchanged.
        int position = CollectionUtils.arrayIndexOf(titles, item.getTitle());
        if (position != -1) {
            viewPager.setCurrentItem(position, true);
            return true;
        }
        return false;
    }


}

/*
 * Shows a recycle bin screen with three tabs for projects, tasks and task groups, each backed by
 * its own child fragment in a ViewPager2. TabLayoutMediator links the tabs to the pager and labels
 * them from tabTexts. The back button finishes the hosting activity.
 */
package com.torleto.pt.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.torleto.pt.R;
import com.torleto.pt.adapter.MyFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 回收站
 */
public class ProjectRecycleFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_recycle, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Titles are matched to pages by index, so tabTexts must list the same number of entries,
        // in the same order, as the fragment list below.
        String[] tabTexts = new String[]{"项目", "任务", "分组"};
        TabLayout tabLayout = view.findViewById(R.id.tab_project_recycle);
        ViewPager2 viewPager = view.findViewById(R.id.vp_project_recycle);

        List<Fragment> list = new ArrayList<>();
        list.add(new RecycleProjectFragment());
        list.add(new RecycleTaskFragment());
        list.add(new RecycleTaskGroupFragment());
        MyFragmentAdapter adapter = new MyFragmentAdapter(this, list) ;
        viewPager.setAdapter(adapter);
        // The true flag makes the mediator rebuild the tabs when the adapter's data changes.
        new TabLayoutMediator(tabLayout, viewPager, true, ((tab, position) -> tab.setText(tabTexts[position]))).attach();

        // Back leaves the whole hosting activity, not just this fragment.
        view.findViewById(R.id.iv_back).setOnClickListener(v -> getActivity().finish());
    }
}

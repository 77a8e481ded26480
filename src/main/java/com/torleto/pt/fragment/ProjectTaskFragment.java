/*
 * Shows a task screen with two tabs, pending and completed, each a TaskListFragment created with
 * type 1 or 2 in a ViewPager2 linked to a TabLayout. Back finishes the hosting activity. Search
 * opens TaskSearchActivity for the tab currently shown.
 */
package com.torleto.pt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.torleto.pt.R;
import com.torleto.pt.activity.project.TaskSearchActivity;
import com.torleto.pt.adapter.MyFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *  项目待办任务
 */
public class ProjectTaskFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_task, container, false);
        initView(view);
        return view;
    }


    private void initView(View view) {

        String[] tabTexts = new String[]{"待办任务", "已完成"};
        TabLayout tabLayout = view.findViewById(R.id.tab_project_task);
        ViewPager2 viewPager = view.findViewById(R.id.vp_project_task);

        List<Fragment> list = new ArrayList<>();
        // Page index plus one equals the type given here, and the search button relies on that.
        list.add(TaskListFragment.newInstance(1));
        list.add(TaskListFragment.newInstance(2));
        MyFragmentAdapter adapter = new MyFragmentAdapter(this, list);
        viewPager.setAdapter(adapter);
        // Labels each tab from tabTexts by position; the true flag rebuilds the tabs when the
        // adapter's data changes.
        new TabLayoutMediator(tabLayout, viewPager, true, ((tab, position) -> {
            tab.setText(tabTexts[position]);
        })).attach();

        view.findViewById(R.id.iv_back).setOnClickListener(v -> getActivity().finish());
        view.findViewById(R.id.iv_search).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), TaskSearchActivity.class);
            // Maps the visible page to its list type: page 0 sends type 1 and page 1 sends type 2.
            intent.putExtra("type", viewPager.getCurrentItem() + 1);
            startActivity(intent);
        });
    }



}

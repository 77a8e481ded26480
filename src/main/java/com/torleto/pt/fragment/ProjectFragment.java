/*
 * Hosts two project lists in one container: company projects (type 0) and the user's own projects
 * (type 1). It switches between them with show and hide, so both fragments stay alive while
 * hidden. A bottom sheet picks the visible list and updates the label, the back icon finishes the
 * host activity, and the search bar opens project search.
 */
package com.torleto.pt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torleto.pt.R;
import com.torleto.pt.activity.project.ProjectSearchActivity;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;

/**
 * Description: 项目页面Fragment
 */
public class ProjectFragment extends Fragment implements View.OnClickListener {
    private TextView tvChange;
    private BottomSheet changeProjectTypeDialog;
    /**
     * Both children live in the child fragment manager under the tags company_project and
     * my_project.
     */
    private ProjectListFragment companyProjectFragment, myProjectFragment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_project, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        tvChange = view.findViewById(R.id.tv_project_change);
        tvChange.setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.ll_project_search).setOnClickListener(this);
        initFragments();
    }

    /**
     * After the fragment is re-created, the child fragment manager may already hold both children,
     * so they are looked up by tag and reused as they are. Only if either one is missing are both
     * created anew and added, with the company list shown and the other hidden.
     */
    private void initFragments() {
        FragmentManager fragmentManager = getChildFragmentManager();
        companyProjectFragment = (ProjectListFragment) fragmentManager.findFragmentByTag("company_project");
        myProjectFragment = (ProjectListFragment) fragmentManager.findFragmentByTag("my_project");
        if (companyProjectFragment != null && myProjectFragment != null) {
            return;
        }
        companyProjectFragment = ProjectListFragment.newInstance(0);
        myProjectFragment = ProjectListFragment.newInstance(1);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fl_container, companyProjectFragment, "company_project");
        transaction.add(R.id.fl_container, myProjectFragment, "my_project");
        transaction.hide(myProjectFragment);
        // Committing now means the children exist when this method returns. The state-loss variant
        // also lets the commit run after state has been saved.
        transaction.commitNowAllowingStateLoss();
    }

    private void showChangeProjectTypeDialog() {
        if (changeProjectTypeDialog == null) {
            changeProjectTypeDialog = new BottomSheet.BottomListSheetBuilder(getActivity(), false)
                    .setTitle("选择项目类型")
                    .addItem("企业项目")
                    .addItem("我的项目")
                    .setIsCenter(true)
                    .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                        // Position 0 shows company projects. Any other position shows the user's
                        // own projects.
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        if (position == 0) {
                            tvChange.setText("企业项目");
                            transaction.show(companyProjectFragment);
                            transaction.hide(myProjectFragment);
                        } else {
                            tvChange.setText("我的项目");
                            transaction.show(myProjectFragment);
                            transaction.hide(companyProjectFragment);
                        }
                        transaction.commitNowAllowingStateLoss();
                        dialog.dismiss();
                    }).build();
        }
        changeProjectTypeDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_project_change:
                showChangeProjectTypeDialog();
                break;
            case R.id.iv_back:
                // Finishes the whole host activity rather than popping this fragment.
                getActivity().finish();
                break;
            case R.id.ll_project_search:
                startActivity(new Intent(getActivity(), ProjectSearchActivity.class));
                break;
        }
    }
}

/*
 * Shows one project's details, passed in as a fragment argument. Its name, type, brief, person and
 * formatted date fill text rows, and its liaison detail list fills a recycler. initTitle builds a
 * white immersive title bar with a back icon and a close action that pops back. initViews then
 * binds the argument into the views once.
 */
package com.torleto.pt.fragment;

import android.graphics.Color;
import android.view.View;

import butterknife.BindView;

import com.torleto.pt.R;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.adapter.ProjectListDetailAdapter;
import com.torleto.pt.fragment.bean.ProjectRecordsBean;
import com.torleto.pt.utils.MyUtil;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.utils.ThemeUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.resource.ResUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.Objects;

/**
 * 项目列表详情
 */
@Page(name = "项目列表详情")
public class ProjectListItemDetailFragment extends BaseFragment {

    @BindView(R.id.tv1)
    SuperTextView tv1;
    @BindView(R.id.tv2)
    SuperTextView tv2;
    @BindView(R.id.tv3)
    SuperTextView tv3;
    @BindView(R.id.nameTv)
    SuperTextView nameTv;
    @BindView(R.id.timeTv)
    SuperTextView timeTv;
    @BindView(R.id.recyclerView)
    SwipeRecyclerView recyclerView;
    /**
     * Read from the "ProjectListItemBean" argument in initViews; stays null when that argument is
     * absent.
     */
    ProjectRecordsBean.RecordsBean recordsBean;
    ProjectListDetailAdapter adapter;


    @Override
    protected TitleBar initTitle() {
        // The status bar is set to white so it matches the title bar's white background.
        StatusBarUtils.initStatusBarStyle(getActivity(), false, Color.WHITE);
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("项目列表详情");
        titleBar.setTitleColor(getResources().getColor(R.color.home_gray));
        // The left image is cleared and then replaced, so the back arrow vector is what remains.
        titleBar.setLeftImageDrawable(null);
        titleBar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));
        titleBar.setActionTextColor(ThemeUtils.resolveColor(Objects.requireNonNull(getActivity()), R.attr.colorAccent));
        titleBar.addAction(new TitleBar.ImageAction(R.mipmap.ic_close) {
            @Override
            public void performAction(View view) {
                // The close action leaves the page through popToBack.
                popToBack();
            }
        });
        return titleBar;
    }


    @Override
    protected void initViews() {
        // The argument is cast straight to RecordsBean, so the caller must put that type under
        // this key.
        recordsBean = (ProjectRecordsBean.RecordsBean) getArguments().get("ProjectListItemBean");
        adapter = new ProjectListDetailAdapter(getActivity());
        WidgetUtils.initRecyclerView(recyclerView, 0);
        recyclerView.setAdapter(adapter);
        // Without a bean, the rows keep their layout text and the list stays empty.
        if (recordsBean != null) {
            tv1.setLeftTopString(recordsBean.getProjectName());
            tv2.setLeftTopString(recordsBean.getProjectType());
            tv3.setLeftTopString(recordsBean.getProjectBrief());
            nameTv.setRightString(recordsBean.getProjectPerson());
            // The project date is passed through MyUtil.getStrTimeP before being shown.
            timeTv.setRightString(MyUtil.getStrTimeP(recordsBean.getProjectDate()));
            // Replaces any existing list items with this project's liaison details.
            adapter.replaceData(recordsBean.getListLiaisonDetails());
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.project_list_detail_fragment;
    }
}

/*
 * Lets the user pick members from a candidate list and returns the picks to the calling activity.
 * Candidates come from a server request when the intent carries a non-zero projectId, with users
 * already in the intent's members list filtered out. Without a projectId, the members list itself
 * becomes the candidates. checkMembers backs the vertical candidate list and checkedMembers backs
 * the horizontal strip of picks, and each click, the select-all box and the confirm button keep
 * both lists and both adapters in step. initView must run before initData, because initData fills
 * lists that initRecyclerView creates.
 */
package com.torleto.pt.activity.project;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.R;
import com.torleto.pt.adapter.CheckMemberListAdapter;
import com.torleto.pt.adapter.MemberListAdapter;
import com.torleto.pt.core.MyRxAppCompatActivity;
import com.torleto.pt.dept.bean.DeptBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.XToastUtils;
import com.torleto.pt.widget.SpaceItemDecoration;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目成员相关页面
 */
public class AddProjectMemberActivity extends MyRxAppCompatActivity implements View.OnClickListener {

    private RecyclerView rvChecked, rvCheck;
    private MemberListAdapter checkedMemberAdapter;
    /**
     * Holds the picks in click order. It is both the horizontal adapter's data and the result
     * returned on confirm, so it is changed in place and never replaced.
     */
    private ArrayList<DeptBean.UserVO> checkedMembers;
    private CheckMemberListAdapter checkMemberAdapter;
    /**
     * Candidates shown in the vertical list. Each item's chose flag mirrors whether that item is
     * currently in checkedMembers.
     */
    private List<DeptBean.UserVO> checkMembers;
    /**
     * Users passed in by the caller. With a projectId they are excluded from the server result;
     * without one they become the candidates.
     */
    private ArrayList<DeptBean.UserVO> members;
    /**
     * Position of the last clicked candidate, or -1 before any click. It is updated on every click
     * but only read in single-check mode, to undo the previous pick.
     */
    private int lastPosition = -1;
    private boolean isSingleCheck;
    private boolean isProjectTask;
    private CheckBox cb;
    private TextView tvConfirm;

    @Override
    protected void initStatusBarStyle() {
        StatusBarUtils.initStatusBarStyle(this, false,Color.WHITE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        // Both flags are read first, because the visibility logic below and the placeholder entry
        // in initRecyclerView depend on them.
        isSingleCheck = getIntent().getBooleanExtra("isSingleCheck", false);
        isProjectTask = getIntent().getBooleanExtra("isProjectTask", false);
        TextView tvAllCheck = findViewById(R.id.tv_add_project_member_all_check);
        cb = findViewById(R.id.cb_add_project_member);

        if (isSingleCheck) {
            tvAllCheck.setVisibility(View.GONE);
            cb.setVisibility(View.GONE);
        }
        // The lists used here are created later in initRecyclerView, and the listener only reads
        // them when the box changes. Checking clears the picks and re-adds every candidate, while
        // unchecking leaves the picks empty. Either way, each candidate's chose flag is set to
        // match.
        cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkedMembers.clear();
            for (DeptBean.UserVO checkMember : checkMembers) {
                checkMember.setChose(isChecked);
            }
            if (isChecked) {
                checkedMembers.addAll(checkMembers);
            }
            checkedMemberAdapter.notifyDataSetChanged();
            checkMemberAdapter.notifyDataSetChanged();
        });
        tvConfirm = findViewById(R.id.tv_add_project_member_confirm);
        tvConfirm.setOnClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);
        initRecyclerView();
    }

    private void initRecyclerView() {
        rvChecked = findViewById(R.id.rv_add_project_member_checked);
        rvChecked.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvChecked.addItemDecoration(new SpaceItemDecoration(0, 0, 30));
        checkedMembers = new ArrayList<>();
        checkedMemberAdapter = new MemberListAdapter(checkedMembers);
        rvChecked.setAdapter(checkedMemberAdapter);

        rvCheck = findViewById(R.id.rv_add_project_member_check);
        rvCheck.setLayoutManager(new LinearLayoutManager(this));
        checkMembers = new ArrayList<>();
        // For project tasks, a placeholder user with only a name set is added before initData adds
        // anything. It therefore always sits at position 0 in the candidate list.
        if (isProjectTask) {
            DeptBean.UserVO userVO = new DeptBean.UserVO();
            userVO.setUserName("待认领");
            checkMembers.add(userVO);
        }
        checkMemberAdapter = new CheckMemberListAdapter(checkMembers);
        // In single-check mode the previous pick is cleared first, so one member at most stays
        // chosen. Example: clicking position 2 and then position 5 unflags and removes entry 2,
        // then adds entry 5. In multi-check mode a click simply toggles the item in or out of
        // checkedMembers.
        checkMemberAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (isSingleCheck) {
                if (lastPosition != -1) {
                    DeptBean.UserVO lastCheckMember = checkMembers.get(lastPosition);
                    lastCheckMember.setChose(false);
                    checkedMembers.remove(lastCheckMember);
                }
            }
            lastPosition = position;
            DeptBean.UserVO member = checkMembers.get(position);
            boolean isSelected = member.isChose();
            if (isSelected) {
                checkedMembers.remove(member);
            } else {
                checkedMembers.add(member);
            }
            member.setChose(!isSelected);
            checkedMemberAdapter.notifyDataSetChanged();
            checkMemberAdapter.notifyDataSetChanged();
        });

        rvCheck.setAdapter(checkMemberAdapter);

    }

    /**
     * A non-zero projectId takes the server path. Otherwise the passed members are shown directly,
     * and a null or empty list leaves only the placeholder, if there is one.
     */
    private void initData() {
        members = getIntent().getParcelableArrayListExtra("members");
        int projectId = getIntent().getIntExtra("projectId", 0);
        if (projectId != 0) {
            getProjectMembers(projectId);
        } else {
            if (members != null && members.size() > 0) {
                checkMembers.addAll(members);
                checkMemberAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * 获取项目成员
     */
    private void getProjectMembers(int projectId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", projectId);
        IdeaApi.getApiService()
                .getProjectMembers(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<DeptBean.UserVO>>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<List<DeptBean.UserVO>> response) {
                        // A non-200 code or a null result leaves the lists unchanged. Filter
                        // example: with members holding userIds 3 and 7 and a server list of 3, 5
                        // and 7, only user 5 is added. The labelled continue skips a project
                        // member as soon as one match is found.
                        if (response.getCode() == 200 && response.getResult() != null) {
                            List<DeptBean.UserVO> projectMembers = response.getResult();
                            if (members == null || members.size() <= 0) {
                                checkMembers.addAll(projectMembers);
                            } else {
                                outLoop:
                                for (DeptBean.UserVO projectMember : projectMembers) {
                                    for (DeptBean.UserVO member : members) {
                                        if (projectMember.getUserId() == member.getUserId()) {
                                            continue outLoop;
                                        }
                                    }
                                    checkMembers.add(projectMember);
                                }
                            }
                            checkMemberAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // On failure only the error message is shown, and the candidate list keeps
                        // whatever it already held.
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add_project_member_confirm:
                // Confirming with nothing picked shows a prompt toast and keeps the page open.
                if (checkedMembers.size() == 0) {
                    ToastUtils.toast("请选择成员");
                    return;
                }
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("checkedMembers", checkedMembers);
                // The picks are returned under the key checkedMembers with result code 1, not
                // RESULT_OK, so the caller must match 1.
                setResult(1, intent);
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Layout that provides every view looked up in initView and initRecyclerView.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_project_member;
    }
}

/*
 * Shows a read-only, vertically divided list of the users passed in the "members" extra, with
 * their count in the title. A missing extra is replaced by an empty list, so the screen opens with
 * the title 点赞的人(0) and no rows instead of failing.
 */
package com.torleto.pt.activity.project;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.R;
import com.torleto.pt.adapter.CheckMemberListAdapter;
import com.torleto.pt.core.MyRxAppCompatActivity;
import com.torleto.pt.dept.bean.DeptBean;
import com.xuexiang.xui.utils.StatusBarUtils;

import java.util.ArrayList;

/**
 * 任务的点赞人列表（extra "members"）
 */
public class ProjectTaskPraiseMemberActivity extends MyRxAppCompatActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_task_praise_member;
    }

    @Override
    protected void initStatusBarStyle() {
        StatusBarUtils.initStatusBarStyle(this, false, Color.WHITE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<DeptBean.UserVO> members = getIntent().getParcelableArrayListExtra("members");
        if (members == null) {
            members = new ArrayList<>();
        }
        TextView tvTitle = findViewById(R.id.tv_title);
        // The count is taken after the null check, so it always matches the list handed to the
        // adapter.
        tvTitle.setText("点赞的人(" + members.size() + ")");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        RecyclerView rv = findViewById(R.id.rv_project_task_praise_member);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // a plain list: avatar and name, no check boxes
        rv.setAdapter(new CheckMemberListAdapter(members, false));
    }
}

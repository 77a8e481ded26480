/*
 * Shows the participants of one task in a five-column grid and lets the user add or remove them.
 * The initial participants, powers and roles arrive as intent extras. Depending on task powers 11
 * and 12, showParticipators appends an ADD tile and a DELETE tile after the participants. Tapping
 * a tile opens AddProjectMemberActivity, and the picked users come back through onActivityResult.
 * updateParticipators sends them to the server, and on success getData fetches the task again.
 * That refreshes powers, roles and participants before showParticipators rebuilds the grid.
 */
package com.torleto.pt.activity.project;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.R;
import com.torleto.pt.adapter.ProjectMemberManagerAdapter;
import com.torleto.pt.allbean.bean.ProjectTaskDetailBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.MyRxAppCompatActivity;
import com.torleto.pt.dept.bean.DeptBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.ProjectPowerCheckUtil;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 项目任务参与者：添加（任务权限11）、移除（任务权限12）参与者
 */
public class ProjectTaskParticipatorManageActivity extends MyRxAppCompatActivity {

    /**
     * Request codes tell onActivityResult which picker returned, so the same result extra can be
     * sent as an add or as a remove.
     */
    private static final int REQUEST_ADD = 1;
    private static final int REQUEST_DELETE = 2;
    /**
     * Only the add picker receives projectId; the remove picker gets just the current participant
     * list.
     */
    private int projectId;
    private int taskId;
    /**
     * Power and roles start as intent extras and are replaced after every successful refresh, so
     * the ADD and DELETE tiles follow the server's latest answer.
     */
    private ArrayList<Integer> power;
    private ArrayList<Integer> roles;
    /**
     * 参与者（不含操作项）
     */
    private ArrayList<DeptBean.UserVO> participators = new ArrayList<>();
    /**
     * 列表数据：参与者，加上有权限时图标为 "ADD"、"DELETE" 的操作项
     */
    private List<DeptBean.UserVO> data;
    private ProjectMemberManagerAdapter adapter;
    private TextView tvTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_task_participator_manage;
    }

    @Override
    protected void initStatusBarStyle() {
        StatusBarUtils.initStatusBarStyle(this, false, Color.WHITE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        projectId = intent.getIntExtra("projectId", 0);
        taskId = intent.getIntExtra("taskId", 0);
        power = intent.getIntegerArrayListExtra("power");
        roles = intent.getIntegerArrayListExtra("roles");
        tvTitle = findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        RecyclerView rv = findViewById(R.id.rv_project_task_participator_manage);
        rv.setLayoutManager(new GridLayoutManager(this, 5));
        data = new ArrayList<>();
        adapter = new ProjectMemberManagerAdapter(data);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // Tiles are told apart only by their icon string. A participant tile whose icon is
            // neither "ADD" nor "DELETE" does nothing when tapped.
            String icon = data.get(position).getIcon();
            if ("ADD".equals(icon)) {
                Intent addIntent = new Intent(this, AddProjectMemberActivity.class);
                // project members who are not participants yet
                addIntent.putExtra("projectId", projectId);
                addIntent.putParcelableArrayListExtra("members", participators);
                startActivityForResult(addIntent, REQUEST_ADD);
            } else if ("DELETE".equals(icon)) {
                // Removing needs at least one participant to choose from, so an empty list stops
                // here with a toast instead of opening the picker.
                if (participators.isEmpty()) {
                    ToastUtils.toast("暂无参与者");
                    return;
                }
                Intent deleteIntent = new Intent(this, AddProjectMemberActivity.class);
                // The remove picker is given only the current participants, so whatever it returns
                // is already on the task.
                deleteIntent.putParcelableArrayListExtra("members", participators);
                startActivityForResult(deleteIntent, REQUEST_DELETE);
            }
        });
        rv.setAdapter(adapter);
        // A missing "participators" extra arrives as null, which showParticipators treats as an
        // empty list.
        showParticipators(intent.getParcelableArrayListExtra("participators"));
    }

    /**
     * Rebuilds both lists from scratch: participators holds only real users, and data holds those
     * users followed by the ADD and DELETE tiles. For example, three participants with both powers
     * give five grid items and the title 参与者(3), because the title counts participators, not data.
     */
    private void showParticipators(List<DeptBean.UserVO> list) {
        participators.clear();
        if (list != null) {
            participators.addAll(list);
        }
        // data is the list the adapter was built with, so it is cleared and refilled in place
        // rather than replaced.
        data.clear();
        data.addAll(participators);
        if (ProjectPowerCheckUtil.checkTaskPower(11, power, roles)) {
            DeptBean.UserVO add = new DeptBean.UserVO();
            add.setIcon("ADD");
            data.add(add);
        }
        if (ProjectPowerCheckUtil.checkTaskPower(12, power, roles)) {
            DeptBean.UserVO delete = new DeptBean.UserVO();
            delete.setIcon("DELETE");
            data.add(delete);
        }
        adapter.notifyDataSetChanged();
        tvTitle.setText("参与者(" + participators.size() + ")");
    }

    /**
     * operationType 10 adds the users as participants, 11 removes them
     */
    private void updateParticipators(int operationType, List<Integer> userIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", taskId);
        params.put("operationType", operationType);
        // Any operationType other than 10 puts the ids under the remove key; onActivityResult only
        // ever passes 10 or 11.
        params.put(operationType == 10 ? "taskAddUserIds" : "taskDeleteUserIds", userIds);
        IdeaApi.getApiService()
                .updateProjectTask(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        // A reply other than 200 is ignored without a message, and the grid keeps
                        // its old contents.
                        if (response.getCode() == 200) {
                            ToastUtils.toast(operationType == 10 ? "添加成功" : "移除成功");
                            // 50: the task detail reloads; 53: the task lists reload
                            EventBus.getDefault().post(new MessageEvent(50, null));
                            EventBus.getDefault().post(new MessageEvent(53, null));
                            // The grid is not edited locally; it is refreshed from the server so
                            // powers and participants stay consistent.
                            getData();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    //重新读取任务的参与者与权限
    private void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", taskId);
        // current and size page the task's log records, as on the detail screen. A page of one
        // keeps the reply small, since only powers, roles and participants are read here.
        map.put("current", 1);
        map.put("size", 1);
        IdeaApi.getApiService().getProjectTaskDetailData(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<ProjectTaskDetailBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<ProjectTaskDetailBean> response) {
                        if (response.getCode() == 200 && response.getResult() != null) {
                            ProjectTaskDetailBean bean = response.getResult();
                            power = bean.getPowers();
                            roles = bean.getRoles();
                            showParticipators(bean.getUserVoList());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker reports a confirmed choice with result code 1; any other code, or no data,
        // means nothing was chosen.
        if (resultCode != 1 || data == null) {
            return;
        }
        ArrayList<DeptBean.UserVO> users = data.getParcelableArrayListExtra("checkedMembers");
        if (users == null || users.isEmpty()) {
            return;
        }
        // Ids come from getUserId of each picked user, and the request code then decides between
        // operationType 10 (add) and 11 (remove).
        List<Integer> userIds = new ArrayList<>();
        for (DeptBean.UserVO user : users) {
            userIds.add(user.getUserId());
        }
        if (requestCode == REQUEST_ADD) {
            updateParticipators(10, userIds);
        } else if (requestCode == REQUEST_DELETE) {
            updateParticipators(11, userIds);
        }
    }
}

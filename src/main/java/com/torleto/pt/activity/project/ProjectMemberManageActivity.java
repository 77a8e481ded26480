/*
 * Shows a project's members in a five-column grid followed by two action cells marked with the
 * icons "ADD" and "DELETE". Tapping a cell adds members, removes members or opens the role editor
 * for one member. The grid first shows the "participators" passed in the intent, then getData
 * replaces them with the server list. Every successful add or remove calls getData again, so the
 * grid reflects the last server response. Adding goes through the member picker and returns as a
 * MemberSelectedEvent; removing goes through a result activity. Both paths rely on members holding
 * the current real members.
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
import com.torleto.pt.allbean.bean.MemberSelectedEvent;
import com.torleto.pt.core.MyRxAppCompatActivity;
import com.torleto.pt.dept.bean.DeptBean;
import com.torleto.pt.fragment.SelectMemberFragment;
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
import org.greenrobot.eventbus.Subscribe;

/**
 * 项目成员管理：全部成员，添加（权限5）、移除（权限7）成员，点成员修改其项目权限（权限6）
 */
public class ProjectMemberManageActivity extends MyRxAppCompatActivity {

    /**
     * Sent as "id" when loading and adding members, and passed on to the role editor; 0 if the
     * extra is missing.
     */
    private int projectId;
    private ArrayList<Integer> power;
    /**
     * 成员列表，末尾是图标为 "ADD"、"DELETE" 的两个操作项
     */
    private List<DeptBean.UserVO> data;
    /**
     * 真实成员（不含操作项）
     */
    private ArrayList<DeptBean.UserVO> members = new ArrayList<>();
    private ProjectMemberManagerAdapter adapter;
    private TextView tvTitle;
    /**
     * Base title chosen from the "tag" extra. showMembers appends the real member count, so 3
     * members gives "项目成员(3)".
     */
    private String title;
    /**
     * 本页打开了选人页（类型3）：选人结果由本页处理，不再交给后面的项目设置页
     */
    private boolean isSelecting;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_member_manage;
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
        power = intent.getIntegerArrayListExtra("power");
        title = "project_member_manager".equals(intent.getStringExtra("tag")) ? "项目成员" : "成员";
        tvTitle = findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        RecyclerView rv = findViewById(R.id.rv_project_member_manage);
        // Five cells per row: 8 members plus the two action cells fill two rows.
        rv.setLayoutManager(new GridLayoutManager(this, 5));
        data = new ArrayList<>();
        adapter = new ProjectMemberManagerAdapter(data);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // position indexes data, which includes the action cells, so the icon checks must come
            // before treating the item as a member.
            DeptBean.UserVO item = data.get(position);
            if ("ADD".equals(item.getIcon())) {
                if (ProjectPowerCheckUtil.checkProjectPowerShowTip(5, power)) {
                    // Set before the picker opens so onMemberSelectedFinishEvent knows this screen
                    // asked for the result.
                    isSelecting = true;
                    openNewPage(SelectMemberFragment.class, "type", MemberSelectedEvent.TYPE_PROJECT_SETTING);
                }
            } else if ("DELETE".equals(item.getIcon())) {
                if (ProjectPowerCheckUtil.checkProjectPowerShowTip(7, power)) {
                    Intent deleteIntent = new Intent(this, AddProjectMemberActivity.class);
                    // Only real members are sent, never the two action cells.
                    deleteIntent.putParcelableArrayListExtra("members", members);
                    // Request code 1 is matched in onActivityResult.
                    startActivityForResult(deleteIntent, 1);
                }
            } else if (ProjectPowerCheckUtil.checkProjectPowerShowTip(6, power)) {
                Intent powerIntent = new Intent(this, ProjectPowerEditActivity.class);
                powerIntent.putExtra("projectId", projectId);
                powerIntent.putExtra("membersId", item.getMembersId());
                startActivity(powerIntent);
            }
        });
        rv.setAdapter(adapter);

        ArrayList<DeptBean.UserVO> participators = intent.getParcelableArrayListExtra("participators");
        showMembers(participators);
        getData();
    }

    /**
     * Rebuilds both lists from scratch. members gets the given list, or stays empty when the list
     * is null. data gets those members followed by the ADD and DELETE cells, so the action cells
     * are always the last two positions, even for an empty project.
     */
    private void showMembers(List<DeptBean.UserVO> list) {
        members.clear();
        if (list != null) {
            members.addAll(list);
        }
        data.clear();
        data.addAll(members);
        DeptBean.UserVO add = new DeptBean.UserVO();
        add.setIcon("ADD");
        data.add(add);
        DeptBean.UserVO delete = new DeptBean.UserVO();
        delete.setIcon("DELETE");
        data.add(delete);
        adapter.notifyDataSetChanged();
        tvTitle.setText(title + "(" + members.size() + ")");
    }

    private void getData() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", projectId);
        IdeaApi.getApiService()
                .getProjectMembers(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<DeptBean.UserVO>>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<List<DeptBean.UserVO>> response) {
                        // A failed or empty response keeps whatever list is already shown, such as
                        // the participators from the intent.
                        if (response.getCode() == 200 && response.getResult() != null) {
                            showMembers(response.getResult());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    private void addProjectMember(List<Integer> ids) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", projectId);
        // ids holds user ids from the picker, already filtered against the current members.
        params.put("participants", ids);
        IdeaApi.getApiService()
                .addProjectMember(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        if (response.getCode() == 200) {
                            ToastUtils.toast("添加成功");
                            getData();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * Removes one membership by membersId. onActivityResult calls this once per chosen member, so
     * removing several members sends several requests and reloads the list after each success.
     */
    private void deleteProjectMember(int membersId) {
        Map<String, Object> params = new HashMap<>();
        params.put("membersId", membersId);
        IdeaApi.getApiService()
                .deleteProjectMember(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        if (response.getCode() == 200) {
                            ToastUtils.toast("删除成功");
                            getData();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * Runs before ProjectSettingActivity's type-3 subscriber (priority 1) and, when this screen
     * opened the picker, stops the event there so the members are added once.
     */
    @Subscribe(priority = 1)
    public void onMemberSelectedFinishEvent(MemberSelectedEvent event) {
        // Skips picker results this screen did not ask for, and other picker types. Those events
        // then reach lower-priority subscribers.
        if (!isSelecting || event.getType() != MemberSelectedEvent.TYPE_PROJECT_SETTING) {
            return;
        }
        // Cleared first, so a second delivery of a type-3 event is ignored here.
        isSelecting = false;
        EventBus.getDefault().cancelEventDelivery(event);
        List<Integer> ids = new ArrayList<>();
        outLoop:
        for (DeptBean.UserVO item : event.getMembers()) {
            // 选人页的 id 即用户ID；已是成员的略过
            for (DeptBean.UserVO member : members) {
                // Compares the picker's id with each member's userId. For example, picking users 4
                // and 9 when 4 is already a member sends only [9].
                if (member.getUserId() == item.getId()) {
                    continue outLoop;
                }
            }
            ids.add(item.getId());
        }
        // When everything picked is already a member, no request is made.
        if (ids.isEmpty()) {
            ToastUtils.toast("所选人员已是项目成员");
        } else {
            addProjectMember(ids);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 移除成员：AddProjectMemberActivity 以结果码 1 返回所选成员
        if (requestCode == 1 && resultCode == 1 && data != null) {
            List<DeptBean.UserVO> users = data.getParcelableArrayListExtra("checkedMembers");
            // A missing extra ends handling without any request.
            if (users == null) {
                return;
            }
            for (DeptBean.UserVO user : users) {
                deleteProjectMember(user.getMembersId());
            }
        }
    }
}

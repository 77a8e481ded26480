/*
 * Lets the user choose which project roles one member holds and saves them. getData loads the role
 * list for projectId and membersId. Each tap flips a row's choose flag in place. save joins the
 * chosen role ids, sends them with membersId and closes the screen on success. The loaded list is
 * the only state, and save reads whatever choose flags it holds at that moment.
 */
package com.torleto.pt.activity.project;

import android.graphics.Color;
import android.os.Bundle;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.R;
import com.torleto.pt.adapter.ProjectPowerListAdapter;
import com.torleto.pt.allbean.bean.ProjectPowerBean;
import com.torleto.pt.core.MyRxAppCompatActivity;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成员项目权限：列出项目角色，勾选成员的角色后保存
 */
public class ProjectPowerEditActivity extends MyRxAppCompatActivity {

    /**
     * Used only to load the role list; the save request sends membersId alone.
     */
    private int projectId;
    /**
     * Identifies the membership to edit and is sent with both requests; 0 when the extra is
     * missing.
     */
    private int membersId;
    private List<ProjectPowerBean> data;
    private ProjectPowerListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_power_edit;
    }

    @Override
    protected void initStatusBarStyle() {
        StatusBarUtils.initStatusBarStyle(this, false, Color.WHITE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectId = getIntent().getIntExtra("projectId", 0);
        membersId = getIntent().getIntExtra("membersId", 0);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_project_power_edit_save).setOnClickListener(v -> save());

        RecyclerView rv = findViewById(R.id.rv_project_power_edit);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        data = new ArrayList<>();
        adapter = new ProjectPowerListAdapter(data);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // Flips the flag on the bean inside data, so save sees the change without a separate
            // selection list.
            ProjectPowerBean bean = data.get(position);
            bean.setChoose(!bean.isChoose());
            adapter.notifyDataSetChanged();
        });
        rv.setAdapter(adapter);
        getData();
    }

    private void getData() {
        Map<String, Object> params = new HashMap<>();
        params.put("projectId", projectId);
        params.put("membersId", membersId);
        IdeaApi.getApiService()
                .getProjectPowerList(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<ProjectPowerBean>>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<List<ProjectPowerBean>> response) {
                        // A failed load leaves the list empty, and save then stops at the
                        // empty-selection check.
                        if (response.getCode() == 200 && response.getResult() != null) {
                            data.clear();
                            data.addAll(response.getResult());
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    private void save() {
        // Builds a comma list in list order, with a comma only before each later id. Choosing rows
        // with ids 1 and 3 gives "1,3".
        StringBuilder roleIds = new StringBuilder();
        for (ProjectPowerBean bean : data) {
            if (bean.isChoose()) {
                if (roleIds.length() > 0) {
                    roleIds.append(",");
                }
                roleIds.append(bean.getId());
            }
        }
        // At least one role must be chosen; otherwise a toast shows and nothing is sent.
        if (roleIds.length() == 0) {
            ToastUtils.toast("请选择角色");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("membersId", membersId);
        // the role ids as "1,3"
        params.put("roleIds", roleIds.toString());
        IdeaApi.getApiService()
                .setProjectMemberPower(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        if (response.getCode() == 200) {
                            ToastUtils.toast("修改成功");
                            // The screen closes only on code 200. Other codes leave it open with
                            // the choices intact.
                            finish();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }
}

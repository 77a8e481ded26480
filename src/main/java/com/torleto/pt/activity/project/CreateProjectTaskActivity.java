/*
 * Collects a new task's title, executor, deadline, priority and remark and sends them to the
 * server, either as a task inside a group or as a child task. The mode depends on whether the
 * parentTaskName extra is present. It sets the header in onCreate and, after a successful create,
 * picks which reload event is posted. The executor comes back from AddProjectMemberActivity
 * through onActivityResult, the deadline from a time picker built on first use, and the priority
 * from a single-choice dialog. submit reads them all from fields and views when the button is
 * tapped.
 */
package com.torleto.pt.activity.project;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.CreateProjectTaskBean;
import com.torleto.pt.base.EventBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.MyRxAppCompatActivity;
import com.torleto.pt.dept.bean.DeptBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.MyUtil;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.picker.widget.TimePickerView;
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 创建项目任务：在任务分组中创建任务（projectName、taskGroupName、currentIndex），
 * 或在任务详情中创建子任务（parentTaskName）；parentId 为分组或父任务的ID
 */
public class CreateProjectTaskActivity extends MyRxAppCompatActivity implements View.OnClickListener {

    /**
     * Labels for priorities 1 to 4 in order, so a priority p is shown as priorityTypes[p - 1].
     */
    private final String[] priorityTypes = new String[]{"最高", "较高", "普通", "较低"};
    private int projectId;
    /**
     * Missing extras default to 0 for projectId, parentId and currentIndex, and 0 is then sent as
     * is.
     */
    private int parentId;
    /**
     * Used only to tell the group list which page to reload after a task is created in a group.
     */
    private int currentIndex;
    private String taskGroupName;
    private String parentTaskName;
    /**
     * This is 0 both before any pick and after choosing the unclaimed option. In both cases submit
     * leaves executorUserId out of the request.
     */
    private int executorUserId;
    /**
     * Starts at 3, which the dialog shows as row 2, 普通.
     */
    private int priority = 3;
    /**
     * Built on first use and kept, so each later opening reuses the same picker.
     */
    private TimePickerView timePicker;

    private EditText etTitle, etRemark;
    private TextView tvExecutor, tvEndDate, tvPriority;
    private RadiusImageView ivExecutor;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_project_task;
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
        parentId = intent.getIntExtra("parentId", 0);
        currentIndex = intent.getIntExtra("currentIndex", 0);
        String projectName = intent.getStringExtra("projectName");
        taskGroupName = intent.getStringExtra("taskGroupName");
        parentTaskName = intent.getStringExtra("parentTaskName");

        etTitle = findViewById(R.id.et_create_project_task_title);
        etRemark = findViewById(R.id.et_create_project_task_remark);
        tvExecutor = findViewById(R.id.tv_create_project_task_executor);
        tvEndDate = findViewById(R.id.tv_create_project_task_end_date);
        tvPriority = findViewById(R.id.tv_create_project_task_priority);
        ivExecutor = findViewById(R.id.iv_create_project_task_executor_photo);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvParent = findViewById(R.id.tv_create_project_task_parent);
        if (parentTaskName != null) {
            tvTitle.setText("创建子任务");
            tvParent.setText("父任务：" + parentTaskName);
        } else {
            tvParent.setText((projectName == null ? "" : projectName)
                    + (taskGroupName == null ? "" : " / " + taskGroupName));
        }

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_create_project_task_create).setOnClickListener(this);
        findViewById(R.id.rl_create_project_task_executor).setOnClickListener(this);
        findViewById(R.id.rl_create_project_task_end_date).setOnClickListener(this);
        findViewById(R.id.rl_create_project_task_priority).setOnClickListener(this);
    }

    private void submit() {
        // The title is trimmed, so whitespace alone counts as empty and nothing is sent.
        String title = etTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.toast("请输入任务标题");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("projectId", projectId);
        params.put("parentId", parentId);
        params.put("priority", priority);
        if (executorUserId != 0) {
            params.put("executorUserId", executorUserId);
        }
        // The deadline is read back from the label the picker filled. The text getStrTime2 writes
        // must therefore be a format getLongTimeYYMMDDHHMM parses. An empty label means no
        // deadline.
        if (!TextUtils.isEmpty(tvEndDate.getText().toString())) {
            params.put("endTime", MyUtil.getLongTimeYYMMDDHHMM(tvEndDate.getText().toString()));
        }
        // The remark is checked and sent untrimmed, unlike the title.
        if (!TextUtils.isEmpty(etRemark.getText().toString())) {
            params.put("content", etRemark.getText().toString());
        }
        IdeaApi.getApiService()
                .createProjectTask(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<CreateProjectTaskBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<CreateProjectTaskBean> response) {
                        // Only code 200 counts as created. For any other code, this callback shows
                        // nothing and the screen stays open.
                        if (response.getCode() == 200) {
                            ToastUtils.toast("任务创建成功");
                            if (parentTaskName != null) {
                                // a child task: the parent's detail screen reloads
                                EventBus.getDefault().post(new MessageEvent(50, null));
                            } else {
                                // a task of a group: the group page at currentIndex reloads
                                EventBean eventBean = new EventBean();
                                eventBean.setTempInt(currentIndex);
                                EventBus.getDefault().post(new MessageEvent(48, eventBean));
                            }
                            // Event 53 is posted in both modes, after the mode-specific reload
                            // event.
                            EventBus.getDefault().post(new MessageEvent(53, null));
                            finish();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    private void showTimePicker() {
        if (timePicker == null) {
            // The picker shows year, month, day, hour and minute with no seconds. Its callback
            // only writes the label, and submit parses that text again.
            timePicker = new TimePickerBuilder(this, (date, v) -> tvEndDate.setText(MyUtil.getStrTime2(date.getTime())))
                    .setType(true, true, true, true, true, false)
                    .setTitleText("请选择截止时间")
                    .build();
        }
        timePicker.show();
    }

    private void showPriorityDialog() {
        // The preselected row is priority - 1, so reopening the dialog highlights the current
        // choice.
        DialogLoader.getInstance()
                .showSingleChoiceDialog(this,
                        "请选择优先级",
                        priorityTypes,
                        priority - 1,
                        (dialog, which) -> {
                            // rows 0..3 are priority 1..4
                            priority = which + 1;
                            tvPriority.setText(priorityTypes[which]);
                        },
                        getString(R.string.lab_yes),
                        getString(R.string.lab_no));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 执行人选择：结果码 1，单选；userId 0 为“待认领”
        if (requestCode == 1 && resultCode == 1 && data != null) {
            // Only the first member is used. An empty or missing list leaves the earlier choice
            // unchanged.
            ArrayList<DeptBean.UserVO> users = data.getParcelableArrayListExtra("checkedMembers");
            if (users == null || users.isEmpty()) {
                return;
            }
            DeptBean.UserVO user = users.get(0);
            executorUserId = user.getUserId();
            tvExecutor.setText(executorUserId == 0 ? "待认领" : user.getUserName());
            // For the unclaimed choice the load gets null, so the error placeholder is shown in
            // place of a photo.
            Glide.with(this)
                    .load(executorUserId == 0 ? null : user.getIcon())
                    .error(R.mipmap.ic_default_photo)
                    .into(ivExecutor);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_create_project_task_create:
                submit();
                break;
            case R.id.rl_create_project_task_executor:
                // Request code 1 must match the check in onActivityResult, or the chosen executor
                // is ignored.
                Intent intent = new Intent(this, AddProjectMemberActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("isSingleCheck", true);
                intent.putExtra("isProjectTask", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_create_project_task_end_date:
                showTimePicker();
                break;
            case R.id.rl_create_project_task_priority:
                showPriorityDialog();
                break;
            default:
                break;
        }
    }
}

/*
 * Shows one standalone task fetched by id and lets the user change what the server's task powers
 * allow. That covers title, executor, status, end time, description and participants, plus
 * commenting, starring, recycling, restoring and deleting. getData fetches the detail together
 * with one page of log records. showData stores the bean, powers and roles, recomputes isRecycled,
 * and calls checkPower to rewire which rows respond. Every field edit goes through update with an
 * operationType. On success, reload fetches from log page 1 and event 53 is posted. Picked members
 * return two ways: SelectMemberFragment sends a MemberSelectedEvent for the executor or added
 * participants, and AddProjectMemberActivity returns removed participants through
 * onActivityResult.
 */
package com.torleto.pt.activity.project;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.bean.FileInfoChat;
import com.torleto.pt.activity.web.X5WebActivity;
import com.torleto.pt.adapter.AccessoryAdapter;
import com.torleto.pt.adapter.PhotoListAdapter;
import com.torleto.pt.adapter.ProjectTaskLogAdapter;
import com.torleto.pt.allbean.bean.MemberSelectedEvent;
import com.torleto.pt.allbean.bean.ProjectTaskDetailBean;
import com.torleto.pt.base.ImageViewInfo;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.MyRxAppCompatActivity;
import com.torleto.pt.dept.bean.DeptBean;
import com.torleto.pt.fragment.SelectMemberFragment;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.MyUtil;
import com.torleto.pt.utils.ProjectPowerCheckUtil;
import com.torleto.pt.utils.XToastUtils;
import com.torleto.pt.widget.CommentInputView;
import com.torleto.pt.widget.SpaceItemDecoration;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.dialog.strategy.InputInfo;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.picker.widget.TimePickerView;
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 任务详情（独立任务，不属于项目）：标题、执行者、参与者、状态、截止时间、描述、附件、动态与评论
 */
public class TaskDetailActivity extends MyRxAppCompatActivity implements View.OnClickListener {

    /**
     * Indexed by status minus one, since statuses run 1 to 3. Status 2 shows 进行中.
     */
    private final String[] taskStatus = new String[]{"未开始", "进行中", "已完成"};
    private int taskId;
    /**
     * currentPage goes with every detail request, so it decides which log page arrives. reload
     * sets it back to 1, which replaces the logs, while the more-log link raises it and appends.
     */
    private int currentPage = 1;//日志页
    /**
     * Starts from the caller's extra but is overwritten from isDraft on every successful load. It
     * decides whether the screen offers editing or only restore and delete.
     */
    private boolean isRecycled;
    /**
     * taskDetailBean is null until the first successful load. Code that reads it falls back in
     * that case: the more menu does nothing, the status dialog preselects status 1, and delete or
     * restore sends parentId 0.
     */
    private ProjectTaskDetailBean taskDetailBean;
    private ArrayList<Integer> power;
    private ArrayList<Integer> roles;
    /**
     * The picker is built on first use and reused afterwards.
     */
    private TimePickerView timePicker;

    private TextView tvTaskNumber, tvTaskTitle, tvTaskStatus, tvEndDate, tvRemark, tvMoreLog;
    private RadiusImageView ivExecutor;
    private CommentInputView commentView;

    /**
     * This list is owned by the participant adapter and shared with the duplicate check in
     * onMemberSelectedFinishEvent and the remove picker.
     */
    private ArrayList<DeptBean.UserVO> participators;
    private PhotoListAdapter participatorAdapter;
    /**
     * imgs and fileInfoChats are parallel lists: grid position i shows imgs[i] and opens
     * fileInfoChats[i], so they are always rebuilt together.
     */
    private List<String> imgs;
    private List<FileInfoChat> fileInfoChats;
    private AccessoryAdapter accessoryAdapter;
    private List<ProjectTaskDetailBean.TaskAuditLogListDTO.RecordsDTO> logRecords;
    private ProjectTaskLogAdapter logAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_detail;
    }

    @Override
    protected void initStatusBarStyle() {
        StatusBarUtils.initStatusBarStyle(this, false, Color.WHITE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskId = getIntent().getIntExtra("taskId", 0);
        isRecycled = getIntent().getBooleanExtra("isRecycled", false);
        initView();
        // The first load passes true, so a failure shows a blocking dialog that closes the screen
        // instead of leaving it blank.
        getData(true);
    }

    private void initView() {
        tvTaskNumber = findViewById(R.id.tv_task_detail_number);
        tvTaskTitle = findViewById(R.id.tv_task_detail_title);
        tvTaskStatus = findViewById(R.id.tv_task_detail_status);
        tvEndDate = findViewById(R.id.tv_task_detail_end_date);
        tvRemark = findViewById(R.id.tv_task_detail_remark);
        tvMoreLog = findViewById(R.id.tv_task_detail_more_log);
        ivExecutor = findViewById(R.id.iv_task_detail_executor_photo);
        commentView = findViewById(R.id.comment_view);
        // The enclosures are copied into a new list before they reach comment.
        commentView.setOnSendListener((remark, enclosures) -> comment(remark, new ArrayList<>(enclosures)));
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_task_detail_delete).setOnClickListener(this);
        findViewById(R.id.iv_task_detail_restore).setOnClickListener(this);
        findViewById(R.id.iv_task_detail_more).setOnClickListener(this);
        tvMoreLog.setOnClickListener(this);

        //参与人
        RecyclerView rvParticipator = findViewById(R.id.rv_task_detail_participator);
        rvParticipator.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvParticipator.addItemDecoration(new SpaceItemDecoration(0, 0, 20));
        participators = new ArrayList<>();
        participatorAdapter = new PhotoListAdapter(participators);
        rvParticipator.setAdapter(participatorAdapter);

        //附件（只读）
        RecyclerView rvAccessory = findViewById(R.id.rv_task_detail_accessory);
        rvAccessory.setLayoutManager(new GridLayoutManager(this, 5));
        imgs = new ArrayList<>();
        fileInfoChats = new ArrayList<>();
        accessoryAdapter = new AccessoryAdapter(imgs, false);
        accessoryAdapter.setOnItemClickListener((adapter, view, position) -> showFile(fileInfoChats.get(position)));
        rvAccessory.setAdapter(accessoryAdapter);

        //日志
        RecyclerView rvLog = findViewById(R.id.rv_task_detail_log);
        rvLog.setLayoutManager(new LinearLayoutManager(this));
        logRecords = new ArrayList<>();
        logAdapter = new ProjectTaskLogAdapter(logRecords, this);
        rvLog.setAdapter(logAdapter);
    }

    /**
     * isShowTip chooses how a failure is shown: a closing dialog on first load, or a toast on
     * later reloads. A reply other than 200 changes nothing.
     */
    private void getData(boolean isShowTip) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", taskId);
        map.put("current", currentPage);
        map.put("size", 10);
        IdeaApi.getApiService().getProjectTaskDetailData(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<ProjectTaskDetailBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<ProjectTaskDetailBean> response) {
                        if (response.getCode() == 200 && response.getResult() != null) {
                            showData(response.getResult());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (isShowTip) {
                            showTipDialog(e.getMessage());
                        } else {
                            XToastUtils.toast(e.getMessage());
                        }
                    }
                });
    }

    private void showData(ProjectTaskDetailBean bean) {
        taskDetailBean = bean;
        roles = bean.getRoles();
        power = bean.getPowers();
        // isDraft 2: the task is in the recycle bin
        isRecycled = bean.getIsDraft() == 2;
        // checkPower must run after roles, power and isRecycled are assigned above, because it
        // reads all three.
        checkPower();
        tvTaskNumber.setText(bean.getTaskNo());
        tvTaskTitle.setText(bean.getTitle());
        int status = bean.getStatus();
        // A status outside 1..3 shows empty text instead of indexing past the array.
        tvTaskStatus.setText(status >= 1 && status <= 3 ? taskStatus[status - 1] : "");
        // An end time of zero or less shows empty text instead of a formatted time.
        tvEndDate.setText(bean.getEndTime() > 0 ? MyUtil.getStrTime2(bean.getEndTime()) : "");
        tvRemark.setText(bean.getContent());
        Glide.with(this)
                .load(bean.getExecutorUserId() == 0 ? null : bean.getExecutorUserIcon())
                .error(R.mipmap.ic_default_photo)
                .into(ivExecutor);

        participators.clear();
        if (bean.getUserVoList() != null) {
            participators.addAll(bean.getUserVoList());
        }
        participatorAdapter.notifyDataSetChanged();

        // Both lists are cleared and refilled in one pass so their positions stay aligned.
        fileInfoChats.clear();
        imgs.clear();
        if (bean.getEnclosureDTOList() != null) {
            fileInfoChats.addAll(bean.getEnclosureDTOList());
            for (FileInfoChat fileInfoChat : fileInfoChats) {
                imgs.add(fileInfoChat.getFilePath());
            }
        }
        accessoryAdapter.setData(imgs);

        ProjectTaskDetailBean.TaskAuditLogListDTO taskLog = bean.getTaskAuditLogList();
        if (taskLog != null) {
            // The more-log link shows only while pages remain: with 3 pages it is visible on pages
            // 1 and 2 and hidden on page 3.
            tvMoreLog.setVisibility(currentPage < taskLog.getPages() ? View.VISIBLE : View.GONE);
            // Page 1 replaces the log, and later pages are appended to it.
            if (currentPage == 1) {
                logRecords.clear();
            }
            if (taskLog.getRecords() != null) {
                logRecords.addAll(taskLog.getRecords());
            }
            logAdapter.notifyDataSetChanged();
        }
    }

    //按权限开放各项编辑；回收站中的任务只能还原或删除
    private void checkPower() {
        // A recycled task shows only restore and delete, and hides the more menu and the comment
        // box.
        findViewById(R.id.iv_task_detail_delete).setVisibility(isRecycled ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_task_detail_restore).setVisibility(isRecycled ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_task_detail_more).setVisibility(isRecycled ? View.GONE : View.VISIBLE);
        commentView.setVisibility(isRecycled ? View.GONE : View.VISIBLE);
        // Each editable row is tied to its own task power code, and every row is disabled while
        // the task is recycled.
        enableRow(R.id.rl_task_detail_title, R.id.iv_task_detail_title_next, 50);
        enableRow(R.id.rl_task_detail_executor, R.id.iv_task_detail_executor_next, 10);
        enableRow(R.id.rl_task_detail_status, R.id.iv_task_detail_status_next, 19);
        enableRow(R.id.rl_task_detail_end_date, R.id.iv_task_detail_end_date_next, 20);
        enableRow(R.id.rl_task_detail_remark, R.id.iv_task_detail_remark_next, 22);
        // The participant row opens if the user may add (11) or remove (12); the sheet checks the
        // specific power again per action.
        boolean participatorEditable = !isRecycled && (ProjectPowerCheckUtil.checkTaskPower(11, power, roles)
                || ProjectPowerCheckUtil.checkTaskPower(12, power, roles));
        findViewById(R.id.iv_task_detail_participator_next).setVisibility(participatorEditable ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_task_detail_participator).setOnClickListener(participatorEditable ? this : null);
    }

    /**
     * Turns a row and its arrow on or off. Setting a click listener makes an Android view
     * clickable, but clearing the listener does not undo that, so setClickable is also set
     * explicitly.
     */
    private void enableRow(int rowId, int arrowId, int code) {
        boolean enabled = !isRecycled && ProjectPowerCheckUtil.checkTaskPower(code, power, roles);
        ImageView arrow = findViewById(arrowId);
        arrow.setVisibility(enabled ? View.VISIBLE : View.GONE);
        View row = findViewById(rowId);
        row.setOnClickListener(enabled ? this : null);
        row.setClickable(enabled);
    }

    /**
     * operationType: 3 status, 4 title, 5 executor, 6 end time, 7 description, 10 participants
     * added, 11 participants removed. value is the field's new value.
     */
    private void update(int operationType, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", taskId);
        map.put("operationType", operationType);
        // Each operationType puts its value under its own key; an unknown type sends only id and
        // operationType.
        switch (operationType) {
            case 3:
                map.put("status", value);
                break;
            case 4:
                map.put("title", value);
                break;
            case 5:
                map.put("executorUserId", value);
                break;
            case 6:
                map.put("endTime", value);
                break;
            case 7:
                map.put("content", value);
                break;
            case 10:
                map.put("taskAddUserIds", value);
                break;
            case 11:
                map.put("taskDeleteUserIds", value);
                break;
            default:
                break;
        }
        IdeaApi.getApiService().updateProjectTask(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        if (response.getCode() == 200) {
                            ToastUtils.toast("修改成功");
                            // The task is fetched again so every field, powers included, shows the
                            // server's result; event 53 lets task lists elsewhere reload.
                            reload();
                            EventBus.getDefault().post(new MessageEvent(53, null));
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * Resetting to page 1 makes showData replace the log instead of appending a duplicate first
     * page. Passing false reports failure with a toast rather than closing the screen.
     */
    private void reload() {
        currentPage = 1;
        getData(false);
    }

    //评论
    private void comment(String remark, List<FileInfoChat> enclosures) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", taskId);
        map.put("remark", remark);
        // The enclosure key is sent only when there are attachments.
        if (enclosures.size() > 0) {
            map.put("enclosure", enclosures);
        }
        IdeaApi.getApiService().projectTaskComment(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(false) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        if (response.getCode() == 200) {
                            ToastUtils.toast("评论成功");
                            // A comment reloads the detail but, unlike field edits, posts no event
                            // 53.
                            reload();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    //标星 isStar 2 标星，1 取消
    private void taskStarMark(int isStar) {
        // The caller passes the new star state, 2 to star or 1 to unstar.
        Map<String, Object> map = new HashMap<>();
        map.put("id", taskId);
        map.put("isStar", isStar);
        IdeaApi.getApiService().projectTaskStarMark(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        if (response.getCode() == 200) {
                            ToastUtils.toast("修改成功");
                            reload();
                            EventBus.getDefault().post(new MessageEvent(53, null));
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    //放入回收站
    private void recycleTask() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", taskId);
        IdeaApi.getApiService().recycleProjectTask(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        if (response.getCode() == 200) {
                            ToastUtils.toast("已放入回收站");
                            EventBus.getDefault().post(new MessageEvent(53, null));
                            // The screen closes after recycling, and event 53 lets the task lists
                            // drop the task.
                            finish();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    //删除或还原任务 type 1 还原，2 删除
    private void deleteOrRestoreTask(int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", taskId);
        // parentId comes from the loaded bean, or 0 if no load has succeeded yet.
        map.put("parentId", taskDetailBean == null ? 0 : taskDetailBean.getParentId());
        map.put("type", type);
        IdeaApi.getApiService().deleteOrRestoreTask(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        if (response.getCode() == 200) {
                            ToastUtils.toast("操作成功");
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

    /**
     * The dialog cannot be dismissed any other way; confirming it closes the screen.
     */
    private void showTipDialog(String msg) {
        new MaterialDialog.Builder(this).iconRes(R.drawable.icon_tip)
                .title(R.string.tip_infos)
                .content(msg)
                .positiveText(R.string.lab_submit)
                .onPositive((dialog, which) -> finish())
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
    }

    private void showDeleteTipDialog() {
        new MaterialDialog.Builder(this).iconRes(R.drawable.icon_tip)
                .title(R.string.tip_infos)
                .content("彻底删除后任务将无法恢复，确定删除吗？")
                .positiveText("删除")
                .negativeText("取消")
                .onPositive((dialog, which) -> deleteOrRestoreTask(2))
                .show();
    }

    /**
     * type 4 title, 7 description
     */
    private void showInputDialog(int type) {
        // type doubles as the update operationType: 4 edits the title and 7 the description. Input
        // that is empty after trimming is dropped without a request.
        DialogLoader.getInstance().showInputDialog(
                this,
                R.drawable.ic_comment,
                null,
                type == 4 ? "任务标题" : "任务描述",
                new InputInfo(InputType.TYPE_CLASS_TEXT, "请输入"),
                null,
                "确定",
                (dialog, which) -> {
                    dialog.dismiss();
                    if (dialog instanceof MaterialDialog) {
                        String text = ((MaterialDialog) dialog).getInputEditText().getText().toString().trim();
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        update(type, text);
                    }
                },
                "取消",
                (dialog, which) -> dialog.dismiss()
        ).setCanceledOnTouchOutside(true);
    }

    private void showStatusDialog() {
        // The dialog preselects the current status as an index: status 3 preselects row 2.
        // Out-of-range values preselect row 0, and a chosen row is sent back as which + 1.
        int status = taskDetailBean == null ? 1 : taskDetailBean.getStatus();
        DialogLoader.getInstance()
                .showSingleChoiceDialog(this,
                        "请选择任务状态",
                        taskStatus,
                        status >= 1 && status <= 3 ? status - 1 : 0,
                        (dialog, which) -> update(3, which + 1),
                        getString(R.string.lab_yes),
                        getString(R.string.lab_no));
    }

    private void showTimePicker() {
        if (timePicker == null) {
            timePicker = new TimePickerBuilder(this, (date, v) -> {
                // formatted and parsed back so the time sent matches the text shown
                long endTime = MyUtil.getLongTimeYYMMDDHHMM(MyUtil.getStrTime2(date.getTime()));
                update(6, endTime);
            }).setType(true, true, true, true, true, false)
                    .setTitleText("请选择截止时间")
                    .build();
        }
        timePicker.show();
    }

    /**
     * Adding goes through SelectMemberFragment and returns as a MemberSelectedEvent. Removing uses
     * request code 2, which is the only code onActivityResult acts on.
     */
    private void showParticipatorDialog() {
        new BottomSheet.BottomListSheetBuilder(this, false)
                .setTitle("参与者")
                .addItem("添加参与者")
                .addItem("移除参与者")
                .setIsCenter(true)
                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    dialog.dismiss();
                    if (position == 0) {
                        if (ProjectPowerCheckUtil.checkTaskPowerShowTip(11, power, roles)) {
                            openNewPage(SelectMemberFragment.class, "type", MemberSelectedEvent.TYPE_TASK_DETAIL_PARTICIPATOR);
                        }
                    } else if (position == 1) {
                        if (participators.isEmpty()) {
                            ToastUtils.toast("暂无参与者");
                        } else if (ProjectPowerCheckUtil.checkTaskPowerShowTip(12, power, roles)) {
                            Intent intent = new Intent(this, AddProjectMemberActivity.class);
                            intent.putParcelableArrayListExtra("members", participators);
                            startActivityForResult(intent, 2);
                        }
                    }
                })
                .build()
                .show();
    }

    private void showTaskMoreDialog() {
        if (taskDetailBean == null) {
            return;
        }
        // isStar is read when the menu opens. With isStar 2, the row reads 取消星标 and tapping it
        // sends 1; otherwise it reads 星标 and sends 2. Recycling needs power 16, while starring has
        // no power check.
        int isStar = taskDetailBean.getIsStar();
        new BottomSheet.BottomListSheetBuilder(this, false)
                .setTitle("任务菜单")
                .addItem(isStar == 2 ? "取消星标" : "星标")
                .addItem("放入回收站")
                .setIsCenter(true)
                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    dialog.dismiss();
                    if (position == 0) {
                        taskStarMark(isStar == 2 ? 1 : 2);
                    } else if (position == 1 && ProjectPowerCheckUtil.checkTaskPowerShowTip(16, power, roles)) {
                        recycleTask();
                    }
                })
                .build()
                .show();
    }

    private void showFile(FileInfoChat fileInfoChat) {
        String url = fileInfoChat.getFilePath();
        if (url == null) {
            return;
        }
        // Any query string is dropped before the url is used. "a.png?x=1" becomes "a.png".
        if (url.contains("?")) {
            url = url.split("\\?")[0];
        }
        String suffix = fileInfoChat.getFileSuffix();
        // The suffix must match exactly, so the listed image types open in the photo viewer. Every
        // other suffix, including other letter cases, opens as a document in X5WebActivity.
        if ("jpg".equals(suffix) || "jpeg".equals(suffix) || "png".equals(suffix) || "gif".equals(suffix)) {
            ArrayList<ImageViewInfo> list = new ArrayList<>();
            list.add(new ImageViewInfo(url));
            showPhoto(list, 0);
        } else {
            Intent intent = new Intent(this, X5WebActivity.class);
            intent.putExtra("isDoc", true);
            intent.putExtra("url", url);
            intent.putExtra("fileName", fileInfoChat.getFileName());
            startActivity(intent);
        }
    }

    /**
     * 选人结果：类型 6 执行者（取第一个），7 新增参与者（已是参与者的略过）
     */
    @Subscribe
    public void onMemberSelectedFinishEvent(MemberSelectedEvent event) {
        List<DeptBean.UserVO> members = event.getMembers();
        if (members == null || members.isEmpty()) {
            return;
        }
        if (event.getType() == MemberSelectedEvent.TYPE_TASK_DETAIL_EXECUTOR) {
            // Only the first picked member becomes executor, and no request is sent if that member
            // already is the executor.
            int userId = members.get(0).getId();
            if (taskDetailBean == null || userId != taskDetailBean.getExecutorUserId()) {
                update(5, userId);
            }
        } else if (event.getType() == MemberSelectedEvent.TYPE_TASK_DETAIL_PARTICIPATOR) {
            List<Integer> ids = new ArrayList<>();
            // Members already listed as participants are skipped by jumping to the next member. If
            // 4 and 7 are picked and 4 already participates, only 7 is sent.
            outLoop:
            for (DeptBean.UserVO member : members) {
                for (DeptBean.UserVO participator : participators) {
                    if (participator.getUserId() == member.getId()) {
                        continue outLoop;
                    }
                }
                ids.add(member.getId());
            }
            if (ids.isEmpty()) {
                ToastUtils.toast("所选人员已是参与者");
            } else {
                update(10, ids);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 移除参与者：AddProjectMemberActivity 以结果码 1 返回所选成员
        if (requestCode == 2 && resultCode == 1 && data != null) {
            ArrayList<DeptBean.UserVO> users = data.getParcelableArrayListExtra("checkedMembers");
            if (users == null || users.isEmpty()) {
                return;
            }
            List<Integer> ids = new ArrayList<>();
            for (DeptBean.UserVO user : users) {
                // The picked users' getUserId values become the ids removed with operationType 11.
                ids.add(user.getUserId());
            }
            update(11, ids);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_task_detail_title:
                showInputDialog(4);
                break;
            case R.id.rl_task_detail_executor:
                openNewPage(SelectMemberFragment.class, "type", MemberSelectedEvent.TYPE_TASK_DETAIL_EXECUTOR);
                break;
            case R.id.rl_task_detail_status:
                showStatusDialog();
                break;
            case R.id.rl_task_detail_end_date:
                showTimePicker();
                break;
            case R.id.rl_task_detail_remark:
                showInputDialog(7);
                break;
            case R.id.rl_task_detail_participator:
                showParticipatorDialog();
                break;
            case R.id.iv_task_detail_more:
                showTaskMoreDialog();
                break;
            case R.id.iv_task_detail_delete:
                if (ProjectPowerCheckUtil.checkTaskPowerShowTip(17, power, roles)) {
                    showDeleteTipDialog();
                }
                break;
            case R.id.iv_task_detail_restore:
                if (ProjectPowerCheckUtil.checkTaskPowerShowTip(16, power, roles)) {
                    deleteOrRestoreTask(1);
                }
                break;
            case R.id.tv_task_detail_more_log:
                // The next log page is fetched with the same detail call, so the other fields are
                // redrawn too while the logs are appended.
                currentPage++;
                getData(false);
                break;
            default:
                break;
        }
    }
}

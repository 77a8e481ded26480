/*
 * Shows one project task loaded from the server and lets the user edit it, comment on it, like it,
 * star it, change its privacy, recycle it, delete or restore it, and attach images. onCreate runs
 * initView, then initData; initData starts getData at once and getProjectConfig 200 ms later on a
 * Handler. Each successful getData refills the shared lists that the adapters hold, then calls
 * checkPower, which wires the edit controls for the permission codes and the recycled or archived
 * state. Every edit first stores its value in a matching new... field and then calls
 * update(operationType); on success, update reloads log page 1 and posts EventBus events. Image
 * attachments go through a chain: choosePhoto, getOSSKey, uploadToOSS, then upload one file at a
 * time, and finally update(9).
 */
package com.torleto.pt.activity.project;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.bean.FileInfoChat;
import com.torleto.pt.activity.web.X5WebActivity;
import com.torleto.pt.adapter.AccessoryAdapter;
import com.torleto.pt.adapter.PhotoListAdapter;
import com.torleto.pt.adapter.ProjectChildTaskListAdapter;
import com.torleto.pt.adapter.ProjectTaskLogAdapter;
import com.torleto.pt.allbean.bean.OSSSTSBean;
import com.torleto.pt.allbean.bean.ProjectTaskConfigBean;
import com.torleto.pt.allbean.bean.ProjectTaskDetailBean;
import com.torleto.pt.allbean.bean.ProjectTaskGroupBean;
import com.torleto.pt.allbean.bean.ProjectTaskItemBean;
import com.torleto.pt.base.EventBean;
import com.torleto.pt.base.ImageViewInfo;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.MyRxAppCompatActivity;
import com.torleto.pt.dept.bean.DeptBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.pictureselector.GlideEngine;
import com.torleto.pt.upload.UpLoadBean;
import com.torleto.pt.utils.MyOSSUtils;
import com.torleto.pt.utils.MyUtil;
import com.torleto.pt.utils.ProjectPowerCheckUtil;
import com.torleto.pt.utils.SettingSPUtils;
import com.torleto.pt.utils.XToastUtils;
import com.torleto.pt.widget.CommentInputView;
import com.torleto.pt.widget.SpaceItemDecoration;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.dialog.strategy.InputInfo;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.imageview.preview.PreviewBuilder;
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
 * 项目任务详情
 */
public class ProjectTaskDetailActivity extends MyRxAppCompatActivity implements View.OnClickListener {

    /**
     * Read from the "projectId" extra, defaulting to 0. It is sent with the config and group
     * requests and passed on to each child screen started here.
     */
    private int projectId;//项目ID
    /**
     * Sent as "id" in every task request this screen makes: detail, update, comment, praise, star,
     * privacy, recycle and delete/restore.
     */
    private int taskId;//任务ID
    /**
     * The task's position in the calling list. notifyRefresh sends it back in the tempInt of an
     * EventBean.
     */
    private int currentIndex;//在列表的下标
    /**
     * Current log page, starting at 1. The "more log" click increments it; every successful
     * mutation and tag 50 event sets it back to 1 before reloading.
     */
    private int currentPage = 1;//日志页
    /**
     * Set from the member picker result. A value of 0 means no user was picked, and update(5) then
     * leaves executorUserId out of the request.
     */
    private int newExecutorUserId;//任务执行人ID
    /**
     * Executor id from the last loaded detail. onActivityResult compares the picked id with it, so
     * re-picking the same executor sends nothing.
     */
    private int executorUserId;//之前的执行人
    /**
     * The type id chosen in the type dialog. It is sent together with newTaskTypeName by
     * update(1).
     */
    private int newTaskTypeId;//任务类型ID
    /**
     * Type id from the server. getData and the config callback both test it against type-2 config
     * entries to decide whether the completion row is shown.
     */
    private int taskTypeId;//之前的任务类型ID
    private String newTaskTypeName;//任务类型名称
    /**
     * 1-based status sent by update(3). Dialog index 0 becomes 1, which matches taskStatus[status
     * - 1] when the detail loads.
     */
    private int newTaskStatus;//任务状态
    /**
     * 1-based priority sent by update(12). It is the index in priorityTypes plus one.
     */
    private int newPriority;//优先级
    /**
     * Accepted only in the range 1..100 by showUpdateCompletionDialog. A failed parse leaves it at
     * 0.
     */
    private int newCompletionRate;//完成率
    /**
     * Epoch time parsed back from the text the picker wrote into tvEndDate. It keeps only the
     * precision that text format carries.
     */
    private long newEndDate;//截止时间
    private String newTaskTitle;//任务标题
    private String newTaskRemark;//任务描述
    /**
     * Null until the first successful load. showTaskMoreDialog and the add-child click check it;
     * deleteOrRestoreTask reads parentId from it.
     */
    private ProjectTaskDetailBean taskDetailBean;
    /**
     * Config entries index-aligned with taskTypeIds and taskTypes. Entries with taskType 2 are
     * removed from all three when permission 24 is missing.
     */
    private List<ProjectTaskConfigBean> taskConfigBeans;//任务类型
    private final List<Integer> completionRateTypeIds = new ArrayList<>();//taskType 2 types, also those hidden from the picker
    /**
     * Cached after the first group fetch, so later restore clicks open the dialog without another
     * request.
     */
    private List<ProjectTaskGroupBean> taskGroupBeans;//任务分组
    /**
     * First read from the intent. Each successful load overwrites it with isDraft == 2.
     */
    private boolean isRecycled;//回收站任务
    /**
     * Taken only from the intent. It hides comments and edit controls just as the recycled state
     * does, and also hides delete and restore.
     */
    private boolean isArchive;//项目归档
    /**
     * Built on the first showTimePicker call and reused afterwards.
     */
    private TimePickerView timePicker;
    /**
     * Null until the config loads. showDictionaryListDialog shows a no-data toast for null or
     * empty input.
     */
    private String[] taskTypes;

    private TextView tvTaskNumber;
    private TextView tvTaskTitle;
    private TextView tvTaskType;
    private TextView tvCompletion;//完成率
    private TextView tvPriority;//优先级
    private TextView tvTaskStatus;//任务状态
    private TextView tvEndDate;
    private RadiusImageView ivExecutor;//执行人头像
    private TextView tvRemark;//任务描述
    private CheckBox cbPraise;
    private ImageView ivMore;
    private ImageView ivDelete;
    private ImageView ivRestore;

    private TextView tvMoreLog;
    private RelativeLayout rlCompletionRate;
    /**
     * Indexed by status - 1, so the server's status 1..3 maps to positions 0..2.
     */
    private final String[] taskStatus = new String[]{"未开始", "进行中", "已完成"};
    /**
     * Indexed by priority - 1: priority 1 is the first label and 4 the last.
     */
    private final String[] priorityTypes = new String[]{"最高", "较高", "普通", "较低"};

    private RecyclerView rvAccessory;
    private AccessoryAdapter accessoryAdapter;
    /**
     * File paths shown by accessoryAdapter. Kept index-aligned with fileInfoChats so a tapped or
     * deleted position refers to the same attachment in both lists.
     */
    private List<String> imgs;
    /**
     * Full attachment records. update(8) and update(9) send the whole list as "enclosure".
     */
    private List<FileInfoChat> fileInfoChats = new ArrayList<>();
    /**
     * Holds exactly the one attachment removed just before update(8) sends it as
     * "enclosureForOperation".
     */
    private List<FileInfoChat> deleteFileInfoChats = new ArrayList<>();

    /**
     * Local paths of the images just picked, in picker order. uploadToOSS copies them into the
     * upload queue.
     */
    private List<String> imgPathList;//OSS上传文件地址
    /**
     * One entry per picked image, in the same order as imgPathList. Each entry's filePath is
     * replaced by its uploaded URL once every upload succeeds.
     */
    private List<UpLoadBean> upLoadFileList = new ArrayList<>();
    /**
     * OSS URLs in upload order. Because uploads run one after another, index i matches
     * upLoadFileList index i.
     */
    private ArrayList<String> imgUrlList;//上传以后的地址
    /**
     * Queue consumed from the front. Its first element is always the file currently uploading.
     */
    private List<String> imgPathBackUpList;//备份

    /**
     * Backing list of participatorAdapter. It is cleared and refilled in place on each load so the
     * adapter keeps the same reference.
     */
    private ArrayList<DeptBean.UserVO> participators;
    private PhotoListAdapter participatorAdapter;

    /**
     * Backing list of praiseAdapter. It is also passed whole to the praise member screen.
     */
    private ArrayList<DeptBean.UserVO> praiseUserList;
    private PhotoListAdapter praiseAdapter;

    private RecyclerView rvChildTask;
    /**
     * Backing list of childTaskAdapter. Its positions give the task id opened on tap.
     */
    private List<ProjectTaskItemBean> childTaskData;
    private ProjectChildTaskListAdapter childTaskAdapter;

    private ProjectTaskLogAdapter logAdapter;
    /**
     * Accumulates log records across pages. getData clears it only when loading page 1.
     */
    private List<ProjectTaskDetailBean.TaskAuditLogListDTO.RecordsDTO> logRecords;

    /**
     * Permission codes and roles from the detail response; both are null before the first load.
     * They are passed to every ProjectPowerCheckUtil check and to the participator and create-task
     * screens.
     */
    private ArrayList<Integer> power;//权限
    private ArrayList<Integer> roles;//角色
    /**
     * Type ids parallel to taskTypes. The type dialog maps a chosen index to an id through this
     * list.
     */
    private List<Integer> taskTypeIds;

    @Override
    protected void initStatusBarStyle() {
        StatusBarUtils.initStatusBarStyle(this, false, Color.WHITE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_task_detail;
    }

    /**
     * initView must run before initData because getData's callback writes into the views, lists
     * and adapters that initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Binds the views and reads the recycled and archived flags from the extras. Most click
     * listeners are left for checkPower, because they depend on permissions that arrive with the
     * task detail.
     */
    private void initView() {
        tvTaskNumber = findViewById(R.id.tv_project_task_detail_number);
        tvTaskTitle = findViewById(R.id.tv_project_task_detail_title);
        tvTaskType = findViewById(R.id.tv_project_task_detail_type);
        tvCompletion = findViewById(R.id.tv_project_task_detail_completion);
        tvPriority = findViewById(R.id.tv_project_task_detail_priority);
        tvTaskStatus = findViewById(R.id.tv_project_task_detail_status);
        tvEndDate = findViewById(R.id.tv_project_task_detail_end_date);
        ivExecutor = findViewById(R.id.iv_project_task_detail_executor_photo);
        tvRemark = findViewById(R.id.tv_project_task_detail_remark);
        cbPraise = findViewById(R.id.cb_project_task_detail);
        ivMore = findViewById(R.id.iv_project_task_detail_more);
        ivDelete = findViewById(R.id.iv_project_task_detail_delete);
        ivRestore = findViewById(R.id.iv_project_task_detail_restore);
        rlCompletionRate = findViewById(R.id.rl_project_task_detail_completion);
        tvMoreLog = findViewById(R.id.tv_project_task_detail_more_log);
        // The more-log link and the back button are the only listeners set up here. Every other
        // action is registered after a load.
        tvMoreLog.setOnClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);

        initRecyclerView();

        // These extras are read before any network call, so the first checkPower call already sees
        // them. isRecycled is then replaced by the server's isDraft value.
        isRecycled = getIntent().getBooleanExtra("isRecycled", false);
        isArchive = getIntent().getBooleanExtra("isArchive", false);
    }

    //评论
    private void initCommentView() {
        // Called from checkPower on every successful load, so the send listener is set again each
        // time. The view is only ever hidden, never shown again.
        CommentInputView commentView = findViewById(R.id.comment_view);
        if (isRecycled || isArchive) {
            commentView.setVisibility(View.GONE);
        }
        // The enclosures from the widget are copied into a new ArrayList before they go into the
        // request map.
        commentView.setOnSendListener((remark, enclosures) -> comment(remark, new ArrayList<>(enclosures)));
    }

    /**
     * Creates the adapters around lists that getData later mutates in place. The attachment
     * adapter is left for checkPower because whether adding is allowed depends on permissions.
     */
    private void initRecyclerView() {
        //参与人
        RecyclerView rvParticipator = findViewById(R.id.rv_project_task_detail_participator);
        rvParticipator.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvParticipator.addItemDecoration(new SpaceItemDecoration(0, 0, 20));
        participators = new ArrayList<>();
        participatorAdapter = new PhotoListAdapter(participators);
        // Tapping any participant avatar opens participant management. changeParticipator returns
        // early for recycled or archived tasks.
        participatorAdapter.setOnItemClickListener((adapter, view, position) -> changeParticipator());
        rvParticipator.setAdapter(participatorAdapter);

        //子任务
        rvChildTask = findViewById(R.id.rv_project_task_detail_child_task);
        rvChildTask.setLayoutManager(new LinearLayoutManager(this));
        rvChildTask.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        childTaskData = new ArrayList<>();
        childTaskAdapter = new ProjectChildTaskListAdapter(childTaskData);
        // Opens a new instance of this screen for the child task. isRecycled is not passed, so the
        // child screen takes it from its own isDraft once it loads.
        childTaskAdapter.setOnItemClickListener((adapter, view, pos) -> {
            Intent intent = new Intent(this, ProjectTaskDetailActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("taskId", childTaskData.get(pos).getId());
            intent.putExtra("isArchive", isArchive);
            startActivity(intent);
        });
        rvChildTask.setAdapter(childTaskAdapter);

        //赞
        RecyclerView rvPraise = findViewById(R.id.rv_project_task_detail_praise);
        rvPraise.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvPraise.addItemDecoration(new SpaceItemDecoration(0, 0, 20));
        praiseUserList = new ArrayList<>();
        praiseAdapter = new PhotoListAdapter(praiseUserList);
        // The praise member screen opens only for tasks that are neither recycled nor archived.
        praiseAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (isRecycled || isArchive) {
                return;
            }
            Intent intent = new Intent(ProjectTaskDetailActivity.this, ProjectTaskPraiseMemberActivity.class);
            intent.putParcelableArrayListExtra("members", praiseUserList);
            startActivity(intent);
        });
        rvPraise.setAdapter(praiseAdapter);

        //附件
        rvAccessory = findViewById(R.id.rv_project_task_detail_accessory);
        // Five attachment thumbnails per row. The adapter is attached later, in checkPower.
        rvAccessory.setLayoutManager(new GridLayoutManager(this, 5));
        // Created here so checkPower can give this same list to AccessoryAdapter, and getData can
        // refill it afterwards.
        imgs = new ArrayList<>();

        //日志
        RecyclerView rvLog = findViewById(R.id.rv_project_task_detail_log);
        rvLog.setLayoutManager(new LinearLayoutManager(this));
        logRecords = new ArrayList<>();
        logAdapter = new ProjectTaskLogAdapter(logRecords, this);
        rvLog.setAdapter(logAdapter);
    }

    /**
     * Missing extras default to 0. The config request is delayed 200 ms on a main-thread Handler,
     * so it usually starts after the detail request.
     */
    private void initData() {
        Intent intent = getIntent();
        projectId = intent.getIntExtra("projectId", 0);
        taskId = intent.getIntExtra("taskId", 0);
        currentIndex = intent.getIntExtra("currentIndex", 0);
        getData(true);
        //获取配置
        new Handler().postDelayed(this::getProjectConfig, 200);
    }

    /**
     * Requests one log page of 10 records together with the task detail. isShowTip is true only
     * for the first load, where a failure shows a dialog that closes the screen; later refreshes
     * only show a toast.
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
                        // A non-200 code or a null result is ignored without a message, and the
                        // previous content stays on screen.
                        if (response.getCode() == 200 && response.getResult() != null) {
                            taskDetailBean = response.getResult();
                            roles = taskDetailBean.getRoles();
                            power = taskDetailBean.getPowers();
                            // The server's draft flag, not the extra, decides the recycled state
                            // from here on.
                            isRecycled = taskDetailBean.getIsDraft() == 2;
                            // Must run before the attachment section below, because it creates
                            // accessoryAdapter on the first load and
                            // accessoryAdapter.setData(imgs) would otherwise find no adapter.
                            checkPower();
                            // Recorded so onActivityResult can tell whether a picked executor
                            // differs from the current one.
                            executorUserId = taskDetailBean.getExecutorUserId();
                            Glide.with(ProjectTaskDetailActivity.this)
                                    .load(taskDetailBean.getExecutorUserIcon())
                                    .error(R.mipmap.ic_default_photo)
                                    .into(ivExecutor);
                            tvTaskNumber.setText(taskDetailBean.getTaskNo());
                            tvTaskTitle.setText(taskDetailBean.getTitle());
                            tvTaskType.setText(taskDetailBean.getTypeName());
                            // Stored before the visibility test below, which checks it against
                            // completionRateTypeIds.
                            taskTypeId = taskDetailBean.getType();
                            // The completion row is shown for a rate above 0, or for a task type
                            // with taskType 2. The config callback may also show it.
                            if (taskDetailBean.getCompletionRate() > 0) {
                                tvCompletion.setText(taskDetailBean.getCompletionRate() + "%");
                                rlCompletionRate.setVisibility(View.VISIBLE);
                            } else {
                                rlCompletionRate.setVisibility(completionRateTypeIds.contains(taskTypeId) ? View.VISIBLE : View.GONE);
                            }
                            // For example, priority 2 gives index 1, the second label. The server
                            // value is expected to lie in 1..4.
                            tvPriority.setText(priorityTypes[taskDetailBean.getPriority() - 1]);

                            // Status 1..3 maps to the three labels in order; for example, status 3
                            // gives index 2.
                            tvTaskStatus.setText(taskStatus[taskDetailBean.getStatus() - 1]);
                            // When there is no end time, the text already in the field stays as it
                            // is.
                            if (taskDetailBean.getEndTime() > 0) {
                                tvEndDate.setText(MyUtil.getStrTime2(taskDetailBean.getEndTime()));
                            }
                            tvRemark.setText(taskDetailBean.getContent());
                            // The listener is removed while the checked state is set from the
                            // server and added back afterwards, so loading never calls praise().
                            cbPraise.setOnCheckedChangeListener(null);
                            cbPraise.setChecked(taskDetailBean.getIsSupport() == 2);
                            cbPraise.setOnCheckedChangeListener((buttonView, isChecked) -> praise());

                            //参与人
                            participators.clear();
                            List<DeptBean.UserVO> list = taskDetailBean.getUserVoList();
                            if (list != null) {
                                participators.addAll(list);
                            }
                            participatorAdapter.notifyDataSetChanged();

                            //子任务
                            childTaskData.clear();
                            List<ProjectTaskItemBean> children = taskDetailBean.getChildList();
                            // An empty or null child list hides the whole child list view.
                            if (children != null && children.size() > 0) {
                                childTaskData.addAll(children);
                                childTaskAdapter.notifyDataSetChanged();
                                rvChildTask.setVisibility(View.VISIBLE);
                            } else {
                                rvChildTask.setVisibility(View.GONE);
                            }

                            //赞用户
                            praiseUserList.clear();
                            List<DeptBean.UserVO> praiseList = taskDetailBean.getUserSupport();
                            if (praiseList != null) {
                                praiseUserList.addAll(praiseList);
                            }
                            praiseAdapter.notifyDataSetChanged();

                            //附件
                            fileInfoChats.clear();
                            imgs.clear();
                            List<FileInfoChat> enclosureDTOList = taskDetailBean.getEnclosureDTOList();
                            // When the response has no enclosure list, imgs and fileInfoChats
                            // are both left empty.
                            if (enclosureDTOList != null) {
                                fileInfoChats.addAll(enclosureDTOList);
                                for (FileInfoChat fileInfoChat : enclosureDTOList) {
                                    imgs.add(fileInfoChat.getFilePath());
                                }
                            }
                            accessoryAdapter.setData(imgs);

                            //任务日志
                            ProjectTaskDetailBean.TaskAuditLogListDTO taskLog = taskDetailBean.getTaskAuditLogList();
                            if (taskLog != null) {
                                // For example, with 3 pages, pages 1 and 2 show the more-log link
                                // and page 3 hides it. When taskLog is null, the link keeps its
                                // previous state.
                                if (currentPage < taskLog.getPages()) {
                                    tvMoreLog.setVisibility(View.VISIBLE);
                                } else {
                                    tvMoreLog.setVisibility(View.GONE);
                                }
                                // Page 1 replaces the log; later pages are appended after the
                                // records already shown.
                                if (currentPage == 1) {
                                    logRecords.clear();
                                }
                                if (taskLog.getRecords() != null) {
                                    logRecords.addAll(taskLog.getRecords());
                                }
                                logAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // The dialog's confirm button finishes the activity, so a failed first
                        // load leaves the screen.
                        if (isShowTip) {
                            showTipDialog(e.getMessage());
                        } else {
                            XToastUtils.toast(e.getMessage());
                        }
                    }
                });
    }

    //检查权限
    private void checkPower() {
        initCommentView();
        if (isRecycled || isArchive) {
            // In the archived state both delete and restore are hidden; in the recycled, not
            // archived, state both are shown.
            ivDelete.setVisibility(isArchive ? View.GONE : View.VISIBLE);
            ivRestore.setVisibility(isArchive ? View.GONE : View.VISIBLE);
            ImageView ivParticipatorNext = findViewById(R.id.iv_project_task_detail_participator_next);
            ImageView ivPraiseNext = findViewById(R.id.iv_project_task_detail_praise_next);
            // INVISIBLE keeps the arrows' space in the layout, so the rows do not shift.
            ivParticipatorNext.setVisibility(View.INVISIBLE);
            ivPraiseNext.setVisibility(View.INVISIBLE);
            ivDelete.setOnClickListener(this);
            ivRestore.setOnClickListener(this);
        } else {
            // The like checkbox and the menu appear only for live tasks. The edit listeners on the
            // remark, participant and praise rows are registered here too.
            cbPraise.setVisibility(View.VISIBLE);
            ivMore.setVisibility(View.VISIBLE);
            ivMore.setOnClickListener(this);
            tvRemark.setOnClickListener(this);
            findViewById(R.id.rl_project_task_detail_participator).setOnClickListener(this);
            findViewById(R.id.rl_project_task_detail_praise).setOnClickListener(this);
        }

        // Built only once, so addEnable keeps the value computed on the first load even if
        // permissions change later.
        if (accessoryAdapter == null) {
            // Adding attachments needs permission code 21 and a task that is neither recycled nor
            // archived.
            boolean addEnable = !isRecycled && !isArchive && ProjectPowerCheckUtil.checkTaskPower(21, power, roles);
            accessoryAdapter = new AccessoryAdapter(imgs, addEnable);
            accessoryAdapter.setOnItemClickListener((adapter, view, position) -> {
                //点击附件查看文件
                FileInfoChat fileInfoChat = fileInfoChats.get(position);
                showFile(fileInfoChat);
            });
            accessoryAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                if (view.getId() == R.id.iv_accessory_add) {
                    choosePhoto();
                } else if (view.getId() == R.id.iv_accessory_delete) {
                    // The item is removed from both lists at the same position. Only the removed
                    // record is put in deleteFileInfoChats, and update(8) sends the remaining list
                    // with it.
                    imgs.remove(position);
                    FileInfoChat enclosuresDTO = fileInfoChats.get(position);
                    deleteFileInfoChats.clear();
                    deleteFileInfoChats.add(enclosuresDTO);
                    fileInfoChats.remove(enclosuresDTO);
                    accessoryAdapter.notifyDataSetChanged();
                    update(8);
                }
            });
            rvAccessory.setAdapter(accessoryAdapter);
        }

        // Recycled and archived tasks get no edit controls at all; the permission checks below are
        // skipped.
        if (isRecycled || isArchive) {
            return;
        }
        //判断权限
        if (ProjectPowerCheckUtil.checkTaskPower(50, power, roles)) {
            //名称
            ImageView ivTitle = findViewById(R.id.iv_project_task_detail_title);
            ivTitle.setVisibility(View.VISIBLE);
            ivTitle.setOnClickListener(this);
            tvTaskTitle.setOnClickListener(this);
        }
        if (ProjectPowerCheckUtil.checkTaskPower(10, power, roles)) {
            //执行人
            ImageView ivExecutorNext = findViewById(R.id.iv_project_task_detail_executor_next);
            ivExecutorNext.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_create_project_task_executor).setOnClickListener(this);
        }
        if (ProjectPowerCheckUtil.checkTaskPower(51, power, roles)) {
            //任务类型
            ImageView ivTypeNext = findViewById(R.id.iv_project_task_detail_type_next);
            ivTypeNext.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_project_task_detail_type).setOnClickListener(this);
        }
        if (ProjectPowerCheckUtil.checkTaskPower(52, power, roles)) {
            //完成率
            ImageView ivCompletionNext = findViewById(R.id.iv_project_task_detail_completion_next);
            ivCompletionNext.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_project_task_detail_completion).setOnClickListener(this);
        }
        if (ProjectPowerCheckUtil.checkTaskPower(18, power, roles)) {
            //优先级
            ImageView ivPriorityNext = findViewById(R.id.iv_project_task_detail_priority_next);
            ivPriorityNext.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_project_task_detail_priority).setOnClickListener(this);
        }
        if (ProjectPowerCheckUtil.checkTaskPower(19, power, roles)) {
            //状态
            ImageView ivStatusNext = findViewById(R.id.iv_project_task_detail_status_next);
            ivStatusNext.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_project_task_detail_status).setOnClickListener(this);
        }
        if (ProjectPowerCheckUtil.checkTaskPower(20, power, roles)) {
            //完成时间
            ImageView ivEndDateNext = findViewById(R.id.iv_project_task_detail_end_date_next);
            ivEndDateNext.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_project_task_detail_end_date).setOnClickListener(this);
        }
        if (ProjectPowerCheckUtil.checkTaskPower(53, power, roles)) {
            //创建子任务
            ImageView ivAddChild = findViewById(R.id.iv_project_task_detail_add_child_next);
            ivAddChild.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_project_task_detail_add_child).setOnClickListener(this);
        }
    }

    /**
     * Images open in an in-app previewer; any other file opens in X5WebActivity as a document. A
     * null record does nothing.
     */
    private void showFile(FileInfoChat fileInfoChat) {
        if (fileInfoChat == null) {
            return;
        }
        String url = fileInfoChat.getFilePath();
        //截取?前面的内容
        if (url.contains("?")) {
            // For example, "files/a.pdf?sig=1" becomes "files/a.pdf".
            url = url.split("\\?")[0];
        }
        String suffix = fileInfoChat.getFileSuffix();
        // The suffix comparison is case-sensitive, so "JPG" goes to the web view rather than the
        // image preview.
        if ("jpg".equals(suffix)
                || "jpeg".equals(suffix)
                || "png".equals(suffix)
                || "gif".equals(suffix)) {
            List<ImageViewInfo> imageViewInfoList = new ArrayList<>();
            imageViewInfoList.add(new ImageViewInfo(url));
            PreviewBuilder.from(this)
                    .setImgs(imageViewInfoList)
                    .setCurrentIndex(0)
                    .setSingleFling(true)
                    .setProgressColor(SettingSPUtils.getInstance().isUseCustomTheme() ? R.color.custom_color_main_theme : R.color.xui_config_color_main_theme)
                    .setType(PreviewBuilder.IndicatorType.Number)
                    .start();
        } else {
            Intent intent = new Intent(this, X5WebActivity.class);
            intent.putExtra("isDoc", true);
            intent.putExtra("url", url);
            intent.putExtra("fileName", fileInfoChat.getFileName());
            startActivity(intent);
        }
    }

    //获取项目配置
    private void getProjectConfig() {
        Map<String, Object> map = new HashMap<>();
        map.put("projectId", projectId);
        IdeaApi.getApiService().getProjectTaskConfig(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<ProjectTaskConfigBean>>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<List<ProjectTaskConfigBean>> response) {
                        if (response.getCode() != 200 || response.getResult() == null) {
                            return;
                        }
                        taskConfigBeans = response.getResult();
                        List<String> names = new ArrayList<>();
                        taskTypeIds = new ArrayList<>();
                        for (ProjectTaskConfigBean bean : taskConfigBeans) {
                            names.add(bean.getName());
                            taskTypeIds.add(bean.getId());
                            // Shows the completion row when the task's current type is a type-2
                            // entry, whether or not getData already did so.
                            if (taskTypeId == bean.getId() && bean.getTaskType() == 2) {
                                rlCompletionRate.setVisibility(View.VISIBLE);
                            }
                            if (bean.getTaskType() == 2) {
                                completionRateTypeIds.add(bean.getId());
                            }
                        }
                        // Removes from all three parallel lists at the same index, then steps i
                        // back. For example, with types [A(1), B(2), C(1)] and no permission 24, B
                        // is removed at i = 1, i falls back to 0, and the next pass checks C at
                        // index 1.
                        for (int i = 0; i < taskConfigBeans.size(); i++) {
                            if (taskConfigBeans.get(i).getTaskType() == 2) {
                                if (!ProjectPowerCheckUtil.check(24, power)) {
                                    taskConfigBeans.remove(i);
                                    taskTypeIds.remove(i);
                                    names.remove(i);
                                    i--;
                                }
                            }
                        }
                        // The dialog labels come from the filtered names, so a chosen index
                        // matches taskTypeIds and taskConfigBeans.
                        taskTypes = names.toArray(new String[]{});
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    //评论
    private void comment(String remark, List<FileInfoChat> enclosures) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", taskId);
        map.put("remark", remark);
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
                            currentPage = 1;
                            getData(false);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * Sends the task id, the operation code and only the fields that code needs. Callers write the
     * new value into the view before calling, and a successful request then reloads page 1 and
     * notifies the lists through notifyRefresh.
     */
    private void update(int operationType) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", taskId);
        map.put("operationType", operationType);
        switch (operationType) {
            case 1:
                map.put("type", newTaskTypeId);
                map.put("typeName", newTaskTypeName);
                break;
            case 2:
                map.put("completionRate", newCompletionRate);
                break;
            case 3:
                map.put("status", newTaskStatus);
                break;
            case 4:
                map.put("title", newTaskTitle);
                break;
            case 5:
                // When the picker returns user id 0, this case sends no executorUserId at all.
                if (newExecutorUserId != 0) {
                    map.put("executorUserId", newExecutorUserId);
                }
                break;
            case 6:
                map.put("endTime", newEndDate);
                break;
            case 7:
                map.put("content", newTaskRemark);
                break;
            case 8:
                // Delete: "enclosure" carries the list after removal and "enclosureForOperation"
                // the single removed record.
                map.put("enclosure", fileInfoChats);
                map.put("enclosureForOperation", deleteFileInfoChats);
                break;
            case 9:
                // Add: both keys carry the full list, which by now includes the newly uploaded
                // records appended in upload.
                map.put("enclosure", fileInfoChats);
                map.put("enclosureForOperation", fileInfoChats);
                break;
            case 12:
                map.put("priority", newPriority);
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
                            currentPage = 1;
                            getData(false);
                            notifyRefresh();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * Posts event 53 with no payload, then event 48 carrying currentIndex in tempInt.
     */
    private void notifyRefresh(){
        EventBean eventBean = new EventBean();
        eventBean.setTempInt(currentIndex);
        EventBus.getDefault().post(new MessageEvent(53, null));
        EventBus.getDefault().post(new MessageEvent(48, eventBean));
    }

    //点赞
    private void praise() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", taskId);
        map.put("isSupport", cbPraise.isChecked() ? 2 : 1);
        IdeaApi.getApiService().praiseProjectTask(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        if (response.getCode() == 200) {
                            ToastUtils.toast("修改成功");
                            currentPage = 1;
                            getData(false);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    //标星
    private void taskStarMark(int isStar) {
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
                            currentPage = 1;
                            getData(false);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    //设置任务是否私密
    private void setTaskPrivacy(int taskVisible) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", taskId);
        map.put("taskVisible", taskVisible);
        IdeaApi.getApiService().setProjectTaskPrivacy(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        if (response.getCode() == 200) {
                            ToastUtils.toast("修改成功");
                            currentPage = 1;
                            getData(false);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    //放入回收站
    private void recycleProjectTask() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", taskId);
        IdeaApi.getApiService().recycleProjectTask(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        if (response.getCode() == 200) {
                            ToastUtils.toast("修改成功");
                            notifyRefresh();
                            finish();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    //删除或还原任务 type1：还原 2 删除
    private void deleteOrRestoreTask(int type, int groupId) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", taskId);
        map.put("parentId", groupId == 0 ? taskDetailBean.getParentId() : groupId);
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

    //获取分组
    private void getTaskGroupList() {
        Map<String, Object> map = new HashMap<>();
        map.put("projectId", projectId);
        IdeaApi.getApiService().getProjectTaskGroup(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<ProjectTaskGroupBean>>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<List<ProjectTaskGroupBean>> response) {
                        if (response.getCode() == 200 && response.getResult() != null) {
                            taskGroupBeans = response.getResult();
                            showTaskGroupListDialog(taskGroupBeans);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    //显示分组列表
    private void showTaskGroupListDialog(List<ProjectTaskGroupBean> beans) {
        List<String> item = new ArrayList<>();
        for (ProjectTaskGroupBean bean : beans) {
            item.add(bean.getTitle());
        }
        String[] list = item.toArray(new String[]{});
        DialogLoader.getInstance()
                .showSingleChoiceDialog(this,
                        "选择任务分组",
                        list,
                        0,
                        (dialog, which) -> deleteOrRestoreTask(1, beans.get(which).getId()),
                        getString(R.string.lab_yes),
                        getString(R.string.lab_no));
    }

    //修改标题
    private void showUpdateTitleDialog() {
        DialogLoader.getInstance().showInputDialog(
                this,
                R.drawable.ic_comment,
                null,
                "任务标题",
                new InputInfo(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS, "请输入"),
                null,
                "确定",
                (dialog, which) -> {
                    dialog.dismiss();
                    if (dialog instanceof MaterialDialog) {
                        MaterialDialog materialDialog = (MaterialDialog) dialog;
                        String text = materialDialog.getInputEditText().getText().toString();
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        if (text.length() > 10) {
                            ToastUtils.toast("任务标题不能大于10个字符");
                        } else {
                            newTaskTitle = text;
                            tvTaskTitle.setText(newTaskTitle);
                            update(4);
                        }
                    }

                },
                "取消",
                (dialog, which) -> dialog.dismiss()
        ).setCanceledOnTouchOutside(true);

    }

    //修改备注
    private void showUpdateRemarkDialog() {
        DialogLoader.getInstance().showInputDialog(
                this,
                R.drawable.ic_comment,
                null,
                "任务描述",
                new InputInfo(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS, "请输入"),
                null,
                "确定",
                (dialog, which) -> {
                    dialog.dismiss();
                    if (dialog instanceof MaterialDialog) {
                        MaterialDialog materialDialog = (MaterialDialog) dialog;
                        String text = materialDialog.getInputEditText().getText().toString();
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        newTaskRemark = text;
                        tvRemark.setText(newTaskRemark);
                        update(7);
                    }

                },
                "取消",
                (dialog, which) -> dialog.dismiss()
        ).setCanceledOnTouchOutside(true);

    }

    //完成率
    private void showUpdateCompletionDialog() {
        DialogLoader.getInstance().showInputDialog(
                this,
                R.drawable.ic_comment,
                null,
                "完成率",
                new InputInfo(InputType.TYPE_CLASS_NUMBER, "请输入1~100之间的整数"),
                null,
                "确定",
                (dialog, which) -> {
                    if (dialog instanceof MaterialDialog) {
                        MaterialDialog materialDialog = (MaterialDialog) dialog;
                        String text = materialDialog.getInputEditText().getText().toString();
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        // The field accepts digits only, so parseInt sees only digits. A number
                        // too large for an int is treated as out of range.
                        try {
                            // Input the int type cannot hold, such as "99999999999", becomes 0
                            // here and is rejected by the range check below.
                            newCompletionRate = Integer.parseInt(text);
                        } catch (NumberFormatException e) {
                            newCompletionRate = 0;
                        }
                        if (newCompletionRate > 0 && newCompletionRate <= 100) {
                            tvCompletion.setText(text + "%");
                            update(2);
                            dialog.dismiss();
                        } else {
                            ToastUtils.toast("请输入1~100之间的整数");
                        }
                    }

                },
                "取消",
                (dialog, which) -> dialog.dismiss()
        ).setCanceledOnTouchOutside(true);

    }

    //显示选择对话框
    private void showDictionaryListDialog(String[] list, String title, int type) {
        if (list == null || list.length == 0) {
            ToastUtils.toast("暂无数据");
            return;
        }
        DialogLoader.getInstance()
                .showSingleChoiceDialog(this,
                        title,
                        list,
                        0,
                        (dialog, which) -> {
                            switch (type) {
                                case 1:
                                    tvTaskType.setText(list[which]);
                                    newTaskTypeName = list[which];
                                    // This relies on taskTypeIds being aligned with the list
                                    // shown; for the type dialog both come from the same filtered
                                    // config.
                                    newTaskTypeId = taskTypeIds.get(which);
                                    update(1);
                                    if (taskConfigBeans != null && taskConfigBeans.get(which).getTaskType() == 2) {
                                        rlCompletionRate.setVisibility(View.VISIBLE);
                                    } else {
                                        rlCompletionRate.setVisibility(View.GONE);
                                    }
                                    break;
                                case 2:
                                    tvPriority.setText(list[which]);
                                    // For example, picking the first item (which = 0) gives
                                    // priority 1.
                                    newPriority = which + 1;
                                    update(12);
                                    break;
                                case 3:
                                    tvTaskStatus.setText(list[which]);
                                    newTaskStatus = which + 1;
                                    update(3);
                                    break;
                                default:
                                    break;
                            }
                        },
                        getString(R.string.lab_yes),
                        getString(R.string.lab_no));
    }

    //显示任务菜单
    private void showTaskMoreDialog() {
        if (taskDetailBean == null) {
            return;
        }
        int isStarMark = taskDetailBean.getIsStar();
        int taskVisible = taskDetailBean.getTaskVisible();
        new BottomSheet.BottomListSheetBuilder(this, false)
                .setTitle("任务菜单")
                .addItem(isStarMark == 2 ? "取消星标" : "星标")
                .addItem(taskVisible == 2 ? "公开任务" : "隐私任务")
                .addItem("放入回收站")
                .setIsCenter(true)
                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    switch (position) {
                        case 0:
                            taskStarMark(isStarMark == 2 ? 1 : 2);
                            break;
                        case 1:
                            if (ProjectPowerCheckUtil.checkTaskPowerShowTip(23, power, roles)) {
                                setTaskPrivacy(taskVisible == 2 ? 1 : 2);
                            }
                            break;
                        case 2:
                            if (ProjectPowerCheckUtil.checkTaskPowerShowTip(16, power, roles)) {
                                recycleProjectTask();
                            }
                            break;
                        default:
                            break;
                    }
                    dialog.dismiss();
                })
                .build()
                .show();

    }

    /**
     * The chosen date is formatted into tvEndDate, parsed back into newEndDate and sent by
     * update(6). Because the picker is built once, the same callback serves every later opening.
     */
    private void showTimePicker() {
        if (timePicker == null) {
            timePicker = new TimePickerBuilder(this, (date, v) -> {
                String s = MyUtil.getStrTime2(date.getTime());
                tvEndDate.setText(s);
                newEndDate = MyUtil.getLongTimeYYMMDDHHMM(s);
                update(6);
            }).setType(true, true, true, true, true, false)
                    .setTitleText("请选择截止时间")
                    .build();
        }
        timePicker.show();
    }

    //修改参与人
    private void changeParticipator() {
        if (isRecycled || isArchive) {
            return;
        }
        Intent intent = new Intent(this, ProjectTaskParticipatorManageActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("taskId", taskId);
        intent.putIntegerArrayListExtra("power", power);
        intent.putIntegerArrayListExtra("roles", roles);
        intent.putParcelableArrayListExtra("participators", participators);
        startActivity(intent);
    }

    //选择附件图片
    private void choosePhoto() {
        PictureSelectorUIStyle selectorUIStyle = PictureSelectorUIStyle.ofDefaultStyle();
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .setPictureUIStyle(selectorUIStyle)
                .isWeChatStyle(true)//微信模式
                .isUseCustomCamera(true)//拍照相机风格
                .isWithVideoImage(true)//图片和视频一起展示
                .isMaxSelectEnabledMask(true)//数量达到最大以后，蒙版
                .maxSelectNum(9)//最大图片选择数量
                .minSelectNum(1)
                .imageSpanCount(4)//每行显示个数
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isOriginalImageControl(false)
                .selectionMode(PictureConfig.MULTIPLE)//单选 or 多选
                .isSingleDirectReturn(false)//单选模式下是否直接返回
                .isPreviewImage(true)//是否可预览图片
                .isPreviewVideo(true)//是否可预览视频
                .isCamera(true)//是否显示拍照选框
                .isZoomAnim(true)//图片列表点击 放大效果
                .isEnableCrop(false)//是否启动图片裁剪
                .isCompress(true)
                .compressQuality(80)
                .synOrAsy(false)
                .isGif(false)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)
                .showCropFrame(true).showCropGrid(true).isOpenClickSound(false)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        //上传图片
                        upLoadFileList = new ArrayList<>();
                        imgPathList = new ArrayList<>();
                        for (int i = 0; i < result.size(); i++) {
                            UpLoadBean bean = new UpLoadBean();
                            bean.setUrl(result.get(i).getCutPath());
                            bean.getFileInfoChat().setFileName(TextUtils.isEmpty(result.get(i).getFileName()) ? "" : result.get(i).getFileName());
                            bean.getFileInfoChat().setFileSize(result.get(i).getSize());
                            bean.getFileInfoChat().setFilePath(getImagePath(result.get(i)));
                            // Every uploaded attachment is marked "jpg", so showFile later opens
                            // it in the image previewer.
                            bean.getFileInfoChat().setFileSuffix("jpg");
                            upLoadFileList.add(bean);
                            imgPathList.add(getImagePath(result.get(i)));
                        }
                        getOSSKey();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Chooses the file to upload. For example, a cropped but uncompressed image gives its crop
     * path, a compressed one gives its compressed path, and an untouched one gives its original
     * path.
     */
    private String getImagePath(LocalMedia media) {
        if (media.isCut() && !media.isCompressed()) {
            //裁剪过
            return media.getCutPath();
        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
            //压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            return media.getCompressPath();
        } else {
            //原图
            return media.getPath();
        }
    }

    //获取钥匙
    private void getOSSKey() {
        IdeaApi.getApiService().sts()
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<OSSSTSBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<OSSSTSBean> response) {
                        OSSSTSBean bean = response.getResult();
                        uploadToOSS(bean);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    //上传图片
    private void uploadToOSS(OSSSTSBean ossstsBean) {
        if (ossstsBean == null) {
            return;
        }
        OSS oss = MyOSSUtils.getOSS(this, ossstsBean);
        imgUrlList = new ArrayList<>();
        imgPathBackUpList = new ArrayList<>();
        imgPathBackUpList.addAll(imgPathList);
        upload(oss, ossstsBean.getBucketName(), imgPathBackUpList.get(0));
    }

    /**
     * Uploads one file under a new object key, then calls itself for the next queued file. Each
     * success records its URL before moving on, so URLs stay in pick order.
     */
    private void upload(OSS oss, String bucketName, String img) {
        String objectKey = MyOSSUtils.getApproveObjectKey();
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, img);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                String url = MyOSSUtils.getUrl(bucketName, objectKey);
                imgUrlList.add(url);
                imgPathBackUpList.remove(0);
                // For example, with three images the queue goes from three entries to two, one and
                // none. The branch below runs only after the third upload succeeds.
                if (imgPathBackUpList.size() > 0) {
                    upload(oss, bucketName, imgPathBackUpList.get(0));
                } else {
                    // Swaps each local path for its uploaded URL by index and appends the records
                    // to fileInfoChats, ready for update(9).
                    for (int i = 0; i < upLoadFileList.size(); i++) {
                        upLoadFileList.get(i).getFileInfoChat().setFilePath(imgUrlList.get(i));
                        fileInfoChats.add(upLoadFileList.get(i).getFileInfoChat());
                    }
                    // The OSS callback runs off the main thread, which is why the request and the
                    // loader dismissal are posted with runOnUiThread.
                    runOnUiThread(() -> update(9));
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                runOnUiThread(() -> getMessageLoader().dismiss());
                ToastUtils.toast("图片上传失败");
            }
        });
    }

    //显示提示对话框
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

    /**
     * Most of these views get their listener only in checkPower, so their cases are reached only
     * when the task state and permissions allow them.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            //修改标题
            case R.id.iv_project_task_detail_title:
            case R.id.tv_project_task_detail_title:
                showUpdateTitleDialog();
                break;
            //选择完成率
            case R.id.rl_project_task_detail_completion:
                showUpdateCompletionDialog();
                break;
            //选择优先级
            case R.id.rl_project_task_detail_priority:
                showDictionaryListDialog(priorityTypes, "请选择优先级", 2);
                break;
            //选择状态
            case R.id.rl_project_task_detail_status:
                showDictionaryListDialog(taskStatus, "请选择任务状态", 3);
                break;
            //选择任务类型
            case R.id.rl_project_task_detail_type:
                showDictionaryListDialog(taskTypes, "请选择任务类型", 1);
                break;
            //选择截止日期
            case R.id.rl_project_task_detail_end_date:
                showTimePicker();
                break;
            //任务菜单
            case R.id.iv_project_task_detail_more:
                showTaskMoreDialog();
                break;
            //修改执行人
            case R.id.rl_create_project_task_executor:
                // Request code 1 and single selection; onActivityResult reads the first checked
                // member.
                Intent executor = new Intent(this, AddProjectMemberActivity.class);
                executor.putExtra("projectId", projectId);
                executor.putExtra("isSingleCheck", true);
                executor.putExtra("isProjectTask", true);
                startActivityForResult(executor, 1);
                break;
            //点击修改参与人
            case R.id.rl_project_task_detail_participator:
                changeParticipator();
                break;
            //点赞人
            case R.id.rl_project_task_detail_praise:
                // With no likes, the row does nothing.
                if (praiseUserList.size() == 0) {
                    return;
                }
                Intent intent = new Intent(this, ProjectTaskPraiseMemberActivity.class);
                intent.putParcelableArrayListExtra("members", praiseUserList);
                startActivity(intent);
                break;
            //修改备注
            case R.id.tv_project_task_detail_remark:
                // Permission 22 is checked at click time without a tip, so an unauthorised tap
                // does nothing visible.
                if (ProjectPowerCheckUtil.checkTaskPower(22, power, roles)) {
                    showUpdateRemarkDialog();
                }
                break;
            //删除任务
            case R.id.iv_project_task_detail_delete:
                // Permission 17 is needed to delete; the 0 makes deleteOrRestoreTask use the
                // task's own parentId.
                if (ProjectPowerCheckUtil.checkTaskPowerShowTip(17, power, roles)) {
                    deleteOrRestoreTask(2, 0);
                }
                break;
            //恢复任务
            case R.id.iv_project_task_detail_restore:
                if (ProjectPowerCheckUtil.checkTaskPowerShowTip(16, power, roles)) {
                    // Restoring needs permission 16. The group list is fetched on the first click
                    // and cached for later ones.
                    if (taskGroupBeans == null) {
                        getTaskGroupList();
                    } else {
                        showTaskGroupListDialog(taskGroupBeans);
                    }
                }
                break;
            case R.id.tv_project_task_detail_more_log:
                // The page counter advances before the request, and getData then appends that page
                // to the log.
                currentPage++;
                getData(false);
                break;
            case R.id.rl_project_task_detail_add_child:
                // Passes the permissions, the project and this task as parent, together with its
                // title, to the create screen.
                if (taskDetailBean != null) {
                    Intent createTaskIntent = new Intent(this, CreateProjectTaskActivity.class);
                    createTaskIntent.putIntegerArrayListExtra("power", power);
                    createTaskIntent.putExtra("projectId", projectId);
                    createTaskIntent.putExtra("parentId", taskId);
                    createTaskIntent.putExtra("parentTaskName", taskDetailBean.getTitle());
                    startActivity(createTaskIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles only request code 1 with result code 1 and non-null data. Picking id 0 when an
     * executor exists clears the executor; for example, current 5 and picked 7 sends update(5),
     * while current 5 and picked 5 sends nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1 && data != null) {
            ArrayList<DeptBean.UserVO> users = data.getParcelableArrayListExtra("checkedMembers");
            // Takes the first checked member and expects the returned list to be non-empty.
            newExecutorUserId = users.get(0).getUserId();
            if (newExecutorUserId == 0 && executorUserId != 0) {
                update(5);
                Glide.with(this)
                        .load(R.mipmap.ic_default_photo)
                        .into(ivExecutor);
            } else {
                if (executorUserId != newExecutorUserId) {
                    update(5);
                    Glide.with(this)
                            .load(users.get(0).getIcon())
                            .error(R.mipmap.ic_default_photo)
                            .into(ivExecutor);
                }
            }
        }
    }

    /**
     * An event with tag 50 reloads the detail from log page 1 with toast-only errors; other tags
     * are ignored.
     */
    @Subscribe
    @Override
    public void onEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        if (event.getTag() == 50) {
            currentPage = 1;
            getData(false);
        }
    }
}

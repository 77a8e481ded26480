/*
 * Shows one project's settings screen, lets members with the right permission codes edit its
 * fields, and manages its members and lifecycle. onCreate reads the user, the permission list and
 * the archive flag, then initView wires clickable rows by permission, loads the project through
 * getData and, 200 ms later, loads the status choices. Every field edit changes the on-screen text
 * or an id field first and then calls updateProjectInfo, which sends the whole record built from
 * that screen state. Member changes go through the server and then reload everything with getData.
 * Exit, archive and recycle leave the screen once the server confirms.
 */
package com.torleto.pt.activity.project;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.MyApp;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.ChatMainActivity;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.adapter.ProjectMemberManagerAdapter;
import com.torleto.pt.allbean.bean.CreateRoomResponseBean;
import com.torleto.pt.allbean.bean.MemberSelectedEvent;
import com.torleto.pt.allbean.bean.ProjectDictionaryBean;
import com.torleto.pt.allbean.bean.ProjectInfoBean;
import com.torleto.pt.base.EventBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.MyRxAppCompatActivity;
import com.torleto.pt.db.ChatRoom;
import com.torleto.pt.db.ChatRoomDao;
import com.torleto.pt.dept.bean.DeptBean;
import com.torleto.pt.fragment.SelectMemberFragment;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.MyUtil;
import com.torleto.pt.utils.ProjectPowerCheckUtil;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.dialog.strategy.InputInfo;
import com.xuexiang.xui.widget.picker.widget.TimePickerView;
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProjectSettingActivity extends MyRxAppCompatActivity implements View.OnClickListener {
    /**
     * Single background thread for the local chat-room database work in createRoom; because tasks
     * run one at a time, a second tap sees the room the first one inserted.
     */
    private ExecutorService executor;
    private TextView tvTitle, tvProjectTitle, tvProjectNO, tvStatus, tvIntroduce, tvDate, tvOpenness;
    private UserInfoBean userInfo;
    private ProjectMemberManagerAdapter adapter;
    /**
     * Grid rows shown on screen: up to five participants followed by the ADD and DELETE marker
     * entries, so it is not the member list itself.
     */
    private ArrayList<DeptBean.UserVO> data;
    /**
     * Full participant list from the last getData; used for duplicate checks when adding, for
     * finding membersId when deleting, and passed to the member pages.
     */
    private ArrayList<DeptBean.UserVO> allMembers = new ArrayList<>();
    private int projectId;
    /**
     * Permission codes from the launching intent; every ProjectPowerCheckUtil call in this class
     * tests a code against this list.
     */
    private ArrayList<Integer> power;
    /**
     * When true, editing rows and the add/delete entries stay locked, and the archive button
     * restores the project instead.
     */
    private boolean isArchive;
    private final String[] projectOpennessStr = new String[]{"公开(所有人员可见)", "隐私(仅加入项目的成员可见)"};
    /**
     * Server id of the current status; filled by getData and replaced by the id chosen in the
     * status dialog, then sent by updateProjectInfo.
     */
    private int projectStatusId;
    /**
     * Openness value sent to the server; the openness dialog stores the chosen index here, so
     * index 0 and 1 of projectOpennessStr are the values themselves.
     */
    private int projectOpennessId;
    private TimePickerView timePicker;
    /**
     * Planned start time as returned by the server or as parsed back from the picker text; sent
     * as-is by updateProjectInfo.
     */
    private long startDate;
    /**
     * Status entries from the dictionary request; same order as projectStatusStr, so a dialog
     * index picks both the label and the id.
     */
    private List<ProjectDictionaryBean.DataDTO> projectStatusData;
    private String[] projectStatusStr;
    /**
     * Members picked in the last selection event that were not yet participants; rebuilt on each
     * event of type 3.
     */
    private List<DeptBean.UserVO> addMembers;

    @Override
    protected void initStatusBarStyle() {
        StatusBarUtils.initStatusBarStyle(this, false, Color.WHITE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        executor = Executors.newSingleThreadExecutor();
        // userInfo and power must be read before initView, because initView checks permissions and
        // getData compares participant ids with the current user.
        userInfo = MMKVUtils.getObject("userinfo", UserInfoBean.class);
        power = getIntent().getIntegerArrayListExtra("power");
        isArchive = getIntent().getBooleanExtra("isArchive", false);
        initView();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvProjectTitle = findViewById(R.id.tv_project_setting_title);
        tvProjectNO = findViewById(R.id.tv_project_setting_num);
        tvStatus = findViewById(R.id.tv_project_setting_status);
        tvIntroduce = findViewById(R.id.tv_project_setting_introduce);
        tvDate = findViewById(R.id.tv_project_setting_start_date);
        tvOpenness = findViewById(R.id.tv_project_setting_openness);
        // Permission code 1 unlocks the name, number, status, introduction and start-date rows;
        // without it those rows get no listener, so a click does nothing.
        if (!isArchive && ProjectPowerCheckUtil.check(1, power)) {
            findViewById(R.id.iv_project_setting_title_next).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_project_setting_num_next).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_project_setting_status_next).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_project_setting_introduce_next).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_project_setting_start_next).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_project_setting_title).setOnClickListener(this);
            findViewById(R.id.ll_project_setting_num).setOnClickListener(this);
            findViewById(R.id.ll_project_setting_status).setOnClickListener(this);
            findViewById(R.id.ll_project_setting_introduce).setOnClickListener(this);
            findViewById(R.id.ll_project_setting_start_date).setOnClickListener(this);
        }
        // Openness has its own permission code 9, separate from the other editable rows.
        if (!isArchive && ProjectPowerCheckUtil.check(9, power)) {
            findViewById(R.id.iv_project_setting_openness_next).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_project_setting_openness).setOnClickListener(this);
        }
        // Code 2 shows the archive button; on an archived project it is relabelled because a click
        // then calls restoreProject instead of asking to archive.
        if (ProjectPowerCheckUtil.check(2, power)) {
            TextView view = findViewById(R.id.tv_project_setting_archive);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(this);
            if (isArchive) {
                view.setText("取消归档");
            }
        }
        // Code 3 shows the recycle button, which asks for confirmation before recycleProject.
        if (ProjectPowerCheckUtil.check(3, power)) {
            TextView view2 = findViewById(R.id.tv_project_setting_recycle);
            view2.setVisibility(View.VISIBLE);
            view2.setOnClickListener(this);
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_project_setting_all_member).setOnClickListener(this);
        initRecyclerView();
        getData();
        // The status dictionary is loaded after a short delay; until it arrives
        // showProjectStatusDialog returns without showing anything.
        new Handler().postDelayed(this::getProjectStatus, 200);
    }

    private void initRecyclerView() {
        RecyclerView rv = findViewById(R.id.rv_project_setting_member);
        // Seven columns fit five members plus the two marker entries in one row.
        rv.setLayoutManager(new GridLayoutManager(this, 7));
        data = new ArrayList<>();
        adapter = new ProjectMemberManagerAdapter(data);
        // The marker entries are told apart from real members only by their icon value, so a real
        // member whose icon was exactly "ADD" or "DELETE" would be treated as a marker.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            String icon = data.get(position).getIcon();
            if ("ADD".equals(icon)) {
                // Adding opens the member picker with type 3; the picked members come back through
                // onMemberSelectedFinishEvent, not as an activity result.
                if (!isArchive && ProjectPowerCheckUtil.checkProjectPowerShowTip(5, power)) {
                    openNewPage(SelectMemberFragment.class, "type", 3);
                }
            } else if ("DELETE".equals(icon)) {
                // Deleting opens a single-choice picker with request code 1; its answer is handled
                // in onActivityResult.
                if (!isArchive && ProjectPowerCheckUtil.checkProjectPowerShowTip(7, power)) {
                    Intent intent = new Intent(ProjectSettingActivity.this, AddProjectMemberActivity.class);
                    intent.putParcelableArrayListExtra("members", allMembers);
                    intent.putExtra("isSingleCheck", true);
                    ProjectSettingActivity.this.startActivityForResult(intent, 1);
                }
            } else {
                // Any other entry is a real member and opens the message / permission sheet for
                // that member.
                showMemberPowerEditDialog(data.get(position));
            }
        });
        rv.setAdapter(adapter);
    }

    /**
     * Loads the project and fills every field that updateProjectInfo later sends back, so edits
     * made before this returns would send incomplete values.
     */
    private void getData() {
        // The project id is read here, not in onCreate, so every later request depends on getData
        // having run first; a missing extra gives 0.
        projectId = getIntent().getIntExtra("projectId", 0);
        Map<String, Object> params = new HashMap<>();
        params.put("id", projectId);
        IdeaApi.getApiService()
                .getProjectInfo(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<ProjectInfoBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<ProjectInfoBean> response) {
                        // Only a 200 code with a result updates the screen; any other code leaves
                        // the old values without a message.
                        if (response.getCode() == 200 && response.getResult() != null) {
                            ProjectInfoBean result = response.getResult();
                            tvTitle.setText(result.getProjectName());
                            tvProjectTitle.setText(result.getProjectName());
                            tvProjectNO.setText(result.getProjectCode());
                            tvStatus.setText(result.getProjectStateName());
                            projectStatusId = result.getProjectState();
                            tvIntroduce.setText(result.getProjectBrief());
                            tvDate.setText(MyUtil.getStrTime4(result.getPlannedStartDate()));
                            startDate = result.getPlannedStartDate();
                            // Any publicity value other than 0 is shown with the private label.
                            tvOpenness.setText(result.getProjectPublicity() == 0 ? "公开" : "隐私(仅加入项目的成员可见)");
                            projectOpennessId = result.getProjectPublicity();
                            List<DeptBean.UserVO> participantsVos = result.getParticipantsVo();
                            data.clear();
                            allMembers.clear();
                            if (participantsVos != null) {
                                for (DeptBean.UserVO item : participantsVos) {
                                    // The exit button appears only when the current user is among
                                    // the participants; the loop stops at the first match.
                                    if (item.getUserId() == userInfo.getUserId()) {
                                        TextView tvExit = findViewById(R.id.tv_project_setting_exit);
                                        tvExit.setVisibility(View.VISIBLE);
                                        tvExit.setOnClickListener(ProjectSettingActivity.this);
                                        break;
                                    }
                                }
                                // allMembers keeps every participant, while data below takes only
                                // the first five.
                                allMembers.addAll(participantsVos);
                                // Show at most five members, followed by the add and delete entries
                                for (int i = 0; i < participantsVos.size(); i++) {
                                    if (i < 5) {
                                        data.add(participantsVos.get(i));
                                    }
                                }
                                // The marker entries are added only when the server sent a
                                // participant list; with none, the grid stays empty after the
                                // clear above.
                                DeptBean.UserVO add = new DeptBean.UserVO();
                                add.setIcon("ADD");
                                data.add(add);
                                DeptBean.UserVO delete = new DeptBean.UserVO();
                                delete.setIcon("DELETE");
                                data.add(delete);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * Requests dictionary type "4" and keeps only the first entry of the result as the list of
     * project status choices.
     */
    private void getProjectStatus() {
        Map<String, Object> params = new HashMap<>();
        params.put("typeIds", "4");
        IdeaApi.getApiService()
                .projectDictionariesList(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<ProjectDictionaryBean>>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<List<ProjectDictionaryBean>> response) {
                        if (response != null && response.getResult() != null) {
                            List<ProjectDictionaryBean> results = response.getResult();
                            ProjectDictionaryBean result = results.get(0);
                            if (result != null && result.getData() != null) {
                                projectStatusData = result.getData();
                                List<String> temp = new ArrayList<>();
                                for (ProjectDictionaryBean.DataDTO item : projectStatusData) {
                                    temp.add(item.getName());
                                }
                                // Labels are built in the same loop order as projectStatusData,
                                // which keeps dialog indexes aligned with the ids.
                                projectStatusStr = temp.toArray(new String[]{});
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * Sends the new user ids for this project; on a 200 code the lists are reloaded from the
     * server through getData.
     */
    private void addProjectMember(List<Integer> ids) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", projectId);
        params.put("participants", ids);
        IdeaApi.getApiService()
                .addProjectMember(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        if (response.getCode() == 200) {
                            ToastUtils.toast("添加成功");
                            // getData clears allMembers and refills it from the server response
                            // when that returns.
                            allMembers.addAll(addMembers);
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
     * Takes the membersId of the project membership, not the user id; onActivityResult looks it up
     * from allMembers.
     */
    private void deleteProjectMember(int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("membersId", id);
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
     * Sends the full record on every edit: name, number and introduction come from the TextViews,
     * status, start date and openness from the fields. A change is therefore visible on screen
     * before the server accepts it, and it stays there if the request fails.
     */
    private void updateProjectInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", projectId);
        params.put("projectName", tvTitle.getText().toString());
        params.put("projectCode", tvProjectNO.getText().toString());
        params.put("projectState", projectStatusId);
        params.put("projectBrief", tvIntroduce.getText().toString());
        params.put("plannedStartDate", startDate);
        params.put("projectPublicity", projectOpennessId);
        IdeaApi.getApiService()
                .updateProjectInfo(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        if (response.getCode() == 200) {
                            ToastUtils.toast("修改成功");
                            EventBean eventBean = new EventBean();
                            // Other screens receive event code 47 carrying the current title text.
                            eventBean.setTempString(tvTitle.getText().toString());
                            EventBus.getDefault().post(new MessageEvent(47, eventBean));
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * Exit, archive and recycle share the same success path: post event code 49, open
     * ProjectActivity and close this screen.
     */
    private void exitProject() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", projectId);
        IdeaApi.getApiService()
                .exitProject(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        if (response.getCode() == 200) {
                            ToastUtils.toast("退出成功");
                            EventBus.getDefault().post(new MessageEvent(49, null));
                            startActivity(new Intent(ProjectSettingActivity.this, ProjectActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    private void archiveProject() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", projectId);
        IdeaApi.getApiService()
                .archiveProject(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        if (response.getCode() == 200) {
                            ToastUtils.toast("归档成功");
                            EventBus.getDefault().post(new MessageEvent(49, null));
                            startActivity(new Intent(ProjectSettingActivity.this, ProjectActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    private void recycleProject() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", projectId);
        IdeaApi.getApiService()
                .recycleProject(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        if (response.getCode() == 200) {
                            ToastUtils.toast("项目已放入回收站");
                            EventBus.getDefault().post(new MessageEvent(49, null));
                            startActivity(new Intent(ProjectSettingActivity.this, ProjectActivity.class));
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
     * On success this posts event code 49 and opens ProjectActivity like the other lifecycle
     * calls, but does not call finish.
     */
    private void restoreProject() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", projectId);
        IdeaApi.getApiService()
                .restoreProject(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        if (response.getCode() == 200) {
                            ToastUtils.toast("还原成功");
                            EventBus.getDefault().post(new MessageEvent(49, null));
                            startActivity(new Intent(ProjectSettingActivity.this, ProjectActivity.class));
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * The picker is built once and reused, so its callback keeps updating this same screen.
     */
    private void showTimePicker() {
        if (timePicker == null) {
            timePicker = new TimePickerBuilder(this, (date, v) -> {
                String time = MyUtil.getStrTime4(date.getTime());
                tvDate.setText(time);
                // startDate is parsed back from the formatted text rather than taken from the raw
                // date, so it holds only what that format keeps.
                startDate = MyUtil.getLongTime(time);
                updateProjectInfo();
            }).setType(true, true, true, true, true, false)
                    .setTitleText("请选择开始时间")
                    .build();
        }
        timePicker.show();
    }

    private void showProjectStatusDialog() {
        // Nothing happens until getProjectStatus has filled the labels; the dialog always
        // preselects index 0, not the current status.
        if (projectStatusStr == null || projectStatusStr.length == 0) return;
        DialogLoader.getInstance().showSingleChoiceDialog(this
                , "项目状态"
                , projectStatusStr
                , 0
                , (dialog, which) -> {
                    tvStatus.setText(projectStatusStr[which]);
                    // The label changes even if no status data is present, but the id is updated
                    // and sent only when projectStatusData has entries.
                    if (projectStatusData != null && projectStatusData.size() > 0) {
                        projectStatusId = projectStatusData.get(which).getId();
                        updateProjectInfo();
                    }
                }, getString(R.string.lab_yes), getString(R.string.lab_no));
    }

    private void showProjectOpennessDialog() {
        DialogLoader.getInstance().showSingleChoiceDialog(this
                , "项目公开性"
                , projectOpennessStr
                , 0
                , (dialog, which) -> {
                    tvOpenness.setText(projectOpennessStr[which]);
                    // The chosen index is stored directly as the openness value: 0 for the first
                    // label, 1 for the second.
                    projectOpennessId = which;
                    updateProjectInfo();
                }, getString(R.string.lab_yes), getString(R.string.lab_no));
    }

    /**
     * type 1 edits the name, 2 the project number and 3 the introduction; each one sends the whole
     * record through updateProjectInfo.
     */
    private void showEditDialog(int type, String title) {
        DialogLoader.getInstance().showInputDialog(this
                , R.drawable.ic_comment
                , null
                , title
                , new InputInfo(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS, "请输入")
                , null, "确定", (dialog, which) -> {
                    if (dialog instanceof MaterialDialog) {
                        MaterialDialog _dialog = (MaterialDialog) dialog;
                        String input = _dialog.getInputEditText().getText().toString();
                        // Empty input returns before dismiss, so the dialog stays open and nothing
                        // is sent.
                        if (TextUtils.isEmpty(input)) return;
                        switch (type) {
                            case 1:
                                // The name is shown in two places, and updateProjectInfo reads it
                                // from tvTitle, so both views are set.
                                tvTitle.setText(input);
                                tvProjectTitle.setText(input);
                                updateProjectInfo();
                                break;
                            case 2:
                                tvProjectNO.setText(input);
                                updateProjectInfo();
                                break;
                            case 3:
                                tvIntroduce.setText(input);
                                updateProjectInfo();
                                break;
                        }
                    }
                    dialog.dismiss();
                }, "取消", (dialog, which) -> dialog.dismiss()
        ).setCanceledOnTouchOutside(true);

    }

    private void showMemberPowerEditDialog(DeptBean.UserVO userVO) {
        new BottomSheet.BottomListSheetBuilder(this, false)
                .addItem("发消息")
                .addItem("项目权限")
                .addItem("取消")
                .setIsCenter(true)
                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    // Item 0 starts a private chat and item 1 opens the permission editor behind
                    // permission code 6. Item 2 only closes the sheet.
                    switch (position) {
                        case 0:
                            getRoomInfo(userVO);
                            break;
                        case 1:
                            if (ProjectPowerCheckUtil.checkProjectPowerShowTip(6, power)) {
                                Intent intent = new Intent(ProjectSettingActivity.this, ProjectPowerEditActivity.class);
                                intent.putExtra("projectId", projectId);
                                // The permission editor is keyed by the membership id, not the
                                // user's id.
                                intent.putExtra("membersId", userVO.getMembersId());
                                startActivity(intent);
                            }
                            break;
                    }
                    dialog.dismiss();
                })
                .build().show();
    }

    /**
     * Asks the server for a private-chat room with this member, then records and opens it through
     * createRoom; tapping yourself does nothing.
     */
    private void getRoomInfo(DeptBean.UserVO userVO) {
        if (userInfo.getUserId() == userVO.getUserId()) return;
        Map<String, Object> map = new HashMap<>();
        List<Integer> userIds = new ArrayList<>();
        userIds.add(userVO.getUserId());
        map.put("type", "PRIVATE_CHAT");
        map.put("userIds", userIds);
        IdeaApi.getApiService()
                .createRoom(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<CreateRoomResponseBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<CreateRoomResponseBean> response) {
                        if (response != null && response.getResult() != null) {
                            CreateRoomResponseBean result = response.getResult();
                            if (result != null) {
                                createRoom(result, userVO);
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * Looks up the room by server room id and current user in the local database, inserts it if
     * missing, and then opens the chat. The lookup and insert run on the executor rather than the
     * UI thread.
     */
    private void createRoom(CreateRoomResponseBean bean, DeptBean.UserVO userVO) {
        executor.execute(() -> {
            ChatRoomDao dao = MyApp.db.chatRoomDao();
            ChatRoom room = dao.getChatRoom(bean.getRoomId(), userInfo.getUserId());
            if (room == null) {
                room = new ChatRoom();
                room.roomId = bean.getRoomId();
                room.roomType = bean.getRoomType();
                room.creatorId = userInfo.getUserId();
                room.name = userVO.getUserName();
                room.icon = userVO.getIcon();
                // A new room gets the current time as its last-message time.
                room.lastMsgDate = System.currentTimeMillis();
                dao.insertChatRoom(room);
                // Event code 33 is posted only when a room was inserted, not when it already
                // existed.
                EventBus.getDefault().post(new MessageEvent(33, null));
            }
            Intent intent = new Intent(this, ChatMainActivity.class);
            intent.putExtra("roomId", bean.getRoomId());
            startActivity(intent);
        });
    }

    /**
     * type 1 exits, 2 archives and 3 recycles, each only after the user confirms; cancelling does
     * nothing.
     */
    private void showTipDialog(int type, String content) {
        new MaterialDialog.Builder(this)
                .iconRes(R.drawable.icon_tip)
                .title(R.string.tip_infos)
                .content(content)
                .positiveText("确定")
                .negativeText("取消")
                .onPositive((dialog1, which) -> {
                    switch (type) {
                        case 1:
                            exitProject();
                            break;
                        case 2:
                            archiveProject();
                            break;
                        case 3:
                            recycleProject();
                            break;
                    }
                })
                .show();
    }

    @Subscribe
    public void onMemberSelectedFinishEvent(MemberSelectedEvent event) {
        if (event.getType() == 3) {
            List<Integer> ids = new ArrayList<>();
            addMembers = new ArrayList<>();
            for (DeptBean.UserVO item : event.getMembers()) {
                // The picked member's getId is compared against participants' getUserId, and that
                // same id is what addProjectMember sends.
                int userId = item.getId();
                // Skips people who are already participants; for example, picking ids 4 and 7 when
                // 7 is already in allMembers sends only [4].
                boolean is = false;
                for (DeptBean.UserVO vo : allMembers) {
                    if (userId == vo.getUserId()) {
                        is = true;
                        break;
                    }
                }
                if (!is) {
                    ids.add(userId);
                    addMembers.add(item);
                }
            }
            // When every picked person is already a member, no request is sent.
            if (ids.size() > 0) {
                addProjectMember(ids);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the delete picker started from the DELETE entry; result code 1 and the
        // checkedMembers extra come from that picker.
        if (requestCode == 1 && resultCode == 1 && data != null) {
            List<DeptBean.UserVO> users = data.getParcelableArrayListExtra("checkedMembers");
            if (users != null && users.size() > 0) {
                for (DeptBean.UserVO user : allMembers) {
                    // The picker runs in single-choice mode, so only the first checked user is
                    // used; it is matched by user id to find the membersId the delete call needs.
                    if (user.getUserId() == users.get(0).getId()) {
                        deleteProjectMember(user.getMembersId());
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_project_setting_title:
                showEditDialog(1, "项目名称");
                break;
            case R.id.ll_project_setting_num:
                showEditDialog(2, "项目编号");
                break;
            case R.id.ll_project_setting_status:
                showProjectStatusDialog();
                break;
            case R.id.ll_project_setting_introduce:
                showEditDialog(3, "项目简介");
                break;
            case R.id.ll_project_setting_start_date:
                showTimePicker();
                break;
            case R.id.ll_project_setting_openness:
                showProjectOpennessDialog();
                break;
            // Opens the full member management page with the id, every participant and the same
            // permission list.
            case R.id.tv_project_setting_all_member:
                Intent intent = new Intent(this, ProjectMemberManageActivity.class);
                intent.putExtra("tag", "project_member_manager");
                intent.putExtra("projectId", projectId);
                intent.putParcelableArrayListExtra("participators", allMembers);
                intent.putIntegerArrayListExtra("power", power);
                startActivity(intent);
                break;
            case R.id.tv_project_setting_exit:
                showTipDialog(1, "退出项目后，任务页面将不会显示你在本项目中执行的任务，请谨慎操作。");
                break;
            case R.id.tv_project_setting_archive:
                // An archived project is restored right away without confirmation; archiving goes
                // through the tip dialog.
                if (isArchive) {
                    restoreProject();
                } else {
                    showTipDialog(2, "一旦将项目归档，项目内的任务、相关数据将同时移动到归档箱，可以随时去归档箱恢复项目后继续使用。");
                }
                break;
            case R.id.tv_project_setting_recycle:
                showTipDialog(3, "一旦将项目移到回收站，项目内的任务、相关数据将同时移动到回收站，需要去回收站恢复项目后才能继续使用。");
                break;
        }
    }
}

/*
 * Shows the settings screen for one chat room, identified by the "roomId" argument, and carries
 * out the member, naming, icon, pin, mute and exit actions offered there. Each onResume fetches
 * the room from the server and rebuilds the member grid and header, either for a one-to-one chat
 * (type 1) or for one of the group types (2 to 5). Server calls go through IdeaApi with RxUtils
 * schedulers. Every local database read or write is queued on one single-thread executor, so those
 * tasks run one after another in submission order. Local changes are announced through EventBus
 * MessageEvent posts, and picked members come back as a MemberSelectedEvent.
 */
package com.torleto.pt.fragment;

import android.content.pm.ActivityInfo;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.torleto.pt.MainActivity;
import com.torleto.pt.MyApp;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.bean.GroupSystemMsgBean;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.adapter.ChatInfoUsersAdapter;
import com.torleto.pt.allbean.bean.ChatUserInfoBean;
import com.torleto.pt.allbean.bean.CreateRoomResponseBean;
import com.torleto.pt.allbean.bean.GroupMemberListArgumentsBean;
import com.torleto.pt.allbean.bean.MemberSelectedEvent;
import com.torleto.pt.allbean.bean.OSSSTSBean;
import com.torleto.pt.allbean.bean.RoomInfoBean;
import com.torleto.pt.allbean.bean.RoomInfoResponseBean;
import com.torleto.pt.base.EventBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.db.ChatRoom;
import com.torleto.pt.db.ChatRoomDao;
import com.torleto.pt.db.Message;
import com.torleto.pt.db.MessageDao;
import com.torleto.pt.dept.bean.DeptBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.pictureselector.GlideEngine;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.MyOSSUtils;
import com.torleto.pt.utils.XToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.dialog.strategy.InputInfo;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 聊天信息
 */
@Page(name = "聊天信息")
public class ChatInfoFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Kept so initGroupChatUI can later replace the title with the member count.
     */
    private TitleBar titleBar;
    private SwitchCompat switchCompat;
    /**
     * Latest room data from the server; null until the first getRoomInfo succeeds, which is why
     * the exit click checks it first.
     */
    private RoomInfoBean roomInfo;
    /**
     * Logged-in user read from MMKV under "userinfo"; its userId decides ownership, self-filtering
     * and which local rows are read.
     */
    private UserInfoBean userInfo;

    /**
     * Backing list of the grid: member entries followed by tile entries whose icon is the literal
     * "Add" or "Delete"; cleared and rebuilt on each room fetch.
     */
    private List<ChatUserInfoBean> users;
    private ChatInfoUsersAdapter usersAdapter;
    private RadiusImageView ivGroupIcon;
    private TextView tvGroupType;
    private TextView tvExitGroup;
    private TextView tvAllMember;
    private RelativeLayout rlChangeGroupName;
    private TextView tvChangeGroupName;
    private SwitchCompat switchShield;

    /**
     * Local row for this room and user, loaded once on the executor; stays null when no local row
     * exists, and then the pin and mute switches change nothing locally.
     */
    private ChatRoom chatRoom;
    private int roomId;

    private ExecutorService executor;
    /**
     * Assigned inside the first executor task; later tasks that use it run after that one because
     * the executor has a single thread.
     */
    private ChatRoomDao roomDao;
    /**
     * IDs of room members other than the current user, rebuilt by getRoomInfo; in a one-to-one
     * chat it also collects newly picked members before a group is created.
     */
    private List<Integer> userIds;

    @Override
    protected TitleBar initTitle() {
        // The base title bar is turned non-immersive and stored for later title changes.
        titleBar = super.initTitle().setImmersive(false);
        return titleBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_info;
    }

    @Override
    protected void initViews() {
        switchCompat = findViewById(R.id.switch_chat_info);
        // The pin listener is attached before initData restores the stored state, so that restore
        // can itself trigger onCheckedChanged.
        switchCompat.setOnCheckedChangeListener(this);
        switchShield = findViewById(R.id.switch_msg_shield);

        // Views are bound first because initRecyclerView and initData both use the fields set
        // here.
        initGroup();
        initRecyclerView();
        initData();
    }

    private void initGroup() {
        ivGroupIcon = findViewById(R.id.iv_chat_info_group_icon);
        tvGroupType = findViewById(R.id.tv_chat_info_group_type);
        tvExitGroup = findViewById(R.id.tv_chat_info_exit_group);
        tvAllMember = findViewById(R.id.tv_chat_info_all_member);
        rlChangeGroupName = findViewById(R.id.rl_chat_info_change_group_name);
        tvChangeGroupName = findViewById(R.id.tv_chat_info_change_group_name);

        tvExitGroup.setOnClickListener(this);
        tvAllMember.setOnClickListener(this);
    }

    private void initRecyclerView() {
        RecyclerView rvChatInfo = findViewById(R.id.rv_chat_info);
        // Five members per row in the grid.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 5);
        rvChatInfo.setLayoutManager(manager);
        users = new ArrayList<>();
        usersAdapter = new ChatInfoUsersAdapter(users);
        usersAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Taps are told apart by the icon string, not by user id: for example a tap on the
            // tile whose icon is "Add" opens member selection, and taps on real members do
            // nothing.
            ChatUserInfoBean bean = users.get(position);
            if ("Add".equals(bean.getIcon())) {//去添加
                // The type value 1 is what onMemberSelectedFinishEvent filters on when the
                // selection comes back.
                openNewPage(SelectMemberFragment.class, "type", 1);
            } else if ("Delete".equals(bean.getIcon())) {//去删除
                openNewPage(GroupMemberListFragment.class, "Arguments", new GroupMemberListArgumentsBean(roomId, 1));
            }
        });
        rvChatInfo.setAdapter(usersAdapter);
    }

    private void initData() {
        // Needs a non-null arguments bundle; a missing "roomId" key reads as 0.
        roomId = getArguments().getInt("roomId");
        userInfo = MMKVUtils.getObject("userinfo", UserInfoBean.class);
        // One thread for all database work of this screen, shut down in onDestroyView.
        executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            roomDao = MyApp.db.chatRoomDao();
            // The local row is keyed by both room and user, so each account on the device has its
            // own copy of the room.
            chatRoom = roomDao.getChatRoom(roomId, userInfo.getUserId());
            if (chatRoom != null) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        // setChecked on the pin switch calls onCheckedChanged when the value
                        // changes, which writes the same stored value back.
                        switchCompat.setChecked(chatRoom.isTop);
                        switchShield.setChecked(chatRoom.isShield);
                        // The mute listener is attached only after its state is restored, so
                        // restoring does not send a request to the server; it also means
                        // setMsgShield always has a non-null chatRoom.
                        switchShield.setOnCheckedChangeListener((buttonView, isChecked) -> {
                            setMsgShield();
                        });
                    });
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so returning from member, transfer or selection pages shows
        // the current membership.
        getRoomInfo();
    }

    private void getRoomInfo() {
        if (userInfo == null) {
            return;
        }
        // Reset before the request so the response handler rebuilds it from scratch.
        userIds = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        IdeaApi.getApiService().roomInfo(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<RoomInfoResponseBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<RoomInfoResponseBean> response) {
                        if (response == null || response.getResult() == null) {
                            return;
                        }
                        RoomInfoResponseBean infos = response.getResult();
                        roomInfo = infos.getChatRoom();
                        // Each branch below appends to the cleared list and then notifies the
                        // adapter itself.
                        users.clear();
                        if (roomInfo.getType() == 1) {//单聊
                            initSingleChatUI(infos);
                        } else {
                            initGroupChatUI(infos);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    private void initSingleChatUI(RoomInfoResponseBean infos) {
        // Keeps only the other party; the current user is not shown in a one-to-one chat.
        for (ChatUserInfoBean bean : infos.getContactsVOS()) {
            if (bean.getUserId() != userInfo.getUserId()) {
                users.add(bean);
                userIds.add(bean.getUserId());
            }
        }
        // A one-to-one chat gets an Add tile only, which leads to creating a new group with the
        // picked people.
        ChatUserInfoBean bean = new ChatUserInfoBean();
        bean.setIcon("Add");
        users.add(bean);
        usersAdapter.notifyDataSetChanged();

        // Hides every group-only widget, so a one-to-one chat shows just the grid and the
        // switches.
        ivGroupIcon.setVisibility(View.GONE);
        tvGroupType.setVisibility(View.GONE);
        tvAllMember.setVisibility(View.GONE);
        tvExitGroup.setVisibility(View.GONE);
        rlChangeGroupName.setVisibility(View.GONE);
    }

    /**
     * 初始化群聊UI
     *
     * @param infos
     */
    private void initGroupChatUI(RoomInfoResponseBean infos) {

        // Stays true until the current user is found among the members; if it is still true after
        // the loop, the user is no longer in the group and the kicked dialog is shown.
        boolean isHahUser = true;
        for (ChatUserInfoBean bean : infos.getContactsVOS()) {
            // Only the first 8 members are shown; with 12 members the grid holds 8 members
            // followed by the tiles added below.
            if (users.size() < 8) {
                users.add(bean);
            }
            if (bean.getUserId() != userInfo.getUserId()) {
                userIds.add(bean.getUserId());
            } else {
                isHahUser = false;
            }
        }
        if (isHahUser) {
            showKickedDialog();
        }
        // The count uses the full member list, so 12 members gives the title "群设置(12)".
        titleBar.setTitle("群设置(" + infos.getContactsVOS().size() + ")");
        int type = roomInfo.getType();
        if (type == 2) {//普通群, 所有人都能添加人
            ChatUserInfoBean bean1 = new ChatUserInfoBean();
            bean1.setIcon("Add");
            users.add(bean1);
        }
        // The owner gets an Add tile for types 3 to 5 (type 2 already has one), always a Delete
        // tile, the transfer label on the exit button and a tappable group icon.
        if (userInfo.getUserId() == roomInfo.getGroupOwner()) {//如果群主的话, 能添加人, 能删除人
            if (type == 3 || type == 4 || type == 5) {
                ChatUserInfoBean bean1 = new ChatUserInfoBean();
                bean1.setIcon("Add");
                users.add(bean1);
            }
            ChatUserInfoBean bean = new ChatUserInfoBean();
            bean.setIcon("Delete");
            users.add(bean);
            tvExitGroup.setText("转让群主");
            ivGroupIcon.setOnClickListener(this);
        } else {
            tvExitGroup.setText("退出群聊");
        }

        // Renaming is open to everyone in type 2 and to the owner only in types 4 and 5; type 3
        // gets no listener, so nobody can rename it here.
        if (type == 2) {//普通群, 所有人都能改群名称
            tvChangeGroupName.setOnClickListener(this);
        } else if (type == 4 || type == 5) {
            if (userInfo.getUserId() == roomInfo.getGroupOwner()) {
                tvChangeGroupName.setOnClickListener(this);
            }
        }

        // The response can arrive after the fragment is detached. Resources and Glide need a live
        // context, so the rest of the setup is skipped in that case.
        if (getContext() == null) {
            return;
        }
        // Type 1 never reaches this method; any type outside 2 to 5 leaves the label as it was.
        switch (type) {
            case 2://普通群聊
                tvGroupType.setText("普通群");
                tvGroupType.setTextColor(getResources().getColor(R.color.color_FF3B3B));
                tvGroupType.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_group_chat_label_common, null));
                break;
            case 3://公司群聊
                tvGroupType.setText("公司群");
                tvGroupType.setTextColor(getResources().getColor(R.color.color_778BE6));
                tvGroupType.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_group_chat_label_company, null));
                break;
            case 4://部门群聊
                tvGroupType.setText("部门群");
                tvGroupType.setTextColor(getResources().getColor(R.color.color_00A29C));
                tvGroupType.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_group_chat_label_department, null));
                break;
            case 5://项目群聊
                tvGroupType.setText("项目群");
                tvGroupType.setTextColor(getResources().getColor(R.color.color_6D008C));
                tvGroupType.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_group_chat_label_project, null));
                break;
        }
        // A failed or missing group image falls back to the default group icon.
        Glide.with(getContext())
                .load(roomInfo.getGroupHead())
                .error(R.mipmap.ic_group_chat)
                .into(ivGroupIcon);
        tvChangeGroupName.setText(roomInfo.getName());


        // Adds one for the current user, who is not in userIds: 9 members gives 8 + 1 = 9 > 8, so
        // the "all members" entry is shown; 8 members gives 8, so it is hidden.
        if (userIds.size() + 1 > 8) {
            tvAllMember.setVisibility(View.VISIBLE);
        } else {
            tvAllMember.setVisibility(View.GONE);
        }
        usersAdapter.notifyDataSetChanged();

        ivGroupIcon.setVisibility(View.VISIBLE);
        tvGroupType.setVisibility(View.VISIBLE);
        tvExitGroup.setVisibility(View.VISIBLE);
        rlChangeGroupName.setVisibility(View.VISIBLE);
    }

    /**
     * 创建群聊
     */
    private void createGroupChat() {
        // Needs the other party plus at least one newly picked person: peer 5 plus picked 7 gives
        // [5, 7], size 2, so the group is created; the peer alone returns without a request.
        if (userIds.size() < 2) {
            return;
        }
        getMessageLoader("创建中...").show();
        Map<String, Object> map = new HashMap<>();
        map.put("type", "GROUP_CHAT");
        map.put("name", "新建群聊");
        // The current user is not in this list.
        map.put("userIds", userIds);
        IdeaApi.getApiService().createRoom(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<CreateRoomResponseBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<CreateRoomResponseBean> response) {
                        if (response == null || response.getResult() == null) {
                            return;
                        }
                        CreateRoomResponseBean infos = response.getResult();
                        // Queues the local room insert, then closes the loader and returns to
                        // MainActivity.
                        createRoom(infos);
                        getMessageLoader().dismiss();
                        ToastUtils.toast("群聊创建成功");
                        ActivityUtils.startActivity(MainActivity.class);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        getMessageLoader().dismiss();
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * 邀请加群
     */
    private void invite(List<Integer> ids, List<DeptBean.UserVO> users) {
        getMessageLoader("邀请中...").show();
        StringBuilder builder = new StringBuilder();
        // Joins the IDs with commas: [3, 8, 12] becomes "3,8,12" and [3] becomes "3".
        if (ids.size() > 1) {
            for (int i = 0; i < ids.size(); i++) {
                if (i == ids.size() - 1) {
                    builder.append(ids.get(i));
                } else {
                    builder.append(ids.get(i));
                    builder.append(",");
                }
            }
        } else {
            // ids must be non-empty here; the only caller checks its size first.
            builder = new StringBuilder(ids.get(0) + "");
        }
        Map<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        map.put("userIds", builder.toString());
        IdeaApi.getApiService().invite(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(false) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        if (response != null) {
                            getMessageLoader().dismiss();
                            ToastUtils.toast("邀请成功");
                            // Refreshes the grid from the server and records the invite as a local
                            // system message.
                            getRoomInfo();
                            saveGroupSystemMsg(users);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        getMessageLoader().dismiss();
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * Builds an invite system message naming the current user and the invited users, serialises it
     * with Gson and saves it both as the room's latest message and as a message row. It then posts
     * the events and leaves the screen, all on the executor thread.
     */
    private void saveGroupSystemMsg(List<DeptBean.UserVO> users) {
        executor.execute(() -> {
            // Read again inside the task rather than using the field.
            UserInfoBean userInfo = MMKVUtils.getObject("userinfo", UserInfoBean.class);

            //系统消息
            GroupSystemMsgBean bean = new GroupSystemMsgBean();
            GroupSystemMsgBean.UserVODTO contactsVO = new GroupSystemMsgBean.UserVODTO();
            contactsVO.setUserId(userInfo.getUserId());
            // The actor is stored under the fixed display name "你" instead of the user's real
            // name.
            contactsVO.setUserName("你");
            bean.setContactsVO(contactsVO);

            List<GroupSystemMsgBean.UserVODTO> userVOS = new ArrayList<>();
            for (DeptBean.UserVO vo : users) {
                GroupSystemMsgBean.UserVODTO vo1 = new GroupSystemMsgBean.UserVODTO();
                vo1.setUserId(vo.getId());
                vo1.setUserName(vo.getUserName());
                userVOS.add(vo1);
            }
            bean.setContactsVOS(userVOS);
            // Type 1 marks this JSON payload as an invite.
            bean.setType(1);
            String msgContent = new Gson().toJson(bean);

            long sendDate = System.currentTimeMillis();
            ChatRoomDao roomDao = MyApp.db.chatRoomDao();
            // The room row normally exists locally, because this screen is opened from an
            // existing room. Without it nothing is recorded locally.
            ChatRoom room = roomDao.getChatRoom(roomId, userInfo.getUserId());
            // Even without a local row the screen still closes, but nothing is written.
            if (room == null) {
                popBackOnUiThread();
                return;
            }
            // The same type, content and time go to the room and to the message row, so the room's
            // latest-message fields match the inserted message.
            room.lastMsgType = 7;
            room.lastMsgContent = msgContent;
            room.lastMsgDate = sendDate;
            roomDao.updateChatRoom(room);

            MessageDao messageDao = MyApp.db.messageDao();
            Message message = new Message();
            message.roomId = room.roomId;
            message.roomType = room.roomType;
            message.userId = userInfo.getUserId();
            message.userName = userInfo.getUserName();
            message.userIcon = userInfo.getIcon();
            message.groupName = room.name;
            message.groupIcon = room.icon;
            message.msgType = room.lastMsgType;
            message.msgContent = room.lastMsgContent;
            message.sendDate = room.lastMsgDate;
            messageDao.insertMessage(message);

            EventBean eventBean = new EventBean();
            eventBean.setObject(message);

            // The first post carries the new message inside an EventBean; the second has no
            // payload.
            EventBus.getDefault().post(new MessageEvent(39, eventBean));
            EventBus.getDefault().post(new MessageEvent(33, null));
            // Leaves this screen once the invite has been recorded.
            popBackOnUiThread();
        });
    }

    /**
     * Navigation must run on the UI thread, while callers are executor tasks; once the fragment is
     * detached there is no activity, so nothing happens.
     */
    private void popBackOnUiThread() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::popToBack);
        }
    }

    /**
     * Inserts a local row for a newly created room only if none exists, with the current user as
     * creator and the current time as last-message time.
     */
    private void createRoom(CreateRoomResponseBean infos) {
        executor.execute(() -> {
            ChatRoomDao roomDao = MyApp.db.chatRoomDao();
            ChatRoom room = roomDao.getChatRoom(infos.getRoomId(), userInfo.getUserId());
            if (room == null) {
                room = new ChatRoom();
                room.roomId = infos.getRoomId();
                room.roomType = infos.getRoomType();
                room.creatorId = userInfo.getUserId();
                room.name = infos.getName();
                room.icon = infos.getGroupHead();
                room.lastMsgDate = System.currentTimeMillis();
                roomDao.insertChatRoom(room);
                EventBus.getDefault().post(new MessageEvent(33, null));
            }
        });
    }

    @Subscribe
    public void onMemberSelectedFinishEvent(MemberSelectedEvent memberSelectedEvent) {
        // Only selections started from this screen's Add tile carry type 1.
        if (memberSelectedEvent.getType() == 1) {
            List<DeptBean.UserVO> users = memberSelectedEvent.getMembers();
            List<DeptBean.UserVO> users1 = new ArrayList<>();
            List<Integer> ids = new ArrayList<>();
            for (DeptBean.UserVO vo : users) {
                int id = vo.getId();
                //去重, 如果选择的列表中没有自己
                if (!userIds.contains(id) && userInfo.getUserId() != id) {
                    // In a one-to-one chat, picks go straight into userIds, which already holds
                    // the peer, for createGroupChat; in groups they are collected separately for
                    // the invite.
                    if (roomInfo.getType() == 1) {
                        userIds.add(id);
                    } else {
                        users1.add(vo);
                        ids.add(id);
                    }
                }
            }

            switch (roomInfo.getType()) {
                case 1://单聊新建群聊
                    createGroupChat();
                    break;
                case 2://普通群聊, 邀请添加群成员
                case 3://公司群聊, 邀请添加群成员
                case 4://部门群聊, 邀请添加群成员
                case 5://项目群聊, 邀请添加群成员
                    // When every picked person was already a member or was the user, nothing is
                    // sent and a toast says so.
                    if (ids.size() > 0) {
                        invite(ids, users1);
                    } else {
                        ToastUtils.toast("该联系人已在群聊中");
                    }
                    break;
            }
        }
    }

    private void setMsgShield() {
        Map<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        // The switch state after the tap is sent as 1 for checked and 0 for unchecked.
        map.put("disturbing", switchShield.isChecked() ? 1 : 0);
        IdeaApi.getApiService().shield(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse basicResponse) {
                        // Only response code 200 updates the local row and reports success.
                        if (basicResponse.getCode() == 200) {
                            executor.execute(() -> {
                                // The switch state is read again on the executor thread and saved
                                // as the room's mute flag.
                                chatRoom.isShield = switchShield.isChecked();
                                roomDao.updateChatRoom(chatRoom);
                                EventBus.getDefault().post(new MessageEvent(33, null));
                            });
                            ToastUtils.toast("设置成功!");
                        } else {
                            ToastUtils.toast("设置失败!");
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * Last server step of the icon chain that starts at chosePhoto: sends the uploaded image URL
     * as the new group head, then updates the view and the local row.
     */
    private void changeGroupIcon(String url) {
        Map<String, Object> map = new HashMap<>();
        map.put("groupHead", url);
        map.put("roomId", roomId);
        IdeaApi.getApiService().changeRoomInfo(map)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.bindToLifecycle(getActivity()))
                .subscribe(new NewDefaultObserver<BasicResponse>(false) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        //保存到本地
                        Glide.with(getContext()).load(url).into(ivGroupIcon);
                        updateRoomIcon(url);
                        // Closes the loader shown in getOSSKey.
                        getMessageLoader().dismiss();
                        ToastUtils.toast("修改成功");
                    }

                    @Override
                    public void onFail(Throwable e) {
                        getMessageLoader().dismiss();
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * Stores the new icon URL on the local row and posts a refresh; nothing happens if the row is
     * missing.
     */
    private void updateRoomIcon(String url) {
        executor.execute(() -> {
            ChatRoomDao roomDao = MyApp.db.chatRoomDao();
            ChatRoom room = roomDao.getChatRoom(roomId, userInfo.getUserId());
            if (room != null) {
                room.icon = url;
                roomDao.updateChatRoom(room);
                EventBus.getDefault().post(new MessageEvent(33, null));
            }
        });
    }

    /**
     * Sends the new name to the server, then updates the label and records the change locally
     * through updateRoomName.
     */
    private void changeGroupName(final String name) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("roomId", roomId);
        IdeaApi.getApiService().changeRoomInfo(map)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.bindToLifecycle(getActivity()))
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        //保存到本地
                        tvChangeGroupName.setText(name);
                        updateRoomName(name);
                        ToastUtils.toast("修改成功");
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * Saves the rename both as a system message (payload type 3 carrying the new name) and as the
     * room's new name and latest message; a missing local row means nothing is written and nothing
     * is posted.
     */
    private void updateRoomName(final String name) {
        executor.execute(() -> {
            //系统消息
            GroupSystemMsgBean bean = new GroupSystemMsgBean();
            GroupSystemMsgBean.UserVODTO contactsVO = new GroupSystemMsgBean.UserVODTO();
            contactsVO.setUserId(userInfo.getUserId());
            contactsVO.setUserName("你");
            bean.setContactsVO(contactsVO);
            bean.setType(3);
            bean.setGroupName(name);

            String msgContent = new Gson().toJson(bean);

            long sendDate = System.currentTimeMillis();
            ChatRoomDao roomDao = MyApp.db.chatRoomDao();
            ChatRoom room = roomDao.getChatRoom(roomId, userInfo.getUserId());
            if (room == null) {
                return;
            }
            room.name = name;
            room.lastMsgType = 9;
            room.lastMsgContent = msgContent;
            room.lastMsgDate = sendDate;
            roomDao.updateChatRoom(room);

            MessageDao messageDao = MyApp.db.messageDao();
            Message message = new Message();
            message.roomId = room.roomId;
            message.roomType = room.roomType;
            message.userId = userInfo.getUserId();
            message.userName = userInfo.getUserName();
            message.userIcon = userInfo.getIcon();
            message.groupName = room.name;
            message.groupIcon = room.icon;
            message.msgType = room.lastMsgType;
            message.msgContent = room.lastMsgContent;
            message.sendDate = room.lastMsgDate;
            messageDao.insertMessage(message);

            EventBean eventBean = new EventBean();
            eventBean.setObject(message);

            EventBus.getDefault().post(new MessageEvent(39, eventBean));
            EventBus.getDefault().post(new MessageEvent(33, null));
        });
    }

    private void showEditGroupNameDialog() {
        DialogLoader.getInstance().showInputDialog(getContext(),
                R.mipmap.logo,
                null,
                "修改群名称",
                new InputInfo(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, "请输入群名称"),
                (dialog, input) -> {
                    // Empty input is ignored, so the server is only called with a non-empty name.
                    if (!TextUtils.isEmpty(input.toString())) {
                        changeGroupName(input.toString());
                    }
                },
                "确定",
                (dialog, which) -> dialog.dismiss(),
                "取消",
                (dialog, which) -> dialog.dismiss()
        ).setCanceledOnTouchOutside(true);
    }

    /**
     * After the server confirms the exit, queues removal of all local messages and the local room
     * row, then returns to MainActivity.
     */
    private void exitGroupChat() {
        Map<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        IdeaApi.getApiService().exitGroupChat(map)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.bindToLifecycle(getActivity()))
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        executor.execute(() -> {
                            //删除数据
                            MessageDao messageDao = MyApp.db.messageDao();
                            // Messages are fetched by room id alone and deleted one at a time.
                            List<Message> messages = messageDao.getMessageList(roomId);
                            for (Message message : messages) {
                                messageDao.deleteMessage(message);
                            }

                            ChatRoomDao chatRoomDao = MyApp.db.chatRoomDao();
                            ChatRoom room = chatRoomDao.getChatRoom(roomId, userInfo.getUserId());
                            if (room != null) {
                                chatRoomDao.deleteChatRoom(room);
                            }
                            //刷新界面
                            EventBus.getDefault().post(new MessageEvent(33, null));
                            // Started from the executor thread once the local data is gone.
                            ActivityUtils.startActivity(MainActivity.class);
                        });
                        // Shown at once, while the deletion is still queued on the executor.
                        ToastUtils.toast("你已退出该群聊");
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * Opens the gallery for one image with cropping and compression on, and hands the result to
     * MyResultCallback, which starts the upload chain.
     */
    private void chosePhoto() {
        PictureSelectorUIStyle uiStyle = PictureSelectorUIStyle.ofDefaultStyle();
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .setPictureUIStyle(uiStyle)
                .isWeChatStyle(true)
                .isUseCustomCamera(true)
                .isWithVideoImage(true)
                .isMaxSelectEnabledMask(true)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isOriginalImageControl(false)
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(false)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isCamera(true)
                .isZoomAnim(true)
                .isEnableCrop(true)
                .isCompress(true)
                .compressQuality(80)
                .synOrAsy(false)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .isOpenClickSound(false)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(new MyResultCallback());
    }

    /**
     * Receives the picked media and passes its final file path on to the key request; a cancel
     * does nothing.
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        @Override
        public void onResult(List<LocalMedia> result) {
            // Single selection mode, so only the first item is used.
            if (result.size() > 0) {
                String imagePath = getImagePath(result.get(0));
                getOSSKey(imagePath);
            }
        }

        @Override
        public void onCancel() {
        }
    }


    /**
     * Prefers the compressed file, then the cropped file, then the original: cropped only gives
     * the crop path, cropped and compressed gives the compressed path, untouched gives the
     * original path.
     */
    private String getImagePath(LocalMedia media) {
        String imagePath;
        if (media.isCut() && !media.isCompressed()) {// 裁剪过
            imagePath = media.getCutPath();
        } else if (media.isCompressed() || media.isCut() && media.isCompressed()) {// 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            imagePath = media.getCompressPath();
        } else {// 原图
            imagePath = media.getPath();
        }
        return imagePath;
    }


    /**
     * 获得STS密钥
     */
    private void getOSSKey(String imagePath) {
        // The loader stays up across the key request, the upload and changeGroupIcon, and each end
        // of that chain closes it.
        getMessageLoader("修改中...").show();
        IdeaApi.getApiService().sts()
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.bindToLifecycle(getActivity()))
                .subscribe(new NewDefaultObserver<BasicResponse<OSSSTSBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<OSSSTSBean> basicResponse) {
                        // The key result goes straight on to the upload together with the chosen
                        // file path.
                        uploadToOSS(basicResponse.getResult(), imagePath);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        getMessageLoader().dismiss();
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * Builds an OSS client from the temporary credentials and uploads into the bucket named by the
     * same response; a null result stops the chain.
     */
    private void uploadToOSS(OSSSTSBean ossSTSBean, String imagePath) {
        if (ossSTSBean == null) {
            return;
        }
        OSS oss = MyOSSUtils.getOSS(getContext(), ossSTSBean);

        //文件路径
        upload(oss, ossSTSBean.getBucketName(), imagePath);
    }

    /**
     * 上传OSS
     *
     * @param oss
     * @param bucketName
     */
    private void upload(OSS oss, String bucketName, String imagePath) {
        // The object key is built once and used both for the upload and for the URL passed on
        // afterwards.
        String objectKey = MyOSSUtils.getChatGroupIconObjectKey();
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, imagePath);

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The public URL comes from the same bucket and key that were just written.
                String url = MyOSSUtils.getUrl(bucketName, objectKey);
                changeGroupIcon(url);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // A failed upload only closes the loader; the group icon is not changed.
                getMessageLoader().dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Queued database tasks still run; the executor is recreated in initViews when a new view
        // is built.
        executor.shutdown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_chat_info_group_icon://换群图标
                chosePhoto();
                break;
            case R.id.tv_chat_info_change_group_name://换群名
                showEditGroupNameDialog();
                break;
            case R.id.tv_chat_info_exit_group://退群
                // Until room data has loaded, the exit button cannot tell owner from member, so
                // the tap is ignored.
                if (userInfo == null || roomInfo == null) {
                    return;
                }
                // The owner must hand over the group (member list opened with mode 2) instead of
                // leaving; anyone else gets the exit confirmation.
                if (userInfo.getUserId() == roomInfo.getGroupOwner()) {//如果是群主, 转让群
                    openNewPage(GroupMemberListFragment.class, "Arguments", new GroupMemberListArgumentsBean(roomId, 2));
                } else {
                    showExitDialog();
                }
                break;
            case R.id.tv_chat_info_all_member://显示所有人, 跳转到群员列表
                openNewPage(GroupMemberListFragment.class, "Arguments", new GroupMemberListArgumentsBean(roomId));
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        executor.execute(() -> {
            // Without a local row there is nothing to pin.
            if (chatRoom == null) {
                return;
            }
            // Before pinning, the first pinned room found is unpinned, and the loop stops there,
            // so the code relies on at most one pinned room per user.
            if (isChecked) {
                List<ChatRoom> rooms = roomDao.getChatRoomList(userInfo.getUserId());
                for (ChatRoom room : rooms) {
                    if (room.isTop) {
                        room.isTop = false;
                        roomDao.updateChatRoom(room);
                        break;
                    }
                }
            }
            chatRoom.isTop = isChecked;
            roomDao.updateChatRoom(chatRoom);
            EventBus.getDefault().post(new MessageEvent(38, null));
        });
    }

    /**
     * 被踢的提示框
     */
    private void showKickedDialog() {
        // Not cancelable, so the only way out is the button, which leaves the screen.
        new MaterialDialog.Builder(getContext())
                .iconRes(R.drawable.icon_tip)
                .title(R.string.tip_infos)
                .content("你已被踢出此群聊")
                .positiveText("我知道了")
                .onPositive((dialog, which) -> {
                    popToBack();
                })
                .cancelable(false)
                .show();
    }

    /**
     * 退出弹框
     */
    private void showExitDialog() {
        // Asks for confirmation before exitGroupChat runs; choosing "算了" just closes the dialog.
        new MaterialDialog.Builder(getContext())
                .iconRes(R.drawable.icon_tip)
                .title(R.string.tip_infos)
                .content("确定删除并退出此群聊吗？")
                .positiveText("确定")
                .negativeText("算了")
                .onPositive((dialog, which) -> {
                    //提交数据
                    exitGroupChat();
                })
                .show();
    }
}

/*
 * initViews creates the adapter, shows the locally stored rooms at once through loadRooms, then
 * asks the server for system messages and unconfirmed chat messages. Network callbacks arrive on
 * the UI thread and hand every database read and write to one single-thread executor. Each such
 * task ends with showRoomsFromDb, which reads the room list on that thread and posts it to
 * showRooms on the UI thread. Because a write and the read after it run in the same task, the list
 * shown always reflects that write. systemRow lives only in memory and is read only in showRooms,
 * so any change to it must be followed by loadRooms to appear.
 */
package com.torleto.pt.fragment.message;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torleto.pt.MyApp;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.ChatMainActivity;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.adapter.HomeMsgListAdapter;
import com.torleto.pt.allbean.bean.ChatUserInfoBean;
import com.torleto.pt.allbean.bean.MsgBean;
import com.torleto.pt.allbean.bean.UnreadMsgBean;
import com.torleto.pt.base.EventBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.db.ChatRoom;
import com.torleto.pt.db.ChatRoomDao;
import com.torleto.pt.db.Message;
import com.torleto.pt.db.MessageDao;
import com.torleto.pt.fragment.SystemMsgFragment;
import com.torleto.pt.fragment.bean.MessageBean;
import com.torleto.pt.net.AppManager;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.statelayout.MultipleStatusView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页消息列表：第一行是系统消息（roomType -1），其后是本地保存的聊天房间（置顶的在前）。
 * 收到的聊天消息、发出的消息、撤回和离线期间的未确认消息都在这里写入房间的最后一条消息和未读数，
 * 每次刷新后以事件 22 通知 MainActivity 未读总数。
 */
@Page(anim = CoreAnim.none, name = "消息")
public class MessageListFragment extends BaseFragment {

    @BindView(R.id.stateLayout)
    MultipleStatusView stateLayout;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Recreated in initViews; showRooms skips work while it is still null.
     */
    private HomeMsgListAdapter adapter;
    /**
     * 系统消息行：只在内存中，内容取自 msg-service/msg/all
     */
    private final ChatRoom systemRow = new ChatRoom();
    /**
     * 本页所有数据库操作都在这一个线程上按顺序执行
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * MyApp.db is read during field initialization, so the database must be open before this
     * fragment is constructed.
     */
    private final ChatRoomDao roomDao = MyApp.db.chatRoomDao();
    private final MessageDao messageDao = MyApp.db.messageDao();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_list;
    }

    @Override
    protected TitleBar initTitle() {
        return null;
    }

    @Override
    protected void initViews() {
        // roomType -1 is the marker openRoom checks to open the system message page instead of a
        // chat.
        systemRow.roomType = -1;
        systemRow.name = "系统消息";

        RecyclerView recyclerView = findViewById(R.id.rv_message_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        adapter = new HomeMsgListAdapter(new ArrayList<>());
        // Positions come from the adapter's current data, so position 0 is always systemRow.
        adapter.setOnItemClickListener((a, view, position) -> openRoom(adapter.getItem(position)));
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> refresh());
        // The loading state stays until the first showRooms call switches to content, which
        // loadRooms triggers even when there are no stored rooms.
        stateLayout.showLoading();
        loadRooms();
        refresh();
    }

    /**
     * Both requests run independently. Only the unconfirmed-message path ends the pull-to-refresh
     * animation, on success, on empty results and on failure.
     */
    private void refresh() {
        getSystemMsg();
        getUnconfirmedMsg();
    }

    private void openRoom(ChatRoom room) {
        if (room == null) {
            return;
        }
        if (room.roomType == -1) {
            openNewPage(SystemMsgFragment.class);
            return;
        }
        // The chat page is started first; clearing the unread count and reloading the list then
        // happen on the database thread, so the list updates while the chat is opening.
        Intent intent = new Intent(getContext(), ChatMainActivity.class);
        intent.putExtra("roomId", room.roomId);
        startActivity(intent);
        int roomId = room.roomId;
        runOnDb(() -> {
            clearUnread(roomId);
            showRoomsFromDb();
        });
    }

    @Subscribe
    @Override
    public void onEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        EventBean bean = event.getEventBean();
        // Tags 33, 36 and 38 only reload from the database, because the data behind them has
        // already been saved elsewhere. The other tags carry data that is written to the room here
        // first.
        switch (event.getTag()) {
            case 23:
            case 24:
                // 新的系统消息、系统消息已读
                getSystemMsg();
                break;
            case 33:
            case 36:
            case 38:
                // 房间有增删改、其他房间来了消息、置顶变化
                loadRooms();
                break;
            case 34:
                // 自己发出的消息：{id = roomId, tempInt = 类型, tempString = 内容, pushDate = 时间}
                if (bean != null) {
                    // bean is captured by the task and read later on the database thread, so it
                    // must not be reused by the poster.
                    runOnDb(() -> {
                        updateLastMsg(bean.getId(), bean.getTempInt(), bean.getTempString(), bean.getPushDate());
                        showRoomsFromDb();
                    });
                }
                break;
            case 35:
                // 离开聊天页：该房间的消息都已看过
                if (bean != null) {
                    runOnDb(() -> {
                        clearUnread(bean.getTempInt());
                        showRoomsFromDb();
                    });
                }
                break;
            case 51:
                // 对方撤回消息（聊天页未打开时也要改本地记录）
                if (bean != null && bean.getObject() instanceof MsgBean) {
                    MsgBean msgBean = (MsgBean) bean.getObject();
                    runOnDb(() -> {
                        withdrawMsg(msgBean);
                        showRoomsFromDb();
                    });
                }
                break;
            case 52:
                // 撤回的是房间的最后一条消息：{id = roomId, temp = 提示文字}
                if (bean != null) {
                    runOnDb(() -> {
                        // Type 13 is turned into plain text by setLastMsg, and date 0 makes
                        // updateLastMsg keep the room's current time, so the room does not move in
                        // the time order.
                        updateLastMsg(bean.getId(), 13, bean.getTemp(), 0);
                        showRoomsFromDb();
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * 收到的聊天消息（MainActivity 已存入 Message 表）
     */
    @Subscribe
    public void onReceiveMsgEvent(Message message) {
        // The Message is already stored by its sender, so only the room summary is written here;
        // both the write and the reload run on the database thread.
        runOnDb(() -> {
            saveToRoom(message, getUserId());
            showRoomsFromDb();
        });
    }

    /**
     * 系统消息行：最新一条的内容与时间，各助手未读数之和
     */
    private void getSystemMsg() {
        // Sums the unread counts of all entries and keeps the entry with the largest positive
        // time. Example: entries with unread 2, 0, 3 and times 100, 0, 50 give unread 5 and latest
        // time 100. If no entry has a time above 0, the row shows time 0 and empty content.
        IdeaApi.getApiService().msgList(new HashMap<>())
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<MessageBean>>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<List<MessageBean>> response) {
                        if (response == null || response.getResult() == null) {
                            return;
                        }
                        int unread = 0;
                        MessageBean latest = null;
                        for (MessageBean bean : response.getResult()) {
                            unread += bean.getUnReadMsgNums();
                            if (bean.getTime() > 0 && (latest == null || bean.getTime() > latest.getTime())) {
                                latest = bean;
                            }
                        }
                        systemRow.unreadNum = unread;
                        systemRow.lastMsgDate = latest == null ? 0 : latest.getTime();
                        systemRow.lastMsgContent = latest == null ? "" : assistantName(latest.getType()) + "：" + latest.getContent();
                        // systemRow reaches the screen only through showRooms, so a reload is
                        // needed to display the new values.
                        loadRooms();
                    }

                    @Override
                    public void onFail(Throwable e) {
                    }
                });
    }

    /**
     * Any type not listed here, including 5, gets the generic label.
     */
    private String assistantName(int type) {
        switch (type) {
            case 1:
                return "Tacit助理";
            case 2:
                return "审批助手";
            case 3:
                return "任务助手";
            case 4:
                return "考勤助手";
            case 6:
                return "合同助手";
            default:
                return "系统消息";
        }
    }

    /**
     * 离线期间没有收到的聊天消息：存入 Message 表、更新房间，再向服务器确认
     */
    private void getUnconfirmedMsg() {
        IdeaApi.getApiService().getUnreadMsg(new HashMap<>())
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<UnreadMsgBean>>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<List<UnreadMsgBean>> response) {
                        // A null response or a null or empty list still ends the refresh
                        // animation, and nothing is confirmed.
                        List<UnreadMsgBean> list = response == null ? null : response.getResult();
                        if (list == null || list.isEmpty()) {
                            finishRefresh();
                            return;
                        }
                        runOnDb(() -> {
                            List<Integer> chatIds = saveUnconfirmedMsg(list);
                            showRoomsFromDb();
                            // Confirmation is sent only after the batch is stored and the list
                            // redrawn, so the server is told about messages only once they exist
                            // locally.
                            runOnUi(() -> {
                                confirmMsg(chatIds);
                                finishRefresh();
                            });
                        });
                    }

                    @Override
                    public void onFail(Throwable e) {
                        finishRefresh();
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * Results are ignored. If confirmation fails, the server can return the same ids on the next
     * refresh; they are confirmed again, and saveUnconfirmedMsg skips those already stored.
     */
    private void confirmMsg(List<Integer> chatIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("chatIds", chatIds);
        IdeaApi.getApiService().clearUnreadMsg(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(false) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                    }

                    @Override
                    public void onFail(Throwable e) {
                    }
                });
    }

    private void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    // ---- 以下在数据库线程上执行

    /**
     * @return 要确认的消息 id（含不保存的通话消息）
     */
    private List<Integer> saveUnconfirmedMsg(List<UnreadMsgBean> list) {
        // The user id is read once for the whole batch rather than per message.
        int userId = getUserId();
        List<Integer> chatIds = new ArrayList<>();
        for (UnreadMsgBean bean : list) {
            // The id is collected before the skip checks, so call messages and already stored
            // messages are still confirmed.
            chatIds.add(bean.getChatId());
            // 通话消息只确认不保存，与 MainActivity 实时收到时一样
            if (bean.getChatType() == 10 || bean.getChatType() == 11) {
                continue;
            }
            // 已经实时收到过的不再保存
            if (messageDao.getMessage(bean.getChatId()) != null) {
                continue;
            }
            // Only messages not yet in the Message table are inserted and counted in a room, so a
            // message that arrived both live and in this list raises the unread count once.
            Message message = toMessage(bean);
            messageDao.insertMessage(message);
            saveToRoom(message, userId);
        }
        return chatIds;
    }

    /**
     * Called with UnreadMsgBean entries, so those are MsgBean instances. Sender and receiver
     * fields stay unset when their VO is null.
     */
    private Message toMessage(MsgBean msgBean) {
        Message message = new Message();
        message.chatId = msgBean.getChatId();
        message.roomId = msgBean.getRoomId();
        message.roomType = msgBean.getRoomType();
        ChatUserInfoBean senderVO = msgBean.getSenderVO();
        if (senderVO != null) {
            message.userId = senderVO.getUserId();
            message.userIcon = senderVO.getIcon();
            message.userName = senderVO.getUserName();
            message.remarkName = senderVO.getRemarkName();
        }
        message.groupIcon = msgBean.getGroupHead();
        message.groupName = msgBean.getName();
        message.msgType = msgBean.getChatType();
        message.msgContent = msgBean.getContent();
        message.sendDate = msgBean.getSendTime();
        ChatUserInfoBean receiverVO = msgBean.getReceiverVO();
        if (receiverVO != null) {
            message.receiverId = receiverVO.getUserId();
            message.receiverIcon = receiverVO.getIcon();
            message.receiverName = receiverVO.getUserName();
            message.receiverRemarkName = receiverVO.getRemarkName();
        }
        return message;
    }

    /**
     * 收到的消息写入所在房间（没有就新建）：最后一条消息、群里的发送者，不在该聊天页时未读数加一。
     * 单聊时 groupName / groupIcon 是对方的名字和头像，群聊时是群名和群头像。
     */
    private void saveToRoom(Message message, int userId) {
        // Rooms are looked up per room id and current user, so the same room id under another
        // login is a separate row.
        ChatRoom room = roomDao.getChatRoom(message.roomId, userId);
        boolean isNew = room == null;
        if (isNew) {
            room = new ChatRoom();
            // A new room is recorded under the current user id, the same id used for lookup and
            // for getChatRoomList.
            room.creatorId = userId;
            room.roomId = message.roomId;
            room.roomType = message.roomType;
        }
        // Empty names or icons leave the stored values unchanged, so a message without them does
        // not blank the room.
        if (!TextUtils.isEmpty(message.groupName)) {
            room.name = message.groupName;
        }
        if (!TextUtils.isEmpty(message.groupIcon)) {
            room.icon = message.groupIcon;
        }
        String senderName = null;
        // A sender label is attached only when roomType is not 1 and the message is from someone
        // else, preferring remarkName over userName. In every other case the label is cleared.
        if (room.roomType != 1 && message.userId != userId) {
            senderName = TextUtils.isEmpty(message.remarkName) ? message.userName : message.remarkName;
        }
        setLastMsg(room, message.msgType, message.msgContent, message.sendDate, senderName);
        // Withdraw notices (type 13) and messages for the chat page currently on top do not raise
        // the unread count.
        if (message.msgType != 13 && !isOpenRoom(room.roomId)) {
            room.unreadNum++;
        }
        if (isNew) {
            roomDao.insertChatRoom(room);
        } else {
            roomDao.updateChatRoom(room);
        }
    }

    /**
     * 该房间的聊天页是否正在最上层
     */
    private boolean isOpenRoom(int roomId) {
        // Compares the top activity's roomId extra, defaulting to 0 when the extra is absent.
        Activity top = AppManager.getInstance().currentActivity();
        return top instanceof ChatMainActivity && top.getIntent().getIntExtra("roomId", 0) == roomId;
    }

    /**
     * date 为 0 时保留原来的时间
     */
    private void updateLastMsg(int roomId, int type, String content, long date) {
        // Does nothing if the room is not stored for the current user.
        ChatRoom room = roomDao.getChatRoom(roomId, getUserId());
        if (room == null) {
            return;
        }
        setLastMsg(room, type, content, date > 0 ? date : room.lastMsgDate, null);
        roomDao.updateChatRoom(room);
    }

    /**
     * Overwrites all four preview fields together, so a call with a null senderName also clears
     * any earlier sender label.
     */
    private void setLastMsg(ChatRoom room, int type, String content, long date, String senderName) {
        // 撤回提示（13）在列表里按普通文字显示
        if (type == 13) {
            type = 1;
            senderName = null;
        }
        room.lastMsgType = type;
        room.lastMsgContent = content;
        room.lastMsgDate = date;
        room.groupMsgSenderName = senderName;
    }

    private void clearUnread(int roomId) {
        ChatRoom room = roomDao.getChatRoom(roomId, getUserId());
        // Writes only when the count is non-zero, so repeated opens of a read room cause no
        // database update.
        if (room != null && room.unreadNum != 0) {
            room.unreadNum = 0;
            roomDao.updateChatRoom(room);
        }
    }

    /**
     * Only a message already stored locally is rewritten; the room's preview changes only if that
     * message is the room's last one.
     */
    private void withdrawMsg(MsgBean msgBean) {
        Message message = messageDao.getMessage(msgBean.getChatId());
        if (message == null) {
            return;
        }
        // With no sender info the notice reads just "撤回了一条消息".
        String userName = msgBean.getSenderVO() == null ? "" : msgBean.getSenderVO().getUserName();
        message.msgType = 13;
        message.msgContent = userName + "撤回了一条消息";
        messageDao.updateMessage(message);
        List<Message> messageList = messageDao.getMessageList(message.roomId);
        // Last is taken as the final element of getMessageList for the room, and the room's time
        // is kept because updateLastMsg gets date 0.
        if (!messageList.isEmpty() && messageList.get(messageList.size() - 1).chatId == message.chatId) {
            updateLastMsg(message.roomId, 13, message.msgContent, 0);
        }
    }

    /**
     * The list is read on the database thread and then handed over, so showRooms never touches the
     * database.
     */
    private void showRoomsFromDb() {
        List<ChatRoom> rooms = roomDao.getChatRoomList(getUserId());
        runOnUi(() -> showRooms(rooms));
    }

    // ---- 界面线程

    /**
     * 系统消息在最前，然后是置顶的房间，其余按最后一条消息的时间；未读总数以事件 22 发出
     */
    private void showRooms(List<ChatRoom> rooms) {
        // Returns early when the view is not set up, so a late post after the view is gone does
        // nothing.
        if (adapter == null || stateLayout == null) {
            return;
        }
        List<ChatRoom> list = new ArrayList<>();
        list.add(systemRow);
        int unread = systemRow.unreadNum;
        // Two passes keep the DAO's order inside the pinned and unpinned groups. Example: [A
        // pinned, B, C pinned] becomes [system, A, C, B]. The unread total counts every room plus
        // systemRow.
        for (ChatRoom room : rooms) {
            unread += room.unreadNum;
            if (room.isTop) {
                list.add(room);
            }
        }
        for (ChatRoom room : rooms) {
            if (!room.isTop) {
                list.add(room);
            }
        }
        adapter.replaceData(list);
        stateLayout.showContent();

        EventBean eventBean = new EventBean();
        eventBean.setTempInt(unread);
        // Sent after every redraw, so listeners always get the latest total, even when it is
        // unchanged.
        EventBus.getDefault().post(new MessageEvent(22, eventBean));
    }

    private void loadRooms() {
        runOnDb(this::showRoomsFromDb);
    }

    private void runOnDb(Runnable task) {
        // Checking for shutdown drops tasks after onDestroy instead of submitting them to a
        // stopped executor.
        if (!executor.isShutdown()) {
            executor.execute(task);
        }
    }

    private void runOnUi(Runnable task) {
        // Without an activity the task is dropped, so UI work queued after detach is lost, not
        // delayed.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(task);
        }
    }

    private int getUserId() {
        // Returns 0 when no user info is stored, and room lookups then use user id 0.
        UserInfoBean info = MMKVUtils.getObject("userinfo", UserInfoBean.class);
        return info == null ? 0 : info.getUserId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets queued tasks finish but accepts no new ones, and their UI posts are
        // skipped once the activity is gone.
        executor.shutdown();
    }
}

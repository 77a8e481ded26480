/*
 * Shows the members of one chat room in a list and, depending on a mode read from the "Arguments"
 * parcelable, either just lists them, lets the user tick several to remove, or lets the user pick
 * one to hand the room over to. initData reads the mode and room id, sets up the title action and
 * the list, then fetches the room info. The fetched contacts fill the shared data list, which both
 * the adapter and the title action read. The title action collects the ticked user ids into
 * checkedUserIds and calls kick or transfer. After a successful transfer, saveGroupSystemMsg
 * writes a system message to the local database on a background thread, posts two events, and
 * returns to the previous page on the main thread.
 */
package com.torleto.pt.fragment;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torleto.pt.MyApp;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.bean.GroupSystemMsgBean;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.adapter.GroupMemberListAdapter;
import com.torleto.pt.allbean.bean.ChatUserInfoBean;
import com.torleto.pt.allbean.bean.GroupMemberListArgumentsBean;
import com.torleto.pt.allbean.bean.RoomInfoResponseBean;
import com.torleto.pt.base.EventBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.db.ChatRoom;
import com.torleto.pt.db.ChatRoomDao;
import com.torleto.pt.db.Message;
import com.torleto.pt.db.MessageDao;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

@Page(name = "群成员")
public class GroupMemberListFragment extends BaseFragment {

    /**
     * 全部成员
     */
    public static final int TYPE_ALL_MEMBER = 0;

    /**
     * 踢出成员
     */
    public static final int TYPE_DELETE_MEMBER = 1;

    /**
     * 转让群主
     */
    public static final int TYPE_TRANSFER = 2;

    /**
     * Kept from initTitle so that initTitleAction can add the right-side action to it later.
     */
    private TitleBar titleBar;

    /**
     * Sent with every request and used to look up the local ChatRoom row when a transfer is saved.
     */
    private int roomId;

    /**
     * One of the TYPE_ constants. It decides whether getRoomInfo drops the signed-in user and
     * which request the title action sends.
     */
    private int type;

    /**
     * Rendered by the adapter. The checked flags on its beans are the selection state, which the
     * title action and transfer's success handler both read.
     */
    private List<ChatUserInfoBean> data;
    private GroupMemberListAdapter adapter;
    /**
     * Created in getRoomInfo and rebuilt from data on each tap of the title action.
     */
    private List<Integer> checkedUserIds;

    /**
     * Created by saveGroupSystemMsg and shut down in onDestroyView.
     */
    private ExecutorService executor;

    @Override
    protected TitleBar initTitle() {
        /**
         * 初始化标题栏
         */
        titleBar = super.initTitle();
        titleBar.setActionTextColor(getResources().getColor(R.color.white));
        return titleBar;
    }

    @Override
    protected void initViews() {
        initData();
    }

    private void initData() {
        if (getArguments() == null){
            return;
        }
        // The parcelable under the key "Arguments" carries both the mode and the room id. If the
        // arguments or the bean are missing, no list is set up and no request is made.
        GroupMemberListArgumentsBean argumentsBean = getArguments().getParcelable("Arguments");
        if (argumentsBean == null){
            return;
        }
        // 初始化界面
        this.type = argumentsBean.getType();
        // The mode picks the action label, the tip shown when nothing is ticked, and whether the
        // list is single-select. Only transfer mode is single-select.
        switch (type){
            case TYPE_ALL_MEMBER:
                initTitleAction(false, null, null);
                initRecyclerView(false, false);
                break;
            case TYPE_DELETE_MEMBER:
                initTitleAction(true, "删除", "请选择要删除的群成员");
                initRecyclerView(true ,false);
                break;
            case TYPE_TRANSFER:
                initTitleAction(true, "确定", "请选择要转让的群成员");
                initRecyclerView(true,true);
                break;
        }
        // Set before getRoomInfo, which is the first code that reads roomId.
        roomId = argumentsBean.getRoomId();
        // 获取群成员列表
        getRoomInfo();
    }

    /**
     * 初始化标题栏右侧菜单
     * @param actionFlag
     * @param actionText
     * @param tips
     */
    private void initTitleAction(boolean actionFlag, String actionText, String tips){
        // In TYPE_ALL_MEMBER no action is added, so the page only lists members.
        if (!actionFlag){
            return;
        }
        titleBar.addAction(new TitleBar.TextAction(actionText) {
            @Override
            public void performAction(View view) {
                // Cleared first so that ids from an earlier tap don't pile up. The ids are then
                // collected in the same order as data.
                checkedUserIds.clear();
                for (ChatUserInfoBean bean : data){
                    if (bean.isChecked()){
                        checkedUserIds.add(bean.getUserId());
                    }
                }
                // With nothing ticked, only the tip is shown. In transfer mode the single-select
                // listener keeps at most one member ticked, so get(0) is that member.
                if (checkedUserIds.size() > 0) {
                    if (type == TYPE_DELETE_MEMBER){
                        kick();
                    }else if (type == TYPE_TRANSFER){
                        transfer(checkedUserIds.get(0));
                    }
                }else{
                    ToastUtils.toast(tips);
                }
            }
        });
    }

    /**
     * 初始化RecyclerView
     * @param checkedAble
     * @param isSingle
     */
    private void initRecyclerView(boolean checkedAble, boolean isSingle){
        RecyclerView recyclerView = findViewById(R.id.rv_group_member_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        data = new ArrayList<>();
        adapter = new GroupMemberListAdapter(data, checkedAble);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // The first ticked bean is unticked before the tapped one is toggled. Example: A is
            // ticked and B is tapped, so A is cleared and B becomes ticked. If A is tapped again
            // while ticked, the loop clears it and the toggle ticks it again, so it stays
            // selected.
            if (isSingle){
                // 单选
                for (ChatUserInfoBean b : data){
                    if (b.isChecked()){
                        b.setChecked(false);
                        break;
                    }
                }
            }
            ChatUserInfoBean bean = data.get(position);
            bean.setChecked(!bean.isChecked());
            // Rebinds every row, because up to two rows can change on one tap.
            adapter.notifyDataSetChanged();
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 获取群成员列表
     */
    private void getRoomInfo(){
        // checkedUserIds only exists once this has run, and the title action depends on it.
        checkedUserIds = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        IdeaApi.getApiService().roomInfo(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<RoomInfoResponseBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<RoomInfoResponseBean> data) {
                        if (data != null && data.getResult() != null){
                            RoomInfoResponseBean b = data.getResult();
                            List<ChatUserInfoBean> contacts = b.getContactsVOS();
                            if (contacts != null){
                                // 踢出群成员、转让群主
                                if (type == TYPE_DELETE_MEMBER || type == TYPE_TRANSFER){
                                    // In the kick and transfer modes, the signed-in user stored in
                                    // MMKV under "userinfo" is left out, so they cannot select
                                    // themselves.
                                    UserInfoBean userInfo = MMKVUtils.getObject("userinfo", UserInfoBean.class);
                                    for (ChatUserInfoBean bean : contacts){
                                        if (bean.getUserId() != userInfo.getUserId()){
                                            GroupMemberListFragment.this.data.add(bean);
                                        }
                                    }
                                }else{
                                    // 全部成员
                                    GroupMemberListFragment.this.data.addAll(b.getContactsVOS());
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable ex) {
                        XToastUtils.toast(ex.getMessage());
                    }
                });
    }

    /**
     * 删除群成员
     */
    private void kick(){
        Map<String, Object> map = new HashMap<>();
        StringBuilder userIds = new StringBuilder();
        // Joins the ids with commas, adding a comma after each id except the last. Example: [12,
        // 34, 56] gives "12,34,56". A single id goes through the else branch, so [12] gives "12".
        if (checkedUserIds.size() > 1){
            for (int i = 0; i < checkedUserIds.size(); i++){
                if (i == checkedUserIds.size() - 1){
                    userIds.append(checkedUserIds.get(i));
                }else{
                    userIds.append(checkedUserIds.get(i));
                    userIds.append(",");
                }
            }
        }else{
            userIds = new StringBuilder(checkedUserIds.get(0) + "");
        }
        map.put("roomId", roomId);
        map.put("userIds", userIds.toString());
        IdeaApi.getApiService().kick(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse data) {
                        if (data != null){
                            ToastUtils.toast("删除成功");
                            // On success the page closes right away and the member list is not
                            // refreshed.
                            popToBack();
                        }
                    }

                    @Override
                    public void onFail(Throwable ex) {
                        getMessageLoader().dismiss();
                        XToastUtils.toast(ex.getMessage());
                    }
                });
    }

    /**
     * 转让群主
     * @param userId
     */
    private void transfer(int userId){
        Map<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        map.put("userId", userId);
        // Only one user id is sent, taken from the single-select list.
        IdeaApi.getApiService().transfer(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse data) {
                        if (data != null){
                            ToastUtils.toast("转让成功");
                            // 存储群系统消息
                            for (ChatUserInfoBean bean : GroupMemberListFragment.this.data){
                                if (bean.isChecked()){
                                    saveGroupSystemMsg(bean);
                                    return;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable ex) {
                        getMessageLoader().dismiss();
                        XToastUtils.toast(ex.getMessage());
                    }
                });
    }

    /**
     * 存储群系统消息
     * @param bean 被转接的群成员
     */
    private void saveGroupSystemMsg(ChatUserInfoBean bean){
        // A fresh single-thread executor runs the database work and the event posting off the main
        // thread.
        executor = Executors.newSingleThreadExecutor();
        executor.execute(()->{
            UserInfoBean userInfo = MMKVUtils.getObject("userinfo", UserInfoBean.class);
            GroupSystemMsgBean msgBean = new GroupSystemMsgBean();
            GroupSystemMsgBean.UserVODTO contactsVO = new GroupSystemMsgBean.UserVODTO();
            contactsVO.setUserId(userInfo.getUserId());
            // Records the current user as the actor under the literal name "你", and the new owner
            // as the only entry in the list.
            contactsVO.setUserName("你");
            GroupSystemMsgBean.UserVODTO contactsVOS = new GroupSystemMsgBean.UserVODTO();
            contactsVOS.setUserId(bean.getUserId());
            contactsVOS.setUserName(bean.getUserName());
            List<GroupSystemMsgBean.UserVODTO> list = new ArrayList<>();
            list.add(contactsVOS);
            msgBean.setContactsVO(contactsVO);
            msgBean.setContactsVOS(list);
            msgBean.setType(4);
            // This JSON becomes both the room's last-message content and the body of the stored
            // message.
            String msgContent = new Gson().toJson(msgBean);
            long now = System.currentTimeMillis();
            ChatRoomDao roomDao = MyApp.db.chatRoomDao();
            // The row is looked up by room id together with the signed-in user's id. Its
            // last-message fields are overwritten with type 6, this JSON and the current time.
            ChatRoom cr = roomDao.getChatRoom(roomId, userInfo.getUserId());
            // 存入消息列表
            cr.lastMsgType = 6;
            cr.lastMsgContent = msgContent;
            cr.lastMsgDate = now;
            roomDao.updateChatRoom(cr);
            // Fields are copied from cr after the update, so the message's type, content and date
            // match what was just written to the room.
            Message msg = new Message();
            MessageDao messageDao = MyApp.db.messageDao();
            msg.roomId = cr.roomId;
            msg.roomType = cr.roomType;
            msg.userId = userInfo.getUserId();
            msg.userName = userInfo.getUserName();
            msg.userIcon = userInfo.getIcon();
            msg.groupName = cr.name;
            msg.groupIcon = cr.icon;
            msg.msgType = cr.lastMsgType;
            msg.msgContent = cr.lastMsgContent;
            msg.sendDate = cr.lastMsgDate;
            messageDao.insertMessage(msg);
            EventBean eventBean = new EventBean();
            eventBean.setObject(msg);
            // Tag 39 carries the new message and tag 33 carries no payload. Both are posted from
            // the executor thread.
            EventBus.getDefault().post(new MessageEvent(39, eventBean));
            EventBus.getDefault().post(new MessageEvent(33,null));
            // The worker thread cannot navigate, so popToBack is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(() -> popToBack());
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The executor is null unless a transfer was saved. shutdown lets an already queued save
        // finish instead of interrupting it.
        if (executor != null){
            executor.shutdown();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_member_list;
    }


}

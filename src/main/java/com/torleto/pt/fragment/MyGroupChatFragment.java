/*
 * Shows the chat rooms the user belongs to and opens a chat screen when one is tapped. initViews
 * must build the list and adapter first, because the network callback in initData appends into
 * that same list. Each response holds groups; every non-empty group's rooms are flattened into one
 * list. A tap runs createRoom on a single background thread, which creates a local room record if
 * needed and then starts ChatMainActivity. That executor is created in initData and shut down in
 * onDestroyView.
 */
package com.torleto.pt.fragment;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.MyApp;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.ChatMainActivity;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.adapter.MyGroupChatAdapter;
import com.torleto.pt.allbean.bean.MyGroupChatResponseBean;
import com.torleto.pt.allbean.bean.MyGroupChatResponseBean.UserChatRoomVOListDTO;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.db.ChatRoom;
import com.torleto.pt.db.ChatRoomDao;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.xpage.annotation.Page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

@Page(name = "我的群聊")
public class MyGroupChatFragment extends BaseFragment {


    /**
     * Backing list shared with the adapter, so adding to it and notifying the adapter is how rows
     * appear.
     */
    private List<UserChatRoomVOListDTO> data;
    private MyGroupChatAdapter adapter;
    /**
     * Single-thread executor that runs the database work for taps, one task at a time in tap
     * order.
     */
    private ExecutorService executor;
    /**
     * Logged-in user read from MMKV under "userinfo"; createRoom uses its id to look up and own
     * local rooms.
     */
    private UserInfoBean userInfo;


    @Override
    protected void initViews() {
        // The order matters: initData's callback writes into data and adapter, which are only
        // created here.
        initRecyclerView();
        initData();
    }

    private void initData() {
        userInfo = MMKVUtils.getObject("userinfo", UserInfoBean.class);

        executor = Executors.newSingleThreadExecutor();
        Map<String, Object> params = new HashMap<>();
        // The request sends an empty parameter map.
        IdeaApi.getApiService().getUserChatRoomList(params).compose(RxUtils.applySchedulers()).subscribe(new NewDefaultObserver<BasicResponse<List<MyGroupChatResponseBean>>>(true) {
            @Override
            public void onSuccess(BasicResponse<List<MyGroupChatResponseBean>> data) {
                if (data == null || data.getResult() == null) return;
                List<MyGroupChatResponseBean> beanList = data.getResult();
                for (int i = 0; i < beanList.size(); i++) {
                    List<UserChatRoomVOListDTO> userChatRoomVOList = beanList.get(i).getUserChatRoomVOList();
                    if (userChatRoomVOList == null || userChatRoomVOList.size() <= 0) continue;
                    // Qualified with the fragment because the callback parameter is also named
                    // data.
                    MyGroupChatFragment.this.data.addAll(userChatRoomVOList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                XToastUtils.toast(throwable.getMessage());
            }
        });
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.rv_my_group_chat);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        data = new ArrayList<>();
        adapter = new MyGroupChatAdapter(data);
        // The position indexes the same list the adapter renders, so the tapped row's entry is
        // passed on.
        adapter.setOnItemClickListener((adapter, view, position) -> createRoom(data.get(position)));

        recyclerView.setAdapter(adapter);

    }

    //创建聊天室
    private void createRoom(UserChatRoomVOListDTO addRoom) {
        // All tasks share one thread, so two quick taps on the same room run in sequence, and the
        // second sees the row the first inserted.
        executor.execute(() -> {
            ChatRoomDao dao = MyApp.db.chatRoomDao();
            ChatRoom room = dao.getChatRoom(addRoom.getRoomId(), userInfo.getUserId());
            // A room is inserted only when none exists for this room id and user; existing rows
            // are left untouched.
            if (room == null) {
                room = new ChatRoom();
                room.roomId = addRoom.getRoomId();
                room.roomType = addRoom.getType();
                room.creatorId = userInfo.getUserId();
                room.name = addRoom.getName();
                room.icon = addRoom.getGroupHead();
                room.lastMsgDate = System.currentTimeMillis();
                dao.insertChatRoom(room);

                // Event code 33 is posted only when a new row was inserted.
                EventBus.getDefault().post(new MessageEvent(33, null));
            }

            // The task runs later on another thread, so the fragment may be detached by then; with
            // no context, no screen is opened.
            Context context = getContext();
            if (context != null) {
                Intent intent = new Intent(context, ChatMainActivity.class);
                intent.putExtra("roomId", addRoom.getRoomId());
                context.startActivity(intent);
            }

        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // shutdown stops new tasks but lets queued ones finish, which is why the task checks for a
        // null context.
        executor.shutdown();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_group_chat;
    }
}

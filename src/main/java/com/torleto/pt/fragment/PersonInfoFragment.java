/*
 * Shows another user's profile and lets the viewer call, befriend or message that user; the
 * profile object comes from the arguments under "personItemBean". initViews fills the header, the
 * sex marker and the department list from that object, then picks the bottom button from the
 * friend status. The button either sends a friend request through addFriend or asks the server for
 * a private chat room through getRoomInfo. A room returned by the server goes to createRoom, which
 * on a single worker thread stores the room locally if it is absent and then opens the chat
 * screen. That worker is created in initViews and shut down in onDestroyView.
 */
package com.torleto.pt.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.torleto.pt.MyApp;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.ChatMainActivity;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.allbean.bean.CreateRoomResponseBean;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.db.ChatRoom;
import com.torleto.pt.db.ChatRoomDao;
import com.torleto.pt.dept.bean.DeptBean;
import com.torleto.pt.fragment.adapter.PersonAdapter;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.imageview.ImageLoader;
import com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum;
import com.xuexiang.xui.widget.imageview.strategy.LoadOption;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.tip.ToastUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

@Page(name = "个人信息")
public class PersonInfoFragment extends BaseFragment {
    @BindView(R.id.img)
    AppCompatImageView img;
    @BindView(R.id.sexImg)
    AppCompatImageView sexImg;
    @BindView(R.id.autographTv)
    TextView autographTv;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.tempTv)
    TextView tempTv;
    @BindView(R.id.phoneTv)
    SuperTextView phoneTv;
    @BindView(R.id.postTv)
    SuperTextView postTv;
    @BindView(R.id.recyclerView)
    SwipeRecyclerView recyclerView;
    /**
     * Request code that links the CALL_PHONE permission request to hasPermission.
     */
    private final int PHONE_REQUEST_CODE = 102;
    private UserInfoBean userInfo;
    /**
     * Single worker thread that runs the local database work of createRoom off the main thread,
     * one task at a time.
     */
    private ExecutorService executor;

    PersonAdapter adapter;
    private String[] permissions = {
            Manifest.permission.CALL_PHONE
    };
    DeptBean.UserVO userVO;
    /**
     * Rows for the department list, with one entry per department name of the user and the name
     * held in its temp field.
     */
    List<BaseBean> beanList=new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_person_info;
    }


    @Override
    protected void initViews() {
        executor = Executors.newSingleThreadExecutor();
        // The signed-in user, read from MMKV storage; its id decides whether the bottom button is
        // hidden and becomes the creator id of new local rooms.
        userInfo = MMKVUtils.getObject("userinfo", UserInfoBean.class);
        userVO = (DeptBean.UserVO) getArguments().get("personItemBean");
        if (userVO != null) {
            phoneTv.setRightString(userVO.getPhone());
            postTv.setRightString(userVO.getPosition());
            nameTv.setText(userVO.getUserName());
            // An empty or missing signature falls back to a fixed placeholder text.
            if (StringUtil.isEmpty(userVO.getOrigin())) {
                autographTv.setText("这个家伙很懒，什么也没有留下~~");
            } else {
                autographTv.setText(userVO.getOrigin());
            }
            // Shared load settings: full disk caching, the default head image as placeholder and a
            // 15 dp size, reused for the sex icon below.
            LoadOption loadOption = LoadOption.of(DiskCacheStrategyEnum.ALL)
                    .setPlaceholder(ResUtils.getDrawable(R.mipmap.ic_head_default_right))
                    .setSize(DensityUtils.dp2px(15), DensityUtils.dp2px(15));
            ImageLoader.get().loadImage(img, userVO.getIcon(), loadOption);
            // Sex code 1 replaces the icon with a text label, 2 loads the boy icon and 3 loads the
            // girl icon; any other value leaves sexImg as laid out.
            if (userVO.getSex() == 1) {
                tempTv.setText("保密");
                tempTv.setVisibility(View.VISIBLE);
                sexImg.setVisibility(View.GONE);
            }
            if (userVO.getSex() == 2) {
                ImageLoader.get().loadImage(sexImg, ResUtils.getDrawable(R.mipmap.icon_boy), loadOption);
            }
            if (userVO.getSex() == 3) {
                ImageLoader.get().loadImage(sexImg, ResUtils.getDrawable(R.mipmap.icon_girl), loadOption);

            }

            // Without a department list the adapter is still set up, just with no rows; for two
            // names it gets two rows.
            if (userVO.getDeptNames()!=null){
                for (int i = 0; i < userVO.getDeptNames().size(); i++) {
                    BaseBean baseBean=new BaseBean();
                    baseBean.setTemp(userVO.getDeptNames().get(i));
                    beanList.add(baseBean);
                }
            }
            adapter = new PersonAdapter(getActivity(), beanList);
            WidgetUtils.initRecyclerView(recyclerView,0);
            recyclerView.setAdapter(adapter);
            adapter.replaceData(beanList);
        }
        TextView sendMsgView = findViewById(R.id.tv_person_info_send_msg);
        // The button is hidden on the signed-in user's own profile or when the passed object turns
        // it off; otherwise friend status 1 offers adding a friend, 2 offers messaging, and any
        // other status hides it.
        if (userVO.getId() == userInfo.getUserId() || !userVO.isShowBottomBt()) {
            sendMsgView.setVisibility(View.GONE);
        } else {
            if (userVO.getIsFriend() == 1) {
                sendMsgView.setText("添加好友");
                sendMsgView.setVisibility(View.VISIBLE);
            } else if (userVO.getIsFriend() == 2) {
                sendMsgView.setText("发消息");
                sendMsgView.setVisibility(View.VISIBLE);
            } else {
                sendMsgView.setVisibility(View.GONE);
            }
        }
        // The click handler checks the friend status again, so any status other than 1 or 2 does
        // nothing.
        sendMsgView.setOnClickListener(v -> {
            if (userVO.getIsFriend() == 1) {
                addFriend();
            } else if (userVO.getIsFriend() == 2) {
                getRoomInfo();

            }
        });

    }

    /**
     * Sends a friend request for the shown user with type 1 through handleFriend. Only a response
     * code of 200 shows the success toast and closes this page, and a failure shows the error
     * message.
     */
    private void addFriend() {
        Map<String, Object> map=new HashMap<>();
        map.put("userId",userVO.getId());
        map.put("type",1);

        IdeaApi.getApiService().handleFriend(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse basicResponse) {
                        if (basicResponse.getCode()==200){
                            ToastUtils.toast("添加好友申请成功");
                            popToBack();
                        }
                    }

                    @Override
                    public void onFail(Throwable error) {
                        ToastUtils.toast(error.getMessage());
                    }
                });
    }

    /**
     * Asks the server for a private chat room whose only listed member is the shown user. An empty
     * response or a missing result is dropped; otherwise the room goes to createRoom.
     */
    private void getRoomInfo() {
        Map<String, Object> map = new HashMap<>();
        List<Integer> userIds = new ArrayList<>();
        userIds.add(userVO.getId());
        map.put("type", "PRIVATE_CHAT");
        map.put("userIds", userIds);
        IdeaApi.getApiService().createRoom(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<CreateRoomResponseBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<CreateRoomResponseBean> createRoomResponseBeanBasicResponse) {
                        if (createRoomResponseBeanBasicResponse == null || createRoomResponseBeanBasicResponse.getResult() == null) {
                            return;
                        }
                        CreateRoomResponseBean roomResponseBean = createRoomResponseBeanBasicResponse.getResult();
                        if (roomResponseBean != null) {
                            createRoom(roomResponseBean);
                        }
                    }

                    @Override
                    public void onFail(Throwable error) {
                        XToastUtils.toast(error.getMessage());
                    }
                });
    }

    /**
     * Runs on the executor thread. It looks the room up by room id and signed-in user id; when no
     * row exists, it inserts one named after the shown user with their icon and posts a
     * MessageEvent tagged 33. In either case it then starts ChatMainActivity with the room id, so
     * an existing room is reused unchanged.
     */
    private void createRoom(CreateRoomResponseBean roomResponseBean) {
        executor.execute(() -> {

            ChatRoomDao roomDao = MyApp.db.chatRoomDao();
            ChatRoom chatRoom = roomDao.getChatRoom(roomResponseBean.getRoomId(), userInfo.getUserId());
            //如果本地库没有，就插入本地的chatRoom
            if (chatRoom == null) {
                ChatRoom newChatRoom = new ChatRoom();
                newChatRoom.roomId = roomResponseBean.getRoomId();
                newChatRoom.roomType = roomResponseBean.getRoomType();
                newChatRoom.creatorId = userInfo.getUserId();
                newChatRoom.name = userVO.getUserName();
                newChatRoom.icon = userVO.getIcon();
                newChatRoom.lastMsgDate = System.currentTimeMillis();
                roomDao.insertChatRoom(newChatRoom);
                EventBus.getDefault().post(new MessageEvent(33, null));
            }
            // getContext returns null once the fragment is detached, and then the chat screen is
            // not opened.
            Context context = getContext();
            if (context != null) {
                Intent intent = new Intent(context, ChatMainActivity.class);
                intent.putExtra("roomId", roomResponseBean.getRoomId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * 拨打电话
     */
    @AfterPermissionGranted(PHONE_REQUEST_CODE)
    public void hasPermission(String phoneStr) {
        // With CALL_PHONE already granted it dials at once; otherwise EasyPermissions asks the
        // user with the phone rationale string under request code 102.
        if (EasyPermissions.hasPermissions(getActivity(), permissions)) {
            call(phoneStr);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.phone), PHONE_REQUEST_CODE, permissions);
        }
    }

    public void call(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.putExtra("only_access_points", true);// 是否只允许电话拨号应用程序(默认= true)
        intent.putExtra("extra_prefs_show_button_bar", true);// 显示按钮栏(默认 = true)
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    @OnClick({R.id.phoneTv})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.phoneTv:
                // Tapping the phone row dials the shown user's number, asking for the permission
                // first if needed.
                hasPermission(userVO.getPhone());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // shutdown stops new work, but a task already queued by createRoom still runs to its end.
        executor.shutdown();
    }
}

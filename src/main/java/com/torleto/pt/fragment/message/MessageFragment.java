/*
 * Shows one chat room's conversation and sends text, image, audio and group sign-in messages from
 * it. Room details come from the server first; they set the title, the room type and the call and
 * sign-in buttons, and only then are stored messages loaded from the local database. Outgoing
 * messages are added to the list at once as sending, go out over the socket after any file upload
 * to object storage, and are saved locally once acknowledged. A single-thread executor runs all
 * database work in submission order. EventBus events bring in incoming messages, revocations and
 * sign-ins, and this screen posts events back for other screens.
 */
package com.torleto.pt.fragment.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.torleto.pt.MyApp;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.GroupSignInActivity;
import com.torleto.pt.activity.chat.GroupSignInDetailActivity;
import com.torleto.pt.activity.chat.VoiceVideoCallActivity;
import com.torleto.pt.activity.chat.adapter.ChatAdapter;
import com.torleto.pt.activity.chat.adapter.FlowTagAdapter;
import com.torleto.pt.activity.chat.bean.AliRtcAuthInfoBean;
import com.torleto.pt.activity.chat.bean.AudioMsgBody;
import com.torleto.pt.activity.chat.bean.CallMsgBody;
import com.torleto.pt.activity.chat.bean.ChatMessage;
import com.torleto.pt.activity.chat.bean.GroupSignInMsgBody;
import com.torleto.pt.activity.chat.bean.ImageMsgBody;
import com.torleto.pt.activity.chat.bean.MsgSendStatus;
import com.torleto.pt.activity.chat.bean.MsgType;
import com.torleto.pt.activity.chat.bean.SendAliRtcNotifyBean;
import com.torleto.pt.activity.chat.bean.SystemMsgBody;
import com.torleto.pt.activity.chat.bean.TextMsgBody;
import com.torleto.pt.activity.chat.bean.VoiceVideoCallDataBean;
import com.torleto.pt.activity.chat.chatuitl.ChatUiHelper;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.adapter.base.delegate.SimpleDelegateAdapter;
import com.torleto.pt.adapter.entity.NewInfo;
import com.torleto.pt.allbean.bean.ChatUserInfoBean;
import com.torleto.pt.allbean.bean.MsgBean;
import com.torleto.pt.allbean.bean.OSSSTSBean;
import com.torleto.pt.allbean.bean.RoomInfoBean;
import com.torleto.pt.allbean.bean.RoomInfoResponseBean;
import com.torleto.pt.allbean.bean.SendMsgBean;
import com.torleto.pt.allbean.bean.SendMsgCallbackBean;
import com.torleto.pt.base.EventBean;
import com.torleto.pt.base.ImageViewInfo;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.db.ChatRoom;
import com.torleto.pt.db.ChatRoomDao;
import com.torleto.pt.db.Message;
import com.torleto.pt.db.MessageDao;
import com.torleto.pt.fileselector.fragment.SelectFileFragment;
import com.torleto.pt.fragment.ChatInfoFragment;
import com.torleto.pt.listener.SoftKeyBoardListener;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.pictureselector.GlideEngine;
import com.torleto.pt.upload.UpLoadResultBean;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.MyOSSUtils;
import com.torleto.pt.utils.MyUtil;
import com.torleto.pt.utils.SettingSPUtils;
import com.torleto.pt.utils.XToastUtils;
import com.torleto.pt.widget.RecordButton;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.flowlayout.FlowTagLayout;
import com.xuexiang.xui.widget.imageview.preview.PreviewBuilder;
import com.xuexiang.xui.widget.popupwindow.popup.XUIListPopup;
import com.xuexiang.xui.widget.statelayout.MultipleStatusView;
import com.xuexiang.xutil.tip.ToastUtils;

import io.socket.client.Ack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Page(name = "聊天", anim = CoreAnim.none)
public class MessageFragment extends BaseFragment {

    /**
     * The bound views below are filled in by ButterKnife from the layout returned by getLayoutId,
     * so they are usable only from initViews onward.
     */
    @BindView(R.id.chatRecyclerView)
    RecyclerView chatRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.chatLayout)
    LinearLayout chatLayout;
    @BindView(R.id.rlEmotion)
    LinearLayout mLlEmotion;
    @BindView(R.id.llAdd)
    LinearLayout mLlAdd;
    @BindView(R.id.sendBtn)
    Button sendBtn;
    @BindView(R.id.contentEt)
    EditText contentEt;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.addImg)
    ImageView addImg;
    @BindView(R.id.emoImg)
    ImageView emoImg;
    @BindView(R.id.flowlayout_normal_select)
    FlowTagLayout mNormalFlowTagLayout;
    /**
     * SoftKeyBoarHeight is overwritten by the keyboard listener on every show and hide. clickTag
     * records which attachment entry was tapped: 1 for photos, 2 for files.
     */
    int SoftKeyBoarHeight, clickTag;
    private TitleBar titleBar;
    ChatUiHelper mUiHelper;

    private SimpleDelegateAdapter<NewInfo> chatAdapter;
    ChatAdapter mAdapter;
    @BindView(R.id.autoBtn)
    RecordButton autoBtn;
    @BindView(R.id.audioImg)
    ImageView audioImg;
    @BindView(R.id.stateLayout)
    MultipleStatusView stateLayout;
    @BindView(R.id.rl_voice_call)
    RelativeLayout rlVoiceCall;
    @BindView(R.id.rl_video_call)
    RelativeLayout rlVideoCall;
    @BindView(R.id.rl_group_chat_sign_in)
    RelativeLayout rlGroupSignIn;

    /**
     * Serialises outgoing socket payloads and parses the acknowledgement JSON for sending and
     * revoking messages.
     */
    private Gson gson;
    private LinearLayoutManager mLinearLayout;
    /**
     * Reused for every scroll to the newest message. Snapping to start aligns the target item with
     * the top of the visible area.
     */
    private RecyclerView.SmoothScroller scroller;
    private List<ChatUserInfoBean> roomMembers;
    /**
     * Stays 0 until room info arrives. A value of 1 is treated as a one-to-one room in
     * getRoomInfo, and it is passed to the adapter and to call notifications.
     */
    private int roomType;
    /**
     * Single thread, so database tasks run strictly in the order they are queued. It is shut down
     * in onDestroyView, and later execute calls then throw RejectedExecutionException.
     */
    private ExecutorService executor;
    /**
     * Assigned only inside the getMsgData task. Later executor tasks that use it depend on that
     * task having run first on the same thread.
     */
    private MessageDao dao;
    private ChatRoomDao roomDao;
    private UserInfoBean userinfo;
    /**
     * The other member in a one-to-one room. It stays null in group rooms, which turns the call
     * actions into no-ops.
     */
    private ChatUserInfoBean receiverInfo;
    private Vibrator vibrator;
    /**
     * Vibration pattern in milliseconds: start at once, vibrate 500, pause 300, vibrate 500.
     */
    private final long[] patter = {0, 500, 300, 500};
    private Ringtone ringtone;
    private MediaPlayer mediaPlayer;
    private PopupWindow msgPopupWindow;
    /**
     * lastLongClickPosition links a long-pressed item to the popup's click handler.
     * msgPopupWindowHeight is measured once and used to place the popup above the pressed view.
     */
    private int lastLongClickPosition, roomId, msgPopupWindowHeight;
    private LinearLayout llRevocation;
    private RoomInfoBean roomInfo;
    private XUIListPopup mListPopup;

    @Override
    protected TitleBar initTitle() {
        // The more action opens the room's info page only when a room id was passed in, since 0
        // means no room.
        titleBar = super.initTitle().setImmersive(true);
        titleBar.setLeftText("返回");
        titleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_navigation_more) {
            @Override
            public void performAction(View view) {
                if (roomId == 0) {
                    return;
                }
                openNewPage(ChatInfoFragment.class, "roomId", roomId);
            }
        });

        return titleBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initViews() {
        // The order of these calls matters. The adapter must exist before initData starts the room
        // request that leads to getMsgData filling it, and the popup must exist before any long
        // press can show it.
        stateLayout.showLoading();
        refreshLayout.setEnableLoadMore(false);
        initChatUi();
        initMsgPopupWindow();
        initData();
    }

    private void initData() {
        gson = new Gson();
        // Created here rather than at field declaration, so every executor task comes after the
        // view setup in initViews.
        executor = Executors.newSingleThreadExecutor();
        userinfo = MMKVUtils.getObject("userinfo", UserInfoBean.class);
        roomId = getArguments().getInt("roomId");
        // Without a room id no request is made, so the loading state stays on screen.
        if (roomId == 0) {
            return;
        }
        getRoomInfo();
    }

    private void getRoomInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        // Room info drives everything else. Only on success are the room type, the title, the mute
        // flag and the stored message list set up, and on failure the error state is shown
        // instead.
        IdeaApi.getApiService().roomInfo(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<RoomInfoResponseBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<RoomInfoResponseBean> baseResponse) {
                        if (baseResponse == null || baseResponse.getResult() == null) {
                            return;
                        }
                        RoomInfoResponseBean data = baseResponse.getResult();
                        roomInfo = data.getChatRoom();
                        roomMembers = data.getContactsVOS();
                        // roomInfo and roomMembers are assigned before this check, so sendMsg can
                        // see roomInfo even when the screen has already gone and the rest of setup
                        // is skipped.
                        if (getActivity() == null || roomInfo == null || userinfo == null) {
                            return;
                        }

                        roomType = roomInfo.getType();
                        // For a one-to-one room the first member whose userId differs from the
                        // current user becomes the receiver and the title, and the call buttons
                        // are shown.
                        if (roomType == 1) {
                            for (ChatUserInfoBean member : roomMembers) {
                                if (member.getUserId() != userinfo.getUserId()) {
                                    receiverInfo = member;
                                    titleBar.setTitle(receiverInfo.getUserName());
                                    break;
                                }
                            }
                            rlVoiceCall.setVisibility(View.VISIBLE);
                            rlVideoCall.setVisibility(View.VISIBLE);
                            rlGroupSignIn.setVisibility(View.GONE);
                        } else {
                            // Group title example: a room named "Team" with 5 members is shown as
                            // "Team(5)". Sign-in appears only for types 3, 4 and 5; other group
                            // types keep the sign-in entry's layout default.
                            titleBar.setTitle(roomInfo.getName() + "(" + roomMembers.size() + ")");
                            rlVoiceCall.setVisibility(View.GONE);
                            rlVideoCall.setVisibility(View.GONE);
                            if (roomType == 3 || roomType == 4 || roomType == 5) {
                                rlGroupSignIn.setVisibility(View.VISIBLE);
                            }
                        }
                        // The adapter was built with roomType 0 before the room was known, so it
                        // is told the real type here.
                        if (mAdapter != null) {
                            mAdapter.setRoomType(roomType);
                        }
                        // The mute flag is saved before messages load. Both are executor tasks and
                        // run in this order.
                        setMsgShield(data.isDisturbing());
                        getMsgData();

                        if (stateLayout != null) {
                            stateLayout.showContent();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                        if (stateLayout != null) {
                            stateLayout.showError();
                        }
                    }
                });
    }

    /**
     * Writes the server's do-not-disturb flag into the local room row, and posts event 33 only
     * when the stored value actually changed. It assumes a local row exists for this room and
     * user.
     */
    private void setMsgShield(boolean disturbing) {
        // 先更新本地缓存
        executor.execute(() -> {
            roomDao = MyApp.db.chatRoomDao();
            ChatRoom chatRoom = roomDao.getChatRoom(roomId, userinfo.getUserId());
            if (chatRoom.isShield != disturbing) {
                chatRoom.isShield = disturbing;
                roomDao.updateChatRoom(chatRoom);
                EventBus.getDefault().post(new MessageEvent(33, null));
            }
        });
    }

    /**
     * Loads all stored messages of the room on the executor and turns each into a list item. Items
     * whose userId matches the current user go on the right, and every loaded item is marked SENT.
     * The whole list replaces the adapter data on the UI thread.
     */
    private void getMsgData() {
        executor.execute(() -> {
            dao = MyApp.db.messageDao();
            List<ChatMessage> list = new ArrayList<>();
            List<Message> messageList = dao.getMessageList(roomId);
            for (Message message : messageList) {
                ChatMessage msg = new ChatMessage();
                msg.setMsgId(message.chatId);
                msg.setSender(message.userId == userinfo.getUserId() ? "RIGHT" : "LEFT");
                msg.setSenderHeadImg(message.userIcon);
                msg.setSenderName(message.userName);
                msg.setSentTime(message.sendDate);
                msg.setSentStatus(MsgSendStatus.SENT);
                msg.setRead(message.isRead);
                setMsgBody(msg, message);
                list.add(msg);
            }

            // Once the fragment is detached there is no activity to post to, so the loaded list is
            // dropped.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(() -> {
                mAdapter.replaceData(list);
            });
        });
    }

    private void initChatUi() {
        scroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        // roomType is still 0 here; getRoomInfo updates the adapter later.
        mAdapter = new ChatAdapter(getActivity(), new ArrayList<>(), roomType, null);
        mLinearLayout = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps a short conversation at the bottom, next to the input bar.
        mLinearLayout.setStackFromEnd(true);
        chatRecyclerView.setLayoutManager(mLinearLayout);
        chatRecyclerView.setAdapter(mAdapter);

        // Handles taps on parts of a message item, chosen by the id of the tapped child view.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            List<ChatMessage> data = adapter.getData();
            ChatMessage chatMessage = data.get(position);
            int id = view.getId();
            if (id == R.id.bivPic) {
                //点击查看大图
                ImageMsgBody msgBody = (ImageMsgBody) chatMessage.getBody();
                // The preview gets every image in the conversation, in list order, and starts at
                // the tapped one. With two identical URLs, indexOf returns the first, so the
                // preview opens at the earlier copy.
                List<String> imgList = new ArrayList<>();
                for (ChatMessage message : data) {
                    if (message.getMsgType() == MsgType.IMAGE) {
                        ImageMsgBody body = (ImageMsgBody) message.getBody();
                        imgList.add(body.getImgUrl());
                    }
                }
                int currentIndex = imgList.indexOf(msgBody.getImgUrl());
                showBigImg(imgList, currentIndex);
            } else if (id == R.id.rlAudio) {
                //点击播放录音
                playAudio(chatMessage);
            } else if (id == R.id.ll_call_msg_content) {
                MsgType msgType = chatMessage.getMsgType();
                // Tapping a call record starts a new outgoing call of the same kind. This only
                // works where receiverInfo is set.
                if (msgType == MsgType.VOICE_CALL) {
                    getAliRtcAuthInfo(true);
                } else if (msgType == MsgType.VIDEO_CALL) {
                    getAliRtcAuthInfo(false);
                }
            } else if (id == R.id.contentLayout) {
                // 群签到
                if (chatMessage.getMsgType() == MsgType.GROUP_SIGN_IN) {
                    Intent intent = new Intent(getActivity(), GroupSignInDetailActivity.class);
                    GroupSignInMsgBody msgBody = (GroupSignInMsgBody) chatMessage.getBody();
                    intent.putExtra("name", chatMessage.getSenderName());
                    intent.putExtra("json", msgBody.getContent());
                    startActivity(intent);
                }
            } else if (id == R.id.chat_item_fail) {
                // 消息发送失败时，重新发送
                chatMessage.setSentStatus(MsgSendStatus.SENDING);
                mAdapter.notifyDataSetChanged();
                MsgType msgType = chatMessage.getMsgType();
                if (msgType == MsgType.TEXT) {
                    sendMsg(1, ((TextMsgBody) chatMessage.getBody()).getMessage(), chatMessage);
                } else if (msgType == MsgType.IMAGE) {
                    getOSSKey(((ImageMsgBody) chatMessage.getBody()).getImgUrl(), chatMessage);
                } else if (msgType == MsgType.AUDIO) {
                    getOSSKey(((AudioMsgBody) chatMessage.getBody()).getFileUrl(), chatMessage);
                }
            }
        });

        // Returning true consumes the long press. The revoke entry is offered only for the user's
        // own messages. Example: sent at t, pressed at t+90000 ms gives 90000 ≤ 120000, so it is
        // shown; at t+130000 it is hidden.
        mAdapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            ChatMessage chatMessage = mAdapter.getData().get(position);
            if (chatMessage.getSender().equals("RIGHT")) {
                if (System.currentTimeMillis() - chatMessage.getSentTime() <= 120000) {
                    //发送2分钟内允许撤回
                    llRevocation.setVisibility(View.VISIBLE);
                } else {
                    llRevocation.setVisibility(View.GONE);
                }
            } else {
                llRevocation.setVisibility(View.GONE);
            }

            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Drawn above the pressed view by subtracting the popup's measured height. A view at
            // screen y 800 with a 120 px popup puts the popup at y 680.
            msgPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - msgPopupWindowHeight);
            lastLongClickPosition = position;
            return true;
        });

        // Only records the latest keyboard height. bindContentLayout below receives the int value
        // as it is at binding time, so later updates to the field do not reach it.
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                SoftKeyBoarHeight = height;
            }

            @Override
            public void keyBoardHide(int height) {
                SoftKeyBoarHeight = height;
            }
        });

        // The send action is consumed even with empty input, so the keyboard does not act on it.
        // Text is sent and cleared only when non-empty and the network check passes.
        contentEt.setOnEditorActionListener((v, i, k) -> {
            if (i == EditorInfo.IME_ACTION_SEND) {
                if (!TextUtils.isEmpty(contentEt.getText().toString())) {
                    if (MyUtil.checkNetWork(getContext())) {
                        sendTextMsg(contentEt.getText().toString());
                        contentEt.setText("");
                    } else {
                        ToastUtils.toast("网络连接异常，请重试！");
                    }
                }
                return true;
            }
            return false;
        });

        mUiHelper = ChatUiHelper.with(getActivity(), getRootView());
        mUiHelper.bindContentLayout(chatLayout, SoftKeyBoarHeight)
                .bindttToSendButton(sendBtn)
                .bindEditText(contentEt)
                .bindBottomLayout(bottomLayout)
                .bindEmojiLayout(mLlEmotion)
                .bindAddLayout(mLlAdd)
                .bindToAddButton(addImg)
                .bindToEmojiButton(emoImg)
                .bindAudioBtn(autoBtn)
                .bindAudioIv(audioImg)
                .bindEmojiData();

        // Touching the message list closes the emoji and add panels and the keyboard, and resets
        // the emoji icon. Returning false lets the list still scroll.
        chatRecyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mUiHelper.hideBottomLayout(false);
                mUiHelper.hideSoftInput();
                contentEt.clearFocus();
                emoImg.setImageResource(R.mipmap.ic_emoji);
                return false;
            }
        });

        // Only recordings of 1 to 60 seconds become messages; for example 0 or 61 is dropped. The
        // item is shown as sending before its file is uploaded.
        autoBtn.setOnFinishedRecordListener((audioPath, time) -> {
            if (time > 0 && time <= 60) {
                ChatMessage chatMessage = getBaseSendMessage(MsgType.AUDIO);
                AudioMsgBody msgBody = new AudioMsgBody();
                msgBody.setFileUrl(audioPath);
                msgBody.setDuration(time);
                chatMessage.setBody(msgBody);
                setData(chatMessage, 1);
                getOSSKey(audioPath, chatMessage);
            }
        });

        // Starting a new recording stops any voice message that is playing.
        autoBtn.setOnRecordingListener(isStartRecord -> {
            if (isStartRecord && mediaPlayer != null) {
                mediaPlayer.stop();
            }
        });
    }

    /**
     * Plays a voice message from its URL or local path, and marks it read both in memory and in
     * the database.
     */
    private void playAudio(ChatMessage chatMessage) {
        AudioMsgBody msgBody = (AudioMsgBody) chatMessage.getBody();
        String fileUrl = msgBody.getFileUrl();
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }

            // reset returns the shared player to the idle state, which setDataSource requires when
            // a previous clip was loaded.
            mediaPlayer.reset();//重置为初始状态
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            //设置音频源，网络文件或本地文件
            mediaPlayer.setDataSource(fileUrl);
            //准备缓冲
            mediaPlayer.prepareAsync();
            //缓冲完成可以播放时回调
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    Log.d("qhj", "onPrepared: 开始播放录音");
                    // The listener uses the field rather than its parameter; both refer to the
                    // same player unless the field was replaced meanwhile.
                    mediaPlayer.start();
                }
            });
            //监听缓冲状态
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                    Log.d("qhj", "percent: " + i);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only the first playback marks the message read. The database row is found by scanning
        // the room's messages for a matching chatId and updating the first hit.
        if (!chatMessage.isRead()) {
            chatMessage.setRead(true);
            mAdapter.notifyDataSetChanged();
            executor.execute(() -> {
                List<Message> messageList = dao.getMessageList(roomId);
                for (Message message : messageList) {
                    if (message.chatId == chatMessage.getMsgId()) {
                        message.isRead = true;
                        dao.updateMessage(message);
                        break;
                    }
                }
            });
        }
    }

    private void showBigImg(List<String> imgList, int currentIndex) {

        List<ImageViewInfo> infoList = new ArrayList<>();
        for (String url : imgList) {
            ImageViewInfo imageViewInfo = new ImageViewInfo(url);
            infoList.add(imageViewInfo);
        }

        // The progress colour follows the custom-theme setting. The indicator shows the position
        // as a number.
        PreviewBuilder.from(getActivity())
                .setImgs(infoList)
                .setCurrentIndex(currentIndex)
                .setSingleFling(true)
                .setProgressColor(SettingSPUtils.getInstance().isUseCustomTheme() ? R.color.custom_color_main_theme : R.color.xui_config_color_main_theme)
                .setType(PreviewBuilder.IndicatorType.Number)
                .start();
    }

    /**
     * Builds the long-press popup once. measure(0, 0) gives its natural wrap-content height before
     * it is ever shown, which the long-press handler needs to place it.
     */
    private void initMsgPopupWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.layout_chat_msg_popup, null, false);
        contentView.measure(0, 0);
        msgPopupWindowHeight = contentView.getMeasuredHeight();

        msgPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background lets the popup close on outside touches.
        msgPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        msgPopupWindow.setOutsideTouchable(true); // 设置可允许在外点击消失
        msgPopupWindow.setTouchable(true); // 设置触摸

        // 撤回
        llRevocation = contentView.findViewById(R.id.ll_chat_msg_popup_revocation);
        llRevocation.setOnClickListener(onPopupWindowItemClickListener);
        contentView.findViewById(R.id.tv_chat_msg_popup_copy).setOnClickListener(onPopupWindowItemClickListener);
        contentView.findViewById(R.id.tv_chat_msg_popup_delete).setOnClickListener(onPopupWindowItemClickListener);
    }

    /**
     * Revokes a message over the socket. Nothing is sent while disconnected.
     */
    private void revocationMsg(ChatMessage chatMessage, List<ChatMessage> data) {
        if (MyApp.mSocket == null || !MyApp.mSocket.connected()) {
            ToastUtils.toast("连接已断开，正在重连中...");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        map.put("chatId", chatMessage.getMsgId());

        MyApp.mSocket.emit("revocation_chat_event", gson.toJson(map), (Ack) args -> {
            // The acknowledgement's first argument is JSON. On code 200 the item is changed in
            // place to a revocation notice, and the same list is handed back to the adapter to
            // redraw.
            SendMsgCallbackBean callbackBean = gson.fromJson(args[0].toString(), SendMsgCallbackBean.class);
            if (callbackBean.getCode() == 200) {
                //获取成功
                chatMessage.setMsgType(MsgType.REVOCATION_MSG);
                SystemMsgBody msgBody = new SystemMsgBody();
                msgBody.setContent("你撤回了一条消息");
                chatMessage.setBody(msgBody);

                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        mAdapter.replaceData(data);
                    });
                }

                // Event 52 is posted only when the revoked message is the last one in the list.
                if (chatMessage.getMsgId() ==  data.get(data.size() - 1).getMsgId()) {
                    EventBean eventBean = new EventBean();
                    eventBean.setId(roomId);
                    eventBean.setTemp("你撤回了一条消息");
                    EventBus.getDefault().post(new MessageEvent(52, eventBean));
                }

                // Stored as type 13, which setMsgBody maps to REVOCATION_MSG, so the notice
                // survives a reload.
                executor.execute(() -> {
                    Message message = dao.getMessage(chatMessage.getMsgId());
                    message.msgContent = "你撤回了一条消息";
                    message.msgType = 13;
                    dao.updateMessage(message);
                });
            } else {
                ToastUtils.toast("撤回失败!");
            }
        });
    }

    private void initNormalFlowTagLayout() {
        FlowTagAdapter mFlowTagAdapter = new FlowTagAdapter(getContext());
        mNormalFlowTagLayout.setAdapter(mFlowTagAdapter);
        mNormalFlowTagLayout.setOnTagClickListener((parent, view, position) -> {
            //点击事件
            XToastUtils.toast("点击了：" + parent.getAdapter().getItem(position));
        });
        mFlowTagAdapter.addTags(ResUtils.getStringArray(R.array.tags_values));
    }

    @Override
    protected void initListeners() {

    }

    /**
     * The send button sends whatever text is in the field after the network check. rlFile and
     * rlPhoto record clickTag before opening their pickers.
     */
    @OnClick({R.id.sendBtn, R.id.rlFile, R.id.rlPhoto, R.id.rl_voice_call, R.id.rl_video_call, R.id.rl_group_chat_sign_in})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sendBtn:
                if (MyUtil.checkNetWork(getContext())) {
                    sendTextMsg(contentEt.getText().toString());
                    contentEt.setText("");
                } else {
                    ToastUtils.toast("网络连接异常，请重试！");
                }
                break;
            case R.id.rlFile:
                clickTag = 2;
                openNewPage(SelectFileFragment.class, "choseType", 2);
                break;
            case R.id.rlPhoto:
                clickTag = 1;
                choseFileType();
                break;
            case R.id.rl_voice_call:
                getAliRtcAuthInfo(true);
                break;
            case R.id.rl_video_call:
                getAliRtcAuthInfo(false);
                break;
            // Sign-in needs the loaded room, for its company id and its own id as the group id.
            case R.id.rl_group_chat_sign_in:
                if (roomInfo == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), GroupSignInActivity.class);
                intent.putExtra("companyId", roomInfo.getCompanyId());
                intent.putExtra("groupId", roomInfo.getId());
                getActivity().startActivity(intent);
                break;
        }
    }

    // 获取音视频通话所需参数
    private void getAliRtcAuthInfo(boolean voice) {
        if (receiverInfo == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userId", receiverInfo.getUserId());
        params.put("roomId", roomId);
        params.put("chatType", voice ? 10 : 11);
        params.put("role", 1);
        IdeaApi.getApiService().getAliRtcAuthInfo(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<AliRtcAuthInfoBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<AliRtcAuthInfoBean> baseResponse) {
                        if (baseResponse == null || baseResponse.getResult() == null) {
                            return;
                        }

                        // The call screen receives the credentials, a flag marking this user as
                        // the caller, the receiver's name and icon, and a notification listing the
                        // receiver as the only user id.
                        VoiceVideoCallDataBean voiceVideoCallDataBean = new VoiceVideoCallDataBean();
                        voiceVideoCallDataBean.setVoiceCall(voice);
                        voiceVideoCallDataBean.setCallOut(true);
                        voiceVideoCallDataBean.setAliRtcAuthInfo(baseResponse.getResult());

                        SendAliRtcNotifyBean notifyBean = new SendAliRtcNotifyBean();
                        notifyBean.setType(1);
                        notifyBean.setChatType(voice ? 10 : 11);
                        notifyBean.setRoomType(roomType);
                        notifyBean.setRoomId(roomId);
                        List<Integer> userIds = new ArrayList<>();
                        userIds.add(receiverInfo.getUserId());
                        voiceVideoCallDataBean.setUserIcon(receiverInfo.getIcon());
                        voiceVideoCallDataBean.setUserName(receiverInfo.getUserName());
                        notifyBean.setUserIds(userIds);
                        voiceVideoCallDataBean.setAliRtcNotify(notifyBean);

                        Intent intent = new Intent(getActivity(), VoiceVideoCallActivity.class);
                        intent.putExtra("data", voiceVideoCallDataBean);
                        getActivity().startActivity(intent);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    private void choseFileType() {
        // Up to 9 images per pick, at least 1. Compression at quality 80 is applied to images over
        // the minimum compress size.
        int maxPhoto = 9;
        int chooseModel;
        if (clickTag == 1) {
            //选择图片
            chooseModel = PictureMimeType.ofImage();
        } else {
            chooseModel = PictureMimeType.ofImage();
        }
        PictureSelectorUIStyle mPictureStyle = PictureSelectorUIStyle.ofDefaultStyle();
        PictureSelector.create(getActivity())
                .openGallery(chooseModel)
                .imageEngine(GlideEngine.createGlideEngine())
                .setPictureUIStyle(mPictureStyle)
                .isWeChatStyle(true)
                .isUseCustomCamera(false)
                .isWithVideoImage(true)
                .isMaxSelectEnabledMask(true)
                .maxSelectNum(maxPhoto)
                .minSelectNum(1)
                .maxVideoSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isOriginalImageControl(false)
                .selectionMode(PictureConfig.MULTIPLE)
                .isSingleDirectReturn(false)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isEnablePreviewAudio(true)
                .isCamera(true)
                .isZoomAnim(true)
                .isEnableCrop(false)
                .isCompress(true)
                .compressQuality(80)
                .synOrAsy(false)
                .isGif(false)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .isOpenClickSound(false)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(new MyResultCallback());
    }

    /**
     * Converts each picked item to the path of its final file, then uploads the whole batch with
     * one credential request.
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        @Override
        public void onResult(List<LocalMedia> mList) {
            List<String> pathList = new ArrayList<>();
            for (LocalMedia media : mList) {
                String path = getImagePath(media);
                pathList.add(path);
            }
            getOSSKey(pathList);
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Picks the file that was actually produced. A cut but uncompressed image uses the cut path,
     * any compressed image uses the compressed path, and otherwise the original path is used.
     */
    private String getImagePath(LocalMedia media) {
        //压缩，裁剪，原图，仅给出一种
        String path;
        if (media.isCut() && !media.isCompressed()) {
            //裁剪过
            path = media.getCutPath();
        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
            //压缩过，或者裁剪同时压缩过，以最终压缩图片为准
            path = media.getCompressPath();
        } else {
            //原图
            path = media.getPath();
        }
        return path;
    }

    // 图片多张的情况
    private void getOSSKey(List<String> filePathList) {
        IdeaApi.getApiService().sts()
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<OSSSTSBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<OSSSTSBean> baseResponse) {
                        for (String filePath : filePathList) {
                            uploadToOSS(filePath, baseResponse.getResult(), getImageMessage(filePath));
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    // 语音等单个文件的情况
    private void getOSSKey(String filePath, ChatMessage chatMessage) {
        IdeaApi.getApiService().sts()
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<OSSSTSBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<OSSSTSBean> baseResponse) {
                        uploadToOSS(filePath, baseResponse.getResult(), chatMessage);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        setData(chatMessage, 2);
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    private void uploadToOSS(String filePath, OSSSTSBean stsData, ChatMessage chatMessage) {
        // Without credential data the upload is not started and the item keeps its current status.
        if (stsData == null) {
            return;
        }

        // 获取oss对象
        OSS oss = MyOSSUtils.getOSS(getContext(), stsData);
        upload(oss, stsData.getBucketName(), filePath, chatMessage);
    }

    /**
     * Chooses the object key by message type; only image and audio are uploaded. For audio the
     * duration goes into the key, and setMsgBody reads it back from the URL's last underscore
     * segment.
     */
    private void upload(OSS oss, String bucketName, String filePath, ChatMessage chatMessage) {
        String objectKey;
        MsgType msgType = chatMessage.getMsgType();
        if (msgType == MsgType.IMAGE) {
            objectKey = MyOSSUtils.getChatImgObjectKey();
        } else if (msgType == MsgType.AUDIO) {
            AudioMsgBody audioMsgBody = (AudioMsgBody) chatMessage.getBody();
            objectKey = MyOSSUtils.getChatAudioObjectKey(audioMsgBody.getDuration());
        } else {
            ToastUtils.toast("文件上传失败！");
            return;
        }
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filePath);

        // After upload the public URL is sent as the message content, with chat type 2 for images
        // and 3 for audio. An upload failure marks the item failed.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                String url = MyOSSUtils.getUrl(bucketName, objectKey);
                if (msgType == MsgType.IMAGE) {
                    sendMsg(2, url, chatMessage);
                } else {
                    sendMsg(3, url, chatMessage);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Request exception
                setData(chatMessage, 2);
            }
        });
    }

    @Override
    public void upLoadFileScuessNext(List<UpLoadResultBean> resultBeanList, ChatMessage chatMessage) {
        super.upLoadFileScuessNext(resultBeanList, chatMessage);
        // Marks the item sent after a short delay once the base class reports the upload
        // succeeded.
        RxJavaUtils.delay(2, aLong -> setData(chatMessage, 3));
    }

    @Override
    public void upLoadFileOnErrorNext(ChatMessage chatMessage) {
        super.upLoadFileOnErrorNext(chatMessage);
    }

    /**
     * Defined as a field initialiser, so it exists before initMsgPopupWindow attaches it. It acts
     * on the item at lastLongClickPosition, and every branch ends by dismissing the popup.
     */
    private final View.OnClickListener onPopupWindowItemClickListener = view -> {
        List<ChatMessage> data = mAdapter.getData();
        ChatMessage chatMessage = data.get(lastLongClickPosition);
        switch (view.getId()) {
            case R.id.ll_chat_msg_popup_revocation:
                // 撤回
                revocationMsg(chatMessage, data);
                break;
            case R.id.tv_chat_msg_popup_copy:
                // 复制
                if (chatMessage.getMsgType() == MsgType.TEXT) {
                    TextMsgBody msgBody = (TextMsgBody) chatMessage.getBody();
                    ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("label", msgBody.getMessage());
                    cm.setPrimaryClip(clipData);
                } else {
                    Toast.makeText(getContext(), "不可复制", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_chat_msg_popup_delete:
                // 删除
                data.remove(chatMessage);
                mAdapter.replaceData(data);
                executor.execute(() -> {
                    dao.deleteMessageById(chatMessage.getMsgId());
                });

                break;
        }
        msgPopupWindow.dismiss();
    };

    /**
     * Builds an outgoing item on the right side with the current time and the user's name and
     * icon. Its id stays unset until the server acknowledges the send.
     */
    private ChatMessage getBaseSendMessage(MsgType msgType) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMsgType(msgType);
        chatMessage.setSender("RIGHT");
        chatMessage.setSentTime(System.currentTimeMillis());
        if (userinfo != null) {
            chatMessage.setSenderHeadImg(userinfo.getIcon());
            chatMessage.setSenderName(userinfo.getUserName());
        }
        return chatMessage;
    }

    @Subscribe
    @Override
    public void onEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        EventBean eventBean = event.getEventBean();
        int tag = event.getTag();
        // Tags 39 and 44 carry a stored Message. Only tag 44 is filtered to this room, and both
        // append the item and scroll to it.
        if (tag == 39 || tag == 44) {
            if (!(eventBean.getObject() instanceof Message)) {
                return;
            }
            Message message = (Message) eventBean.getObject();
            if (tag == 44 && roomId != message.roomId) {
                // 只处理当前房间的消息
                return;
            }
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setSender(message.userId == userinfo.getUserId() ? "RIGHT" : "LEFT");
            chatMessage.setSenderHeadImg(message.userIcon);
            chatMessage.setSenderName(message.userName);
            chatMessage.setSentTime(message.sendDate);
            chatMessage.setSentStatus(MsgSendStatus.SENT);
            setMsgBody(chatMessage, message);
            addMsg(chatMessage);
        } else if (tag == 45) {
            // 发送群签到
            sendGroupSignInMsg(eventBean.getTempString());
        } else if (tag == 51) {
            // 撤回消息
            if (!(eventBean.getObject() instanceof MsgBean)) {
                return;
            }
            MsgBean msgBean = (MsgBean) eventBean.getObject();
            // Tag 51 finds the matching item by chatId on the executor and turns it into a
            // revocation notice naming the sender. Event 52 is posted only when it is the last
            // item.
            executor.execute(() -> {
                int chatId = msgBean.getChatId();
                String userName = msgBean.getSenderVO().getUserName();
                List<ChatMessage> data = mAdapter.getData();
                for (ChatMessage chatMessage : data) {
                    if (chatMessage.getMsgId() == chatId) {
                        chatMessage.setMsgType(MsgType.REVOCATION_MSG);
                        SystemMsgBody msgBody = new SystemMsgBody();
                        msgBody.setContent(userName + "撤回了一条消息");
                        chatMessage.setBody(msgBody);

                        getActivity().runOnUiThread(() -> {
                            mAdapter.replaceData(data);
                        });
                        if (chatMessage.getMsgId() == data.get(data.size() - 1).getMsgId()) {
                            EventBean eventBean1 = new EventBean();
                            eventBean1.setId(roomId);
                            eventBean1.setTemp(userName + "撤回了一条消息");
                            EventBus.getDefault().post(new MessageEvent(52, eventBean1));
                        }

                        break;
                    }
                }

                // The stored row is updated to type 13 whether or not a matching list item was
                // found.
                Message message = dao.getMessage(chatId);
                message.msgContent = userName + "撤回了一条消息";
                message.msgType = 13;
                dao.updateMessage(message);
            });
        }
    }

    @Subscribe
    public void onReceiveMsgEvent(Message message) {
        // Messages for other rooms only trigger a vibration and the notification sound when that
        // room is not muted, and event 36 is always posted. The room DAO is taken from the
        // database directly, so this does not depend on room info having loaded.
        if (roomId != message.roomId) {
            // 不是当前房间的消息：未屏蔽时提醒，并通知刷新
            ChatRoom chatRoom = MyApp.db.chatRoomDao().getChatRoom(message.roomId, userinfo.getUserId());
            if (!chatRoom.isShield) {
                vibration();
                playSystemRing();
            }

            // Event 36 is posted only on this path; a message for the current room posts no event
            // here.
            EventBus.getDefault().post(new MessageEvent(36, null));
            return;
        }

        // A message for this room is shown at once, with its server chatId so that later taps and
        // revocations can match it.
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMsgId(message.chatId);
        chatMessage.setSender(message.userId == userinfo.getUserId() ? "RIGHT" : "LEFT");
        chatMessage.setSenderHeadImg(message.userIcon);
        chatMessage.setSenderName(message.userName);
        chatMessage.setSentTime(message.sendDate);
        chatMessage.setSentStatus(MsgSendStatus.SENT);
        setMsgBody(chatMessage, message);
        addMsg(chatMessage);
    }

    /**
     * Appends on the UI thread and scrolls to the new last item. With 10 items after adding, the
     * target is index 9. Nothing happens once detached.
     */
    private void addMsg(ChatMessage chatMessage) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            mAdapter.addData(chatMessage);
            scroller.setTargetPosition(mAdapter.getItemCount() - 1);
            mLinearLayout.startSmoothScroll(scroller);
        });
    }

    /**
     * Maps the stored numeric type to a list item type and body. Types that are not listed leave
     * the item's type and body unset.
     */
    private void setMsgBody(ChatMessage chatMessage, Message message) {
        switch (message.msgType) {
            case 1:
                chatMessage.setMsgType(MsgType.TEXT);
                TextMsgBody textMsgBody = new TextMsgBody();
                textMsgBody.setMessage(message.msgContent);
                chatMessage.setBody(textMsgBody);
                break;
            case 2:
                chatMessage.setMsgType(MsgType.IMAGE);
                ImageMsgBody imgMsgBody = new ImageMsgBody();
                imgMsgBody.setImgUrl(message.msgContent);
                chatMessage.setBody(imgMsgBody);
                break;
            case 3:
                chatMessage.setMsgType(MsgType.AUDIO);
                AudioMsgBody audioMsgBody = new AudioMsgBody();
                audioMsgBody.setFileUrl(message.msgContent);
                // 时长取自文件名最后一个 "_" 之后、扩展名之前的部分
                String[] split = message.msgContent.split("_");
                String durationString = split[split.length - 1].split("\\.")[0];
                try {
                    audioMsgBody.setDuration(Long.parseLong(durationString));
                } catch (Exception ex) {

                }
                chatMessage.setBody(audioMsgBody);
                break;
            case 6:
                chatMessage.setMsgType(MsgType.SYSTEM_MSG_TRANSFER);
                SystemMsgBody textMsgBody4 = new SystemMsgBody();
                textMsgBody4.setContent(message.msgContent);
                chatMessage.setBody(textMsgBody4);
                break;
            case 7:
                chatMessage.setMsgType(MsgType.SYSTEM_MSG_ADD_MEMBER);
                SystemMsgBody addMemberBody = new SystemMsgBody();
                addMemberBody.setContent(message.msgContent);
                chatMessage.setBody(addMemberBody);
                break;
            case 8:
                chatMessage.setMsgType(MsgType.SYSTEM_MSG_DELETE_MEMBER);
                SystemMsgBody deleteMemberBody = new SystemMsgBody();
                deleteMemberBody.setContent(message.msgContent);
                chatMessage.setBody(deleteMemberBody);
                break;
            case 9:
                chatMessage.setMsgType(MsgType.SYSTEM_MSG_GROUP_NAME);
                SystemMsgBody groupMessageBody = new SystemMsgBody();
                groupMessageBody.setContent(message.msgContent);
                chatMessage.setBody(groupMessageBody);
                // A rename notice also updates the title. It is posted to the UI thread because
                // this method also runs on the executor while stored messages load.
                if (getActivity() != null && titleBar != null && roomMembers != null && !TextUtils.isEmpty(message.groupName)) {
                    getActivity().runOnUiThread(() -> {
                        titleBar.setTitle(message.groupName + "(" + roomMembers.size() + ")");
                    });
                }
                break;
            case 10:
                chatMessage.setMsgType(MsgType.VOICE_CALL);
                CallMsgBody callMsgBody = new CallMsgBody();
                callMsgBody.setContent(message.msgContent);
                chatMessage.setBody(callMsgBody);
                break;
            case 11:
                chatMessage.setMsgType(MsgType.VIDEO_CALL);
                CallMsgBody msgBody = new CallMsgBody();
                msgBody.setContent(message.msgContent);
                chatMessage.setBody(msgBody);
                break;
            case 12:
                chatMessage.setMsgType(MsgType.GROUP_SIGN_IN);
                GroupSignInMsgBody groupSignInMsgBody = new GroupSignInMsgBody();
                groupSignInMsgBody.setContent(message.msgContent);
                chatMessage.setBody(groupSignInMsgBody);
                break;
            case 13:
                chatMessage.setMsgType(MsgType.REVOCATION_MSG);
                SystemMsgBody textMsgBody5 = new SystemMsgBody();
                textMsgBody5.setContent(message.msgContent);
                chatMessage.setBody(textMsgBody5);
                break;
        }
    }

    /**
     * Shows the text as sending, then sends it as chat type 1, which setMsgBody maps back to TEXT.
     */
    private void sendTextMsg(String text) {
        ChatMessage chatMessage = getBaseSendMessage(MsgType.TEXT);
        TextMsgBody msgBody = new TextMsgBody();
        msgBody.setMessage(text);
        chatMessage.setBody(msgBody);
        setData(chatMessage, 1);
        sendMsg(1, text, chatMessage);
    }

    /**
     * The body holds the local path until upload. The item is shown as sending as soon as it is
     * created.
     */
    private ChatMessage getImageMessage(String path) {
        ChatMessage chatMessage = getBaseSendMessage(MsgType.IMAGE);
        ImageMsgBody msgBody = new ImageMsgBody();
        msgBody.setImgUrl(path);
        chatMessage.setBody(msgBody);
        setData(chatMessage, 1);
        return chatMessage;
    }

    private void sendGroupSignInMsg(String content) {
        // Runs on the UI thread because the event that calls this may be delivered on another
        // thread. It sends with chat type 12, which maps back to GROUP_SIGN_IN.
        getActivity().runOnUiThread(() -> {
            ChatMessage chatMessage = getBaseSendMessage(MsgType.GROUP_SIGN_IN);
            GroupSignInMsgBody msgBody = new GroupSignInMsgBody();
            msgBody.setContent(content);
            chatMessage.setBody(msgBody);
            setData(chatMessage, 1);
            sendMsg(12, content, chatMessage);
        });
    }

    /**
     * Sends one message over the socket. A missing room, missing user or dropped connection marks
     * the item failed before anything is emitted.
     */
    private void sendMsg(int chatType, String content, ChatMessage chatMessage) {
        if (roomInfo == null || userinfo == null) {
            setData(chatMessage, 2);
            ToastUtils.toast("聊天信息缺失，消息发送失败！");
            return;
        }

        if (MyApp.mSocket == null || !MyApp.mSocket.connected()) {
            setData(chatMessage, 2);
            ToastUtils.toast("连接已断开，正在重连中...");
            return;
        }

        SendMsgBean msgBean = new SendMsgBean();
        msgBean.setChatType(chatType);
        msgBean.setRoomType(roomInfo.getType());
        int id = roomInfo.getId();
        msgBean.setRoomId(id);
        msgBean.setContent(content);

        // chatType is also saved as the local message type, so a reload maps it back through
        // setMsgBody. On code 200 the server chatId becomes the item's id and the row is inserted,
        // then event 34 is posted.
        MyApp.mSocket.emit("send_chat_event", gson.toJson(msgBean), (Ack) args -> {
            SendMsgCallbackBean callbackBean = gson.fromJson(args[0].toString(), SendMsgCallbackBean.class);
            if (callbackBean.getCode() == 200) {
                Runnable store = () -> {
                    chatMessage.setMsgId(callbackBean.getResult().getChatId());
                    Message message = new Message();
                    message.chatId = callbackBean.getResult().getChatId();
                    message.roomId = id;
                    message.roomType = roomInfo.getType();
                    message.userId = userinfo.getUserId();
                    message.userName = userinfo.getUserName();
                    message.userIcon = userinfo.getIcon();
                    message.msgType = chatType;
                    message.msgContent = content;
                    message.sendDate = chatMessage.getSentTime();
                    dao.insertMessage(message);
                    EventBean eventBean = new EventBean();
                    eventBean.setId(id);
                    eventBean.setTempInt(message.msgType);
                    eventBean.setTempString(content);
                    eventBean.setPushDate(message.sendDate);
                    EventBus.getDefault().post(new MessageEvent(34, eventBean));
                };
                try {
                    // After onDestroyView shuts the executor down, execute throws. The save then
                    // runs on the acknowledgement thread, so a message confirmed late is still
                    // stored.
                    executor.execute(store);
                } catch (RejectedExecutionException e) {
                    store.run();
                }
            } else if (callbackBean.getCode() == 10014) {
                // 登录已过期，socket主动断开连接
                MyApp.mSocket.disconnect();
                MyApp.mSocket = null;
                Log.e("Socket", "登录已过期，主动断开连接！");
            }
            // The save above does not need the screen, but the status update below does, so it is
            // skipped once detached.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(() -> {
                if (callbackBean.getCode() == 200) {
                    setData(chatMessage, 3);
                } else {
                    setData(chatMessage, 2);
                    Log.e("Socket", "消息发送失败！ code: " + callbackBean.getCode()
                            + ", msg:" + callbackBean.getMsg());
                }
            });
        });
    }

    /**
     * The service is fetched once and cached. The repeat index of -1 plays the pattern only once.
     */
    private void vibration() {
        if (vibrator == null && getContext() != null) {
            vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(patter, -1);
    }

    /**
     * The default notification ringtone is looked up once and reused for every later alert.
     */
    private void playSystemRing() {
        if (ringtone == null) {
            //获取默认铃声的Uri：RingtonManager.TYPE_NOTIFICATION
            Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            ringtone = RingtoneManager.getRingtone(getContext(), defaultUri);
        }
        ringtone.play();
    }

    /**
     * status 1 发送中  2 失败  3成功
     */
    private void setData(ChatMessage item, int status) {
        // Status 1 appends the item, scrolls to it, and closes the bottom panel and the keyboard.
        // Statuses 2 and 3 only change the status of an item already in the list and redraw the
        // whole list.
        switch (status) {
            case 1:
                item.setSentStatus(MsgSendStatus.SENDING);
                mAdapter.addData(item);
                //滚动到最底部
                scroller.setTargetPosition(mAdapter.getItemCount() - 1);
                mLinearLayout.startSmoothScroll(scroller);
                if (mUiHelper != null && bottomLayout != null) {
                    bottomLayout.setVisibility(View.GONE);
                    mUiHelper.hideSoftInput();
                }
                break;
            case 2:
                item.setSentStatus(MsgSendStatus.FAILED);
                mAdapter.notifyDataSetChanged();
                break;
            case 3:
                item.setSentStatus(MsgSendStatus.SENT);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Event 35 carries the room id in tempInt and is posted only when a room was opened.
        if (roomId == 0) {
            return;
        }
        EventBean eventBean = new EventBean();
        eventBean.setTempInt(roomId);
        EventBus.getDefault().post(new MessageEvent(35, eventBean));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is released here, and the executor is shut down so that no new database tasks
        // start after the view is gone.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        executor.shutdown();
    }
}

/*
 * Main screen: three pages in a ViewPager kept in step with a bottom navigation bar, a header that
 * changes with the page, and a left drawer showing the current user's profile. On creation it
 * attaches five listeners to the shared socket in MyApp, retrying every 3 s until the socket
 * exists. These listeners turn incoming pushes and chat messages into stored Message rows,
 * ringtones or status-bar notifications, and EventBus events for other screens. User data comes
 * from the currentInfo request or the MMKV "userinfo" cache into userInfoBean, which setUserInfo
 * and initDrawerLayout then render. A single-thread executor runs the database work from socket
 * and group-creation callbacks one task at a time, and onDestroy detaches the socket listeners,
 * drops pending retries and shuts that executor down.
 */
package com.torleto.pt;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.torleto.pt.activity.kaoqin.fragment.CompanyListFragment;
import com.torleto.pt.activity.login.LoginActivity;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.activity.qrcode.QRCodeScanActivity;
import com.torleto.pt.allbean.bean.ChatUserInfoBean;
import com.torleto.pt.allbean.bean.CreateRoomResponseBean;
import com.torleto.pt.allbean.bean.MemberSelectedEvent;
import com.torleto.pt.allbean.bean.MsgBean;
import com.torleto.pt.base.EventBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.base.PushMsgBean;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.core.MyRxAppCompatActivity;
import com.torleto.pt.db.ChatRoom;
import com.torleto.pt.db.ChatRoomDao;
import com.torleto.pt.db.Message;
import com.torleto.pt.db.MessageDao;
import com.torleto.pt.dept.bean.DeptBean;
import com.torleto.pt.fragment.SelectMemberFragment;
import com.torleto.pt.fragment.SettingsMainFragment;
import com.torleto.pt.fragment.bean.MessageDetailBean;
import com.torleto.pt.fragment.message.MessageListFragment;
import com.torleto.pt.fragment.organization.AddExternalFriendFragment;
import com.torleto.pt.fragment.organization.OrganizationFragment;
import com.torleto.pt.fragment.workbench.NewWorkbenchFragment;
import com.torleto.pt.net.AppManager;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.permission.FloatWinPermissionCompat;
import com.torleto.pt.utils.DemoDataProvider;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.MyUtil;
import com.torleto.pt.utils.TokenUtils;
import com.torleto.pt.utils.XToastUtils;
import com.torleto.pt.utils.notifyManager.ChannelEntity;
import com.torleto.pt.utils.notifyManager.NotifyManager;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xui.adapter.FragmentAdapter;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.dialog.strategy.InputInfo;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.popupwindow.popup.XUISimplePopup;
import com.xuexiang.xui.widget.textview.badge.Badge;
import com.xuexiang.xui.widget.textview.badge.BadgeView;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.common.ClickUtils;
import com.xuexiang.xutil.common.CollectionUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity is itself the page-change, bottom-navigation, double-back-exit and permission
 * callback target, so initListeners, ClickUtils and EasyPermissions all pass `this`.
 */
public class MainActivity extends MyRxAppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        BottomNavigationView.OnNavigationItemSelectedListener, ClickUtils.OnClick2ExitListener,
        EasyPermissions.PermissionCallbacks {

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.bottom_navigation)
    BottomNavigationView bottomNavigation;
    @BindView(R.id.iv_add_friend)
    ImageView ivAddFriend;
    @BindView(R.id.tipsTv)
    SuperTextView tipsTv;
    @BindView(R.id.userControl)
    ImageView userControl;
    @BindView(R.id.userImg)
    RadiusImageView userImg;
    @BindView(R.id.userName)
    SuperTextView userName;

    /**
     * Only the length of this array is used, to size the pager's offscreen page limit.
     */
    private String[] mTitles;
    /**
     * Titles that handleNavigationItemSelected checks a drawer menu item against.
     */
    private String[] navItems;
    /**
     * Holds the single badge bound to the first bottom tab; event 22 sets it and readDel zeroes
     * it.
     */
    List<Badge> mBadges;

    /**
     * Built lazily on the first userControl click and reused afterwards.
     */
    private XUISimplePopup mMenuPopup;
    /**
     * Last drawer item chosen; onDrawerClosed acts on it once and then sets it back to null.
     */
    MenuItem menuItem;
    /**
     * View of the first bottom tab; the null checks before badge updates depend on initViews
     * having set it.
     */
    BottomNavigationItemView itemView;
    /**
     * Badge on the third bottom tab, set only by event 40.
     */
    private Badge addressBookBadge;
    /**
     * Created only when the socket is still null in onCreate, which is why onDestroy null-checks
     * it.
     */
    private Handler handler;

    /**
     * One worker thread, so message inserts and room inserts run strictly in the order they were
     * queued.
     */
    private ExecutorService executor;
    /**
     * Shared by the chat and revocation listeners; onNewMessage builds its own instances instead.
     */
    private Gson gson;
    private MessageDao messageDao;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initStatusBarStyle() {
        StatusBarUtils.initStatusBarStyle(this, false, Color.WHITE);
    }

    @Override
    protected boolean isSupportSlideBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before any socket listener can fire, since the chat and friend-apply
        // listeners hand their work to it.
        executor = Executors.newSingleThreadExecutor();
        // Registers right away if the socket exists; otherwise delayedRegisterSocketEvent polls
        // until it does.
        if (MyApp.mSocket != null) {
            MyApp.mSocket.on("push_event", onNewMessage);
            MyApp.mSocket.on("receive_chat_event", onNewMessageListener);
            MyApp.mSocket.on("receive_revocation_chat_event", onMessageRevocationListener);
            MyApp.mSocket.on("addfriends_event", onFriendApplyMessageListener);
            MyApp.mSocket.on("login_event", onOtherDeviceLoginListener);
        } else {
            handler = new Handler();
            delayedRegisterSocketEvent();
        }
        messageDao = MyApp.db.messageDao();
        gson = new Gson();
        // initViews creates the badges and the pager before initListeners hooks up paging, and
        // currentInfo then fills in the header and drawer.
        initViews();
        initListeners();
        currentInfo();

        // Asks the user to turn notifications on when the app-level switch is off, since
        // background pushes are shown as notifications.
        if (!checkSystemNotifySetting()) {
            showNotifySettingDialog();
        }
    }

    /**
     * Re-posts itself every 3000 ms until MyApp.mSocket is non-null, then registers the same five
     * events as onCreate. onDestroy's removeCallbacksAndMessages ends the loop if the screen
     * closes first.
     */
    private void delayedRegisterSocketEvent() {
        handler.postDelayed(() -> {
            if (MyApp.mSocket != null) {
                MyApp.mSocket.on("push_event", onNewMessage);
                MyApp.mSocket.on("receive_chat_event", onNewMessageListener);
                MyApp.mSocket.on("receive_revocation_chat_event", onMessageRevocationListener);
                MyApp.mSocket.on("addfriends_event", onFriendApplyMessageListener);
                MyApp.mSocket.on("login_event", onOtherDeviceLoginListener);
            } else {
                delayedRegisterSocketEvent();
            }
        }, 3000);
    }

    private void showOtherDeviceLoginTipDialog() {
        // Built on AppManager's current activity rather than this one, so the prompt appears on
        // whichever screen is on top.
        new MaterialDialog.Builder(AppManager.getInstance().currentActivity())
                .iconRes(R.drawable.icon_tip)
                .title(R.string.tip_infos)
                .content("当前账号已在其他设备上登录!")
                .positiveText(R.string.lab_submit)
                .onPositive((dialog, which) -> {
                    // NEW_TASK together with CLEAR_TASK empties the back stack, so the user cannot
                    // go back into the logged-out screens.
                    startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                })
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
    }

    //监听推送消息监听
    private final Emitter.Listener onNewMessage = args -> {
        // The payload is expected as a JSONObject and is turned back into a string so Gson can map
        // it.
        JSONObject daily = (JSONObject) args[0];
        // 反序列化为实体类对象
        Gson gson = new Gson();
        PushMsgBean pushMsgBean = gson.fromJson(daily.toString(), PushMsgBean.class);
        String pushTitle = "";
        String pushBody = "";
        // Types 1 to 4 each pick an assistant title and a body. Any other type leaves both strings
        // empty, but the event below is still posted.
        switch (pushMsgBean.getType()) {
            case 1:
                pushTitle = "tacit助理";
                // For type 1 the body field is itself a JSON string, parsed again only to read the
                // company name.
                pushBody = new Gson().fromJson(pushMsgBean.getBody(), PushMsgBean.PushNoticBean.class).getCompanyName() + "发来一条" + pushMsgBean.getTitle();
                break;
            case 2:
                pushTitle = "审批助手";
                pushBody = "您有一条待办消息,请及时处理.";
                break;
            case 3:
                pushTitle = "任务助手";
                pushBody = "您有一条任务消息.";
                break;
            case 4:
                pushTitle = "考勤助手";
                pushBody = "您有一条考勤消息.";
                break;
        }
        EventBean bean = new EventBean();
        bean.setPushTitle(pushTitle);
        bean.setPushBody(pushBody);
        bean.setPushDate(pushMsgBean.getCreateTime());
        // The push type is stored as the bean id; setNotify later uses it to choose its label and
        // as the msgItemType extra.
        bean.setId(pushMsgBean.getType());
        // In the foreground only a ringtone plays. In the background a status-bar notification is
        // raised and msgCount goes up. Either way the tag-23 event below is posted.
        if (AppManager.isForeground(this)) {
            //播放铃声
            notificationStartRing();
        } else {
            //创建通知  状态栏显示消息
            setNotify(bean);
        }
        EventBus.getDefault().post(new MessageEvent(23, bean));
    };

    //监听消息监听
    private final Emitter.Listener onNewMessageListener = args -> executor.execute(new Runnable() {
        @Override
        public void run() {
            String msg = String.valueOf(args[0]);
            MsgBean msgBean = gson.fromJson(msg, MsgBean.class);
            // Chat types 10 and 11 are acknowledged to the server, but they are neither stored nor
            // posted.
            if (msgBean.getChatType() == 10 || msgBean.getChatType() == 11) {
                MyApp.mSocket.emit("confirm_receive_chat", String.valueOf(args[0]));
                return;
            }
            // The sender is read without a null check, while the receiver block below is optional
            // and only filled when present.
            ChatUserInfoBean senderVO = msgBean.getSenderVO();
            Message message = new Message();
            message.chatId = msgBean.getChatId();
            message.roomId = msgBean.getRoomId();
            message.roomType = msgBean.getRoomType();
            message.userId = senderVO.getUserId();
            message.userIcon = senderVO.getIcon();
            message.userName = senderVO.getUserName();
            message.remarkName = senderVO.getRemarkName();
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
            // The row is inserted before the event is posted, so subscribers that query the
            // database already see it. The server gets the acknowledgement only after the local
            // save.
            messageDao.insertMessage(message);
            EventBus.getDefault().post(message);
            MyApp.mSocket.emit("confirm_receive_chat", String.valueOf(args[0]));
        }
    });

    //监听消息撤销监听
    private final Emitter.Listener onMessageRevocationListener = args -> {
        // Runs directly on the socket callback thread. The parsed message travels as the
        // EventBean's object under tag 51.
        String msg = String.valueOf(args[0]);
        MsgBean msgBean = gson.fromJson(msg, MsgBean.class);
        EventBean bean = new EventBean();
        bean.setObject(msgBean);
        EventBus.getDefault().post(new MessageEvent(51, bean));
    };

    //监听好友申请
    private final Emitter.Listener onFriendApplyMessageListener = args -> executor.execute(() ->
            EventBus.getDefault().post(new MessageEvent(41, null)));

    //监听登录
    private final Emitter.Listener onOtherDeviceLoginListener = args -> runOnUiThread(() -> {
        TokenUtils.logout();
        showOtherDeviceLoginTipDialog();
    });

    /**
     * Static, so it is shared by every instance. setNotify increments it, but event 22 sets the
     * badge without touching it.
     */
    public static int msgCount;    //消息数量记录
    //状态栏通知
    private Notification notification;
    private NotificationCompat.Builder notificationBuilder;
    public static NotificationCompat.Builder builder;
    /**
     * Created on the first background notification and reused afterwards.
     */
    public NotifyManager notifyManager;
    /**
     * Created once and reused. AsyncPlayer stops a sound that is still playing when play is called
     * again, so rapid pushes never overlap.
     */
    private AsyncPlayer ringPlayer;

    // 开启通知铃声
    public void notificationStartRing() {
        // Posted to the UI thread because push listeners fire on the socket thread.
        XUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ringPlayer == null) {
                    ringPlayer = new AsyncPlayer(null);
                }
                // Builds an android.resource URI from the package name and a fixed resource id,
                // and plays it once on the ring stream (looping false).
                Uri ringUri = Uri.parse("android.resource://" + MyUtil.getPackageName() + "/2131755008");
                ringPlayer.play(MainActivity.this, ringUri, false, AudioManager.STREAM_RING);
            }
        });
    }

    /**
     * Raises the app badge, then shows one notification whose tap reopens this activity with the
     * push type in the msgItemType extra.
     */
    public void setNotify(EventBean bean) {
        setBadgeNum(++msgCount);
        // The current time in milliseconds cast to int gives each notification a new request code.
        // Otherwise FLAG_UPDATE_CURRENT would overwrite the extras of an earlier PendingIntent
        // with the same code.
        int requestCode = (int) System.currentTimeMillis();
        if (notifyManager == null) {
            notifyManager = new NotifyManager(this);
        }
        ChannelEntity channel = new ChannelEntity("email", "新聊天消息", NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(bean.getPushTitle());
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("msgItemType", bean.getId());
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        PendingIntent contentIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder = notifyManager.getDefaultBuilder("email", contentIntent);
        // The channel and its group are passed to NotifyManager on every call before the
        // notification is posted.
        notifyManager.createNotificationGroupWithChannel("email", "站内信", channel);
        String content = "";
        // Same id-to-label mapping as the push titles. An unknown id leaves the label empty, so
        // only the suffix text is shown.
        switch (bean.getId()) {
            case 1:
                content = "tacit助理";
                break;
            case 2:
                content = "审批助手";
                break;
            case 3:
                content = "任务助手";
                break;
            case 4:
                content = "考勤助手";
                break;
        }
        notificationBuilder.setContentText(content + "有一条消息,请查阅.");
        notification = notificationBuilder
                .setAutoCancel(true)
                .build();
        // Auto-cancel is set on both the builder and the flags, so tapping removes the
        // notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.clone();
        notifyManager.notifyNotify(notification);
    }

    /**
     * Drawer views are looked up lazily in initDrawerLayout; a null rivDrawer marks that they are
     * not bound yet.
     */
    private TextView tvDrawerName;
    private TextView tvDrawerPosition;
    private TextView tvDrawerCompany;
    private TextView tvDrawerSignature;
    private RadiusImageView rivDrawer;

    /**
     * Loads titles, binds badges to bottom tab views, and builds the three-page adapter; the
     * permission check runs last.
     */
    private void initViews() {
        mTitles = ResUtils.getStringArray(R.array.home_titles);
        navItems = ResUtils.getStringArray(R.array.nav_item);
        // The bottom navigation's first child is its menu view; children 0 and 2 of that view are
        // the first and third tab views.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigation.getChildAt(0);
        itemView = (BottomNavigationItemView) menuView.getChildAt(0);
        mBadges = new ArrayList<>();//消息未读角标
        Badge badge1 = new BadgeView(this)
                .bindTarget(itemView)
                .setBadgeBackgroundColor(getColor(R.color.color_red))//设置背景色
                .setExactMode(true)//是否以精确模式显示
                .setBadgeTextSize(8, true)//设置文本的大小
                .setGravityOffset(35, 0, true);//设置相对于右上角的偏移量
        mBadges.add(badge1);
        BottomNavigationItemView tv = (BottomNavigationItemView) menuView.getChildAt(2);
        addressBookBadge = new BadgeView(this)
                .bindTarget(tv)
                .setBadgeBackgroundColor(getColor(R.color.color_red))
                .setExactMode(true)
                .setBadgeTextSize(8, true)
                .setGravityOffset(35, 0, true);
        // The array order must match the page indices 0, 1 and 2 used by changeItem and
        // onPageSelected.
        BaseFragment[] mFragments = new BaseFragment[]{
                new MessageListFragment(),
                new NewWorkbenchFragment(),
                new OrganizationFragment()
        };
        FragmentAdapter<BaseFragment> adapter = new FragmentAdapter<>(getSupportFragmentManager(), mFragments);
        // Keeps pages alive when off screen: with three titles the limit is 2, so every page is
        // kept.
        viewPager.setOffscreenPageLimit(mTitles.length - 1);
        viewPager.setAdapter(adapter);
        hasPermission();
    }

    /**
     * Binds the drawer views and their click handlers only on the first call, then refreshes the
     * user fields on every call.
     */
    private void initDrawerLayout() {
        if (rivDrawer == null) {
            rivDrawer = findViewById(R.id.riv_main_drawer);
            tvDrawerName = findViewById(R.id.tv_main_drawer_name);
            tvDrawerPosition = findViewById(R.id.tv_main_drawer_position);
            tvDrawerCompany = findViewById(R.id.tv_main_drawer_company);
            tvDrawerSignature = findViewById(R.id.tv_main_drawer_signature);
            tvDrawerCompany.setOnClickListener(v -> openNewPage(CompanyListFragment.class));
            findViewById(R.id.ll_main_drawer_signature).setOnClickListener(v -> showEditSignatureDialog());
            findViewById(R.id.rl_main_drawer_customer_service).setOnClickListener(v -> showTipDialog());
            findViewById(R.id.rl_main_drawer_setting).setOnClickListener(v -> {
                openNewPage(SettingsMainFragment.class);
            });
        }
        if (userInfoBean != null) {
            Glide.with(this)
                    .load(userInfoBean.getIcon())
                    .error(R.mipmap.ic_default_photo)
                    .into(rivDrawer);
            tvDrawerName.setText(userInfoBean.getUserName());
            tvDrawerPosition.setText(userInfoBean.getPosition());
            // switchIdentity 1 shows the personal-user label instead of the department name; the
            // same rule is used in setUserInfo and changeItem.
            tvDrawerCompany.setText(userInfoBean.getSwitchIdentity() == 1 ? "个人用户" : userInfoBean.getDeptName());
            // An empty signature leaves the existing text in the view unchanged.
            if (!TextUtils.isEmpty(userInfoBean.getSignature())) tvDrawerSignature.setText(userInfoBean.getSignature());
        }
    }

    private void showTipDialog() {
        new MaterialDialog.Builder(this)
                .iconRes(R.drawable.icon_tip)
                .title(R.string.tip_infos)
                .content("客服电话：010-12345678(周一至周日：9:00 - 17:00)\r\nbug反馈：support@mail.example" +
                        "(请对bug截图并描述，我们将尽快处理)")
                .positiveText(R.string.lab_submit)
                .show();
    }

    private void showEditSignatureDialog() {
        // Prefills the dialog with the current signature, or the placeholder when there is none.
        String text = "请输入";
        if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.getSignature())) text = userInfoBean.getSignature();
        DialogLoader.getInstance().showInputDialog(
                this,
                R.drawable.ic_comment,
                null,
                "编辑你的个性签名",
                new InputInfo(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, text),
                null,
                "确定",
                (dialog, which) -> {
                    dialog.dismiss();
                    if (dialog instanceof MaterialDialog) {
                        String inputText = ((MaterialDialog) dialog).getInputEditText().getText().toString();
                        // Empty input is ignored. Otherwise the drawer label changes at once,
                        // before the server answers.
                        if (TextUtils.isEmpty(inputText)) return;
                        tvDrawerSignature.setText(inputText);
                        changeSignature(inputText);
                    }
                },
                "取消",
                (dialog, which) -> dialog.dismiss()
        ).setCanceledOnTouchOutside(true);
    }

    /**
     * Sends the new signature to the server. Only a 200 response updates the in-memory bean and
     * the MMKV cache, which onResume reads back.
     */
    private void changeSignature(String signature) {
        Map<String, Object> map = new HashMap<>();
        map.put("signature", signature);
        IdeaApi.getApiService()
                .changeSignature(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse basicResponse) {
                        if (basicResponse.getCode() == 200) {
                            ToastUtils.toast("修改成功!");
                            userInfoBean.setSignature(signature);
                            MMKVUtils.put("userinfo", userInfoBean);
                        } else {
                            ToastUtils.toast("修改失败!");
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * All five must be granted for hasPermission to set havePer.
     */
    private final String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION
    };
    private final int IMAGE_REQUEST_CODE = 101;
    /**
     * Static and set only to true here; it is never reset in this class.
     */
    public static boolean havePer;

    /**
     * EasyPermissions calls this again once every permission in the request is granted, and the
     * first branch then records havePer.
     */
    @AfterPermissionGranted(IMAGE_REQUEST_CODE)
    public void hasPermission(){
        if (EasyPermissions.hasPermissions(this, permissions)) {
            // Already have permission, do the thing
            havePer = true;
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_location_contacts),
                    IMAGE_REQUEST_CODE, permissions);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //有权限的时候调用返回

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }


    /**
     * Forwarding the result to EasyPermissions is what triggers the annotated re-run and the
     * granted/denied callbacks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Sends an empty body to mark everything read. On success it posts tag 24 and zeroes the
     * first-tab badge. It runs from popup entry 0.
     */
    private void readDel() {
        HashMap<String, Object> obj = new HashMap<>();
        IdeaApi.getApiService().readTag(obj)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<MessageDetailBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<MessageDetailBean> basicResponse) {
                        EventBus.getDefault().post(new MessageEvent(24, null));
                        // Skips the badges when the tab views have not been bound yet.
                        if (itemView == null) return;
                        for (Badge badge : mBadges) badge.setBadgeNumber(0);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * Fetches the current user, caches it under "userinfo" and redraws the header and drawer. It
     * runs from onCreate and on event 31.
     */
    private void currentInfo() {
        IdeaApi.getApiService()
                .currentInfo()
                .compose(RxUtils.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(new NewDefaultObserver<BasicResponse<UserInfoBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<UserInfoBean> basicResponse) {
                        userInfoBean = basicResponse.getData();
                        MMKVUtils.put("userinfo", userInfoBean);
                        setUserInfo();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    CheckBox checkbox;

    /**
     * The header depends on the visible page. Page 0 shows the name with the department or
     * personal label; pages 1 and 2 show a fixed title instead. The drawer is refreshed at the
     * end.
     */
    private void setUserInfo() {
        if (userInfoBean == null) return;
        Glide.with(this).load(userInfoBean.getIcon()).error(R.mipmap.ic_default_photo).into(userImg);
        int currentItem = viewPager.getCurrentItem();
        if (currentItem == 0 || currentItem == 3) {
            userName.setLeftString(userInfoBean.getUserName());
            if (userInfoBean.getSwitchIdentity() == 1)
                userName.setLeftBottomString("个人用户");
            else
                userName.setLeftBottomString(userInfoBean.getDeptName());
            tipsTv.setVisibility(View.GONE);
            userName.setVisibility(View.VISIBLE);
        } else if (currentItem == 1) {
            userName.setVisibility(View.GONE);
            tipsTv.setVisibility(View.VISIBLE);
            tipsTv.setLeftString("工作台");
        } else if (currentItem == 2) {
            userName.setVisibility(View.GONE);
            tipsTv.setVisibility(View.VISIBLE);
            tipsTv.setLeftString("通讯录");
        }
        initDrawerLayout();
    }

    SuperTextView rzTv;
    LinearLayout navHeader;
    View headerView;
    boolean isOpen = true;
    MaterialEditText tvSign;
    RadiusImageView headPic;
    TextView tv1;
    TextView tv2;
    TextView tv3;
    String temp;

    //侧边栏点击事件
    protected void initListeners() {

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Resetting isOpen here keeps the avatar toggle correct even when the drawer is
                // closed by swiping.
                isOpen = true;
                if (menuItem == null) return;
                // A settings item chosen in the drawer opens its page only after the drawer has
                // finished closing. Clearing menuItem afterwards makes sure it fires once.
                switch (menuItem.toString()) {
                    case "设置":
                        openNewPage(SettingsMainFragment.class);
                        break;
                }
                menuItem = null;
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        viewPager.addOnPageChangeListener(this);
        bottomNavigation.setOnNavigationItemSelectedListener(this);
    }

    //接收事件
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(MessageEvent event) {
        if (event == null) return;
        switch (event.getTag()) {
            case 22:
                int count = event.getEventBean().getTempInt();
                if (itemView != null) {
                    for (Badge badge : mBadges) badge.setBadgeNumber(count);
                }
                setBadgeNum(count);
                break;
            case 31:
                currentInfo();
                break;
            case 40:
                addressBookBadge.setBadgeNumber(event.getEventBean().getTempInt());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading from the cache on every resume shows changes saved by other screens, such as a
        // new signature, when returning here.
        UserInfoBean cacheBean = MMKVUtils.getObject("userinfo", UserInfoBean.class);
        if (cacheBean != null) {
            userInfoBean = cacheBean;
            setUserInfo();
        }
    }

    /**
     * 检测通知开关设置是否开启
     *
     * @return true 开启  false 关闭
     */
    private boolean checkSystemNotifySetting() {
        // Reflects the app-level notification switch.
        boolean isOpened = NotificationManagerCompat.from(this).areNotificationsEnabled();
        return isOpened;
    }

    /**
     * Confirm opens the system notification settings; cancel only closes the dialog.
     */
    private void showNotifySettingDialog() {
        new MaterialDialog.Builder(this)
                .iconRes(R.drawable.icon_tip)
                .title("消息通知未开启")
                .content("请开启消息通知，避免漏掉重要的消息！")
                .positiveText("去开启")
                .negativeText("取消")
                .onPositive((dialog, which) -> {
                    go2NotifySetting();
                })
                .cancelListener(dialog -> dialog.dismiss())
                .show();
    }

    /**
     * 去到通知设置界面
     */
    private void go2NotifySetting() {
        // Passes the package under both the standard extra and the older "app_package"/"app_uid"
        // keys, so the settings page opens across Android versions.
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
            intent.putExtra("android.intent.extra.CHANNEL_ID", getApplicationInfo().uid);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

            // If the notification settings screen cannot be started, falls back to the app's
            // details page. A second failure is only logged.
            try {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void requestPermissionAndShow() {

        // Confirm hands off to FloatWinPermissionCompat and dismisses only if that call does not
        // throw; cancel finishes this activity.
        new AlertDialog.Builder(this)
                .setTitle("悬浮窗权限未开启")
                .setMessage("视频需要悬浮窗权限，才能正常使用应用")
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            FloatWinPermissionCompat.getInstance().apply(MainActivity.this);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.finish();
                    }
                })
                .show();
    }

    //侧边栏点击事件
    private boolean handleNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Stores the item for onDrawerClosed and returns true only when its title is one of
        // navItems.
        this.menuItem = menuItem;
        return CollectionUtils.arrayIndexOf(navItems, menuItem.getTitle()) != -1;
    }

    private void updateSideNavStatus(MenuItem menuItem) {

    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nav_header) {
            openNewPage(CompanyListFragment.class);
            drawerLayout.closeDrawers();
        }
    }


    @OnClick({R.id.userImg, R.id.userControl, R.id.iv_add_friend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.userImg: //侧边栏
                if (isOpen) {
                    isOpen = false;
                    drawerLayout.openDrawer(Gravity.LEFT);//左侧边栏开启
                } else {
                    isOpen = true;
                    drawerLayout.closeDrawers();
                }
                break;
            case R.id.userControl:
                if (mMenuPopup == null) {
                    mMenuPopup = new XUISimplePopup(this, DemoDataProvider.menuItems).create((adapter, item, position) -> {
                        switch (position) {
                            case 0:
                                readDel();
                                break;
                            case 1:
                                // Type 2 is the value onMemberSelectedFinishEvent filters on, so
                                // the picked members come back here to form a group chat.
                                openNewPage(SelectMemberFragment.class, "type", 2);
                                break;
                            case 2:
                                startActivity(new Intent(this, QRCodeScanActivity.class));
                                break;
                        }
                    });
                }
                mMenuPopup.showDown(view);
                break;
            case R.id.iv_add_friend:
                openNewPage(AddExternalFriendFragment.class);
                break;
        }
    }

    /**
     * Handles only picker results of type 2. It drops the current user's id and passes the rest to
     * createGroupChat; userInfoBean must already be loaded.
     */
    @Subscribe
    public void onMemberSelectedFinishEvent(MemberSelectedEvent event) {
        if (event.getType() == 2) {
            List<Integer> ids = new ArrayList<>();
            for (DeptBean.UserVO userVO : event.getMembers()) {
                int userId = userVO.getId();
                if (userInfoBean.getUserId() != userId) {
                    ids.add(userId);
                }
            }
            createGroupChat(ids);
        }
    }

    private void createGroupChat(final List<Integer> ids) {
        // At least two other members are needed. Picking yourself plus A and B gives [A, B] and a
        // room is created; picking yourself and A gives [A] and nothing happens.
        if (ids.size() < 2) return;
        getMessageLoader("创建中...").show();
        Map<String, Object> map = new HashMap<>();
        map.put("type", "GROUP_CHAT");
        map.put("name", "新建群聊");
        map.put("userIds", ids);
        // The request asks for a GROUP_CHAT named with the default group title, with the filtered
        // ids as members.
        IdeaApi.getApiService().createRoom(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<CreateRoomResponseBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<CreateRoomResponseBean> basicResponse) {
                        if (basicResponse == null || basicResponse.getResult() == null) return;
                        // The local room row is queued before the loader is dismissed and the
                        // success toast is shown.
                        createRoom(basicResponse.getResult());
                        getMessageLoader().dismiss();
                        ToastUtils.toast("群聊创建成功");
                    }

                    @Override
                    public void onFail(Throwable e) {
                        getMessageLoader().dismiss();
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * On the executor, it looks the room up by room id and current user id and inserts it only
     * when missing. It posts tag 33 only after an actual insert, so a repeat result adds no
     * duplicate row.
     */
    private void createRoom(CreateRoomResponseBean roomInfoVO) {
        executor.execute(() -> {
            ChatRoomDao chatRoomDao = MyApp.db.chatRoomDao();
            ChatRoom db = chatRoomDao.getChatRoom(roomInfoVO.getRoomId(), userInfoBean.getUserId());
            if (db == null) {
                ChatRoom chatRoom = new ChatRoom();
                chatRoom.roomId = roomInfoVO.getRoomId();
                chatRoom.roomType = roomInfoVO.getRoomType();
                chatRoom.creatorId = userInfoBean.getUserId();
                chatRoom.name = roomInfoVO.getName();
                chatRoom.icon = roomInfoVO.getGroupHead();
                // The creation time is stored as lastMsgDate, since the new room has no messages
                // yet.
                chatRoom.lastMsgDate = System.currentTimeMillis();
                chatRoomDao.insertChatRoom(chatRoom);
                EventBus.getDefault().post(new MessageEvent(33, null));
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels) {

    }

    //不同页面翻页处理
    @Override
    public void onPageSelected(int position) {
        // Keeps the bottom bar in step with swipes: the page index is also the menu position. The
        // pager is already on that page, so changeItem's setCurrentItem does not fire this
        // callback again.
        MenuItem item = bottomNavigation.getMenu().getItem(position);
        item.setChecked(true);
        changeItem(item);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public MenuItem getMenuItem() {
        return menuItem;
    }

    //点击事件
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning true keeps the tapped item shown as selected.
        changeItem(item);
        return true;
    }

    /**
     * Maps the three menu ids to pages 0, 1 and 2 and sets the header for each. The popup button
     * shows only on page 0 and the add-friend icon only on page 2; other ids do nothing.
     */
    private void changeItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_main_1:
                viewPager.setCurrentItem(0, false);
                userControl.setVisibility(View.VISIBLE);
                userName.setVisibility(View.VISIBLE);
                tipsTv.setVisibility(View.GONE);
                ivAddFriend.setVisibility(View.GONE);
                // Name and identity label follow the same switchIdentity rule as setUserInfo, and
                // are skipped until the user is loaded.
                if (userName != null && userInfoBean != null) {
                    userName.setLeftString(userInfoBean.getUserName());
                    if (userInfoBean.getSwitchIdentity() == 1)
                        userName.setLeftBottomString("个人用户");
                    else
                        userName.setLeftBottomString(userInfoBean.getDeptName());
                }
                break;
            case R.id.menu_main_3:
                viewPager.setCurrentItem(1, false);
                userControl.setVisibility(View.GONE);
                userName.setVisibility(View.GONE);
                ivAddFriend.setVisibility(View.GONE);
                tipsTv.setVisibility(View.VISIBLE);
                tipsTv.setLeftString("工作台");
                break;
            case R.id.menu_main_5:
                viewPager.setCurrentItem(2, false);
                userControl.setVisibility(View.GONE);
                userName.setVisibility(View.GONE);
                ivAddFriend.setVisibility(View.VISIBLE);
                tipsTv.setVisibility(View.VISIBLE);
                tipsTv.setLeftString("通讯录");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through ClickUtils with a 2000 ms window: the first press calls onRetry to
        // show the hint, a second press within that window calls onExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ClickUtils.exitBy2Click(2000, this);
        }
        // Returns true for every key, so the activity consumes all key-down events.
        return true;
    }

    @Override
    public void onRetry() {
        XToastUtils.toast("再按一次退出程序");
    }

    @Override
    public void onExit() {
        XUtil.exitApp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending socket-registration retry so it cannot run after the activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The listener fields are final, so the same instances registered earlier are the ones
        // removed.
        if (MyApp.mSocket != null) {
            MyApp.mSocket.off("push_event", onNewMessage);
            MyApp.mSocket.off("receive_chat_event", onNewMessageListener);
            MyApp.mSocket.off("receive_revocation_chat_event", onMessageRevocationListener);
            MyApp.mSocket.off("addfriends_event", onFriendApplyMessageListener);
            MyApp.mSocket.off("login_event", onOtherDeviceLoginListener);
        }
        // Tasks already queued still run, but no new ones are accepted.
        executor.shutdown();
    }
}

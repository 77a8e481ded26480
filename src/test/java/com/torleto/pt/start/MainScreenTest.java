/*
 * Checks MainActivity against the test backend once a user is logged in. openMain logs in the user
 * with phone 13800000002 through the backend, launches the screen and waits for a known text in
 * its message list. Tests then act as a person would, using the tabs, pager, the top bar's popup
 * and the drawer. They check the views, the backend's rows, the app's local database and the
 * intents the screen starts. badge reads a bottom-bar count by catching the text a BadgeView
 * draws. unreadSystemMessage adds backend rows that the screen loads on start.
 */
package com.torleto.pt.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torleto.pt.MainActivity;
import com.torleto.pt.MyApp;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.kaoqin.fragment.CompanyListFragment;
import com.torleto.pt.activity.login.LoginActivity;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.activity.qrcode.QRCodeScanActivity;
import com.torleto.pt.core.BaseActivity;
import com.torleto.pt.fragment.SelectMemberFragment;
import com.torleto.pt.fragment.SettingsMainFragment;
import com.torleto.pt.fragment.organization.AddExternalFriendFragment;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.TokenUtils;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.textview.badge.BadgeView;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The main screen: tabs and pager, the top bar's popup, add friend, the drawer, an ended session.
 */
public class MainScreenTest extends AppTest {

    private MainActivity main;

    private void openMain() throws Exception {
        // The session is set up in the backend before launch, so the screen starts logged in; the
        // same user appears as id 2 in the backend calls below.
        backend.loginAs("13800000002");
        main = (MainActivity) launch(MainActivity.class);
        // A known text of the message list appearing shows the screen's first requests have come
        // back.
        waitFor(() -> Screen.texts(main.getWindow().getDecorView()).contains("系统消息"));
    }

    private List<String> onScreen() {
        return Screen.texts(main.getWindow().getDecorView());
    }

    /** the number a badge on the bottom bar draws, "" when it draws none */
    static String badge(Activity main, int item) {
        BottomNavigationView bar = main.findViewById(R.id.bottom_navigation);
        StringBuilder drawn = new StringBuilder();
        // The BadgeView is drawn onto a Canvas whose drawText only records the strings, so an
        // empty result means it draws no number. item is the position in the bar's menu view, 0
        // being the first tab.
        Screen.find(((BottomNavigationMenuView) bar.getChildAt(0)).getChildAt(item), BadgeView.class).draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text);
            }
        });
        return drawn.toString();
    }

    /** an unread system message of the user in the stand-in (as an assistant leaves it) */
    private void unreadSystemMessage(int userId) {
        // The row goes straight into the backend's sysMessages list with status 1; marking all
        // read is expected to change every row to 2.
        JsonObject row = new JsonObject();
        row.addProperty("id", backend.server.newId());
        row.addProperty("userId", userId);
        row.addProperty("type", 2);
        row.addProperty("title", "请假");
        row.addProperty("status", 1);
        row.addProperty("createTime", System.currentTimeMillis());
        backend.server.list("sysMessages").add(row);
    }

    private void popupItem(String text) {
        // The popup is opened from userControl and then found as the application's latest
        // PopupWindow.
        main.findViewById(R.id.userControl).performClick();
        waitFor(() -> true);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView items = (ListView) popup.getContentView();
        // Items are compared with their adapter value as strings. performItemClick with a null
        // view fires the list's item listener for that position.
        for (int i = 0; i < items.getCount(); i++) {
            if (text.equals(items.getItemAtPosition(i))) {
                items.performItemClick(null, i, i);
                waitFor(() -> true);
                return;
            }
        }
        // A missing item fails the test with the text that was looked for.
        throw new AssertionError("no " + text + " in the popup");
    }

    @Test
    public void tabsPagerAndAddFriend() throws Exception {
        openMain();
        BottomNavigationView bar = main.findViewById(R.id.bottom_navigation);
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertTrue(onScreen().containsAll(Arrays.asList("王芳", "拓乐科技有限公司", "消息", "工作台", "通讯录")));
        // The pager holds three pages, one for each bottom item.
        assertEquals(3, pager.getAdapter().getCount());

        tap(bar, "工作台");
        // Tapping the second bottom item moves the pager to index 1, retitles the top bar and
        // hides userControl.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("工作台", ((SuperTextView) main.findViewById(R.id.tipsTv)).getLeftString());
        assertEquals(View.GONE, main.findViewById(R.id.userControl).getVisibility());
        waitFor(() -> onScreen().contains("考勤"));

        // Paging in code must also select the matching bottom item: index 2 selects menu_main_5.
        pager.setCurrentItem(2);
        waitFor(() -> true);
        assertEquals(R.id.menu_main_5, bar.getSelectedItemId());
        assertEquals("通讯录", ((SuperTextView) main.findViewById(R.id.tipsTv)).getLeftString());
        main.findViewById(R.id.iv_add_friend).performClick();
        assertEquals(AddExternalFriendFragment.class.getName(), opens(started()));
    }

    @Test
    public void popupMarksAllReadStartsAGroupChatAndScans() throws Exception {
        // Two unread rows are added before the screen loads, so its first load shows badge 2 on
        // the first tab.
        unreadSystemMessage(2);
        unreadSystemMessage(2);
        openMain();
        waitFor(() -> "2".equals(badge(main, 0)));

        popupItem("全部已读");
        waitFor(() -> badge(main, 0).isEmpty());
        // Marking all read must set every row's status to 2 in the backend.
        for (JsonElement row : backend.server.list("sysMessages")) {
            assertEquals(2, row.getAsJsonObject().get("status").getAsInt());
        }

        popupItem("发起群聊");
        Intent select = started();
        assertEquals(SelectMemberFragment.class.getName(), opens(select));
        // The members page receives type 2 in its arguments.
        assertEquals(2, select.getBundleExtra(BaseActivity.KEY_ARGS).getInt("type"));
        View members = launch(select).getWindow().getDecorView();
        // the page loads the departments first: a tap before they come only says 暂无数据
        waitFor(() -> {
            tap(members, "组织架构");
            return TestBackend.viewWithText(members, "研发部") != null;
        });
        tap(members, "研发部");
        waitFor(() -> TestBackend.viewWithText(members, "李娜") != null);
        tap(members, "李娜");
        tap(members, "刘洋");
        tap(members, "确定");
        waitFor(() -> "群聊创建成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject room = backend.server.find("chatRooms", "name", "新建群聊");
        // The new room's members are the user (2) and the two picked people, serialised as a JSON
        // array.
        assertEquals("[2,3,4]", room.get("members").toString());
        // The room must also be saved in the app's local database for user 2 before it appears in
        // the message list.
        waitFor(() -> MyApp.db.chatRoomDao().getChatRoom(room.get("roomId").getAsInt(), 2) != null);
        waitFor(() -> onScreen().contains("新建群聊"));

        popupItem("扫一扫");
        assertEquals(QRCodeScanActivity.class.getName(), opens(started()));
    }

    @Test
    public void drawerShowsMeAndOpensItsRows() throws Exception {
        openMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.userImg).performClick();
        // The drawer opens through an animation; Screen.frames(main, 1000) is run before the
        // drawer's state is checked.
        Screen.frames(main, 1000);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        View panel = (View) main.findViewById(R.id.nav_header).getParent();
        assertTrue(onScreen().containsAll(Arrays.asList("王芳", "研发经理", "拓乐科技有限公司", "个性签名", "客服与帮助", "设置")));

        tap(panel, "个性签名");
        // The signature is typed into the MaterialDialog's input field and confirmed with the
        // positive button.
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("今天也要加油");
        input.getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "修改成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The new signature must reach three places: the backend's user row, the MMKV user object
        // and the drawer's text.
        assertEquals("今天也要加油", backend.server.user(2).get("signature").getAsString());
        assertEquals("今天也要加油", MMKVUtils.getObject("userinfo", UserInfoBean.class).getSignature());
        assertTrue(onScreen().contains("今天也要加油"));

        tap(panel, "客服与帮助");
        Dialog service = ShadowDialog.getLatestDialog();
        assertTrue(service.isShowing());
        assertTrue(Screen.texts(service.getWindow().getDecorView()).toString().contains("客服电话"));
        service.dismiss();

        tap(panel, "拓乐科技有限公司");
        assertEquals(CompanyListFragment.class.getName(), opens(started()));
        tap(panel, "设置");
        assertEquals(SettingsMainFragment.class.getName(), opens(started()));
    }

    @Test
    public void anEndedSessionGoesBackToLogin() throws Exception {
        backend.loginAs("13800000002");
        // Dropping user 2's tokens in the backend leaves the app holding a token the backend no
        // longer has.
        backend.server.dropTokens(2);
        launch(MainActivity.class);
        // The app must clear its token, start LoginActivity and show a toast.
        waitFor(() -> TokenUtils.getToken().isEmpty());
        assertEquals(LoginActivity.class.getName(), opens(started()));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // Passes if MyApp.mSocket is either null or not connected.
        assertFalse(MyApp.mSocket != null && MyApp.mSocket.connected());
    }
}

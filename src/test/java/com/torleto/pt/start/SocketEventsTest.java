package com.torleto.pt.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torleto.pt.MainActivity;
import com.torleto.pt.MyApp;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.login.LoginActivity;
import com.torleto.pt.db.Message;
import com.torleto.pt.utils.TokenUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What arrives on the socket while the main screen is open: chat messages and withdrawals, pushes, friend
 * requests, the same account signing in elsewhere.
 */
public class SocketEventsTest extends AppTest {

    private MainActivity main;

    private void openMain() throws Exception {
        backend.loginAs("13800000002");
        main = (MainActivity) launch(MainActivity.class);
        // The screen counts as ready only once the app's socket is connected and the 系统消息 row is
        // drawn, so events sent afterwards reach a listening screen.
        waitFor(() -> MyApp.mSocket.connected() && Screen.texts(main.getWindow().getDecorView()).contains("系统消息"));
    }

    private boolean shows(String text) {
        return Screen.texts(main.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void aChatMessageIsStoredShownAndWithdrawn() throws Exception {
        openMain();
        // The peer's seed name is what the stored message's userName and the screen are later
        // checked for.
        Peer li = new Peer("13800000003");
        JsonObject ask = new JsonObject();
        ask.addProperty("type", "PRIVATE_CHAT");
        JsonArray to = new JsonArray();
        to.add(2);
        ask.add("userIds", to);
        // Asks for the private room with user 2, the user that openMain signed in, and reads
        // data.roomId from the reply.
        int roomId = li.post("msg-service/chat/getRoom", ask).getAsJsonObject("data").get("roomId").getAsInt();
        JsonObject chat = new JsonObject();
        chat.addProperty("roomId", roomId);
        chat.addProperty("chatType", 1);
        chat.addProperty("content", "下午三点开会");
        int chatId = li.emit("send_chat_event", chat).getAsJsonObject("result").get("chatId").getAsInt();

        // Both the stored row and the text on screen are awaited, because the store and the list
        // update can land at different times.
        waitFor(() -> MyApp.db.messageDao().getMessage(chatId) != null && shows("下午三点开会"));
        Message stored = MyApp.db.messageDao().getMessage(chatId);
        assertEquals("李娜", stored.userName);
        assertEquals(roomId, stored.roomId);
        assertTrue(shows("李娜"));
        waitFor(() -> "1".equals(MainScreenTest.badge(main, 0)));
        waitFor(() -> backend.server.find("chatMessages", "chatId", chatId).getAsJsonArray("unconfirmed").size() == 0);

        JsonObject withdraw = new JsonObject();
        withdraw.addProperty("roomId", roomId);
        withdraw.addProperty("chatId", chatId);
        assertEquals(200, li.emit("revocation_chat_event", withdraw).get("code").getAsInt());
        // After the withdrawal, the stored row is awaited to have msgType 13 and the list to show
        // the withdrawn notice naming the sender.
        waitFor(() -> MyApp.db.messageDao().getMessage(chatId).msgType == 13 && shows("李娜撤回了一条消息"));
        li.close();
    }

    @Test
    public void aPushRingsInTheForegroundAndNotifiesInTheBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The ring's resource id is written here as a number, so this check makes sure that number
        // is the raw/ring entry before the URI below is built from it.
        assertEquals("raw/ring", app.getResources().getResourceTypeName(2131755008) + "/" + app.getResources().getResourceEntryName(2131755008));
        Uri ring = Uri.parse("android.resource://" + app.getPackageName() + "/2131755008");
        // Registering media info for the ring's URI lets the shadow player prepare and start it:
        // 1000 ms long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ring), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A copy-on-write list lets the test read players while the create listener adds to it.
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        openMain();

        // A push of type 2 with the screen in front plays the ring and posts no notification.
        backend.server.emitTo(2, "push_event", push(2, "请假"));
        waitFor(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(ring, players.get(0).getSourceUri());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // Pausing and stopping the activity sends the app to the background before the next push.
        last().pause().stop();
        backend.server.emitTo(2, "push_event", push(3, "任务"));
        waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("email", notification.getChannelId());
        assertEquals("任务助手有一条消息,请查阅.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("新聊天消息", notifications.getNotificationChannel("email").getName().toString());
        // Still one player: the background push notified without ringing.
        assertEquals(1, players.size());
    }

    private static Map<String, Object> push(int type, String title) {
        Map<String, Object> push = new HashMap<>();
        push.put("type", type);
        push.put("title", title);
        // The body is the text of an empty JSON object.
        push.put("body", "{}");
        push.put("createTime", System.currentTimeMillis());
        return push;
    }

    @Test
    public void aFriendRequestShowsOnTheContactsTab() throws Exception {
        openMain();
        // the tab shows the requests already waiting (孙鹏's, in the seed) soon after it opens
        waitFor(() -> "1".equals(MainScreenTest.badge(main, 2)));
        JsonObject ask = new JsonObject();
        ask.addProperty("type", 1);
        ask.addProperty("userId", 2);
        assertEquals(200, new Peer("13800000005").post("user-service/contacts/addfriends", ask).get("code").getAsInt());
        assertEquals(2, pendingRequests());
        waitFor(() -> "2".equals(MainScreenTest.badge(main, 2)));
    }

    /** friend requests waiting for 王芳 in the stand-in */
    private int pendingRequests() {
        int count = 0;
        for (JsonElement e : backend.server.list("friendApplies")) {
            JsonObject apply = e.getAsJsonObject();
            // Only rows addressed to user 2 with status 1 are counted.
            count += apply.get("toUserId").getAsInt() == 2 && apply.get("status").getAsInt() == 1 ? 1 : 0;
        }
        return count;
    }

    @Test
    public void signingInElsewhereGoesBackToLogin() throws Exception {
        openMain();
        // Logging the same phone in from a Peer is the whole trigger; the object is not kept
        // because nothing else is done with it.
        new Peer("13800000002");
        // The app is awaited to clear its token and show a tip dialog.
        waitFor(() -> TokenUtils.getToken().isEmpty() && ShadowDialog.getLatestDialog() != null);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(Screen.texts(tip.getWindow().getDecorView()).contains("当前账号已在其他设备上登录!"));
        tap(tip.getWindow().getDecorView(), "确定");
        // Pressing 确定 on the tip must start the login screen.
        assertEquals(LoginActivity.class.getName(), opens(started()));
    }
}

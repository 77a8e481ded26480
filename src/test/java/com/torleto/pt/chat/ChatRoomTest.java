/*
 * Drives the chat screen of room 2 for the logged-in user while an OtherUser on its own connection
 * sends messages and records what reaches it. Tests check the bubbles in the screen's adapter with
 * their send state, the local message table, the server's stored records and the other user's
 * received and withdrawn lists. openRoom2, or a test's own setup, must fill chat and list before
 * adapter, last, lastIs, type or longPress are used, since these all read those fields. start and
 * stop pair a backend and login with the other user, closed in reverse order.
 */
package com.torleto.pt.chat;

import static com.torleto.pt.chat.Screens.text;
import static com.torleto.pt.TestBackend.waitFor;
import static com.torleto.pt.TestBackend.viewWithText;
import static com.torleto.pt.chat.Screens.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.torleto.pt.MainActivity;
import com.torleto.pt.MyApp;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.chat.ChatMainActivity;
import com.torleto.pt.activity.chat.adapter.ChatAdapter;
import com.torleto.pt.activity.chat.bean.AudioMsgBody;
import com.torleto.pt.activity.chat.bean.ChatMessage;
import com.torleto.pt.activity.chat.bean.MsgSendStatus;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.db.Message;
import com.torleto.pt.fragment.message.MessageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

/**
 * Chatting in a room (ChatMainActivity / MessageFragment) with a second user on another device.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    private TestBackend backend;
    private OtherUser other;
    private UserInfoBean me;
    /**
     * The open chat screen and its message RecyclerView; both are set per test, by openRoom2 or
     * directly.
     */
    private ChatMainActivity chat;
    private View list;

    @Before
    public void start() throws Exception {
        Screens.freshEventBus();
        backend = new TestBackend();
        me = backend.loginAs("13800000002");
        other = new OtherUser("13800000003");
    }

    @After
    public void stop() {
        other.close();
        backend.stop();
    }

    /** room 2's chat, with the main screen open behind it (whose socket listeners take other users' messages) if withMain */
    private void openRoom2(boolean withMain) {
        // The chat is opened only once the app's socket is connected, so sends go straight out
        // rather than failing.
        waitFor(() -> MyApp.mSocket != null && MyApp.mSocket.connected());
        if (withMain) {
            Screens.main();
        }
        chat = Screens.chat(2).get();
        list = chat.findViewById(R.id.chatRecyclerView);
        // The title "研发部(4)" shows room 2's info, with its four members, has been loaded.
        waitFor(() -> viewWithText(chat.getWindow().getDecorView(), "研发部(4)") != null);
        // the title comes with the room's info, which then queues the stored history on the screen's
        // executor; once that has run and its list is on screen, it can no longer replace a message typed next
        try {
            // The field is private, so reflection reaches the page's executor; any failure is
            // turned into an AssertionError so the test stops at once.
            java.lang.reflect.Field executor = MessageFragment.class.getDeclaredField("executor");
            executor.setAccessible(true);
            Object page = chat.getSupportFragmentManager().findFragmentByTag(MessageFragment.class.getName());
            ((ExecutorService) executor.get(page)).submit(() -> { }).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Runs the main-thread work posted by that load, so the history list is shown before the
        // test types.
        ShadowLooper.idleMainLooper();
    }

    private ChatAdapter adapter() {
        return (ChatAdapter) ((RecyclerView) list).getAdapter();
    }

    private ChatMessage last() {
        List<ChatMessage> data = adapter().getData();
        // Throws on an empty list, so tests call it only once a bubble is known to exist; lastIs
        // covers the case where the list may be reloading.
        return data.get(data.size() - 1);
    }

    /** whether the newest bubble is in that state (the list may be reloading) */
    private boolean lastIs(MsgSendStatus status) {
        List<ChatMessage> data = adapter().getData();
        return !data.isEmpty() && data.get(data.size() - 1).getSentStatus() == status;
    }

    private void type(String text) {
        ((EditText) chat.findViewById(R.id.contentEt)).setText(text);
        chat.findViewById(R.id.sendBtn).performClick();
        // Polls only once and does not wait for delivery, so tests that expect a failure use it
        // directly.
        waitFor(() -> true);
    }

    private void sendAndWait(String text) {
        type(text);
        // Waits for both ends: the other user got the text and the local bubble reached SENT.
        waitFor(() -> other.receivedWith(text) != null && lastIs(MsgSendStatus.SENT));
    }

    private PopupWindow longPress(String text) {
        // The long click goes to the text content view inside the row; the popup it opens is the
        // message menu.
        row(list, text).findViewById(R.id.chat_item_content_text).performLongClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void historySendAndReceiveText() throws Exception {
        MainActivity main = Screens.main();
        // Arguments are room 2, room type 4, msgType 1 for text. The main screen, opened first, is
        // what stores it while the chat is closed.
        other.send(2, 4, 1, "早上好");
        // Stored before the chat opens, so it appears as history rather than live.
        waitFor(() -> MyApp.db.messageDao().getMessageList(2).size() == 1);
        chat = Screens.chat(2).get();
        list = chat.findViewById(R.id.chatRecyclerView);
        waitFor(() -> row(list, "早上好") != null);
        assertEquals("李娜", text(row(list, "早上好"), R.id.tv_name));

        // mine goes over the socket, is acknowledged, stored and seen by the other user
        sendAndWait("收到");
        View mine = row(list, "收到");
        assertTrue(mine.findViewById(R.id.chat_item_fail).getVisibility() != View.VISIBLE);
        // The server's chatId as the other user saw it; the local bubble and the stored record
        // both take this id.
        int chatId = other.receivedWith("收到").get("chatId").getAsInt();
        assertEquals(chatId, last().getMsgId());
        List<Message> stored = MyApp.db.messageDao().getMessageList(2);
        // Index 1, after the message received first.
        assertEquals("收到", stored.get(1).msgContent);
        assertEquals(chatId, stored.get(1).chatId);
        assertEquals("王芳", other.receivedWith("收到").getAsJsonObject("senderVO").get("userName").getAsString());
        waitFor(() -> row(main.findViewById(R.id.rv_message_list), "收到") != null);

        // the other user's reply arrives live
        other.send(2, 4, 1, "好的");
        waitFor(() -> row(list, "好的") != null);
        // History, the one sent and the reply: three stored messages.
        assertEquals(3, MyApp.db.messageDao().getMessageList(2).size());
    }

    @Test
    public void picturesUploadedSentAndSeenLarge() throws Exception {
        openRoom2(true);
        List<LocalMedia> picked = new java.util.ArrayList<>();
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File picture = new File(chat.getCacheDir(), name);
            Files.write(picture.toPath(), jpeg);
            LocalMedia media = new LocalMedia();
            media.setPath(picture.getPath());
            picked.add(media);
        }
        chat.findViewById(R.id.rlPhoto).performClick();
        waitFor(() -> true);
        // what the picker hands back after the choice
        PictureSelectionConfig.listener.onResult(picked);

        // Both uploads done: the other user got two, and the first and last bubbles are SENT.
        waitFor(() -> other.received.size() == 2 && adapter().getData().get(0).getSentStatus() == MsgSendStatus.SENT
                && lastIs(MsgSendStatus.SENT));
        for (JsonObject got : other.received) {
            assertEquals(2, got.get("chatType").getAsInt());
            String url = got.get("content").getAsString();
            // indexOf gives -1 when the path is absent and substring then throws, so this line
            // also asserts the path is there.
            String key = url.substring(url.indexOf("chat/android/img/IMG_"));
            assertTrue(key.endsWith(".jpg"));
            // the link that the app sent loads the uploaded picture back
            assertArrayEquals(jpeg, new java.net.URL(url).openStream().readAllBytes());
        }
        assertEquals(2, MyApp.db.messageDao().getMessageList(2).size());
        // msgType 2 marks a picture message.
        assertEquals(2, MyApp.db.messageDao().getMessageList(2).get(1).msgType);

        ((RecyclerView) list).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bivPic).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "2/2"));
    }

    @Test
    public void voiceRecordedSentAndPlayed() throws Exception {
        openRoom2(true);
        // Switches input to voice, which shows the record button.
        chat.findViewById(R.id.audioImg).performClick();
        View record = chat.findViewById(R.id.autoBtn);
        assertEquals(View.VISIBLE, record.getVisibility());
        long down = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Real time passes between press and release, and the release event is stamped 1100 ms
        // after the press.
        Thread.sleep(1100);
        record.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, 10, 10, 0));
        // what the microphone wrote to the recording's file
        String path = ((AudioMsgBody) last().getBody()).getFileUrl();
        Files.write(new File(path).toPath(), new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0, 0x1F, (byte) 0xFC});

        waitFor(() -> !other.received.isEmpty() && lastIs(MsgSendStatus.SENT));
        JsonObject got = other.received.get(0);
        assertEquals(3, got.get("chatType").getAsInt());
        String url = got.get("content").getAsString();
        assertTrue(url, url.matches(".*/chat/android/audio/AUDIO_\\d+_1\\.aac"));
        // Exactly one voice upload reached the server.
        assertEquals(1, backend.server.objects.keySet().stream().filter(k -> k.contains("chat/android/audio/")).count());

        // the other user's voice message arrives unheard and plays when tapped
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Registers the URL with the shadow player: duration 1000 ms, no preparation delay, so it
        // can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        other.send(2, 4, 3, url);
        waitFor(() -> adapter().getData().size() == 2);
        View heard = ((RecyclerView) list).findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, heard.findViewById(R.id.view_unread_audio_msg_tip).getVisibility());
        heard.findViewById(R.id.rlAudio).performClick();
        // Waits for the first player created to reach STARTED.
        waitFor(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        // Playing marks the stored message as read, and the unread dot then hides.
        waitFor(() -> MyApp.db.messageDao().getMessageList(2).get(1).isRead);
        assertTrue(((RecyclerView) list).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.view_unread_audio_msg_tip).getVisibility() != View.VISIBLE);
    }

    @Test
    public void copyDeleteWithdrawAndResend() throws Exception {
        openRoom2(true);
        sendAndWait("第一条");
        longPress("第一条").getContentView().findViewById(R.id.tv_chat_msg_popup_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("第一条", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        longPress("第一条").getContentView().findViewById(R.id.tv_chat_msg_popup_delete).performClick();
        // Deleting removes the bubble and its stored record; the table is empty as it held only
        // that one.
        waitFor(() -> row(list, "第一条") == null && MyApp.db.messageDao().getMessageList(2).isEmpty());

        sendAndWait("撤回我");
        int chatId = last().getMsgId();
        PopupWindow popup = longPress("撤回我");
        // Offered for the user's own message just sent.
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.ll_chat_msg_popup_revocation).getVisibility());
        popup.getContentView().findViewById(R.id.ll_chat_msg_popup_revocation).performClick();
        waitFor(() -> row(list, "你撤回了一条消息") != null && !other.withdrawn.isEmpty());
        assertEquals(chatId, other.withdrawn.get(0).get("chatId").getAsInt());
        // The server keeps the message but changes its chatType to 13, and the local copy follows.
        assertEquals(13, backend.server.find("chatMessages", "chatId", chatId).get("chatType").getAsInt());
        waitFor(() -> MyApp.db.messageDao().getMessage(chatId).msgType == 13);

        // sent while the connection is down: failed; tapping the mark sends it again
        MyApp.mSocket.disconnect();
        waitFor(() -> !MyApp.mSocket.connected());
        type("重发");
        // With the socket down the bubble is FAILED at once, without waiting.
        assertEquals(MsgSendStatus.FAILED, last().getSentStatus());
        waitFor(() -> row(list, "重发").findViewById(R.id.chat_item_fail).getVisibility() == View.VISIBLE);
        MyApp.mSocket.connect();
        waitFor(() -> MyApp.mSocket.connected());
        // Tapping the fail mark sends again once reconnected.
        row(list, "重发").findViewById(R.id.chat_item_fail).performClick();
        waitFor(() -> other.receivedWith("重发") != null && lastIs(MsgSendStatus.SENT));
        // The resent message is stored under the id the bubble now holds.
        assertEquals("重发", MyApp.db.messageDao().getMessage(last().getMsgId()).msgContent);
    }

    /** only my own messages of the last two minutes can be withdrawn, and the server holds to it */
    @Test
    public void withdrawAfterTwoMinutesIsRefused() throws Exception {
        Message old = new Message();
        old.chatId = 1;
        old.roomId = 2;
        old.roomType = 4;
        old.userId = me.getUserId();
        old.userName = me.getUserName();
        old.msgType = 1;
        old.msgContent = "三分钟前";
        // Sent three minutes ago, past the two-minute limit.
        old.sendDate = System.currentTimeMillis() - 3 * 60 * 1000;
        // Inserted before the chat opens, so it loads as history.
        MyApp.db.messageDao().insertMessage(old);
        openRoom2(true);
        waitFor(() -> row(list, "三分钟前") != null);
        assertEquals(View.GONE, longPress("三分钟前").getContentView().findViewById(R.id.ll_chat_msg_popup_revocation).getVisibility());
        // Each longPress opens a new popup, so each is dismissed after its check.
        longPress("三分钟前").dismiss();

        // another user's message offers no withdrawal
        other.send(2, 4, 1, "李娜的消息");
        waitFor(() -> row(list, "李娜的消息") != null);
        assertEquals(View.GONE, longPress("李娜的消息").getContentView().findViewById(R.id.ll_chat_msg_popup_revocation).getVisibility());
        longPress("李娜的消息").dismiss();

        // the server counts from its own time: past two minutes it refuses
        sendAndWait("晚了");
        int chatId = last().getMsgId();
        JsonObject held = backend.server.find("chatMessages", "chatId", chatId);
        // Moves the server's sendTime back 121 seconds, just past 120, while the local copy stays
        // fresh: the app offers withdrawal and the server refuses it.
        held.addProperty("sendTime", held.get("sendTime").getAsLong() - 121 * 1000);
        longPress("晚了").getContentView().findViewById(R.id.ll_chat_msg_popup_revocation).performClick();
        waitFor(() -> "撤回失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(row(list, "晚了"));
        // The refused message keeps chatType 1 on the server.
        assertEquals(1, held.get("chatType").getAsInt());
        assertTrue(other.withdrawn.isEmpty());
        // nor may anyone withdraw another user's message
        int theirs = backend.server.find("chatMessages", "content", "李娜的消息").get("chatId").getAsInt();
        OtherUser third = new OtherUser("13800000004");
        // A third user asks the server directly to withdraw someone else's message and gets this
        // refusal.
        assertEquals("只能撤回自己的消息", third.withdraw(2, theirs).get("msg").getAsString());
        third.close();
        assertNull(row(list, "你撤回了一条消息"));
    }

    /** a login that has run out: the send fails and the app drops its connection */
    @Test
    public void expiredLoginDropsTheConnection() throws Exception {
        // the chat alone, as a notification opens it: the main screen's own requests (its contacts tab asks for the
        // friend requests' count 500 ms after it resumes) would else race the send to find the login expired
        openRoom2(false);
        // Invalidates the user's logins on the server, so the next send finds the login expired.
        backend.server.dropTokens(me.getUserId());
        type("过期了");
        waitFor(() -> lastIs(MsgSendStatus.FAILED));
        // The app has dropped its socket and cleared it.
        assertNull(MyApp.mSocket);
        // The failed message was never stored.
        assertTrue(MyApp.db.messageDao().getMessageList(2).isEmpty());
        assertNull(other.receivedWith("过期了"));
        // with no connection, a new message fails at once
        ShadowToast.reset();
        type("再试");
        // With no socket, the send fails immediately and shows a reconnecting toast.
        assertEquals(MsgSendStatus.FAILED, last().getSentStatus());
        assertTrue(ShadowToast.showedToast("连接已断开，正在重连中..."));
    }
}

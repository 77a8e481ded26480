/*
 * Tests the main screen's message list against a TestBackend: a row per room and for system
 * messages, row order, unread counts, live updates and opening a room. The badge total is observed
 * through Unread, a subscriber registered in start on the freshly reset default bus. Messages
 * arrive either from an OtherUser client over its own socket or from ChatRoutes pushing system
 * messages on the server side. The tests wait on list rows or the badge value rather than on fixed
 * delays.
 */
package com.torleto.pt.chat;

import static com.torleto.pt.chat.Screens.text;
import static com.torleto.pt.TestBackend.waitFor;
import static com.torleto.pt.chat.Screens.row;
import static com.torleto.pt.chat.Screens.room;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torleto.pt.MainActivity;
import com.torleto.pt.MyApp;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.chat.ChatMainActivity;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.db.Message;
import com.torleto.pt.server.ChatRoutes;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The message list (MainActivity's first tab): rows, unread counts, live updates, opening a room.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

    private TestBackend backend;
    private OtherUser other;
    /**
     * Registered in start and unregistered in stop, so it only hears events from this test.
     */
    private final Unread unread = new Unread();

    /** MainActivity's badge count, as event 22 carries it */
    public static class Unread {
        /**
         * Volatile because the subscriber may run on whatever thread posts the event while the
         * test thread polls it; -1 means no tag 22 event has arrived yet.
         */
        public volatile int total = -1;

        @Subscribe
        public void onEvent(MessageEvent event) {
            // Events with other tags are ignored, so total keeps the last badge value.
            if (event.getTag() == 22) {
                total = event.getEventBean().getTempInt();
            }
        }
    }

    @Before
    public void start() throws Exception {
        Screens.freshEventBus();
        backend = new TestBackend();
        // Registered after the bus reset, so the subscription lands on the new default bus that
        // the screens will use.
        EventBus.getDefault().register(unread);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(unread);
        // Only the tests that create a client set other.
        if (other != null) {
            other.close();
        }
        backend.stop();
    }

    @Test
    public void roomsShowLastMessageUnreadAndOpen() throws Exception {
        UserInfoBean me = backend.loginAs("13800000002");
        other = new OtherUser("13800000003");
        MainActivity main = Screens.main();
        View list = main.findViewById(R.id.rv_message_list);

        // The arguments are room 2, room type 4 and chat type 1.
        other.send(2, 4, 1, "下午三点开会");
        waitFor(() -> row(list, "研发部") != null);
        View room2 = row(list, "研发部");
        // The row shows the sender's name before the text, with one unread message.
        assertEquals("李娜: 下午三点开会", text(room2, R.id.tv_home_msg_list_content));
        assertEquals("1", text(room2, R.id.tv_home_msg_list_unread));
        // The message is also kept in the local database under room 2.
        List<Message> stored = MyApp.db.messageDao().getMessageList(2);
        assertEquals("下午三点开会", stored.get(0).msgContent);

        // a newer message in another room comes first; its withdrawal shows at once
        int chatId = other.send(1, 3, 1, "今天周报记得交").getAsJsonObject("result").get("chatId").getAsInt();
        waitFor(() -> row(list, "拓乐科技有限公司") != null);
        // Child index in the RecyclerView: the room with the newer message sits above room 2.
        assertTrue(indexOf(list, "拓乐科技有限公司") < indexOf(list, "研发部"));
        // One unread message in each room gives a badge of 2.
        waitFor(() -> unread.total == 2);
        other.withdraw(1, chatId);
        // The withdrawal replaces the row's content with a withdrawal notice.
        waitFor(() -> row(list, "李娜撤回了一条消息") != null);

        // opening a room clears its unread count
        row(list, "研发部").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("roomId", 0));
        // Opening room 2 clears its stored unread count, so the badge drops from 2 to the single
        // message left in room 1.
        waitFor(() -> room(2, me.getUserId()).unreadNum == 0 && unread.total == 1);
        assertTrue(row(list, "研发部").findViewById(R.id.tv_home_msg_list_unread).getVisibility() != View.VISIBLE);
    }

    @Test
    public void missedMessagesArriveOnOpenAndPullToRefresh() throws Exception {
        UserInfoBean me = backend.loginAs("13800000004");
        other = new OtherUser("13800000003");
        // Waits until the app's own socket is connected, so the send below happens while the user
        // is online but no list is showing yet.
        waitFor(() -> MyApp.mSocket.connected());
        // sent before the main screen listens: the server keeps it unconfirmed
        other.send(2, 4, 1, "离线时的消息");
        MainActivity main = Screens.main();
        View list = main.findViewById(R.id.rv_message_list);
        // The held message is delivered once the main screen opens.
        waitFor(() -> row(list, "李娜: 离线时的消息") != null);
        // Delivery is confirmed back to the server, which removes the user from every message's
        // unconfirmed list.
        waitFor(() -> unconfirmed(me.getUserId()) == 0);

        // a system message pushed while the list is open shows on the system row after a pull
        new ChatRoutes(backend.server).systemMessage(me.getUserId(), 1, 11, "公告", null);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh();
        waitFor(() -> row(list, "Tacit助理：公告") != null);
        assertEquals("1", text(row(list, "系统消息"), R.id.tv_home_msg_list_unread));
    }

    /** unread counts of rooms and system messages add up on the badge and clear */
    @Test
    public void unreadCountsAddUpAndClear() throws Exception {
        UserInfoBean me = backend.loginAs("13800000002");
        ChatRoutes chat = new ChatRoutes(backend.server);
        // Both system messages exist before the main screen opens, so the badge starts at 2.
        chat.systemMessage(me.getUserId(), 2, 21, "请假", null);
        chat.systemMessage(me.getUserId(), 3, 31, "任务", null);
        other = new OtherUser("13800000003");
        MainActivity main = Screens.main();
        View list = main.findViewById(R.id.rv_message_list);
        waitFor(() -> unread.total == 2);
        other.send(2, 4, 1, "一");
        other.send(2, 4, 1, "二");
        other.send(1, 3, 1, "三");
        // Two system messages plus three chat messages give 5; two of them are in room 2.
        waitFor(() -> unread.total == 5);
        assertEquals("2", text(row(list, "研发部"), R.id.tv_home_msg_list_unread));

        // leaving a room's chat screen clears that room
        Screens.chat(2).pause().stop();
        waitFor(() -> unread.total == 3);

        // 全部已读 in MainActivity's popup marks every system message read
        main.findViewById(R.id.userControl).performClick();
        // The popup opened by the user control; item 0 is the mark-all-read entry.
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        items.performItemClick(null, 0, 0);
        // Clearing the 2 system messages leaves 1, the message in room 1.
        waitFor(() -> unread.total == 1);
        // Every stored system message now has status 2.
        for (JsonElement e : backend.server.list("sysMessages")) {
            assertEquals(2, e.getAsJsonObject().get("status").getAsInt());
        }
        assertNotNull(row(list, "拓乐科技有限公司"));
    }

    /**
     * Counts how many times userId appears across the unconfirmed arrays of all stored messages;
     * for example, [4, 5] and [4] give 2 for user 4.
     */
    private int unconfirmed(int userId) {
        int n = 0;
        for (JsonElement e : backend.server.list("chatMessages")) {
            JsonObject msg = e.getAsJsonObject();
            for (JsonElement id : msg.getAsJsonArray("unconfirmed")) {
                n += id.getAsInt() == userId ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * The row's position among the laid-out children; indexOfChild gives -1 when no row matches.
     */
    private static int indexOf(View list, String text) {
        androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) list;
        return rv.indexOfChild(row(list, text));
    }
}

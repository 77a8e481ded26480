package com.torleto.pt.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torleto.pt.MainActivity;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.chat.ChatMainActivity;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.fragment.MyGroupChatFragment;
import com.torleto.pt.fragment.SelectMemberFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Starting a group chat from the main screen's popup, and the list of my group chats.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    private TestBackend backend;
    private UserInfoBean me;

    @Before
    public void start() throws Exception {
        Screens.freshEventBus();
        backend = new TestBackend();
        me = backend.loginAs("13800000002");
    }

    @After
    public void stop() {
        backend.stop();
    }

    private Fragment startGroupChat(MainActivity main) {
        main.findViewById(R.id.userControl).performClick();
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.performItemClick(null, 1, 1);
        Fragment picker = Screens.nextPage(main);
        assertTrue(picker instanceof SelectMemberFragment);
        return picker;
    }

    private List<JsonObject> groups(String name) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : backend.server.list("chatRooms")) {
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    @Test
    public void groupChatFromPickedMembers() {
        MainActivity main = Screens.main();
        View list = main.findViewById(R.id.rv_message_list);
        // one other person is not a group: nothing is made
        Screens.pickMembers(startGroupChat(main), "研发部", "李娜");
        TestBackend.waitFor(() -> true);
        assertTrue(groups("新建群聊").isEmpty());

        // me (picked too) and two others
        Screens.pickMembers(startGroupChat(main), "研发部", "王芳", "李娜", "陈静");
        TestBackend.waitFor(() -> groups("新建群聊").size() == 1);
        JsonObject group = groups("新建群聊").get(0);
        assertEquals(2, group.get("type").getAsInt());
        assertEquals(2, group.get("groupOwner").getAsInt());
        assertEquals("[2,3,5]", group.getAsJsonArray("members").toString());
        TestBackend.waitFor(() -> Screens.row(list, "新建群聊") != null);
        assertEquals("群聊创建成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(Screens.room(group.get("roomId").getAsInt(), me.getUserId()));
    }

    @Test
    public void myGroupChatsListAndOpen() {
        Fragment page = TestBackend.openPage(MyGroupChatFragment.class, new android.os.Bundle());
        View list = page.getView().findViewById(R.id.rv_my_group_chat);
        TestBackend.waitFor(() -> Screens.row(list, "研发部") != null);
        assertNotNull(Screens.row(list, "拓乐科技有限公司"));
        assertNull(Screens.room(2, me.getUserId()));

        Screens.row(list, "研发部").performClick();
        TestBackend.waitFor(() -> Screens.room(2, me.getUserId()) != null);
        assertEquals("研发部", Screens.room(2, me.getUserId()).name);
        Intent[] next = new Intent[1];
        TestBackend.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(ChatMainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(2, next[0].getIntExtra("roomId", 0));
        ChatMainActivity chat = Screens.chat(next[0]).get();
        TestBackend.waitFor(() -> TestBackend.viewWithText(chat.getWindow().getDecorView(), "研发部(4)") != null);
    }
}

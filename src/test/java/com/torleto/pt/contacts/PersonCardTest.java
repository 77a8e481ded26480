/*
 * Opens a colleague's card page against the test backend and checks what it shows and what its
 * buttons do. The phone row asks for CALL_PHONE before it starts ACTION_DIAL, "发消息" creates a chat
 * room that is stored both locally and on the server and then opens the chat screen, and your own
 * card hides the message button. Each test logs in through TestBackend first. It then builds the
 * card's person either from the directory API or by hand, and opens the card through Screen. The
 * @After closes every screen Screen started before it stops the backend, so no page keeps
 * listening into the next test.
 */
package com.torleto.pt.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torleto.pt.MyApp;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.chat.ChatMainActivity;
import com.torleto.pt.dept.bean.DeptBean;
import com.torleto.pt.fragment.PersonInfoFragment;
import com.torleto.pt.net.api.IdeaApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A person's card: phone (dial), position, departments; add as friend or send a message.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonCardTest {

    /**
     * A new backend for each test, created in start and stopped in stop, so server rows written by
     * one test never reach another.
     */
    private TestBackend backend;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void stop() {
        // Screens are destroyed while the backend they were opened against is still running.
        Screen.closeAll();
        backend.stop();
    }

    /** the person as the company directory hands them to the card */
    private static DeptBean.UserVO colleague(int deptId, String name) {
        // Looks the person up through the app's own API, so a login must come first. The match on
        // userName is exact, and the first match wins. For example, colleague(12, "王芳") fails with
        // the AssertionError below if department 12 has no user named exactly 王芳.
        Map<String, Object> map = new HashMap<>();
        map.put("deptId", deptId);
        for (DeptBean.UserVO user : IdeaApi.getApiService().getUserByDeptId(map).blockingFirst().getResult()) {
            if (user.getUserName().equals(name)) {
                // Directory cards are given isFriend 2 here, while the hand-built cards in the
                // second test use 1.
                user.setIsFriend(2);
                return user;
            }
        }
        throw new AssertionError(name);
    }

    private static PersonInfoFragment open(DeptBean.UserVO person) {
        // The fragment reads its person from the "personItemBean" key. Screen.open hosts the
        // fragment in BaseActivity and returns it by its class-name tag.
        Bundle args = new Bundle();
        args.putParcelable("personItemBean", person);
        return (PersonInfoFragment) Screen.open(PersonInfoFragment.class, args);
    }

    @Test
    public void cardDialsAndSendsAMessage() throws Exception {
        // The login comes before colleague(), whose request is sent with this session.
        backend.loginAs("13800000001");
        PersonInfoFragment card = open(colleague(12, "王芳"));
        Activity activity = card.requireActivity();
        View view = card.getView();
        List<String> shown = Screen.texts(view);
        // Only membership is checked, not order. The failure message lists every text that was
        // shown.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("王芳", "上海市-上海市-黄浦区", "手机号", "13800000002", "职位", "研发经理", "部门", "研发部", "发消息")));

        // without the permission the phone asks for it and dials nothing
        view.findViewById(R.id.phoneTv).performClick();
        TestBackend.waitFor(() -> true);
        // The first click starts only the permission request. The assertNull below proves that no
        // dial intent was queued after it.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        assertEquals(Manifest.permission.CALL_PHONE, ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Once the application holds the permission, the same click goes straight to ACTION_DIAL
        // with the colleague's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        view.findViewById(R.id.phoneTv).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        Screen.tap(view, "发消息");
        // The chat screen is started only after an asynchronous step, so the test lets the clock
        // run until a start is queued.
        Screen.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatMainActivity.class.getName(), chat.getComponent().getClassName());
        // A missing extra gives 0, and the lookups below would then fail.
        int roomId = chat.getIntExtra("roomId", 0);
        // The second argument of getChatRoom matches the room's creatorId, as AppDatabaseTest
        // shows, so this checks that the room was saved under creator 1.
        assertNotNull(MyApp.db.chatRoomDao().getChatRoom(roomId, 1));
        assertEquals("王芳", MyApp.db.chatRoomDao().getChatRoom(roomId, 1).name);
        assertEquals(1, backend.server.find("chatRooms", "roomId", roomId).get("type").getAsInt());
        // Starting ChatMainActivity with the same intent checks that it opens on the room named
        // after the colleague.
        View talk = Screen.start(ChatMainActivity.class, chat).get().getWindow().getDecorView();
        Screen.settle(() -> Screen.shown(talk, "王芳") != null);
    }

    @Test
    public void ownCardHasNoButtonAndASecondRequestIsRefused() throws Exception {
        // User 12 (孙鹏) signs in, so the first card below is the user's own.
        backend.loginAs("13800000012");
        // cards as the phone search hands them over
        DeptBean.UserVO me = new DeptBean.UserVO();
        me.setId(12);
        me.setUserName("孙鹏");
        me.setIsFriend(1);
        PersonInfoFragment mine = open(me);
        // The card's id equals the signed-in user's id, so the send-message button is GONE.
        assertEquals(View.GONE, mine.getView().findViewById(R.id.tv_person_info_send_msg).getVisibility());

        // 孙鹏 already asked 王芳 (seed): asking again is refused and the card stays
        DeptBean.UserVO wang = new DeptBean.UserVO();
        wang.setId(2);
        wang.setUserName("王芳");
        wang.setPhone("13800000002");
        wang.setIsFriend(1);
        PersonInfoFragment card = open(wang);
        Screen.tap(card.getView(), "添加好友");
        // The refusal arrives as a toast from the server reply, so the test settles until that
        // exact text is the latest toast.
        Screen.settle(() -> "已发送过好友申请，请等待对方处理".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!card.requireActivity().isFinishing());
        // There are still two stored applies: the refused request added none.
        assertEquals(2, backend.server.list("friendApplies").size());
    }
}

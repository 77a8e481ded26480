/*
 * Follows two friend requests to user 6 through sending, counting and answering, switching the
 * signed-in user with TokenUtils.logout and loginAs. User 3 sends one request in the app. User 4
 * sends the other over HTTP while MainActivity is open, so the count rises by socket push. The
 * requests page is answered while MainActivity is paused and stopped, and resuming it must clear
 * the count. The end checks both sides: the backend through Screen.friends, each user's contact
 * list, and user 4's list fetched directly.
 */
package com.torleto.pt.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.torleto.pt.MainActivity;
import com.torleto.pt.MyApp;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.fragment.organization.AddExternalFriendFragment;
import com.torleto.pt.fragment.organization.ExternalAddressBookFragment;
import com.torleto.pt.utils.TokenUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * A friend request between two users: counted for the one asked, accepted and both see each
 * other as contacts; a refused one leaves no contact.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

    private TestBackend backend;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void stop() {
        Screen.closeAll();
        backend.stop();
    }

    @Test
    public void acceptedMakesContactsBothWaysRefusedMakesNone() throws Exception {
        // 李娜 finds 杨磊 by his phone and asks him
        backend.loginAs("13800000003");
        Fragment add = Screen.open(AddExternalFriendFragment.class, new Bundle());
        ((EditText) add.getView().findViewById(R.id.et_add_external_friend)).setText("13800000006");
        Screen.tap(add.getView(), "搜索");
        Screen.settle(() -> Screen.shown(add.getView(), "杨磊") != null);
        Screen.tap(add.getView(), "杨磊");
        Fragment card = Screen.follow(add.requireActivity());
        Screen.tap(card.getView(), "添加好友");
        // A sent request closes the card and shows a success toast.
        Screen.settle(() -> card.requireActivity().isFinishing());
        assertEquals("添加好友申请成功", ShadowToast.getTextOfLatestToast());

        // 杨磊 signs in: the request is counted; 刘洋's comes in while he looks
        TokenUtils.logout();
        backend.loginAs("13800000006");
        ActivityController<MainActivity> controller = Screen.start(MainActivity.class, null);
        MainActivity main = controller.get();
        main.findViewById(R.id.menu_main_5).performClick();
        TextView count = main.findViewById(R.id.tv_address_book_unread);
        Screen.settle(() -> count.getVisibility() == View.VISIBLE);
        // At this point user 3's request is the only one pending.
        assertEquals("1", count.getText().toString());
        Screen.settle(() -> MyApp.mSocket.connected());
        String liuyang = Screen.tokenOf(backend, 4);
        // User 4 asks user 6 with type 1, and code 200 confirms the backend accepted it.
        assertEquals(200, Screen.post(liuyang, "user-service/contacts/addfriends", "{\"userId\":6,\"type\":1}").get("code").getAsInt());
        // The pushed request lifts the count to 2 without a reload.
        Screen.settle(() -> "2".contentEquals(count.getText()));

        Screen.tap(main.getWindow().getDecorView(), "新的联系人");
        // MainActivity is paused and stopped while the requests page is in front, and it is
        // started and resumed afterwards; the count must be gone after that round trip.
        controller.pause().stop();
        View requests = Screen.follow(main).getView();
        Screen.settle(() -> Screen.shown(requests, "李娜") != null && Screen.shown(requests, "刘洋") != null);
        // Each tap is scoped to the row holding the name, because both rows carry the same
        // buttons.
        Screen.tap((View) Screen.shown(requests, "李娜").getParent(), "同意");
        Screen.settle(() -> Screen.shown(requests, "李娜") == null);
        Screen.tap((View) Screen.shown(requests, "刘洋").getParent(), "拒绝");
        Screen.settle(() -> Screen.shown(requests, "刘洋") == null);
        controller.start().resume();
        Screen.settle(() -> count.getVisibility() == View.GONE);

        // Accepting linked users 3 and 6; refusing left users 4 and 6 apart.
        assertTrue(Screen.friends(backend, 3, 6));
        assertFalse(Screen.friends(backend, 4, 6));
        View mine = Screen.open(ExternalAddressBookFragment.class, new Bundle()).getView();
        Screen.settle(() -> Screen.shown(mine, "李娜") != null);
        assertNull(Screen.shown(mine, "刘洋"));

        TokenUtils.logout();
        backend.loginAs("13800000003");
        // User 3 also sees user 6, so the link runs both ways.
        View hers = Screen.open(ExternalAddressBookFragment.class, new Bundle()).getView();
        Screen.settle(() -> Screen.shown(hers, "杨磊") != null);

        // User 4's own list, asked for directly with a page size of up to 99, has a total of zero.
        JsonObject his = Screen.post(liuyang, "user-service/contacts/list", "{\"current\":1,\"size\":99}");
        assertEquals(0, his.getAsJsonObject("data").get("total").getAsInt());
    }
}

/*
 * Checks the contacts tab of MainActivity: the unread count beside it, the badge on the tab, and
 * which page each entry opens. The first test reads the seeded pending request. It then has
 * another user send a request over HTTP and waits for the socket push to raise both counters. The
 * second test seeds 149 extra requests to test the display cap. The text comes from
 * tv_address_book_unread and the badge number from mNumber of the private addressBookBadge field,
 * read by reflection.
 */
package com.torleto.pt.contacts;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torleto.pt.MainActivity;
import com.torleto.pt.MyApp;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.fragment.MyGroupChatFragment;
import com.torleto.pt.fragment.organization.AddExternalFriendFragment;
import com.torleto.pt.fragment.organization.ExternalAddressBookFragment;
import com.torleto.pt.fragment.organization.ExternalFriendApplyFragment;
import com.torleto.pt.fragment.organization.InternalAddressBookFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The contacts tab of the main screen: its entries and the pending friend-request count.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsHomeTest {

    private TestBackend backend;

    @Before
    public void start() throws Exception {
        // A fresh backend per test; the second test adds to its lists before logging in.
        backend = new TestBackend();
    }

    @After
    public void stop() {
        Screen.closeAll();
        backend.stop();
    }

    @Test
    public void pendingRequestsAreCountedAndFollowedLive() throws Exception {
        backend.loginAs("13800000002");
        MainActivity main = Screen.start(MainActivity.class, null).get();
        // Selects the contacts tab through its menu item.
        main.findViewById(R.id.menu_main_5).performClick();
        TextView count = main.findViewById(R.id.tv_address_book_unread);
        // Reflection is needed because addressBookBadge is a field of MainActivity; the same
        // object is read again after the push.
        Object tabBadge = ReflectionHelpers.getField(main, "addressBookBadge");

        // 孙鹏's request waits in the seed
        Screen.settle(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("1", count.getText().toString());
        // The badge holds the same number as the text: one.
        assertEquals(1, (int) ReflectionHelpers.getField(tabBadge, "mNumber"));

        // 李娜 asks from her own phone: the socket tells this one at once
        Screen.settle(() -> MyApp.mSocket.connected());
        // Screen.tokenOf gives user 3's token, so the request is made as that user without signing
        // this app out.
        String lina = Screen.tokenOf(backend, 3);
        // The body asks user 2, who is signed in here, with type 1; code 200 confirms the backend
        // accepted it.
        assertEquals(200, Screen.post(lina, "user-service/contacts/addfriends", "{\"userId\":2,\"type\":1}").get("code").getAsInt());
        // contentEquals compares the shown CharSequence directly; the count goes from 1 to 2.
        Screen.settle(() -> "2".contentEquals(count.getText()));
        assertEquals(2, (int) ReflectionHelpers.getField(tabBadge, "mNumber"));

        // Each entry is tapped by its label, and Screen.nextPage names the fragment class of the
        // page it started; the add button has no label, so it is clicked by id.
        Screen.tap(main.getWindow().getDecorView(), "内部通讯录");
        assertEquals(InternalAddressBookFragment.class.getName(), Screen.nextPage(main));
        Screen.tap(main.getWindow().getDecorView(), "外部联系人");
        assertEquals(ExternalAddressBookFragment.class.getName(), Screen.nextPage(main));
        Screen.tap(main.getWindow().getDecorView(), "我的群聊");
        assertEquals(MyGroupChatFragment.class.getName(), Screen.nextPage(main));
        Screen.tap(main.getWindow().getDecorView(), "新的联系人");
        assertEquals(ExternalFriendApplyFragment.class.getName(), Screen.nextPage(main));
        main.findViewById(R.id.iv_add_friend).performClick();
        assertEquals(AddExternalFriendFragment.class.getName(), Screen.nextPage(main));
    }

    @Test
    public void theTabShowsAtMost99TheBadgeTheWholeCount() throws Exception {
        // The 149 seeded requests plus the one already in the seed make 150 pending for user 2.
        // fromUserId cycles through 3 to 11 (3 + i % 9), and status 1 is counted as pending by the
        // assertions below.
        for (int i = 0; i < 149; i++) {
            JsonObject apply = new JsonObject();
            // newId keeps every applyId distinct.
            apply.addProperty("applyId", backend.server.newId());
            apply.addProperty("fromUserId", 3 + i % 9);
            apply.addProperty("toUserId", 2);
            apply.addProperty("status", 1);
            backend.server.list("friendApplies").add(apply);
        }
        backend.loginAs("13800000002");
        MainActivity main = Screen.start(MainActivity.class, null).get();
        TextView count = main.findViewById(R.id.tv_address_book_unread);
        Screen.settle(() -> count.getVisibility() == View.VISIBLE);
        // With 150 pending, the text is capped at 99 while the badge keeps the whole 150.
        assertEquals("99", count.getText().toString());
        assertEquals(150, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(main, "addressBookBadge"), "mNumber"));
    }
}

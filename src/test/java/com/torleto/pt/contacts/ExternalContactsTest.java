/*
 * Runs one user through external contacts: accepting a pending request, seeing the new contact and
 * its card, then searching for someone by phone number. Each step opens a page with Screen.open
 * and waits for the backend's answer with Screen.settle. It checks the UI and, through
 * Screen.friends, the backend's own record. The search page is reused for three numbers: one too
 * short, one that exists, and one that matches nobody.
 */
package com.torleto.pt.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.fragment.organization.AddExternalFriendFragment;
import com.torleto.pt.fragment.organization.ExternalAddressBookFragment;
import com.torleto.pt.fragment.organization.ExternalFriendApplyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * External contacts, friend requests and adding a friend by phone number.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalContactsTest {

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
    public void acceptARequestSeeTheContactAndFindAnotherByPhone() throws Exception {
        // Logged in as user 2, whose request from user 12 is accepted below.
        backend.loginAs("13800000002");

        Fragment requests = Screen.open(ExternalFriendApplyFragment.class, new Bundle());
        View list = requests.getView();
        Screen.settle(() -> Screen.shown(list, "孙鹏") != null);
        Screen.tap(list, "同意");
        // An accepted request leaves the list.
        Screen.settle(() -> Screen.shown(list, "孙鹏") == null);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // Screen.friends checks the backend side, where users 2 and 12 are now linked.
        assertTrue(Screen.friends(backend, 2, 12));

        Fragment contacts = Screen.open(ExternalAddressBookFragment.class, new Bundle());
        Screen.settle(() -> Screen.shown(contacts.getView(), "孙鹏") != null);
        Screen.tap(contacts.getView(), "孙鹏");
        // A contact's card shows the message button.
        View card = Screen.follow(contacts.requireActivity()).getView();
        assertTrue(Screen.texts(card).containsAll(Arrays.asList("孙鹏", "13800000012", "外部顾问", "发消息")));

        Fragment add = Screen.open(AddExternalFriendFragment.class, new Bundle());
        View page = add.getView();
        EditText phone = page.findViewById(R.id.et_add_external_friend);
        // Ten digits: the number is rejected with a toast before any result is shown.
        phone.setText("1380000000");
        Screen.tap(page, "搜索");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000003");
        Screen.tap(page, "搜索");
        Screen.settle(() -> Screen.shown(page, "李娜") != null);
        Screen.tap(page, "李娜");
        View found = Screen.follow(add.requireActivity()).getView();
        // Someone who is not a contact gets an add-friend button and no message button.
        assertTrue(Screen.texts(found).containsAll(Arrays.asList("李娜", "13800000003", "添加好友")));
        assertNull(Screen.shown(found, "发消息"));

        // nobody has this number: the result row goes
        phone.setText("13900000000");
        Screen.tap(page, "搜索");
        // The search page stays open, and a search with no match hides the result row
        // rl_add_external_friend.
        Screen.settle(() -> page.findViewById(R.id.rl_add_external_friend).getVisibility() == View.GONE);
    }
}

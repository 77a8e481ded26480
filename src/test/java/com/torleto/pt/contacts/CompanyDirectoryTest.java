/*
 * Drives the internal address book against a TestBackend that has one extra sub-department. The
 * test walks from the top-level departments into a department, then into its child, back through
 * the breadcrumb, and finally onto a person's card. Each step taps a visible label through Screen
 * and waits with Screen.settle until the expected text appears or disappears. It then checks the
 * breadcrumb strip ll_dept_nav, read through crumbTexts. start adds the department and the
 * membership before any login, and stop closes every screen before stopping the backend.
 */
package com.torleto.pt.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.fragment.PersonInfoFragment;
import com.torleto.pt.fragment.organization.InternalAddressBookFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The company directory: departments level by level with a breadcrumb, their people, a person's card.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyDirectoryTest {

    private TestBackend backend;

    @Before
    public void start() throws Exception {
        // A fresh backend per test, so the department and the membership added below never reach
        // another test.
        backend = new TestBackend();
        // a second level: 测试组 inside 研发部, with 陈静 in both
        JsonObject group = new JsonObject();
        // Id 16 names the new department; parentId 12 places it under department 12, which the
        // test enters by tapping 研发部, and companyId 1 keeps it in the same company.
        group.addProperty("id", 16);
        group.addProperty("companyId", 1);
        group.addProperty("name", "测试组");
        group.addProperty("parentId", 12);
        backend.server.list("departments").add(group);
        // Adding 16 to user 5's departmentIds makes that user a member of the child too, so the
        // child's listing has someone the test can wait for.
        backend.server.user(5).getAsJsonArray("departmentIds").add(16);
    }

    @After
    public void stop() {
        Screen.closeAll();
        backend.stop();
    }

    @Test
    public void departmentsLevelByLevelThenAPersonsCard() throws Exception {
        backend.loginAs("13800000001");
        Fragment book = Screen.open(InternalAddressBookFragment.class, new Bundle());
        View screen = book.requireActivity().getWindow().getDecorView();
        // The breadcrumb container; each child view is one crumb whose label sits in tv_nav_name.
        LinearLayout crumbs = screen.findViewById(R.id.ll_dept_nav);

        // The list loads asynchronously, so the test waits for the last top-level department
        // before it reads all the texts; at the top level there are zero crumbs.
        Screen.settle(() -> Screen.shown(screen, "人事行政部") != null);
        assertTrue(Screen.texts(screen).containsAll(Arrays.asList("总经办", "研发部", "市场部", "财务部", "人事行政部")));
        assertEquals(0, crumbs.getChildCount());

        Screen.tap(screen, "研发部");
        Screen.settle(() -> Screen.shown(screen, "测试组") != null);
        // Entering a department pushes exactly one crumb.
        assertEquals(Arrays.asList("研发部"), crumbTexts(crumbs));
        // The department's people are listed with its child department, and the top-level list is
        // replaced, so a sibling top-level department is gone.
        assertTrue(Screen.texts(screen).containsAll(Arrays.asList("王芳", "研发经理", "李娜", "刘洋", "陈静")));
        assertNull(Screen.shown(screen, "总经办"));

        Screen.tap(screen, "测试组");
        // The test waits for both conditions: someone only in the parent must vanish and the
        // shared member must show, which proves the list was swapped and not appended.
        Screen.settle(() -> Screen.shown(screen, "王芳") == null && Screen.shown(screen, "陈静") != null);
        assertEquals(Arrays.asList("研发部", "测试组"), crumbTexts(crumbs));

        // the breadcrumb leads back to 研发部
        Screen.tap(crumbs, "研发部");
        Screen.settle(() -> Screen.shown(screen, "王芳") != null);
        // Tapping an earlier crumb drops the crumbs after it, so two crumbs become one.
        assertEquals(Arrays.asList("研发部"), crumbTexts(crumbs));

        Screen.tap(screen, "王芳");
        // Screen.follow yields the fragment of the page the tap started; the cast fails if the tap
        // opened anything else.
        PersonInfoFragment card = (PersonInfoFragment) Screen.follow(book.requireActivity());
        View cardView = card.getView();
        List<String> shown = Screen.texts(cardView);
        // The shown texts are also the failure message, so a mismatch prints what the card
        // actually displayed.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("王芳", "13800000002", "研发经理", "研发部", "发消息")));
    }

    /**
     * Collects every crumb's label from left to right; an empty strip gives an empty list.
     */
    private static List<String> crumbTexts(LinearLayout crumbs) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < crumbs.getChildCount(); i++) {
            names.add(((android.widget.TextView) crumbs.getChildAt(i).findViewById(R.id.tv_nav_name)).getText().toString());
        }
        return names;
    }
}

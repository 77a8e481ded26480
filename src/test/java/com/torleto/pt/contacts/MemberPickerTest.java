/*
 * Tests SelectMemberFragment, which collects members from the organisation tree and from external
 * contacts. It publishes them as one MemberSelectedEvent carrying the type it was opened with. The
 * test registers itself on the default EventBus in start and records every event in picked; stop
 * unregisters it. The label strip rv_select_member_label works as a path, and the chip strip
 * rv_select_member lists the chosen members in order. fl_select_member_container holds the current
 * level's list.
 */
package com.torleto.pt.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.allbean.bean.MemberSelectedEvent;
import com.torleto.pt.dept.bean.DeptBean;
import com.torleto.pt.fragment.SelectMemberFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picking members (SelectMemberFragment): from the organisation and from external contacts; the
 * caller's type comes back with the members.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberPickerTest {

    private TestBackend backend;
    /**
     * Every event posted while this test is registered, in arrival order; the checks expect
     * exactly one event or none.
     */
    private final List<MemberSelectedEvent> picked = new ArrayList<>();

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
        // Registered before any picker opens, so no event is posted before the test is listening.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        Screen.closeAll();
        backend.stop();
    }

    @Subscribe
    public void onPicked(MemberSelectedEvent event) {
        picked.add(event);
    }

    private static Fragment openPicker(int type) {
        Bundle args = new Bundle();
        // The type is expected back unchanged in the event.
        args.putInt("type", type);
        return Screen.open(SelectMemberFragment.class, args);
    }

    @Test
    public void pickFromADepartmentAndFromExternalContacts() throws Exception {
        backend.loginAs("13800000001");
        Fragment picker = openPicker(MemberSelectedEvent.TYPE_TASK_EXECUTOR);
        View page = picker.getView();
        View labels = page.findViewById(R.id.rv_select_member_label);
        View chips = page.findViewById(R.id.rv_select_member);
        View list = page.findViewById(R.id.fl_select_member_container);

        // the organisation opens once its departments have come
        Screen.settle(() -> {
            Screen.tap(list, "组织架构");
            return Screen.shown(list, "研发部") != null;
        });
        assertEquals(Arrays.asList("联系人", "组织架构"), Screen.texts(labels));
        Screen.tap(list, "研发部");
        Screen.settle(() -> Screen.shown(list, "陈静") != null);
        // Each level entered appends one label.
        assertEquals(Arrays.asList("联系人", "组织架构", "研发部"), Screen.texts(labels));

        Screen.tap(list, "王芳");
        Screen.tap(list, "李娜");
        assertEquals(Arrays.asList("王芳", "李娜"), Screen.texts(chips));
        // taking 李娜 off unticks her row
        chipDelete(chips, "李娜").performClick();
        TestBackend.waitFor(() -> true);
        assertEquals(Arrays.asList("王芳"), Screen.texts(chips));
        assertFalse(box(list, "李娜").isChecked());
        assertTrue(box(list, "王芳").isChecked());

        // Tapping an earlier label cuts the path back to it and shows that level again.
        Screen.tap(labels, "组织架构");
        Screen.settle(() -> Screen.shown(list, "总经办") != null);
        assertEquals(Arrays.asList("联系人", "组织架构"), Screen.texts(labels));
        Screen.tap(labels, "联系人");
        Screen.settle(() -> Screen.shown(list, "外部联系人") != null);
        Screen.tap(list, "外部联系人");
        Screen.settle(() -> Screen.shown(list, "孙鹏") != null);
        assertEquals(Arrays.asList("联系人", "外部联系人"), Screen.texts(labels));
        Screen.tap(list, "孙鹏");
        // The chips keep members from both sources, in tap order.
        assertEquals(Arrays.asList("王芳", "孙鹏"), Screen.texts(chips));

        Screen.tap(picker.requireActivity().getWindow().getDecorView(), "确定");
        // Confirming posts exactly one event, carrying the opener's type.
        assertEquals(1, picked.size());
        assertEquals(MemberSelectedEvent.TYPE_TASK_EXECUTOR, picked.get(0).getType());
        List<String> names = new ArrayList<>();
        for (DeptBean.UserVO member : picked.get(0).getMembers()) {
            // The id is appended to the name, so the list checks both: organisation user 2 and
            // external contact 12.
            names.add(member.getUserName() + member.getId());
        }
        assertEquals(Arrays.asList("王芳2", "孙鹏12"), names);
        assertTrue(picker.requireActivity().isFinishing());
    }

    @Test
    public void projectMembersAreNotThereAndNothingPickedSendsNothing() throws Exception {
        backend.loginAs("13800000001");
        Fragment picker = openPicker(MemberSelectedEvent.TYPE_CHAT_INFO);
        // The project-members entry has no data for this user and only shows a toast.
        Screen.tap(picker.getView(), "项目成员");
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        Screen.tap(picker.requireActivity().getWindow().getDecorView(), "确定");
        assertTrue(picker.requireActivity().isFinishing());
        // Confirming with nothing chosen still finishes the picker, but posts no event.
        assertTrue(picked.isEmpty());
    }

    private static View chipDelete(View chips, String name) {
        // The delete button is looked up inside the chip that holds the name.
        View chip = (View) Screen.shown(chips, name).getParent();
        return chip.findViewById(R.id.iv_selected_member_delete);
    }

    private static CheckBox box(View list, String name) {
        // The check box is found in the label's parent row.
        View row = (View) Screen.shown(list, name).getParent();
        return row.findViewById(R.id.cb_member_select);
    }
}

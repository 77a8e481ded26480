/*
 * Checks the department picker, DeptFragment, opened with a BaseBean tag against a local
 * TestBackend. openIntoRnD opens the picker, waits for the department list, taps into 研发部 and
 * waits for its people; the tests then tap people, remove chips from the chosen strip and confirm.
 * The tag's baseId decides which static BaseFragment list receives the picks, and with baseId 6
 * and baseType 4 the confirm instead starts FlowMessageFragment with the chosen ids on the tag.
 * The last test leaves before a reply arrives and expects no error to reach RxJava's handler.
 */
package com.torleto.pt.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.core.BaseActivity;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.dept.bean.DeptBean;
import com.torleto.pt.fragment.DeptFragment;
import com.torleto.pt.fragment.FlowMessageFragment;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picking people by department for forms and flows (DeptFragment): the chosen ones land in
 * BaseFragment.choseUserList1/2/3 by the opener's tag.
 */
@RunWith(RobolectricTestRunner.class)
public class DeptPickerTest {

    private TestBackend backend;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
        backend.loginAs("13800000001");
    }

    @After
    public void stop() {
        // Closes every screen opened through Screen before the backend stops, so no picker is left
        // over for the next test.
        Screen.closeAll();
        backend.stop();
    }

    /** opens the picker as a form does, and goes into 研发部 */
    private static Fragment openIntoRnD(BaseBean tag) {
        Bundle args = new Bundle();
        // The picker reads its tag from the "tag" argument, so the bean travels as a Serializable
        // inside the Bundle.
        args.putSerializable("tag", tag);
        Fragment picker = Screen.open(DeptFragment.class, args);
        View screen = picker.requireActivity().getWindow().getDecorView();
        // Settles first until the department list has arrived, then again until a known member of
        // 研发部 appears, so later taps land on loaded rows.
        Screen.settle(() -> Screen.shown(screen, "研发部") != null);
        Screen.tap(screen, "研发部");
        Screen.settle(() -> Screen.shown(screen, "陈静") != null);
        return picker;
    }

    private static BaseBean tag(String baseId) {
        BaseBean tag = new BaseBean();
        tag.setBaseId(baseId);
        return tag;
    }

    /**
     * Turns a static result list into names in pick order, so the assertions compare readable
     * lists.
     */
    private static List<String> names(List<DeptBean.UserVO> users) {
        List<String> names = new ArrayList<>();
        for (DeptBean.UserVO user : users) {
            names.add(user.getUserName());
        }
        return names;
    }

    @Test
    public void pickSeveralTakeOneOffAndConfirm() {
        // tag 2: the meeting's minute-takers
        Fragment picker = openIntoRnD(tag("2"));
        View screen = picker.requireActivity().getWindow().getDecorView();
        View chosen = screen.findViewById(R.id.choseUserRecyView);
        // Each tap on a person adds a chip to the chosen strip in tap order and checks that
        // person's box in the department list.
        Screen.tap(screen, "王芳");
        Screen.tap(screen, "李娜");
        assertEquals(Arrays.asList("王芳", "李娜"), Screen.texts(chosen));
        assertTrue(box(screen.findViewById(R.id.dept_content), "李娜").isChecked());

        // The name's parent is the chip; its delete control removes that person from the strip and
        // must uncheck only that person's box.
        View chip = (View) Screen.shown(chosen, "李娜").getParent();
        chip.findViewById(R.id.delUserLayout).performClick();
        TestBackend.waitFor(() -> true);
        assertEquals(Arrays.asList("王芳"), Screen.texts(chosen));
        assertFalse(box(screen.findViewById(R.id.dept_content), "李娜").isChecked());
        assertTrue(box(screen.findViewById(R.id.dept_content), "王芳").isChecked());

        // the last one taken off too leaves no box checked; picked again, she is the one confirmed
        ((View) Screen.shown(chosen, "王芳").getParent()).findViewById(R.id.delUserLayout).performClick();
        TestBackend.waitFor(() -> true);
        assertFalse(box(screen.findViewById(R.id.dept_content), "王芳").isChecked());
        Screen.tap(screen, "王芳");

        // For tag 2 the confirm writes the picks to choseUserList2 and finishes the picker.
        Screen.tap(screen, "确定");
        assertEquals(Arrays.asList("王芳"), names(BaseFragment.choseUserList2));
        assertTrue(picker.requireActivity().isFinishing());
    }

    @Test
    public void aSinglePickClosesAtOnceAndATransferGoesToTheFlowMessage() {
        // tag 1: the meeting's host, one person
        Fragment host = openIntoRnD(tag("1"));
        // With tag 1 a single tap both picks and closes, with no confirm step.
        Screen.tap(host.requireActivity().getWindow().getDecorView(), "王芳");
        assertEquals(Arrays.asList("王芳"), names(BaseFragment.choseUserList1));
        assertTrue(host.requireActivity().isFinishing());
        // Drops the finished picker, so the next picker opened is the one whose screen is
        // inspected.
        Screen.closeFinished();

        // tag 6 with type 4: a flow handed over to the chosen person
        BaseBean transfer = tag("6");
        transfer.setBaseType(4);
        Fragment picker = openIntoRnD(transfer);
        View screen = picker.requireActivity().getWindow().getDecorView();
        Screen.tap(screen, "刘洋");
        Screen.tap(screen, "确定");
        // The transfer confirm starts the flow message page; the tag it passes carries the chosen
        // user's id, here 4, in tranUserIds, and the picks still go to choseUserList2.
        Intent next = shadowOf(picker.requireActivity()).getNextStartedActivity();
        assertEquals(FlowMessageFragment.class.getName(), next.getStringExtra(BaseActivity.KEY_PAGE));
        BaseBean handed = (BaseBean) next.getBundleExtra(BaseActivity.KEY_ARGS).get("tag");
        assertEquals(Arrays.asList(4), handed.getTranUserIds());
        assertEquals(Arrays.asList("刘洋"), names(BaseFragment.choseUserList2));
        assertTrue(picker.requireActivity().isFinishing());
    }

    @Test
    public void leavingBeforeADepartmentsPeopleArriveOpensNothing() {
        // a reply's handler that throws reaches RxJava's error handler, not the test
        List<Throwable> crashes = new ArrayList<>();
        // Errors are collected instead of thrown, so a failure in a late reply shows up as a
        // non-empty list.
        RxJavaPlugins.setErrorHandler(crashes::add);
        Bundle args = new Bundle();
        args.putSerializable("tag", tag("2"));
        Fragment picker = Screen.open(DeptFragment.class, args);
        View screen = picker.requireActivity().getWindow().getDecorView();
        Screen.settle(() -> Screen.shown(screen, "研发部") != null);
        View dept = Screen.shown(screen, "研发部");
        // The tap has to reach the ancestor that holds the click listener, not the text view that
        // shows the name.
        while (!dept.hasOnClickListeners()) {
            dept = (View) dept.getParent();
        }
        // back at once, before the reply with 研发部's people is handled
        dept.performClick();
        // Back is pressed right after the tap, so the reply with the department's people arrives
        // after the picker is finishing.
        picker.requireActivity().onBackPressed();
        assertTrue(picker.requireActivity().isFinishing());
        Screen.closeFinished();
        // Waits one second of wall time so a late reply has time to be handled before the handler
        // is reset and the list checked.
        long until = System.currentTimeMillis() + 1000;
        TestBackend.waitFor(() -> System.currentTimeMillis() > until);
        // Setting null restores RxJava's default error handling for later tests.
        RxJavaPlugins.setErrorHandler(null);
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    /**
     * Climbs from the name up to its itemUser row and returns that row's checkbox; used on the
     * department list, not the chip strip.
     */
    private static CheckBox box(View screen, String name) {
        View row = Screen.shown(screen, name);
        while (row.getId() != R.id.itemUser) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.checkbox);
    }
}

/*
 * Drives the project screens through the helpers inherited from Screens to check who may do what.
 * Each test logs in by phone number and opens a project or task the way a user would, then taps an
 * action. It then asserts both what the screen shows (edit arrows, toasts, dialogs, click
 * listeners) and what the backend's stored records hold. The base class builds a fresh backend
 * before every test, so a recycle or an edit in one test is never seen by the next. Within a test,
 * each call to home closes the screens opened so far and switches the login.
 */
package com.torleto.pt.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.torleto.pt.R;
import com.torleto.pt.activity.project.ProjectActivity;
import com.torleto.pt.activity.project.ProjectDetailActivity;
import com.torleto.pt.activity.project.ProjectSettingActivity;
import com.torleto.pt.activity.project.ProjectTaskDetailActivity;
import com.torleto.pt.utils.ProjectPowerCheckUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules the jobs rest on: task rights by role, private tasks, read-only projects, refusals. */
public class RulesTest extends Screens {

    /**
     * Builds a mutable list from the given codes. With no arguments it yields an empty list, which
     * the power checks treat differently from null.
     */
    private static ArrayList<Integer> list(Integer... codes) {
        return new ArrayList<>(Arrays.asList(codes));
    }

    /**
     * Asserts that every listed view on the task screen has the given visibility. The tests read
     * an arrow beside a field as the sign that the field can be changed, so VISIBLE means allowed
     * and GONE means refused.
     */
    private static void arrows(ProjectTaskDetailActivity task, int visibility, int... ids) {
        for (int id : ids) {
            assertEquals(visibility, task.findViewById(id).getVisibility());
        }
    }

    @Test
    public void taskRightsOfCreatorExecutorAndPlainMember() throws Exception {
        // 李娜 executes 访客登记页面: she edits it, but may not recycle it (16)
        ProjectTaskDetailActivity executor = openTask("13800000003", 1, "访客登记页面");
        // As executor every edit arrow shows, yet the recycle action below is still refused, so
        // editing and recycling are granted separately.
        arrows(executor, View.VISIBLE, R.id.iv_project_task_detail_title, R.id.iv_project_task_detail_executor_next,
                R.id.iv_project_task_detail_add_child_next);
        click(executor, R.id.iv_project_task_detail_more);
        tapInDialog("放入回收站");
        // The refusal is checked on both sides. The toast appears on screen, and the stored task
        // keeps isDraft at 1, whereas the creator's recycle at the end of this test turns the
        // other task's isDraft to 2.
        assertEquals("无操作权限", ShadowToast.getTextOfLatestToast());
        assertEquals(1, task(1104).get("isDraft").getAsInt());

        // she only takes part in 编写测试用例: her project role gives the status (19), nothing of the task's own
        ProjectTaskDetailActivity member = openTask("13800000003", 2, "编写测试用例");
        arrows(member, View.VISIBLE, R.id.iv_project_task_detail_status_next);
        arrows(member, View.GONE, R.id.iv_project_task_detail_title, R.id.iv_project_task_detail_executor_next,
                R.id.iv_project_task_detail_type_next, R.id.iv_project_task_detail_add_child_next);
        // The reset makes the assertion below see the toast from this tap, not the refusal left
        // over from the recycle attempt above.
        ShadowToast.reset();
        click(member, R.id.iv_project_task_detail_more);
        tapInDialog("隐私任务");
        assertEquals("无操作权限", ShadowToast.getTextOfLatestToast());

        // 刘洋 created the child task 门禁设备对接: as creator he may recycle it
        ProjectTaskDetailActivity parent = openTask("13800000004", 1, "门禁模块接口开发");
        // The child task is reached through the parent's child list rather than the project list,
        // so next(parent) yields the child task's screen.
        tapRow(parent.findViewById(R.id.rv_project_task_detail_child_task), "门禁设备对接");
        ProjectTaskDetailActivity creator = next(parent);
        click(creator, R.id.iv_project_task_detail_more);
        tapInDialog("放入回收站");
        assertEquals(2, task(1106).get("isDraft").getAsInt());
    }

    @Test
    public void powerCheckWithExplicitPowersAndMissingLists() {
        // With an empty first list the answer rests on the second list: [1, 3] grants code 16 and
        // [2] does not. A first list that holds the code grants it whatever the second list holds.
        assertTrue(ProjectPowerCheckUtil.checkTaskPower(16, list(), list(1, 3)));
        assertFalse(ProjectPowerCheckUtil.checkTaskPower(16, list(), list(2)));
        assertTrue(ProjectPowerCheckUtil.checkTaskPower(16, list(16), list(2)));
        // A null in either list refuses outright, even where the other list would grant, as the
        // case with [19] in the first list shows.
        assertFalse(ProjectPowerCheckUtil.checkTaskPower(19, null, list(3)));
        assertFalse(ProjectPowerCheckUtil.checkTaskPower(19, list(19), null));
        // A null list also makes the project check refuse, and no toast is raised for it.
        assertFalse(ProjectPowerCheckUtil.checkProjectPowerShowTip(5, null));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPrivateTaskIsHiddenFromOthers() throws Exception {
        // 能耗数据采集方案 is private to 王芳, its creator
        ProjectDetailActivity project = openProject("13800000003", "智慧园区管理平台", 1);
        tapRow(onScreen(root(project), R.id.rv_project_detail_task_group), "能耗数据采集方案");
        shown(dialog(), "无法查看隐私任务!");
        // No activity is started, so the private task is stopped at the list before any detail
        // screen opens.
        assertNull(shadowOf(project).getNextStartedActivity());
        // opened straight from a message, the server refuses it and the screen closes
        ProjectTaskDetailActivity task = start(ProjectTaskDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ProjectTaskDetailActivity.class).putExtra("projectId", 101).putExtra("taskId", 1105));
        // Here the screen was started directly with the ids, bypassing the list, and the same
        // dialog appears once the reply arrives. Confirming it finishes the screen, and the settle
        // inside the tap then destroys it.
        shown(dialog(), "无法查看隐私任务!");
        tapInDialog("确定");
        assertTrue(task.isDestroyed());

        // recycled by 王芳, it stays closed to 李娜 in the recycle bin
        ProjectTaskDetailActivity own = openTask("13800000002", 1, "能耗数据采集方案");
        click(own, R.id.iv_project_task_detail_more);
        tapInDialog("放入回收站");
        // home closes the screens opened so far and logs in as the other user, so the recycle bin
        // below is seen by someone who is not the creator.
        ProjectActivity home = home("13800000003");
        nav(home, R.id.menu_project_recycle);
        // Tab 1 of the recycle screen lists tasks. Tapping the private task there gives the same
        // refusal as the project list does.
        tab(home, R.id.tab_project_recycle, 1);
        tapRow(onScreen(root(home), R.id.rv_recycle_task), "能耗数据采集方案");
        shown(dialog(), "无法查看隐私任务!");
    }

    @Test
    public void archivedAndRecycledProjectsAreReadOnly() throws Exception {
        // The archive list is reached from the bottom navigation of the project home.
        ProjectActivity home = home("13800000001");
        nav(home, R.id.menu_project_archive);
        tapRow(home.findViewById(R.id.rv_archive), "年度财务审计");
        ProjectDetailActivity archived = next(home);
        View root = root(archived);
        // Read-only shows up as missing click listeners: adding tasks, the task area and the group
        // menu all lack them, so a tap does nothing instead of showing a refusal.
        assertFalse(archived.findViewById(R.id.ll_project_detail_task_add).hasOnClickListeners());
        assertFalse(archived.findViewById(R.id.rl_project_detail_task).hasOnClickListeners());
        assertFalse(onScreen(root, R.id.iv_project_detail_task_group_more).hasOnClickListeners());
        tapRow(onScreen(root, R.id.rv_project_detail_task_group), "整理第三季度凭证");
        ProjectTaskDetailActivity task = next(archived);
        // Inside an archived project the task screen hides comments and the more menu, and the
        // status row takes no clicks.
        assertEquals(View.GONE, task.findViewById(R.id.comment_view).getVisibility());
        assertEquals(View.GONE, task.findViewById(R.id.iv_project_task_detail_more).getVisibility());
        assertFalse(task.findViewById(R.id.rl_project_task_detail_status).hasOnClickListeners());

        // in the recycled OA project tasks do not even open
        nav(home, R.id.menu_project_recycle);
        tapRow(onScreen(root(home), R.id.rv_recycle_project), "旧版OA系统迁移");
        ProjectDetailActivity recycled = next(home);
        View page = root(recycled);
        assertFalse(onScreen(page, R.id.card_project_detail_task_group_create).hasOnClickListeners());
        // Tapping the task row starts no activity, so a task in the recycled project never opens.
        tap(onScreen(page, R.id.rv_project_detail_task_group), "导出历史审批数据");
        assertNull(shadowOf(recycled).getNextStartedActivity());
    }

    @Test
    public void refusedLeavingAndBadValues() throws Exception {
        // 杨磊 is the only leader of 华东区市场推广
        ProjectDetailActivity project = openProject("13800000006", "华东区市场推广", 0);
        ProjectSettingActivity settings = settings(project);
        // Leaving is refused with a toast, and the settings screen stays open rather than
        // finishing.
        tap(settings, "退出项目");
        tapInDialog("确定");
        assertEquals("你是唯一的项目负责人，不能退出项目", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());

        ProjectTaskDetailActivity task = openTask("13800000001", 0, "输出需求规格说明书");
        // Values outside 1~100 are refused. The second value is larger than an int can hold (above
        // 2147483647), so it checks that overflowing input gets the same message.
        edit(task, R.id.rl_project_task_detail_completion, "120");
        assertEquals("请输入1~100之间的整数", ShadowToast.getTextOfLatestToast());
        edit(task, R.id.rl_project_task_detail_completion, "99999999999");
        assertEquals("请输入1~100之间的整数", ShadowToast.getTextOfLatestToast());
        // Neither refused value reaches the backend: the stored completion rate is still 60.
        assertEquals("60", task(1102).get("completionRate").getAsString());
    }
}

package com.torleto.pt.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.project.ProjectActivity;
import com.torleto.pt.activity.project.ProjectDetailActivity;
import com.torleto.pt.activity.project.ProjectSettingActivity;
import com.torleto.pt.activity.project.ProjectTaskDetailActivity;
import com.torleto.pt.utils.ProjectPowerCheckUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules the jobs rest on: task rights by role, private tasks, read-only projects, refusals. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private TestBackend backend;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void stop() {
        Screens.reset();
        backend.stop();
    }

    private ProjectTaskDetailActivity task(String phone, int page, String title) throws Exception {
        return ProjectTaskTest.openTask(backend, phone, page, title);
    }

    private static ArrayList<Integer> list(Integer... codes) {
        return new ArrayList<>(Arrays.asList(codes));
    }

    private static void arrows(ProjectTaskDetailActivity task, int visibility, int... ids) {
        for (int id : ids) {
            assertEquals(visibility, task.findViewById(id).getVisibility());
        }
    }

    @Test
    public void taskRightsOfCreatorExecutorAndPlainMember() throws Exception {
        // 李娜 executes 访客登记页面: she edits it, but may not recycle it (16)
        ProjectTaskDetailActivity executor = task("13800000003", 1, "访客登记页面");
        arrows(executor, View.VISIBLE, R.id.iv_project_task_detail_title, R.id.iv_project_task_detail_executor_next,
                R.id.iv_project_task_detail_type_next, R.id.iv_project_task_detail_end_date_next, R.id.iv_project_task_detail_add_child_next);
        Screens.click(executor, R.id.iv_project_task_detail_more);
        Screens.tapInDialog("放入回收站");
        assertEquals("无操作权限", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.server.find("tasks", "id", 1104).get("isDraft").getAsInt());

        // she only takes part in 编写测试用例: her project role gives the status (19), nothing of the task's own
        ProjectTaskDetailActivity member = task("13800000003", 2, "编写测试用例");
        arrows(member, View.VISIBLE, R.id.iv_project_task_detail_status_next);
        arrows(member, View.GONE, R.id.iv_project_task_detail_title, R.id.iv_project_task_detail_executor_next,
                R.id.iv_project_task_detail_type_next, R.id.iv_project_task_detail_add_child_next);
        ShadowToast.reset();
        Screens.click(member, R.id.iv_project_task_detail_more);
        Screens.tapInDialog("隐私任务");
        assertEquals("无操作权限", ShadowToast.getTextOfLatestToast());

        // 刘洋 created the child task 门禁设备对接: as creator he may recycle it
        ProjectTaskDetailActivity parent = task("13800000004", 1, "门禁模块接口开发");
        Screens.tapRow(parent.findViewById(R.id.rv_project_task_detail_child_task), "门禁设备对接");
        ProjectTaskDetailActivity creator = Screens.next(parent);
        Screens.click(creator, R.id.iv_project_task_detail_more);
        Screens.tapInDialog("放入回收站");
        assertEquals(2, backend.server.find("tasks", "id", 1106).get("isDraft").getAsInt());
    }

    @Test
    public void powerCheckWithExplicitPowersAndMissingLists() {
        assertTrue(ProjectPowerCheckUtil.checkTaskPower(16, list(), list(1, 3)));
        assertFalse(ProjectPowerCheckUtil.checkTaskPower(16, list(), list(2)));
        assertTrue(ProjectPowerCheckUtil.checkTaskPower(16, list(16), list(2)));
        assertFalse(ProjectPowerCheckUtil.checkTaskPower(50, list(14, 19, 21), list(1)));
        assertFalse(ProjectPowerCheckUtil.checkTaskPower(19, null, list(3)));
        assertFalse(ProjectPowerCheckUtil.checkTaskPower(19, list(19), null));
        assertFalse(ProjectPowerCheckUtil.checkProjectPowerShowTip(5, null));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPrivateTaskIsHiddenFromOthers() throws Exception {
        // 能耗数据采集方案 is private to 王芳, its creator
        ProjectDetailActivity project = ProjectTaskTest.openProject(backend, "13800000003", "智慧园区管理平台", 1);
        Screens.tapRow(Screens.onScreen(Screens.root(project), R.id.rv_project_detail_task_group), "能耗数据采集方案");
        Screens.shown(Screens.dialog(), "无法查看隐私任务!");
        assertNull(shadowOf(project).getNextStartedActivity());
        // opened straight from a message, the server refuses it and the screen closes
        ProjectTaskDetailActivity task = Screens.start(ProjectTaskDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ProjectTaskDetailActivity.class).putExtra("projectId", 101).putExtra("taskId", 1105));
        Screens.shown(Screens.dialog(), "无法查看隐私任务!");
        Screens.tapInDialog("确定");
        assertTrue(task.isDestroyed());

        // recycled by 王芳, it stays closed to 李娜 in the recycle bin
        ProjectTaskDetailActivity own = task("13800000002", 1, "能耗数据采集方案");
        Screens.click(own, R.id.iv_project_task_detail_more);
        Screens.tapInDialog("放入回收站");
        Screens.reset();
        backend.loginAs("13800000003");
        ProjectActivity home = Screens.start(ProjectActivity.class);
        Screens.nav(home, R.id.menu_project_recycle);
        Screens.tab(home, R.id.tab_project_recycle, 1);
        Screens.tapRow(Screens.onScreen(Screens.root(home), R.id.rv_recycle_task), "能耗数据采集方案");
        Screens.shown(Screens.dialog(), "无法查看隐私任务!");
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void archivedAndRecycledProjectsAreReadOnly() throws Exception {
        backend.loginAs("13800000001");
        ProjectActivity home = Screens.start(ProjectActivity.class);
        Screens.nav(home, R.id.menu_project_archive);
        Screens.tapRow(home.findViewById(R.id.rv_archive), "年度财务审计");
        ProjectDetailActivity archived = Screens.next(home);
        View root = Screens.root(archived);
        assertFalse(archived.findViewById(R.id.ll_project_detail_task_add).hasOnClickListeners());
        assertFalse(archived.findViewById(R.id.rl_project_detail_task).hasOnClickListeners());
        assertFalse(Screens.onScreen(root, R.id.iv_project_detail_task_group_more).hasOnClickListeners());
        Screens.tapRow(Screens.onScreen(root, R.id.rv_project_detail_task_group), "整理第三季度凭证");
        ProjectTaskDetailActivity task = Screens.next(archived);
        assertEquals(View.GONE, task.findViewById(R.id.comment_view).getVisibility());
        assertEquals(View.GONE, task.findViewById(R.id.iv_project_task_detail_more).getVisibility());
        assertFalse(task.findViewById(R.id.rl_project_task_detail_status).hasOnClickListeners());

        // in the recycled OA project tasks do not even open
        Screens.nav(home, R.id.menu_project_recycle);
        Screens.tapRow(Screens.onScreen(Screens.root(home), R.id.rv_recycle_project), "旧版OA系统迁移");
        ProjectDetailActivity recycled = Screens.next(home);
        View page = Screens.root(recycled);
        assertFalse(Screens.onScreen(page, R.id.card_project_detail_task_group_create).hasOnClickListeners());
        Screens.tap(Screens.onScreen(page, R.id.rv_project_detail_task_group), "导出历史审批数据");
        assertNull(shadowOf(recycled).getNextStartedActivity());
    }

    @Test
    public void refusedLeavingAndBadValues() throws Exception {
        // 杨磊 is the only leader of 华东区市场推广
        ProjectDetailActivity project = ProjectTaskTest.openProject(backend, "13800000006", "华东区市场推广", 0);
        Screens.tap(Screens.root(project), "设置");
        ProjectSettingActivity settings = Screens.next(project);
        Screens.tap(Screens.root(settings), "退出项目");
        Screens.tapInDialog("确定");
        assertEquals("你是唯一的项目负责人，不能退出项目", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());

        ProjectTaskDetailActivity task = task("13800000001", 0, "输出需求规格说明书");
        Screens.click(task, R.id.rl_project_task_detail_completion);
        Screens.input("120", "确定");
        assertEquals("请输入1~100之间的整数", ShadowToast.getTextOfLatestToast());
        Screens.click(task, R.id.tv_project_task_detail_title);
        Screens.input("输出完整的需求规格说明书", "确定");
        assertEquals("任务标题不能大于10个字符", ShadowToast.getTextOfLatestToast());
        assertEquals("60", backend.server.find("tasks", "id", 1102).get("completionRate").getAsString());
    }
}

package com.torleto.pt.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.project.ProjectActivity;
import com.torleto.pt.activity.project.ProjectDetailActivity;
import com.torleto.pt.activity.project.ProjectSettingActivity;
import com.torleto.pt.activity.project.ProjectTaskDetailActivity;
import com.torleto.pt.server.ProjectRoutes;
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

/**
 * The rules the project jobs rest on: task rights by role, private tasks, read-only archived and recycled
 * projects, refusals from the server, and list reloads after paging.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private TestBackend backend;
    private ProjectActivity home;
    private ProjectDetailActivity project;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void stop() {
        Screens.reset();
        backend.stop();
    }

    private View groupPage(String phone, String name, int page) throws Exception {
        Screens.reset();
        backend.loginAs(phone);
        home = Screens.start(ProjectActivity.class);
        Screens.tapRow(Screens.onScreen(Screens.root(home), R.id.rv_project_list), name);
        project = Screens.next(home);
        ViewPager2 pager = project.findViewById(R.id.vp_project_detail_task);
        TestBackend.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() > page);
        pager.setCurrentItem(page, false);
        Screens.settle();
        return Screens.root(project);
    }

    private ProjectTaskDetailActivity openTask(String phone, int page, String title) throws Exception {
        View root = groupPage(phone, "智慧园区管理平台", page);
        Screens.tapRow(Screens.onScreen(root, R.id.rv_project_detail_task_group), title);
        ProjectTaskDetailActivity task = Screens.next(project);
        Screens.pause(300);
        return task;
    }

    private static int shown(ProjectTaskDetailActivity task, int id) {
        return task.findViewById(id).getVisibility();
    }

    @Test
    public void taskRightsOfCreatorExecutorAndPlainMember() throws Exception {
        // 李娜 executes 访客登记页面: she edits it, but may not move it to the recycle bin (16)
        ProjectTaskDetailActivity executor = openTask("13800000003", 1, "访客登记页面");
        for (int arrow : new int[]{R.id.iv_project_task_detail_title, R.id.iv_project_task_detail_executor_next,
                R.id.iv_project_task_detail_type_next, R.id.iv_project_task_detail_priority_next,
                R.id.iv_project_task_detail_status_next, R.id.iv_project_task_detail_end_date_next,
                R.id.iv_project_task_detail_add_child_next}) {
            assertEquals(View.VISIBLE, shown(executor, arrow));
        }
        Screens.click(executor, R.id.iv_project_task_detail_more);
        Screens.tapInDialog("放入回收站");
        assertEquals("无操作权限", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.server.find("tasks", "id", 1104).get("isDraft").getAsInt());

        // she only takes part in 编写测试用例: her project role lets her change its status (19), nothing of its own
        ProjectTaskDetailActivity member = openTask("13800000003", 2, "编写测试用例");
        assertEquals(View.VISIBLE, shown(member, R.id.iv_project_task_detail_status_next));
        for (int arrow : new int[]{R.id.iv_project_task_detail_title, R.id.iv_project_task_detail_executor_next,
                R.id.iv_project_task_detail_type_next, R.id.iv_project_task_detail_end_date_next,
                R.id.iv_project_task_detail_add_child_next}) {
            assertEquals(View.GONE, shown(member, arrow));
        }
        assertFalse(member.findViewById(R.id.tv_project_task_detail_title).hasOnClickListeners());
        ShadowToast.reset();
        Screens.click(member, R.id.iv_project_task_detail_more);
        Screens.tapInDialog("隐私任务");
        assertEquals("无操作权限", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.server.find("tasks", "id", 1108).get("taskVisible").getAsInt());

        // 刘洋 created 门禁设备对接 (a child of 门禁模块接口开发): as creator he may recycle it
        ProjectTaskDetailActivity parent = openTask("13800000004", 1, "门禁模块接口开发");
        Screens.tapRow(parent.findViewById(R.id.rv_project_task_detail_child_task), "门禁设备对接");
        ProjectTaskDetailActivity creator = Screens.next(parent);
        assertEquals(View.VISIBLE, shown(creator, R.id.iv_project_task_detail_title));
        Screens.click(creator, R.id.iv_project_task_detail_more);
        Screens.tapInDialog("放入回收站");
        assertEquals(2, backend.server.find("tasks", "id", 1106).get("isDraft").getAsInt());
    }

    @Test
    public void powerCheckWithExplicitPowersAndMissingLists() {
        ArrayList<Integer> none = new ArrayList<>();
        ArrayList<Integer> powers = new ArrayList<>(Arrays.asList(14, 19, 21, 26));
        assertTrue(ProjectPowerCheckUtil.checkTaskPower(16, none, new ArrayList<>(Arrays.asList(1, 3))));
        assertFalse(ProjectPowerCheckUtil.checkTaskPower(16, none, new ArrayList<>(Arrays.asList(2))));
        assertTrue(ProjectPowerCheckUtil.checkTaskPower(16, new ArrayList<>(Arrays.asList(16)), new ArrayList<>(Arrays.asList(2))));
        assertTrue(ProjectPowerCheckUtil.checkTaskPower(21, powers, new ArrayList<>(Arrays.asList(1))));
        assertFalse(ProjectPowerCheckUtil.checkTaskPower(50, powers, new ArrayList<>(Arrays.asList(1))));
        assertFalse(ProjectPowerCheckUtil.checkTaskPower(19, null, new ArrayList<>(Arrays.asList(3))));
        assertFalse(ProjectPowerCheckUtil.checkTaskPower(19, powers, null));
        assertFalse(ProjectPowerCheckUtil.check(1, null));
        // a missing list refuses without a word; a list without the code says so
        assertFalse(ProjectPowerCheckUtil.checkProjectPowerShowTip(5, null));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(ProjectPowerCheckUtil.checkTaskPowerShowTip(17, none, new ArrayList<>(Arrays.asList(2))));
        assertEquals("无操作权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPrivateTaskIsHiddenFromOthers() throws Exception {
        // 能耗数据采集方案 is private to 王芳, its creator
        View root = groupPage("13800000003", "智慧园区管理平台", 1);
        Screens.tapRow(Screens.onScreen(root, R.id.rv_project_detail_task_group), "能耗数据采集方案");
        Screens.settle();
        Screens.shown(Screens.dialog(), "无法查看隐私任务!");
        assertNull(shadowOf(project).getNextStartedActivity());

        // opened straight from a message, the server refuses it and the screen closes
        Intent direct = new Intent(RuntimeEnvironment.getApplication(), ProjectTaskDetailActivity.class)
                .putExtra("projectId", 101).putExtra("taskId", 1105);
        ProjectTaskDetailActivity task = Screens.start(ProjectTaskDetailActivity.class, direct);
        Screens.shown(Screens.dialog(), "无法查看隐私任务!");
        Screens.tapInDialog("确定");
        assertTrue(task.isFinishing());

        // in the recycle bin it stays closed to her
        backend.loginAs("13800000002");
        ProjectTaskDetailActivity own = openTask("13800000002", 1, "能耗数据采集方案");
        Screens.click(own, R.id.iv_project_task_detail_more);
        Screens.tapInDialog("放入回收站");
        Screens.reset();
        backend.loginAs("13800000003");
        home = Screens.start(ProjectActivity.class);
        ((BottomNavigationView) home.findViewById(R.id.bnv_project)).setSelectedItemId(R.id.menu_project_recycle);
        Screens.settle();
        ((TabLayout) home.findViewById(R.id.tab_project_recycle)).getTabAt(1).select();
        Screens.settle();
        Screens.tapRow(Screens.onScreen(Screens.root(home), R.id.rv_recycle_task), "能耗数据采集方案");
        Screens.shown(Screens.dialog(), "无法查看隐私任务!");
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void archivedAndRecycledProjectsAreReadOnly() throws Exception {
        // 张伟 manages the archived audit project
        backend.loginAs("13800000001");
        home = Screens.start(ProjectActivity.class);
        ((BottomNavigationView) home.findViewById(R.id.bnv_project)).setSelectedItemId(R.id.menu_project_archive);
        Screens.settle();
        Screens.tapRow(home.findViewById(R.id.rv_archive), "年度财务审计");
        ProjectDetailActivity archived = Screens.next(home);
        View root = Screens.root(archived);
        Screens.shown(root, "凭证整理");
        assertFalse(archived.findViewById(R.id.ll_project_detail_task_add).hasOnClickListeners());
        assertFalse(archived.findViewById(R.id.rl_project_detail_task).hasOnClickListeners());
        assertFalse(Screens.onScreen(root, R.id.card_project_detail_task_group_create).hasOnClickListeners());
        assertFalse(Screens.onScreen(root, R.id.iv_project_detail_task_group_more).hasOnClickListeners());
        Screens.tapRow(Screens.onScreen(root, R.id.rv_project_detail_task_group), "整理第三季度凭证");
        ProjectTaskDetailActivity task = Screens.next(archived);
        assertEquals(View.GONE, task.findViewById(R.id.comment_view).getVisibility());
        assertEquals(View.GONE, task.findViewById(R.id.iv_project_task_detail_more).getVisibility());
        assertEquals(View.GONE, task.findViewById(R.id.iv_project_task_detail_restore).getVisibility());
        assertFalse(task.findViewById(R.id.rl_project_task_detail_status).hasOnClickListeners());

        // the recycled OA project: its tasks do not even open
        ((BottomNavigationView) home.findViewById(R.id.bnv_project)).setSelectedItemId(R.id.menu_project_recycle);
        Screens.settle();
        Screens.tapRow(Screens.onScreen(Screens.root(home), R.id.rv_recycle_project), "旧版OA系统迁移");
        ProjectDetailActivity recycled = Screens.next(home);
        View page = Screens.root(recycled);
        Screens.shown(page, "导出历史审批数据");
        assertFalse(Screens.onScreen(page, R.id.card_project_detail_task_group_create).hasOnClickListeners());
        Screens.tap(Screens.onScreen(page, R.id.rv_project_detail_task_group), "导出历史审批数据");
        assertNull(shadowOf(recycled).getNextStartedActivity());
    }

    @Test
    public void theServerRefusesTheLastLeaderAndBadValues() throws Exception {
        // 杨磊 is the only leader of 华东区市场推广: he can neither leave nor remove himself
        groupPage("13800000006", "华东区市场推广", 0);
        Screens.tap(Screens.root(project), "设置");
        ProjectSettingActivity settings = Screens.next(project);
        Screens.tap(Screens.root(settings), "退出项目");
        Screens.tapInDialog("确定");
        assertEquals("你是唯一的项目负责人，不能退出项目", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());

        // a completion rate out of range and a long title are refused on the screen
        ProjectTaskDetailActivity task = openTask("13800000001", 0, "输出需求规格说明书");
        Screens.click(task, R.id.rl_project_task_detail_completion);
        Screens.input("120", "确定");
        assertEquals("请输入1~100之间的整数", ShadowToast.getTextOfLatestToast());
        Screens.click(task, R.id.tv_project_task_detail_title);
        Screens.input("输出完整的需求规格说明书", "确定");
        assertEquals("任务标题不能大于10个字符", ShadowToast.getTextOfLatestToast());
        JsonObject stored = backend.server.find("tasks", "id", 1102);
        assertEquals(60, stored.get("completionRate").getAsInt());
        assertEquals("输出需求规格说明书", stored.get("title").getAsString());
    }

    @Test
    public void aListReloadedAfterPagingShowsEachProjectOnce() throws Exception {
        for (int i = 1; i <= 12; i++) {
            JsonObject apply = new JsonObject();
            apply.addProperty("projectName", "测试项目" + i);
            apply.addProperty("projectCode", "CS-" + i);
            apply.addProperty("leader", 1);
            ProjectRoutes.of(backend.server).createFromFlow(apply, 1);
        }
        backend.loginAs("13800000001");
        home = Screens.start(ProjectActivity.class);
        RecyclerView list = Screens.onScreen(Screens.root(home), R.id.rv_project_list);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) list.getParent()).autoLoadMore();
        Screens.settle();
        assertEquals(14, list.getAdapter().getItemCount());

        // renaming a project (event 47) reloads the list
        Screens.tapRow(list, "智慧园区管理平台");
        project = Screens.next(home);
        Screens.tap(Screens.root(project), "设置");
        ProjectSettingActivity settings = Screens.next(project);
        Screens.click(settings, R.id.ll_project_setting_title);
        Screens.input("智慧园区平台", "确定");
        Screens.settle();
        assertEquals(10, list.getAdapter().getItemCount());
        java.util.List<String> names = Screens.texts(list, R.id.tv_project_list_item_name);
        assertEquals(names.size(), new java.util.HashSet<>(names).size());
    }
}

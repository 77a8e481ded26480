package com.torleto.pt.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.project.ProjectActivity;
import com.torleto.pt.activity.project.ProjectDetailActivity;
import com.torleto.pt.activity.project.ProjectTaskSortActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 4: a project opened from the list: its task groups as pages, its log, the group menu and the task filter.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectDetailTest {

    private TestBackend backend;
    private ProjectDetailActivity detail;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
        // 王芳 leads the park platform project
        backend.loginAs("13800000002");
        ProjectActivity home = Screens.start(ProjectActivity.class);
        Screens.tapRow(Screens.onScreen(Screens.root(home), R.id.rv_project_list), "智慧园区管理平台");
        detail = Screens.next(home);
    }

    @After
    public void stop() {
        Screens.reset();
        backend.stop();
    }

    @Test
    public void groupsAsPagesAndTheLog() {
        View root = Screens.root(detail);
        TestBackend.waitFor(() -> groupTitle() != null && "需求分析".equals(groupTitle()));
        ViewPager2 pager = detail.findViewById(R.id.vp_project_detail_task);
        assertEquals(3, pager.getAdapter().getItemCount());
        RecyclerView tasks = Screens.onScreen(root, R.id.rv_project_detail_task_group);
        TestBackend.waitFor(() -> tasks.getAdapter().getItemCount() == 2);
        assertNotNull(Screens.row(tasks, "输出需求规格说明书"));
        pager.setCurrentItem(1, false);
        Screens.settle();
        TestBackend.waitFor(() -> "开发".equals(groupTitle()));
        RecyclerView devTasks = Screens.onScreen(root, R.id.rv_project_detail_task_group);
        // the recycled task 旧版门禁兼容调研 is not listed; the child tasks show under their parent only
        TestBackend.waitFor(() -> devTasks.getAdapter().getItemCount() == 3);

        TabLayout tabs = detail.findViewById(R.id.tab_project_detail);
        tabs.getTabAt(1).select();
        Screens.settle();
        RecyclerView log = Screens.onScreen(root, R.id.rv_project_detail_log);
        TestBackend.waitFor(() -> log.getAdapter().getItemCount() > 0);
        assertEquals(trendCount(101), log.getAdapter().getItemCount());
        assertNotNull(Screens.row(log, "王芳 将分组放入回收站"));
    }

    @Test
    public void addRenameInsertAndDeleteGroups() {
        View root = Screens.root(detail);
        TestBackend.waitFor(() -> "需求分析".equals(groupTitle()));
        ViewPager2 pager = detail.findViewById(R.id.vp_project_detail_task);

        Screens.tap(root, "+ 添加分组");
        Screens.input("验收", "确定");
        TestBackend.waitFor(() -> pager.getAdapter().getItemCount() == 4);
        assertEquals("[需求分析, 开发, 测试, 验收]", groups());

        Screens.onScreen(root, R.id.iv_project_detail_task_group_more).performClick();
        Screens.tapInDialog("编辑分组名称");
        Screens.input("需求调研", "确定");
        TestBackend.waitFor(() -> "[需求调研, 开发, 测试, 验收]".equals(groups()));
        assertEquals("需求调研", groupTitle());

        // a group added after the first page takes the second place
        Screens.onScreen(root, R.id.iv_project_detail_task_group_more).performClick();
        Screens.tapInDialog("在此后添加分组");
        Screens.input("设计", "确定");
        TestBackend.waitFor(() -> "[需求调研, 设计, 开发, 测试, 验收]".equals(groups()));
        TestBackend.waitFor(() -> pager.getAdapter().getItemCount() == 5);

        Screens.onScreen(root, R.id.iv_project_detail_task_group_more).performClick();
        Screens.tapInDialog("删除分组");
        Screens.tapInDialog("删除");
        TestBackend.waitFor(() -> "[设计, 开发, 测试, 验收]".equals(groups()));
        TestBackend.waitFor(() -> pager.getAdapter().getItemCount() == 4);
        TestBackend.waitFor(() -> "设计".equals(groupTitle()));
    }

    @Test
    public void filterTheProjectTasks() {
        Screens.tap(Screens.root(detail), "筛选");
        Screens.tapInDialog("我执行的任务");
        ProjectTaskSortActivity sort = Screens.next(detail);
        assertEquals("我执行的任务", ((TextView) sort.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = sort.findViewById(R.id.rv_project_task_sort);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertNotNull(Screens.row(list, "梳理园区业务流程"));
        assertNull(Screens.row(list, "门禁模块接口开发"));

        Screens.tap(Screens.root(detail), "筛选");
        Screens.tapInDialog("待认领的任务");
        ProjectTaskSortActivity unclaimed = Screens.next(detail);
        RecyclerView open = unclaimed.findViewById(R.id.rv_project_task_sort);
        TestBackend.waitFor(() -> open.getAdapter().getItemCount() == 1);
        assertNotNull(Screens.row(open, "能耗数据采集方案"));
    }

    private String groupTitle() {
        TextView title = Screens.onScreen(Screens.root(detail), R.id.tv_project_detail_task_group_name);
        return title == null ? null : title.getText().toString();
    }

    /** the live groups of project 101 in their order, as the stand-in holds them */
    private String groups() {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : backend.server.list("tasks")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("parentId").getAsInt() == 1001 && "group".equals(t.get("kind").getAsString()) && t.get("isDraft").getAsInt() == 1) {
                found.add(t);
            }
        }
        found.sort((a, b) -> a.get("sort").getAsInt() != b.get("sort").getAsInt()
                ? a.get("sort").getAsInt() - b.get("sort").getAsInt() : a.get("id").getAsInt() - b.get("id").getAsInt());
        List<String> titles = new ArrayList<>();
        for (JsonObject g : found) {
            titles.add(g.get("title").getAsString());
        }
        return titles.toString();
    }

    private int trendCount(int projectId) {
        int n = 0;
        for (JsonElement e : backend.server.list("projectTrends")) {
            if (e.getAsJsonObject().get("projectId").getAsInt() == projectId) {
                n++;
            }
        }
        return n;
    }
}

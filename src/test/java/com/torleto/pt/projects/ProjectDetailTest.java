package com.torleto.pt.projects;

import static org.junit.Assert.assertEquals;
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
import com.torleto.pt.activity.project.ProjectSettingActivity;
import com.torleto.pt.activity.project.ProjectTaskSortActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 4 and 6: a project's group pages, log, group menu and task filter; recycled projects and groups. */
@RunWith(RobolectricTestRunner.class)
public class ProjectDetailTest {

    private TestBackend backend;
    private ProjectActivity home;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void stop() {
        Screens.reset();
        backend.stop();
    }

    private String groupTitle(View root) {
        return ((TextView) Screens.onScreen(root, R.id.tv_project_detail_task_group_name)).getText().toString();
    }

    /** the live groups of project 101 in their order, as the stand-in holds them */
    private String groups() {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : backend.server.list("tasks")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("parentId").getAsInt() == 1001 && t.get("isDraft").getAsInt() == 1) {
                found.add(t);
            }
        }
        found.sort((a, b) -> a.get("sort").getAsInt() * 100000 + a.get("id").getAsInt() - b.get("sort").getAsInt() * 100000 - b.get("id").getAsInt());
        List<String> titles = new ArrayList<>();
        found.forEach(g -> titles.add(g.get("title").getAsString()));
        return titles.toString();
    }

    /** signs in and shows a tab (0 项目, 2 分组) of the recycle bin */
    private RecyclerView bin(String phone, int tab, int listId) throws Exception {
        Screens.reset();
        backend.loginAs(phone);
        home = Screens.start(ProjectActivity.class);
        Screens.nav(home, R.id.menu_project_recycle);
        Screens.tab(home, R.id.tab_project_recycle, tab);
        return Screens.onScreen(Screens.root(home), listId);
    }

    @Test
    public void groupPagesTheLogAndTheFilter() throws Exception {
        ProjectDetailActivity detail = ProjectTaskTest.openProject(backend, "13800000002", "智慧园区管理平台", 1);
        View root = Screens.root(detail);
        assertEquals(3, ((ViewPager2) detail.findViewById(R.id.vp_project_detail_task)).getAdapter().getItemCount());
        assertEquals("开发", groupTitle(root));
        // the recycled 旧版门禁兼容调研 is left out, child tasks show under their parent only
        assertEquals(3, ((RecyclerView) Screens.onScreen(root, R.id.rv_project_detail_task_group)).getAdapter().getItemCount());
        Screens.tab(detail, R.id.tab_project_detail, 1);
        Screens.row(Screens.onScreen(root, R.id.rv_project_detail_log), "王芳 将分组放入回收站");
        Screens.tab(detail, R.id.tab_project_detail, 0);

        Screens.tap(root, "筛选");
        Screens.tapInDialog("待认领的任务");
        ProjectTaskSortActivity sort = Screens.next(detail);
        assertEquals("待认领的任务", Screens.text(sort, R.id.tv_title));
        assertEquals("[能耗数据采集方案]", Screens.texts(sort.findViewById(R.id.rv_project_task_sort), R.id.tv_project_task_list_item_task_name).toString());
    }

    @Test
    public void addRenameInsertAndDeleteGroups() throws Exception {
        ProjectDetailActivity detail = ProjectTaskTest.openProject(backend, "13800000002", "智慧园区管理平台", 0);
        View root = Screens.root(detail);
        ViewPager2 pager = detail.findViewById(R.id.vp_project_detail_task);
        Screens.tap(root, "+ 添加分组");
        Screens.input("验收", "确定");
        assertEquals(4, pager.getAdapter().getItemCount());
        Screens.onScreen(root, R.id.iv_project_detail_task_group_more).performClick();
        Screens.tapInDialog("编辑分组名称");
        Screens.input("需求调研", "确定");
        assertEquals("需求调研", groupTitle(root));
        // a group added after the first page takes the second place
        Screens.onScreen(root, R.id.iv_project_detail_task_group_more).performClick();
        Screens.tapInDialog("在此后添加分组");
        Screens.input("设计", "确定");
        assertEquals("[需求调研, 设计, 开发, 测试, 验收]", groups());
        assertEquals(5, pager.getAdapter().getItemCount());
        Screens.onScreen(root, R.id.iv_project_detail_task_group_more).performClick();
        Screens.tapInDialog("删除分组");
        Screens.tapInDialog("删除");
        assertEquals("[设计, 开发, 测试, 验收]", groups());
        assertEquals("设计", groupTitle(root));
    }

    @Test
    public void restoreAProjectThenDeleteItForGood() throws Exception {
        // 刘洋, a plain member, gets no menu for the recycled project
        Screens.tapRow(bin("13800000004", 0, R.id.rv_recycle_project), "旧版OA系统迁移");
        assertEquals(View.GONE, Screens.<ProjectDetailActivity>next(home).findViewById(R.id.iv_project_detail_more).getVisibility());
        RecyclerView projects = bin("13800000001", 0, R.id.rv_recycle_project);
        Screens.tapRow(projects, "旧版OA系统迁移");
        ProjectDetailActivity detail = Screens.next(home);
        Screens.click(detail, R.id.iv_project_detail_more);
        Screens.tapInDialog("恢复项目");
        JsonObject project = backend.server.find("projects", "id", 104);
        assertEquals(0, project.get("recycleBin").getAsInt());
        assertEquals(0, projects.getAdapter().getItemCount());

        // back in 我的项目; moved to the bin again from its settings, then deleted for good
        Screens.nav(home, R.id.menu_project);
        Screens.tap(Screens.root(home), "企业项目");
        Screens.tapInDialog("我的项目");
        Screens.tapRow(Screens.onScreen(Screens.root(home), R.id.rv_project_list), "旧版OA系统迁移");
        detail = Screens.next(home);
        Screens.tap(Screens.root(detail), "设置");
        ProjectSettingActivity settings = Screens.next(detail);
        Screens.tap(Screens.root(settings), "移到回收站");
        Screens.tapInDialog("确定");
        Screens.tapRow(bin("13800000001", 0, R.id.rv_recycle_project), "旧版OA系统迁移");
        detail = Screens.next(home);
        Screens.click(detail, R.id.iv_project_detail_more);
        Screens.tapInDialog("彻底删除");
        Screens.tapInDialog("删除");
        assertNull(backend.server.find("projects", "id", 104));
        assertNull(backend.server.find("tasks", "id", 4101));
    }

    @Test
    public void restoreAndDeleteAGroupAsTheRightsAllow() throws Exception {
        JsonObject group = backend.server.find("tasks", "id", 1005);
        // 李娜, a plain member, may neither restore nor delete 上线准备
        View row = (View) Screens.row(bin("13800000003", 2, R.id.rv_recycle_task_group), "上线准备").getParent();
        row.findViewById(R.id.tv_recycle_task_group_restore).performClick();
        assertEquals("无操作权限", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        row.findViewById(R.id.tv_recycle_task_group_delete).performClick();
        assertEquals("无操作权限", ShadowToast.getTextOfLatestToast());
        assertEquals(2, group.get("isDraft").getAsInt());

        // 王芳 leads the project: restores it, deletes it on its page, then for good in the bin
        RecyclerView groups = bin("13800000002", 2, R.id.rv_recycle_task_group);
        ((View) Screens.row(groups, "上线准备").getParent()).findViewById(R.id.tv_recycle_task_group_restore).performClick();
        Screens.settle();
        assertEquals(1, group.get("isDraft").getAsInt());
        ProjectDetailActivity detail = ProjectTaskTest.openProject(backend, "13800000002", "智慧园区管理平台", 3);
        Screens.shown(Screens.root(detail), "部署脚本编写");
        Screens.onScreen(Screens.root(detail), R.id.iv_project_detail_task_group_more).performClick();
        Screens.tapInDialog("删除分组");
        Screens.tapInDialog("删除");
        groups = bin("13800000002", 2, R.id.rv_recycle_task_group);
        ((View) Screens.row(groups, "上线准备").getParent()).findViewById(R.id.tv_recycle_task_group_delete).performClick();
        Screens.settle();
        assertNull(backend.server.find("tasks", "id", 1110));
        assertEquals(0, groups.getAdapter().getItemCount());
    }
}

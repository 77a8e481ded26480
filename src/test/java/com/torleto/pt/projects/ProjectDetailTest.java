/*
 * Tests a project's detail screen and its recycle bin through the shared helpers: group pages, the
 * log and the filter, adding, renaming, inserting and deleting groups, and restoring or deleting
 * recycled projects and groups. Groups are stored in the backend's tasks collection, so group()
 * and task() read them from there by title or id. bin() signs in again and stores the new home
 * screen, which later next(home) calls use. The tests sign in with different phone numbers to
 * check that plain members are refused actions that the project lead may perform.
 */
package com.torleto.pt.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;
import com.torleto.pt.R;
import com.torleto.pt.activity.project.ProjectActivity;
import com.torleto.pt.activity.project.ProjectDetailActivity;
import com.torleto.pt.activity.project.ProjectSettingActivity;
import com.torleto.pt.activity.project.ProjectTaskSortActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 and 6: a project's group pages, log, group menu and task filter; recycled projects and groups. */
public class ProjectDetailTest extends Screens {

    /**
     * Written only by bin(), which replaces it on every sign-in. next(home) must therefore follow
     * the matching bin() call.
     */
    private ProjectActivity home;

    /**
     * Reads the group name on the page that is currently showing, so after a rename or a delete it
     * tells which page the pager is on.
     */
    private String groupTitle(View root) {
        return ((TextView) onScreen(root, R.id.tv_project_detail_task_group_name)).getText().toString();
    }

    /**
     * Groups live in the tasks collection. The value is returned as a string, so numeric fields
     * such as sort are compared as text.
     */
    private String group(String title, String key) {
        return backend.server.find("tasks", "title", title).get(key).getAsString();
    }

    /** signs in and shows a tab (0 项目, 2 分组) of the recycle bin */
    private RecyclerView bin(String phone, int tab, int listId) throws Exception {
        home = home(phone);
        nav(home, R.id.menu_project_recycle);
        tab(home, R.id.tab_project_recycle, tab);
        return onScreen(root(home), listId);
    }

    @Test
    public void groupPagesTheLogAndTheFilter() throws Exception {
        // The last argument picks the group page. Index 1 here shows the group named on the next
        // line, and index 0 elsewhere shows the first group.
        ProjectDetailActivity detail = openProject("13800000002", "智慧园区管理平台", 1);
        View root = root(detail);
        assertEquals("开发", groupTitle(root));
        // the recycled 旧版门禁兼容调研 is left out, child tasks show under their parent only
        assertEquals(3, ((RecyclerView) onScreen(root, R.id.rv_project_detail_task_group)).getAdapter().getItemCount());
        // Tab 1 is the project log. row() only has to find the entry, and the test switches back
        // to tab 0 because the filter lives there.
        tab(detail, R.id.tab_project_detail, 1);
        row(onScreen(root, R.id.rv_project_detail_log), "王芳 将分组放入回收站");
        tab(detail, R.id.tab_project_detail, 0);

        tap(root, "筛选");
        tapInDialog("待认领的任务");
        ProjectTaskSortActivity sort = next(detail);
        assertEquals("待认领的任务", text(sort, R.id.tv_title));
        // Only one task matches the "to be claimed" filter. texts() gives its list form.
        assertEquals("[能耗数据采集方案]", texts(sort.findViewById(R.id.rv_project_task_sort), R.id.tv_project_task_list_item_task_name).toString());
    }

    @Test
    public void addRenameInsertAndDeleteGroups() throws Exception {
        ProjectDetailActivity detail = openProject("13800000002", "智慧园区管理平台", 0);
        View root = root(detail);
        ViewPager2 pager = detail.findViewById(R.id.vp_project_detail_task);
        tap(root, "+ 添加分组");
        input("验收", "确定");
        // Adding a group adds one page to the pager.
        assertEquals(4, pager.getAdapter().getItemCount());
        onScreen(root, R.id.iv_project_detail_task_group_more).performClick();
        tapInDialog("编辑分组名称");
        input("需求调研", "确定");
        assertEquals("需求调研", groupTitle(root));
        // a group added after the first page takes the second place
        onScreen(root, R.id.iv_project_detail_task_group_more).performClick();
        tapInDialog("在此后添加分组");
        input("设计", "确定");
        // Inserting after the first group gives the new group sort 2 and pushes the following
        // group to 3. The pager then has one more page, five in all.
        assertEquals("1 2 3 5", group("需求调研", "sort") + " " + group("设计", "sort") + " " + group("开发", "sort") + " "
                + pager.getAdapter().getItemCount());
        onScreen(root, R.id.iv_project_detail_task_group_more).performClick();
        tapInDialog("删除分组");
        // The first tap picks the menu item and the second confirms. A deleted group keeps its
        // record with isDraft 2, so it goes to the recycle bin.
        tapInDialog("删除");
        assertEquals("2", group("需求调研", "isDraft"));
        // After the delete the pager shows the next group.
        assertEquals("设计", groupTitle(root));
    }

    @Test
    public void restoreAProjectThenDeleteItForGood() throws Exception {
        // 刘洋, a plain member, gets no menu there
        tapRow(bin("13800000004", 0, R.id.rv_recycle_project), "旧版OA系统迁移");
        assertEquals(View.GONE, Screens.<ProjectDetailActivity>next(home).findViewById(R.id.iv_project_detail_more).getVisibility());
        // Signing in again with the lead's number replaces home, so the earlier detail screen is
        // no longer used.
        RecyclerView projects = bin("13800000001", 0, R.id.rv_recycle_project);
        tapRow(projects, "旧版OA系统迁移");
        ProjectDetailActivity detail = next(home);
        click(detail, R.id.iv_project_detail_more);
        tapInDialog("恢复项目");
        // Restoring sets recycleBin back to 0, and the project leaves the bin list without a
        // reload.
        assertEquals(0, backend.server.find("projects", "id", 104).get("recycleBin").getAsInt());
        assertEquals(0, projects.getAdapter().getItemCount());

        // back in 我的项目; moved to the bin again from its settings, then deleted for good
        nav(home, R.id.menu_project);
        tap(home, "企业项目");
        // The project list starts on the "enterprise projects" view. It is switched to "my
        // projects", where the restored project appears.
        tapInDialog("我的项目");
        tapRow(onScreen(root(home), R.id.rv_project_list), "旧版OA系统迁移");
        detail = next(home);
        ProjectSettingActivity settings = settings(detail);
        tap(settings, "移到回收站");
        tapInDialog("确定");
        tapRow(bin("13800000001", 0, R.id.rv_recycle_project), "旧版OA系统迁移");
        detail = next(home);
        click(detail, R.id.iv_project_detail_more);
        tapInDialog("彻底删除");
        tapInDialog("删除");
        assertNull(backend.server.find("projects", "id", 104));
        // Deleting a project for good also deletes its task 4101.
        assertNull(task(4101));
    }

    @Test
    public void restoreAndDeleteAGroupAsTheRightsAllow() throws Exception {
        // Held across both sign-ins, so its isDraft shows whether either attempt changed the
        // stored group.
        JsonObject group = task(1005);
        // 李娜, a plain member, may neither restore nor delete 上线准备
        View row = (View) row(bin("13800000003", 2, R.id.rv_recycle_task_group), "上线准备").getParent();
        row.findViewById(R.id.tv_recycle_task_group_restore).performClick();
        assertEquals("无操作权限", ShadowToast.getTextOfLatestToast());
        // The toast shadow is cleared, so the second check cannot pass on the toast left by the
        // first tap.
        ShadowToast.reset();
        row.findViewById(R.id.tv_recycle_task_group_delete).performClick();
        assertEquals("无操作权限", ShadowToast.getTextOfLatestToast());
        // Both refused actions leave the group recycled with isDraft 2.
        assertEquals(2, group.get("isDraft").getAsInt());

        // 王芳 leads the project: restores it, deletes it on its page, then for good in the bin
        RecyclerView groups = bin("13800000002", 2, R.id.rv_recycle_task_group);
        ((View) row(groups, "上线准备").getParent()).findViewById(R.id.tv_recycle_task_group_restore).performClick();
        settle();
        assertEquals(1, group.get("isDraft").getAsInt());
        // The restored group comes back as the fourth page, index 3, and its task is shown there.
        ProjectDetailActivity detail = openProject("13800000002", "智慧园区管理平台", 3);
        shown(root(detail), "部署脚本编写");
        onScreen(root(detail), R.id.iv_project_detail_task_group_more).performClick();
        tapInDialog("删除分组");
        tapInDialog("删除");
        // The bin is opened again to get a fresh list that includes the group just deleted from
        // its page.
        groups = bin("13800000002", 2, R.id.rv_recycle_task_group);
        ((View) row(groups, "上线准备").getParent()).findViewById(R.id.tv_recycle_task_group_delete).performClick();
        settle();
        // Deleting the group for good also deletes task 1110 inside it, and the bin's group list
        // ends up empty.
        assertNull(task(1110));
        assertEquals(0, groups.getAdapter().getItemCount());
    }
}

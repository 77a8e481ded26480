package com.torleto.pt.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.project.ProjectActivity;
import com.torleto.pt.activity.project.ProjectDetailActivity;
import com.torleto.pt.activity.project.ProjectSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 6: the recycle bin's projects and task groups, restored and deleted for good as the rights allow (its tasks
 * are restored and deleted in ProjectTaskTest and PlainTaskTest).
 */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinTest {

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

    /** signs in and shows a tab (0 项目, 1 任务, 2 分组) of the recycle bin */
    private RecyclerView bin(String phone, int tab, int listId) throws Exception {
        Screens.reset();
        backend.loginAs(phone);
        home = Screens.start(ProjectActivity.class);
        ((BottomNavigationView) home.findViewById(R.id.bnv_project)).setSelectedItemId(R.id.menu_project_recycle);
        Screens.settle();
        ((TabLayout) home.findViewById(R.id.tab_project_recycle)).getTabAt(tab).select();
        Screens.settle();
        return Screens.onScreen(Screens.root(home), listId);
    }

    @Test
    public void restoreAProjectThenDeleteItForGood() throws Exception {
        // 刘洋, a plain member, sees the recycled project but no menu to restore or delete it
        RecyclerView projects = bin("13800000004", 0, R.id.rv_recycle_project);
        Screens.tapRow(projects, "旧版OA系统迁移");
        ProjectDetailActivity readOnly = Screens.next(home);
        assertEquals(View.GONE, readOnly.findViewById(R.id.iv_project_detail_more).getVisibility());
        assertEquals(View.GONE, readOnly.findViewById(R.id.tv_project_detail_setting).getVisibility());

        // 张伟 leads it: restores it
        projects = bin("13800000001", 0, R.id.rv_recycle_project);
        Screens.tapRow(projects, "旧版OA系统迁移");
        ProjectDetailActivity detail = Screens.next(home);
        Screens.click(detail, R.id.iv_project_detail_more);
        Screens.tapInDialog("恢复项目");
        JsonObject project = backend.server.find("projects", "id", 104);
        assertEquals(0, project.get("recycleBin").getAsInt());
        assertTrue(detail.isFinishing());
        RecyclerView list = projects;
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 0);

        // back in 我的项目, moved to the bin again from its settings, then deleted for good
        ((BottomNavigationView) home.findViewById(R.id.bnv_project)).setSelectedItemId(R.id.menu_project);
        Screens.settle();
        Screens.tap(Screens.root(home), "企业项目");
        Screens.tapInDialog("我的项目");
        RecyclerView mine = Screens.onScreen(Screens.root(home), R.id.rv_project_list);
        Screens.tapRow(mine, "旧版OA系统迁移");
        detail = Screens.next(home);
        Screens.tap(Screens.root(detail), "设置");
        ProjectSettingActivity settings = Screens.next(detail);
        Screens.tap(Screens.root(settings), "移到回收站");
        Screens.tapInDialog("确定");
        assertEquals(2, project.get("recycleBin").getAsInt());
        TestBackend.waitFor(() -> Screens.row(mine, "旧版OA系统迁移") == null);

        projects = bin("13800000001", 0, R.id.rv_recycle_project);
        Screens.tapRow(projects, "旧版OA系统迁移");
        detail = Screens.next(home);
        Screens.click(detail, R.id.iv_project_detail_more);
        Screens.tapInDialog("彻底删除");
        Screens.tapInDialog("删除");
        assertNull(backend.server.find("projects", "id", 104));
        assertNull(backend.server.find("tasks", "id", 4101));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreAndDeleteAGroupAsTheRightsAllow() throws Exception {
        JsonObject group = backend.server.find("tasks", "id", 1005);
        // 李娜, a plain member, may neither restore nor delete it
        RecyclerView groups = bin("13800000003", 2, R.id.rv_recycle_task_group);
        View row = (View) Screens.row(groups, "上线准备").getParent();
        row.findViewById(R.id.tv_recycle_task_group_restore).performClick();
        Screens.settle();
        assertEquals("无操作权限", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        row.findViewById(R.id.tv_recycle_task_group_delete).performClick();
        Screens.settle();
        assertEquals("无操作权限", ShadowToast.getTextOfLatestToast());
        assertEquals(2, group.get("isDraft").getAsInt());

        // 王芳 leads the project: restores it, its task comes back with it
        groups = bin("13800000002", 2, R.id.rv_recycle_task_group);
        ((View) Screens.row(groups, "上线准备").getParent()).findViewById(R.id.tv_recycle_task_group_restore).performClick();
        Screens.settle();
        assertEquals(1, group.get("isDraft").getAsInt());
        assertEquals(0, groups.getAdapter().getItemCount());

        // deleted from the project page, then for good from the bin
        ((BottomNavigationView) home.findViewById(R.id.bnv_project)).setSelectedItemId(R.id.menu_project);
        Screens.settle();
        Screens.tapRow(Screens.onScreen(Screens.root(home), R.id.rv_project_list), "智慧园区管理平台");
        ProjectDetailActivity detail = Screens.next(home);
        androidx.viewpager2.widget.ViewPager2 pager = detail.findViewById(R.id.vp_project_detail_task);
        TestBackend.waitFor(() -> pager.getAdapter().getItemCount() == 4);
        pager.setCurrentItem(3, false);
        Screens.settle();
        Screens.shown(Screens.root(detail), "部署脚本编写");
        Screens.onScreen(Screens.root(detail), R.id.iv_project_detail_task_group_more).performClick();
        Screens.tapInDialog("删除分组");
        Screens.tapInDialog("删除");
        assertEquals(2, group.get("isDraft").getAsInt());

        groups = bin("13800000002", 2, R.id.rv_recycle_task_group);
        ((View) Screens.row(groups, "上线准备").getParent()).findViewById(R.id.tv_recycle_task_group_delete).performClick();
        Screens.settle();
        assertNull(backend.server.find("tasks", "id", 1005));
        assertNull(backend.server.find("tasks", "id", 1110));
        assertFalse(groups.getAdapter().getItemCount() > 0);
    }
}

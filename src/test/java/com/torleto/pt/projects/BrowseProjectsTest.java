package com.torleto.pt.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.project.ProjectActivity;
import com.torleto.pt.activity.project.ProjectDetailActivity;
import com.torleto.pt.server.ProjectRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 1: the company and my project lists with paging, and the archive, from ProjectActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseProjectsTest {

    private TestBackend backend;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
        backend.loginAs("13800000001");
    }

    @After
    public void stop() {
        Screens.reset();
        backend.stop();
    }

    @Test
    public void companyAndMyProjectsPageAndTheArchiveOpens() {
        // twelve more projects of user 3, public, so the company list of user 1 runs to two pages
        for (int i = 1; i <= 12; i++) {
            JsonObject apply = new JsonObject();
            apply.addProperty("projectName", "测试项目" + i);
            apply.addProperty("projectCode", "CS-" + i);
            apply.addProperty("leader", 3);
            ProjectRoutes.of(backend.server).createFromFlow(apply, 3);
        }
        ProjectActivity activity = Screens.start(ProjectActivity.class);
        View root = Screens.root(activity);
        RecyclerView list = (RecyclerView) visibleList(root);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 10);
        SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
        refresh.autoLoadMore();
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 14);
        assertNotNull(Screens.row(list, "华东区市场推广"));
        refresh.autoLoadMore();
        TestBackend.waitFor(() -> !refresh.isLoading());
        assertEquals(14, list.getAdapter().getItemCount());
        refresh.autoRefresh();
        TestBackend.waitFor(() -> !refresh.isRefreshing());
        assertEquals(10, list.getAdapter().getItemCount());

        // 我的项目: only the two active projects user 1 belongs to, one of them private
        Screens.tap(root, "企业项目");
        Screens.tapInDialog("我的项目");
        assertEquals("我的项目", ((TextView) root.findViewById(R.id.tv_project_change)).getText().toString());
        RecyclerView mine = (RecyclerView) visibleList(root);
        TestBackend.waitFor(() -> mine.getAdapter().getItemCount() == 2);
        View row = (View) Screens.row(mine, "华东区市场推广").getParent();
        assertNotNull(TestBackend.viewWithText(row, "隐私"));
        Screens.tapRow(mine, "智慧园区管理平台");
        ProjectDetailActivity detail = Screens.next(activity);
        assertEquals(101, detail.getIntent().getIntExtra("projectId", 0));
        assertEquals("智慧园区管理平台", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());

        // the archive: the audit project, archived by 黄强
        ((BottomNavigationView) activity.findViewById(R.id.bnv_project)).setSelectedItemId(R.id.menu_project_archive);
        TestBackend.waitFor(() -> true);
        RecyclerView archive = activity.findViewById(R.id.rv_archive);
        assertTrue(archive.isShown());
        TestBackend.waitFor(() -> archive.getAdapter().getItemCount() == 1);
        String filed = ((TextView) ((View) Screens.row(archive, "年度财务审计").getParent()).findViewById(R.id.tv_archive_project_describe)).getText().toString();
        assertTrue(filed, filed.matches("黄强于\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d归档"));
        Screens.tapRow(archive, "年度财务审计");
        ProjectDetailActivity archived = Screens.next(activity);
        assertTrue(archived.getIntent().getBooleanExtra("isArchive", false));
        assertEquals(103, archived.getIntent().getIntExtra("projectId", 0));
    }

    /** the project list the user sees now */
    private static View visibleList(View root) {
        return visible(root);
    }

    private static View visible(View view) {
        if (view.getId() == R.id.rv_project_list && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = visible(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

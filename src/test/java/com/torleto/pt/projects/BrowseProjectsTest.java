/*
 * Drives the project home screen for user 13800000001 through the shared Screens helpers. It
 * covers the company list's paging and refresh, the switch to 我的项目, the archive tab and the
 * project search. The @Before adds twelve public projects through ProjectRoutes before the screen
 * opens, so the company list runs to more than one page. Each check reads the adapter counts and
 * the row texts, then follows the activity a tapped row opens.
 */
package com.torleto.pt.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.project.ProjectActivity;
import com.torleto.pt.activity.project.ProjectDetailActivity;
import com.torleto.pt.activity.project.ProjectSearchActivity;
import com.torleto.pt.activity.project.ProjectSettingActivity;
import com.torleto.pt.server.ProjectRoutes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;

/** Jobs 1 and 2: 企业项目 and 我的项目 with paging, the archive, the project search. */
public class BrowseProjectsTest extends Screens {

    private ProjectActivity home;

    @Before
    public void open() throws Exception {
        // twelve more public projects, so 张伟's company list runs to two pages
        for (int i = 1; i <= 12; i++) {
            JsonObject apply = new JsonObject();
            apply.addProperty("projectName", "测试项目" + i);
            apply.addProperty("leader", 3);
            // Created through ProjectRoutes as already-approved projects, with leader 3, so they
            // appear without going through an approval flow.
            ProjectRoutes.of(backend.server).createFromFlow(apply, 3);
        }
        home = home("13800000001");
    }

    @Test
    public void companyAndMyProjectsAndTheArchive() throws Exception {
        View root = root(home);
        RecyclerView list = onScreen(root, R.id.rv_project_list);
        // Pages hold ten rows. With the twelve added projects the list has 14 in all, which the
        // next page brings in.
        assertEquals(10, list.getAdapter().getItemCount());
        SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
        refresh.autoLoadMore();
        settle();
        assertEquals(14, list.getAdapter().getItemCount());
        refresh.autoRefresh();
        settle();
        // A refresh goes back to the first page and replaces the rows instead of appending to
        // them.
        assertEquals(10, list.getAdapter().getItemCount());

        tap(root, "企业项目");
        tapInDialog("我的项目");
        RecyclerView mine = onScreen(root, R.id.rv_project_list);
        assertEquals(2, mine.getAdapter().getItemCount());
        // The private project's row carries the 隐私 label, which sits beside the name under the
        // same parent.
        assertNotNull(TestBackend.viewWithText((View) row(mine, "华东区市场推广").getParent(), "隐私"));
        tapRow(mine, "智慧园区管理平台");
        ProjectDetailActivity detail = next(home);
        assertEquals("智慧园区管理平台", text(detail, R.id.tv_title));

        nav(home, R.id.menu_project_archive);
        RecyclerView archive = home.findViewById(R.id.rv_archive);
        assertEquals(1, archive.getAdapter().getItemCount());
        String filed = texts(archive, R.id.tv_archive_project_describe).get(0);
        // The archive line names the person who filed the project and a minute-precision time. A
        // pattern is used because the time is set when the seed data is made.
        assertTrue(filed, filed.matches("黄强于\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d归档"));
        tapRow(archive, "年度财务审计");
        assertTrue(Screens.<ProjectDetailActivity>next(home).getIntent().getBooleanExtra("isArchive", false));
    }

    @Test
    public void searchProjects() throws Exception {
        tap(home, "搜索");
        ProjectSearchActivity search = next(home);
        // An empty query is refused with a toast before any request is sent.
        click(search, R.id.tv_project_search);
        assertEquals("请输入项目名称", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_project_search)).setText("园区");
        click(search, R.id.tv_project_search);
        RecyclerView list = search.findViewById(R.id.rv_project_search);
        assertEquals(1, list.getAdapter().getItemCount());
        tapRow(list, "智慧园区管理平台");
        // The row leads to the detail screen by projectId.
        assertEquals(101, Screens.<ProjectDetailActivity>next(search).getIntent().getIntExtra("projectId", 0));
        ((EditText) search.findViewById(R.id.et_project_search)).setText("不存在");
        click(search, R.id.tv_project_search);
        assertEquals("没有找到相关项目", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aListReloadedAfterPagingShowsEachProjectOnce() throws Exception {
        RecyclerView list = onScreen(root(home), R.id.rv_project_list);
        ((SmartRefreshLayout) list.getParent()).autoLoadMore();
        settle();
        // renaming a project (event 47) reloads the list
        tapRow(list, "智慧园区管理平台");
        ProjectDetailActivity detail = next(home);
        ProjectSettingActivity settings = settings(detail);
        edit(settings, R.id.ll_project_setting_title, "智慧园区平台");
        // The rename reloads the list, which comes back as a single page of ten with no project
        // shown twice.
        assertEquals(10, list.getAdapter().getItemCount());
        List<String> names = texts(list, R.id.tv_project_list_item_name);
        assertEquals(names.size(), new HashSet<>(names).size());
    }
}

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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;

/** Jobs 1 and 2: 企业项目 and 我的项目 with paging, the archive, the project search. */
@RunWith(RobolectricTestRunner.class)
public class BrowseProjectsTest {

    private TestBackend backend;
    private ProjectActivity home;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
        // twelve more public projects, so 张伟's company list runs to two pages
        for (int i = 1; i <= 12; i++) {
            JsonObject apply = new JsonObject();
            apply.addProperty("projectName", "测试项目" + i);
            apply.addProperty("leader", 3);
            ProjectRoutes.of(backend.server).createFromFlow(apply, 3);
        }
        backend.loginAs("13800000001");
        home = Screens.start(ProjectActivity.class);
    }

    @After
    public void stop() {
        Screens.reset();
        backend.stop();
    }

    @Test
    public void companyAndMyProjectsAndTheArchive() throws Exception {
        View root = Screens.root(home);
        RecyclerView list = Screens.onScreen(root, R.id.rv_project_list);
        assertEquals(10, list.getAdapter().getItemCount());
        SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
        refresh.autoLoadMore();
        Screens.settle();
        assertEquals(14, list.getAdapter().getItemCount());
        refresh.autoLoadMore();
        Screens.settle();
        assertEquals(14, list.getAdapter().getItemCount());
        refresh.autoRefresh();
        Screens.settle();
        assertEquals(10, list.getAdapter().getItemCount());

        Screens.tap(root, "企业项目");
        Screens.tapInDialog("我的项目");
        RecyclerView mine = Screens.onScreen(root, R.id.rv_project_list);
        assertEquals(2, mine.getAdapter().getItemCount());
        assertNotNull(TestBackend.viewWithText((View) Screens.row(mine, "华东区市场推广").getParent(), "隐私"));
        Screens.tapRow(mine, "智慧园区管理平台");
        ProjectDetailActivity detail = Screens.next(home);
        assertEquals("智慧园区管理平台", Screens.text(detail, R.id.tv_title));

        Screens.nav(home, R.id.menu_project_archive);
        RecyclerView archive = home.findViewById(R.id.rv_archive);
        assertEquals(1, archive.getAdapter().getItemCount());
        String filed = Screens.texts(archive, R.id.tv_archive_project_describe).get(0);
        assertTrue(filed, filed.matches("黄强于\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d归档"));
        Screens.tapRow(archive, "年度财务审计");
        assertTrue(Screens.<ProjectDetailActivity>next(home).getIntent().getBooleanExtra("isArchive", false));
    }

    @Test
    public void searchProjects() throws Exception {
        Screens.tap(Screens.root(home), "搜索");
        ProjectSearchActivity search = Screens.next(home);
        Screens.click(search, R.id.tv_project_search);
        assertEquals("请输入项目名称", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_project_search)).setText("园区");
        Screens.click(search, R.id.tv_project_search);
        RecyclerView list = search.findViewById(R.id.rv_project_search);
        assertEquals(1, list.getAdapter().getItemCount());
        Screens.tapRow(list, "智慧园区管理平台");
        assertEquals(101, Screens.<ProjectDetailActivity>next(search).getIntent().getIntExtra("projectId", 0));
        ((EditText) search.findViewById(R.id.et_project_search)).setText("不存在");
        Screens.click(search, R.id.tv_project_search);
        assertEquals("没有找到相关项目", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aListReloadedAfterPagingShowsEachProjectOnce() throws Exception {
        RecyclerView list = Screens.onScreen(Screens.root(home), R.id.rv_project_list);
        ((SmartRefreshLayout) list.getParent()).autoLoadMore();
        Screens.settle();
        // renaming a project (event 47) reloads the list
        Screens.tapRow(list, "智慧园区管理平台");
        ProjectDetailActivity detail = Screens.next(home);
        Screens.tap(Screens.root(detail), "设置");
        ProjectSettingActivity settings = Screens.next(detail);
        Screens.click(settings, R.id.ll_project_setting_title);
        Screens.input("智慧园区平台", "确定");
        assertEquals(10, list.getAdapter().getItemCount());
        List<String> names = Screens.texts(list, R.id.tv_project_list_item_name);
        assertEquals(names.size(), new HashSet<>(names).size());
    }
}

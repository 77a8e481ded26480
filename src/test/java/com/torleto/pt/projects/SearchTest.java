package com.torleto.pt.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.project.ProjectActivity;
import com.torleto.pt.activity.project.ProjectDetailActivity;
import com.torleto.pt.activity.project.ProjectSearchActivity;
import com.torleto.pt.activity.project.TaskDetailActivity;
import com.torleto.pt.activity.project.TaskSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 2: searching projects from the project list and my tasks from the task tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private TestBackend backend;
    private ProjectActivity home;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
        backend.loginAs("13800000001");
        home = Screens.start(ProjectActivity.class);
        TestBackend.waitFor(() -> true);
    }

    @After
    public void stop() {
        Screens.reset();
        backend.stop();
    }

    @Test
    public void searchProjectsByName() {
        Screens.tap(Screens.root(home), "搜索");
        ProjectSearchActivity search = Screens.next(home);
        search.findViewById(R.id.tv_project_search).performClick();
        assertEquals("请输入项目名称", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.et_project_search)).setText("不存在的项目");
        search.findViewById(R.id.tv_project_search).performClick();
        TestBackend.waitFor(() -> "没有找到相关项目".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) search.findViewById(R.id.et_project_search)).setText("园区");
        search.findViewById(R.id.tv_project_search).performClick();
        RecyclerView list = search.findViewById(R.id.rv_project_search);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 1);
        Screens.tapRow(list, "智慧园区管理平台");
        ProjectDetailActivity detail = Screens.next(search);
        assertEquals(101, detail.getIntent().getIntExtra("projectId", 0));
    }

    @Test
    public void searchMyTasksAndTickOne() {
        ((BottomNavigationView) home.findViewById(R.id.bnv_project)).setSelectedItemId(R.id.menu_project_task);
        TestBackend.waitFor(() -> true);
        home.findViewById(R.id.iv_search).performClick();
        TaskSearchActivity search = Screens.next(home);
        assertEquals(1, search.getIntent().getIntExtra("type", 0));
        ((EditText) search.findViewById(R.id.et_task_search)).setText("预算");
        search.findViewById(R.id.tv_task_search).performClick();
        RecyclerView list = search.findViewById(R.id.rv_task_search);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = (View) Screens.row(list, "提交年度预算草案").getParent();

        // 张伟 executes this plain task, so he may tick it done; it then leaves the to-do results
        row.findViewById(R.id.iv_task_search_item_completion_status).performClick();
        Screens.tapInDialog("已完成");
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(3, backend.server.find("tasks", "id", 5102).get("status").getAsInt());
        assertEquals("没有找到相关任务", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.et_task_search)).setText("周报");
        search.findViewById(R.id.tv_task_search).performClick();
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 1);
        Screens.tapRow(list, "整理部门周报");
        TaskDetailActivity detail = Screens.next(search);
        assertEquals(5101, detail.getIntent().getIntExtra("taskId", 0));
        assertNull(TestBackend.viewWithText(Screens.root(detail), "预算"));
        assertNotNull(Screens.shown(Screens.root(detail), "整理部门周报"));
    }
}

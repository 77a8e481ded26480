package com.torleto.pt.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.project.ProjectActivity;
import com.torleto.pt.activity.project.ProjectTaskDetailActivity;
import com.torleto.pt.activity.project.TaskDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Job 8: my tasks, to do and done, by kind and order; ticking a task done from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTasksTest {

    private TestBackend backend;
    private ProjectActivity home;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
        backend.loginAs("13800000001");
        home = Screens.start(ProjectActivity.class);
        ((BottomNavigationView) home.findViewById(R.id.bnv_project)).setSelectedItemId(R.id.menu_project_task);
        Screens.settle();
    }

    @After
    public void stop() {
        Screens.reset();
        backend.stop();
    }

    @Test
    public void toDoAndDoneByKindAndOrder() {
        View root = Screens.root(home);
        RecyclerView todo = Screens.onScreen(root, R.id.rv_project_task_list);
        TestBackend.waitFor(() -> todo.getAdapter().getItemCount() == 5);

        Screens.tap(Screens.onScreen(root, R.id.rl_project_task_list), "所有任务");
        Screens.tapInDialog("我执行的");
        assertEquals("我执行的", ((TextView) Screens.onScreen(root, R.id.tv_project_task_list_task_type)).getText().toString());
        assertEquals(Arrays.asList("提交年度预算草案", "展会物料采购"), Screens.texts(todo, R.id.tv_project_task_list_item_task_name));
        Screens.tap(Screens.onScreen(root, R.id.rl_project_task_list), "我执行的");
        Screens.tapInDialog("星标任务");
        assertEquals(Arrays.asList("提交年度预算草案", "输出需求规格说明书"), Screens.texts(todo, R.id.tv_project_task_list_item_task_name));
        Screens.tap(Screens.onScreen(root, R.id.rl_project_task_list), "星标任务");
        Screens.tapInDialog("所有任务");

        Screens.onScreen(root, R.id.iv_project_task_list_switch).performClick();
        Screens.tapInDialog("最近截至");
        assertEquals(Arrays.asList("展会物料采购", "整理部门周报", "输出需求规格说明书", "提交年度预算草案", "上海站沙龙筹备"),
                Screens.texts(todo, R.id.tv_project_task_list_item_task_name));
        Screens.onScreen(root, R.id.iv_project_task_list_switch).performClick();
        Screens.tapInDialog("最高优先级");
        assertEquals(Arrays.asList("提交年度预算草案", "上海站沙龙筹备", "输出需求规格说明书", "展会物料采购", "整理部门周报"),
                Screens.texts(todo, R.id.tv_project_task_list_item_task_name));

        // a row opens its detail: a plain task and a project task
        Screens.tapRow(todo, "整理部门周报");
        TaskDetailActivity plain = Screens.next(home);
        assertEquals(5101, plain.getIntent().getIntExtra("taskId", 0));
        Screens.tapRow(todo, "展会物料采购");
        ProjectTaskDetailActivity projectTask = Screens.next(home);
        assertEquals(102, projectTask.getIntent().getIntExtra("projectId", 0));

        ((TabLayout) home.findViewById(R.id.tab_project_task)).getTabAt(1).select();
        Screens.settle();
        RecyclerView done = Screens.onScreen(root, R.id.rv_project_task_list);
        TestBackend.waitFor(() -> done.getAdapter().getItemCount() == 2);
        // the done tab has no order switch
        assertNull(Screens.onScreen(root, R.id.iv_project_task_list_switch));
    }

    @Test
    public void tickATaskDone() {
        View root = Screens.root(home);
        RecyclerView todo = Screens.onScreen(root, R.id.rv_project_task_list);
        TestBackend.waitFor(() -> todo.getAdapter().getItemCount() == 5);
        View row = (View) Screens.row(todo, "整理部门周报").getParent().getParent();
        row.findViewById(R.id.iv_project_task_list_item_completion_status).performClick();
        Screens.tapInDialog("已完成");
        assertEquals(3, backend.server.find("tasks", "id", 5101).get("status").getAsInt());

        ((TabLayout) home.findViewById(R.id.tab_project_task)).getTabAt(1).select();
        Screens.settle();
        RecyclerView done = Screens.onScreen(root, R.id.rv_project_task_list);
        ((SmartRefreshLayout) done.getParent()).autoRefresh();
        Screens.settle();
        TestBackend.waitFor(() -> done.getAdapter().getItemCount() == 3);
    }
}

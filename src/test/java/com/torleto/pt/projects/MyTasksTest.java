/*
 * Drives the task tab of the project home screen for the user signed in with the first phone
 * number, and checks each step against the records held by the test backend. The @Before method
 * signs in, switches to the task menu and keeps the to-do list, so every test starts on that list.
 * The tests then change the filter and sort, tick tasks done, search, create, edit, recycle and
 * delete plain tasks, and open attachments. Each backend assertion reads the stored record, so the
 * tests confirm the server received the change and not only that the screen showed it.
 */
package com.torleto.pt.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.project.CreateTaskActivity;
import com.torleto.pt.activity.project.ProjectActivity;
import com.torleto.pt.activity.project.ProjectTaskDetailActivity;
import com.torleto.pt.activity.project.TaskDetailActivity;
import com.torleto.pt.activity.project.TaskSearchActivity;
import com.torleto.pt.activity.web.X5WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Jobs 8, 2, 9 and 10 from 张伟's task tab: my tasks, task search, plain tasks and their attachments. */
public class MyTasksTest extends Screens {

    /**
     * Set again before each test, because next(home) and nav(home, ...) need the activity that is
     * currently showing.
     */
    private ProjectActivity home;
    private RecyclerView todo;

    @Before
    public void open() throws Exception {
        home = home("13800000001");
        nav(home, R.id.menu_project_task);
        todo = onScreen(root(home), R.id.rv_project_task_list);
    }

    /**
     * Returns the task names in the order the adapter shows them, so the list assertions check
     * sort order as well as which tasks are shown.
     */
    private List<String> titles() {
        return texts(todo, R.id.tv_project_task_list_item_task_name);
    }

    @Test
    public void toDoAndDoneByKindAndOrder() throws Exception {
        View root = root(home);
        // Five rows under the default filter is the baseline that the filtered and sorted lists
        // below are compared with.
        assertEquals(5, todo.getAdapter().getItemCount());
        tap(root, "所有任务");
        tapInDialog("我执行的");
        // Choosing the second filter option leaves only two of the five tasks.
        assertEquals(Arrays.asList("提交年度预算草案", "展会物料采购"), titles());
        // The filter is set back to all tasks first, so both sort checks cover the same five
        // titles.
        tap(root, "我执行的");
        tapInDialog("所有任务");
        onScreen(root, R.id.iv_project_task_list_switch).performClick();
        tapInDialog("最近截至");
        // The same five titles come back in a new order, which shows the deadline sort actually
        // reordered the rows.
        assertEquals(Arrays.asList("展会物料采购", "整理部门周报", "输出需求规格说明书", "提交年度预算草案", "上海站沙龙筹备"), titles());
        onScreen(root, R.id.iv_project_task_list_switch).performClick();
        tapInDialog("最高优先级");
        assertEquals(Arrays.asList("提交年度预算草案", "上海站沙龙筹备", "输出需求规格说明书", "展会物料采购", "整理部门周报"), titles());
        tapRow(todo, "展会物料采购");
        // A task that belongs to a project opens the project task detail screen. getIntExtra falls
        // back to 0, so a missing projectId extra fails the check against 102.
        assertEquals(102, Screens.<ProjectTaskDetailActivity>next(home).getIntent().getIntExtra("projectId", 0));

        // ticked done, 整理部门周报 shows on the done tab after a refresh
        ((View) row(todo, "整理部门周报").getParent()).findViewById(R.id.iv_project_task_list_item_completion_status).performClick();
        // Choosing the done option stores status 3 on task 5101. The next line checks the backend
        // record, not the icon.
        tapInDialog("已完成");
        assertEquals(3, task(5101).get("status").getAsInt());
        // Tab index 1 is the done list. It is only refreshed after the pull-to-refresh below.
        tab(home, R.id.tab_project_task, 1);
        RecyclerView done = onScreen(root, R.id.rv_project_task_list);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) done.getParent()).autoRefresh();
        settle();
        assertEquals(3, done.getAdapter().getItemCount());
        // onScreen returns null here, so the done tab has no sort switch.
        assertNull(onScreen(root, R.id.iv_project_task_list_switch));
    }

    @Test
    public void searchMyTasksAndTickOne() throws Exception {
        click(home, R.id.iv_search);
        TaskSearchActivity search = next(home);
        ((EditText) search.findViewById(R.id.et_task_search)).setText("预算");
        click(search, R.id.tv_task_search);
        RecyclerView list = search.findViewById(R.id.rv_task_search);
        ((View) row(list, "提交年度预算草案").getParent()).findViewById(R.id.iv_task_search_item_completion_status).performClick();
        tapInDialog("已完成");
        assertEquals(3, task(5102).get("status").getAsInt());
        // The search list is emptied after the tick and a "nothing found" toast is shown. A task
        // ticked done drops out of the search results.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("没有找到相关任务", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createAPlainTask() throws Exception {
        onScreen(root(home), R.id.iv_project_task_list_add).performClick();
        CreateTaskActivity create = next(home);
        // Create is tapped with no title first, so the validation toast is checked before any
        // field is filled.
        click(create, R.id.tv_create_task_create);
        assertEquals("请输入任务标题", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_create_task_title)).setText("整理年终总结");
        click(create, R.id.rl_create_task_executor);
        selectMembers(next(create), "人事行政部", "吴刚");
        // participants picked in two rounds
        click(create, R.id.rl_create_task_participator);
        // The second participant round adds a person from another department. The assertion below
        // expects both picks in participants, so a later round adds to the earlier one instead of
        // replacing it.
        selectMembers(next(create), "人事行政部", "徐婷");
        click(create, R.id.rl_create_task_participator);
        selectMembers(next(create), "财务部", "周丽");
        click(create, R.id.rl_create_task_end_date);
        // The date dialog is confirmed with its preset value. The test only needs some end date
        // set.
        tapInDialog("确定");
        ((RecyclerView) create.findViewById(R.id.rv_create_task_accessory)).getChildAt(0).performClick();
        pick(picture("summary.jpg"), picture("plan.jpg"));
        click(create, R.id.tv_create_task_create);
        // Creating waits for the uploads, and the activity only finishes after that. Waiting for
        // isFinishing keeps the backend lookup below from running too early.
        TestBackend.waitFor(create::isFinishing);
        settle();
        JsonObject task = backend.server.find("tasks", "title", "整理年终总结");
        // The fields are joined into one string, so a failure shows the executor, the participant
        // ids and the attachment count together. Here that is executor 10, two participants and
        // two files.
        assertEquals("10 [11,9] 2", task.get("executorUserId") + " " + task.get("participants") + " " + task.getAsJsonArray("enclosure").size());
        shown(todo, "整理年终总结");
    }

    @Test
    public void changeAPlainTask() throws Exception {
        tapRow(todo, "整理部门周报");
        TaskDetailActivity detail = next(home);
        // Fetched before the edits and read after them, so the assertions depend on this object
        // reflecting what the server stored.
        JsonObject task = task(5101);
        edit(detail, R.id.rl_task_detail_title, "整理部门月报");
        choose(detail, R.id.rl_task_detail_status, "进行中");
        edit(detail, R.id.rl_task_detail_remark, "每月五日前提交");
        click(detail, R.id.rl_task_detail_executor);
        selectMembers(next(detail), "财务部", "周丽");
        click(detail, R.id.rl_task_detail_participator);
        tapInDialog("添加参与者");
        selectMembers(next(detail), "财务部", "黄强");
        click(detail, R.id.rl_task_detail_participator);
        tapInDialog("移除参与者");
        // Removing a participant goes through pickMembers on the detail screen itself. Adding one
        // opens the member picker activity instead.
        pickMembers(detail, "徐婷");
        click(detail, R.id.iv_task_detail_more);
        tapInDialog("星标");
        // After the status choice the status is 2, the participants are one added and one removed,
        // and starring leaves stars as [1].
        assertEquals("整理部门月报 2 每月五日前提交 9 [8] [1]", task.get("title").getAsString() + " " + task.get("status") + " "
                + task.get("content").getAsString() + " " + task.get("executorUserId") + " " + task.get("participants") + " " + task.get("stars"));

        // to the recycle bin and back; 预订年会场地 deleted for good there
        click(detail, R.id.iv_task_detail_more);
        tapInDialog("放入回收站");
        // The to-do list drops from five to four with no refresh, because recycling removes the
        // row at once.
        assertEquals(4, todo.getAdapter().getItemCount());
        nav(home, R.id.menu_project_recycle);
        tab(home, R.id.tab_project_recycle, 1);
        RecyclerView recycled = onScreen(root(home), R.id.rv_recycle_task);
        tapRow(recycled, "整理部门月报");
        TaskDetailActivity bin = next(home);
        // A task opened from the bin has no click listener on its title row, so its fields cannot
        // be edited there.
        assertTrue(!bin.findViewById(R.id.rl_task_detail_title).hasOnClickListeners());
        click(bin, R.id.iv_task_detail_restore);
        // Restoring sets isDraft to 1, while a recycled task holds 2.
        assertEquals(1, task.get("isDraft").getAsInt());
        tapRow(recycled, "预订年会场地");
        click(next(home), R.id.iv_task_detail_delete);
        // Deleting needs a second tap on the confirmation dialog, and only then are the record and
        // the bin row gone.
        tapInDialog("删除");
        assertNull(task(5104));
        assertNull(row(recycled, "预订年会场地"));
    }

    @Test
    public void openTheAttachments() throws Exception {
        // a picture and a document attached to 提交年度预算草案 from elsewhere
        String url = "http://127.0.0.1:" + backend.server.httpPort() + "/files/";
        // JsonParser.parse reads leniently, so the unquoted keys and values and the single quotes
        // are accepted. add replaces any enclosure array the task already had.
        task(5102).add("enclosure", new JsonParser().parse("[{fileName:'预算表.jpg',filePath:'" + url + "a.jpg',fileSuffix:jpg},"
                + "{fileName:'预算说明.pdf',filePath:'" + url + "b.pdf',fileSuffix:pdf}]"));
        tapRow(todo, "提交年度预算草案");
        TaskDetailActivity detail = next(home);
        RecyclerView attachments = detail.findViewById(R.id.rv_task_detail_accessory);
        // The attachments arrive with the task detail request, so the test waits until both rows
        // are bound before tapping them.
        TestBackend.waitFor(() -> attachments.getChildCount() == 2);
        attachments.getChildAt(0).performClick();
        // The picture opens a dialog, not an activity. It is dismissed so the next tap starts from
        // the detail screen again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        attachments.getChildAt(1).performClick();
        X5WebActivity web = next(detail);
        assertEquals("预算说明.pdf", text(web, R.id.tv_web_title));
        // The PDF opens in the web activity, which is titled with the file name and loads the file
        // path unchanged.
        assertEquals(url + "b.pdf", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}

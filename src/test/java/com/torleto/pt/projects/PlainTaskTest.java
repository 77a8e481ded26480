package com.torleto.pt.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.project.AddProjectMemberActivity;
import com.torleto.pt.activity.project.CreateTaskActivity;
import com.torleto.pt.activity.project.ProjectActivity;
import com.torleto.pt.activity.project.TaskDetailActivity;
import com.torleto.pt.activity.web.X5WebActivity;
import com.torleto.pt.net.api.IdeaApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Jobs 9 and 10: plain tasks from my task list: creating one, changing it on its detail screen, opening its
 * attachments.
 */
@RunWith(RobolectricTestRunner.class)
public class PlainTaskTest {

    private TestBackend backend;
    private ProjectActivity home;
    private RecyclerView todo;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
        backend.loginAs("13800000001");
        home = Screens.start(ProjectActivity.class);
        ((BottomNavigationView) home.findViewById(R.id.bnv_project)).setSelectedItemId(R.id.menu_project_task);
        Screens.settle();
        todo = Screens.onScreen(Screens.root(home), R.id.rv_project_task_list);
        TestBackend.waitFor(() -> todo.getAdapter().getItemCount() == 5);
    }

    @After
    public void stop() {
        Screens.reset();
        backend.stop();
    }

    @Test
    public void createAPlainTask() {
        Screens.onScreen(Screens.root(home), R.id.iv_project_task_list_add).performClick();
        CreateTaskActivity create = Screens.next(home);
        Screens.click(create, R.id.tv_create_task_create);
        assertEquals("请输入任务标题", ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.et_create_task_title)).setText("整理年终总结");
        ((EditText) create.findViewById(R.id.et_create_task_remark)).setText("各部门一页");
        Screens.click(create, R.id.rl_create_task_executor);
        Screens.selectMembers(Screens.next(create), "人事行政部", "吴刚");
        // participants picked in two rounds
        Screens.click(create, R.id.rl_create_task_participator);
        Screens.selectMembers(Screens.next(create), "人事行政部", "徐婷");
        Screens.click(create, R.id.rl_create_task_participator);
        Screens.selectMembers(Screens.next(create), "财务部", "周丽");
        assertEquals(2, ((RecyclerView) create.findViewById(R.id.rv_create_task_participator)).getAdapter().getItemCount());
        Screens.click(create, R.id.rl_create_task_end_date);
        Screens.tapInDialog("确定");
        RecyclerView pictures = create.findViewById(R.id.rv_create_task_accessory);
        pictures.getChildAt(0).performClick();
        Screens.pick(Screens.picture("summary.jpg"), Screens.picture("plan.jpg"));
        Screens.click(create, R.id.tv_create_task_create);
        TestBackend.waitFor(() -> create.isFinishing());
        Screens.settle();

        JsonObject task = backend.server.find("tasks", "title", "整理年终总结");
        assertEquals(10, task.get("executorUserId").getAsInt());
        assertEquals("[11,9]", task.get("participants").toString());
        assertEquals("各部门一页", task.get("content").getAsString());
        assertTrue(task.get("endTime").getAsLong() > 0);
        assertEquals(2, task.getAsJsonArray("enclosure").size());
        assertEquals("plan.jpg", task.getAsJsonArray("enclosure").get(1).getAsJsonObject().get("fileName").getAsString());
        // the to-do list reloaded (event 53)
        TestBackend.waitFor(() -> todo.getAdapter().getItemCount() == 6);
        assertNotNull(Screens.row(todo, "整理年终总结"));
    }

    @Test
    public void changeAPlainTask() {
        Screens.tapRow(todo, "整理部门周报");
        TaskDetailActivity detail = Screens.next(home);
        JsonObject task = backend.server.find("tasks", "id", 5101);
        assertEquals("RW-5101", text(detail, R.id.tv_task_detail_number));

        Screens.click(detail, R.id.rl_task_detail_title);
        Screens.input("整理部门月报", "确定");
        assertEquals("整理部门月报", task.get("title").getAsString());
        assertEquals("整理部门月报", text(detail, R.id.tv_task_detail_title));
        Screens.click(detail, R.id.rl_task_detail_status);
        Screens.choose("进行中");
        assertEquals(2, task.get("status").getAsInt());
        Screens.click(detail, R.id.rl_task_detail_end_date);
        Screens.tapInDialog("确定");
        assertEquals(text(detail, R.id.tv_task_detail_end_date), com.torleto.pt.utils.MyUtil.getStrTime2(task.get("endTime").getAsLong()));
        Screens.click(detail, R.id.rl_task_detail_remark);
        Screens.input("每月五日前提交", "确定");
        assertEquals("每月五日前提交", task.get("content").getAsString());
        Screens.click(detail, R.id.rl_task_detail_executor);
        Screens.selectMembers(Screens.next(detail), "财务部", "周丽");
        assertEquals(9, task.get("executorUserId").getAsInt());

        Screens.click(detail, R.id.rl_task_detail_participator);
        Screens.tapInDialog("添加参与者");
        Screens.selectMembers(Screens.next(detail), "财务部", "黄强");
        assertEquals("[11,8]", task.get("participants").toString());
        Screens.click(detail, R.id.rl_task_detail_participator);
        Screens.tapInDialog("移除参与者");
        AddProjectMemberActivity remove = Screens.next(detail);
        Screens.tapRow(remove.findViewById(R.id.rv_add_project_member_check), "徐婷");
        remove.findViewById(R.id.tv_add_project_member_confirm).performClick();
        Screens.result(detail, remove);
        assertEquals("[8]", task.get("participants").toString());

        Screens.click(detail, R.id.iv_task_detail_more);
        Screens.tapInDialog("星标");
        assertEquals("[1]", task.get("stars").toString());
        ((EditText) detail.findViewById(R.id.et_comment_input)).setText("收到");
        Screens.click(detail, R.id.tv_comment_input_send);
        Screens.shown(detail.findViewById(R.id.rv_task_detail_log), "收到");

        // to the recycle bin, and back from it
        Screens.click(detail, R.id.iv_task_detail_more);
        Screens.tapInDialog("放入回收站");
        assertEquals(2, task.get("isDraft").getAsInt());
        assertTrue(detail.isFinishing());
        TestBackend.waitFor(() -> todo.getAdapter().getItemCount() == 4);
        ((BottomNavigationView) home.findViewById(R.id.bnv_project)).setSelectedItemId(R.id.menu_project_recycle);
        Screens.settle();
        ((com.google.android.material.tabs.TabLayout) home.findViewById(R.id.tab_project_recycle)).getTabAt(1).select();
        Screens.settle();
        RecyclerView recycled = Screens.onScreen(Screens.root(home), R.id.rv_recycle_task);
        Screens.tapRow(recycled, "整理部门月报");
        TaskDetailActivity bin = Screens.next(home);
        assertEquals(View.GONE, bin.findViewById(R.id.comment_view).getVisibility());
        assertTrue(!bin.findViewById(R.id.rl_task_detail_title).hasOnClickListeners());
        Screens.click(bin, R.id.iv_task_detail_restore);
        assertEquals(1, task.get("isDraft").getAsInt());
        TestBackend.waitFor(() -> Screens.row(recycled, "整理部门月报") == null);

        // 预订年会场地 is deleted for good
        Screens.tapRow(recycled, "预订年会场地");
        bin = Screens.next(home);
        Screens.click(bin, R.id.iv_task_detail_delete);
        Screens.tapInDialog("删除");
        assertEquals(null, backend.server.find("tasks", "id", 5104));
    }

    @Test
    public void openTheAttachments() throws Exception {
        // a picture and a document were attached to 提交年度预算草案 elsewhere
        List<Map<String, Object>> files = new ArrayList<>();
        files.add(file("预算表.jpg", "jpg"));
        files.add(file("预算说明.pdf", "pdf"));
        Map<String, Object> map = new HashMap<>();
        map.put("id", 5102);
        map.put("operationType", 9);
        map.put("enclosure", files);
        map.put("enclosureForOperation", files);
        assertEquals(200, IdeaApi.getApiService().updateProjectTask(map).blockingFirst().getCode());

        Screens.tapRow(todo, "提交年度预算草案");
        TaskDetailActivity detail = Screens.next(home);
        RecyclerView attachments = detail.findViewById(R.id.rv_task_detail_accessory);
        TestBackend.waitFor(() -> attachments.getAdapter().getItemCount() == 2);
        attachments.getChildAt(0).performClick();
        Screens.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        attachments.getChildAt(1).performClick();
        X5WebActivity web = Screens.next(detail);
        assertEquals("预算说明.pdf", text(web, R.id.tv_web_title));
        assertEquals(files.get(1).get("filePath"), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    private Map<String, Object> file(String name, String suffix) {
        Map<String, Object> file = new HashMap<>();
        file.put("fileName", name);
        file.put("fileSize", 2048);
        file.put("filePath", "http://127.0.0.1:" + backend.server.httpPort() + "/files/" + name);
        file.put("fileSuffix", suffix);
        return file;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

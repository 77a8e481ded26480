package com.torleto.pt.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.project.AddProjectMemberActivity;
import com.torleto.pt.activity.project.CreateProjectTaskActivity;
import com.torleto.pt.activity.project.ProjectActivity;
import com.torleto.pt.activity.project.ProjectDetailActivity;
import com.torleto.pt.activity.project.ProjectTaskDetailActivity;
import com.torleto.pt.activity.project.ProjectTaskParticipatorManageActivity;
import com.torleto.pt.activity.project.ProjectTaskPraiseMemberActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 7: tasks of a project, from its group pages: creating one in a group and as a child, changing each field,
 * praise, star, comments, participants and the recycle bin.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectTaskTest {

    private TestBackend backend;
    private ProjectDetailActivity project;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void stop() {
        Screens.reset();
        backend.stop();
    }

    /** signs in and opens the park platform project on the given group page */
    private View groupPage(String phone, int page) throws Exception {
        backend.loginAs(phone);
        ProjectActivity home = Screens.start(ProjectActivity.class);
        Screens.tapRow(Screens.onScreen(Screens.root(home), R.id.rv_project_list), "智慧园区管理平台");
        project = Screens.next(home);
        ViewPager2 pager = project.findViewById(R.id.vp_project_detail_task);
        TestBackend.waitFor(() -> pager.getAdapter().getItemCount() == 3);
        pager.setCurrentItem(page, false);
        Screens.settle();
        return Screens.root(project);
    }

    private ProjectTaskDetailActivity openTask(String phone, int page, String title) throws Exception {
        View root = groupPage(phone, page);
        Screens.tapRow(Screens.onScreen(root, R.id.rv_project_detail_task_group), title);
        ProjectTaskDetailActivity task = Screens.next(project);
        Screens.pause(300);
        return task;
    }

    @Test
    public void createATaskInAGroupAndAChildTask() throws Exception {
        View root = groupPage("13800000002", 0);
        Screens.onScreen(root, R.id.card_project_detail_task_group_create).performClick();
        CreateProjectTaskActivity create = Screens.next(project);
        assertEquals("智慧园区管理平台 / 需求分析", text(create, R.id.tv_create_project_task_parent));
        Screens.click(create, R.id.tv_create_project_task_create);
        assertEquals("请输入任务标题", ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.et_create_project_task_title)).setText("现场调研");
        ((EditText) create.findViewById(R.id.et_create_project_task_remark)).setText("走访三个园区");
        Screens.click(create, R.id.rl_create_project_task_executor);
        AddProjectMemberActivity executor = Screens.next(create);
        Screens.tapRow(executor.findViewById(R.id.rv_add_project_member_check), "李娜");
        executor.findViewById(R.id.tv_add_project_member_confirm).performClick();
        Screens.result(create, executor);
        assertEquals("李娜", text(create, R.id.tv_create_project_task_executor));
        Screens.click(create, R.id.rl_create_project_task_priority);
        Screens.choose("最高");
        Screens.click(create, R.id.rl_create_project_task_end_date);
        Screens.tapInDialog("确定");
        Screens.click(create, R.id.tv_create_project_task_create);
        assertTrue(create.isFinishing());
        JsonObject task = backend.server.find("tasks", "title", "现场调研");
        assertEquals(1002, task.get("parentId").getAsInt());
        assertEquals(3, task.get("executorUserId").getAsInt());
        assertEquals(1, task.get("priority").getAsInt());
        assertEquals("走访三个园区", task.get("content").getAsString());
        assertTrue(task.get("endTime").getAsLong() > 0);

        // the group page shows it; its detail makes a child task
        RecyclerView tasks = Screens.onScreen(root, R.id.rv_project_detail_task_group);
        TestBackend.waitFor(() -> tasks.getAdapter().getItemCount() == 3);
        Screens.tapRow(tasks, "现场调研");
        ProjectTaskDetailActivity detail = Screens.next(project);
        Screens.click(detail, R.id.rl_project_task_detail_add_child);
        CreateProjectTaskActivity child = Screens.next(detail);
        assertEquals("创建子任务", text(child, R.id.tv_title));
        assertEquals("父任务：现场调研", text(child, R.id.tv_create_project_task_parent));
        ((EditText) child.findViewById(R.id.et_create_project_task_title)).setText("准备问卷");
        Screens.click(child, R.id.tv_create_project_task_create);
        assertEquals(task.get("id").getAsInt(), backend.server.find("tasks", "title", "准备问卷").get("parentId").getAsInt());
        Screens.shown(detail.findViewById(R.id.rv_project_task_detail_child_task), "准备问卷");
    }

    @Test
    public void changeEachField() throws Exception {
        // 张伟 created 输出需求规格说明书 (a progress task at 60%)
        ProjectTaskDetailActivity detail = openTask("13800000001", 0, "输出需求规格说明书");
        JsonObject task = backend.server.find("tasks", "id", 1102);
        assertEquals("60%", text(detail, R.id.tv_project_task_detail_completion));

        Screens.click(detail, R.id.rl_project_task_detail_completion);
        Screens.input("80", "确定");
        assertEquals(80, task.get("completionRate").getAsInt());
        Screens.click(detail, R.id.rl_project_task_detail_type);
        Screens.choose("缺陷");
        assertEquals(43, task.get("type").getAsInt());
        Screens.click(detail, R.id.rl_project_task_detail_status);
        Screens.choose("已完成");
        assertEquals(3, task.get("status").getAsInt());
        Screens.click(detail, R.id.tv_project_task_detail_title);
        Screens.input("需求规格说明", "确定");
        assertEquals("需求规格说明", task.get("title").getAsString());
        Screens.click(detail, R.id.rl_project_task_detail_priority);
        Screens.choose("较低");
        assertEquals(4, task.get("priority").getAsInt());
        Screens.click(detail, R.id.rl_project_task_detail_end_date);
        Screens.tapInDialog("确定");
        assertEquals(text(detail, R.id.tv_project_task_detail_end_date), com.torleto.pt.utils.MyUtil.getStrTime2(task.get("endTime").getAsLong()));
        Screens.click(detail, R.id.tv_project_task_detail_remark);
        Screens.input("评审后定稿", "确定");
        assertEquals("评审后定稿", task.get("content").getAsString());

        Screens.click(detail, R.id.rl_create_project_task_executor);
        AddProjectMemberActivity executor = Screens.next(detail);
        Screens.tapRow(executor.findViewById(R.id.rv_add_project_member_check), "刘洋");
        executor.findViewById(R.id.tv_add_project_member_confirm).performClick();
        Screens.result(detail, executor);
        assertEquals(4, task.get("executorUserId").getAsInt());

        // a picture attachment, then removed again
        RecyclerView files = detail.findViewById(R.id.rv_project_task_detail_accessory);
        files.getChildAt(0).findViewById(R.id.iv_accessory_add).performClick();
        Screens.pick(Screens.picture("spec.jpg"));
        TestBackend.waitFor(() -> task.getAsJsonArray("enclosure").size() == 1);
        Screens.settle();
        assertEquals(2, files.getAdapter().getItemCount());
        files.getChildAt(0).findViewById(R.id.iv_accessory_delete).performClick();
        Screens.settle();
        assertEquals(0, task.getAsJsonArray("enclosure").size());

        Screens.click(detail, R.id.iv_project_task_detail_more);
        Screens.tapInDialog("隐私任务");
        assertEquals(2, task.get("taskVisible").getAsInt());
        // the log shows the changes, newest first
        RecyclerView log = detail.findViewById(R.id.rv_project_task_detail_log);
        assertNotNull(Screens.row(log, "张伟\t将任务设为隐私\t" + com.torleto.pt.utils.MyUtil.getStrTime5(lastLog(1102).get("createTime").getAsLong() / 1000)));
    }

    @Test
    public void praiseStarCommentAndThePraiseList() throws Exception {
        ProjectTaskDetailActivity detail = openTask("13800000001", 0, "输出需求规格说明书");
        JsonObject task = backend.server.find("tasks", "id", 1102);
        CheckBox praise = detail.findViewById(R.id.cb_project_task_detail);
        assertTrue(praise.isChecked());
        praise.performClick();
        Screens.settle();
        assertEquals("[3]", task.get("supports").toString());
        praise.performClick();
        Screens.settle();
        assertEquals("[3,1]", task.get("supports").toString());

        Screens.click(detail, R.id.iv_project_task_detail_more);
        Screens.tapInDialog("取消星标");
        assertEquals("[]", task.get("stars").toString());
        Screens.click(detail, R.id.iv_project_task_detail_more);
        Screens.tapInDialog("星标");
        assertEquals("[1]", task.get("stars").toString());

        // a comment with an emoji
        EditText input = detail.findViewById(R.id.et_comment_input);
        input.setText("已阅");
        Screens.click(detail, R.id.cb_comment_input);
        RecyclerView emoji = detail.findViewById(R.id.rv_comment_input_emoji);
        emoji.getChildAt(0).performClick();
        assertEquals("已阅\uD83D\uDE00", input.getText().toString());
        Screens.click(detail, R.id.tv_comment_input_send);
        assertEquals("已阅\uD83D\uDE00", lastLog(1102).get("remark").getAsString());
        Screens.shown(detail.findViewById(R.id.rv_project_task_detail_log), "已阅\uD83D\uDE00");

        // a picture comment
        Screens.click(detail, R.id.iv_comment_input_img);
        RecyclerView pictures = detail.findViewById(R.id.rv_comment_input_img);
        pictures.getChildAt(0).findViewById(R.id.iv_accessory_add).performClick();
        Screens.pick(Screens.picture("review.jpg"));
        assertEquals(2, pictures.getAdapter().getItemCount());
        Screens.click(detail, R.id.tv_comment_input_send);
        TestBackend.waitFor(() -> lastLog(1102).getAsJsonArray("enclosureDTOList").size() == 1);
        assertEquals("review.jpg", lastLog(1102).getAsJsonArray("enclosureDTOList").get(0).getAsJsonObject().get("fileName").getAsString());
        Screens.settle();
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        Screens.click(detail, R.id.rl_project_task_detail_praise);
        ProjectTaskPraiseMemberActivity praised = Screens.next(detail);
        assertEquals("点赞的人(2)", text(praised, R.id.tv_title));
        Screens.shown(Screens.root(praised), "李娜");
        Screens.shown(Screens.root(praised), "张伟");
    }

    @Test
    public void addAndRemoveParticipants() throws Exception {
        ProjectTaskDetailActivity detail = openTask("13800000001", 0, "输出需求规格说明书");
        JsonObject task = backend.server.find("tasks", "id", 1102);
        Screens.click(detail, R.id.rl_project_task_detail_participator);
        ProjectTaskParticipatorManageActivity manage = Screens.next(detail);
        assertEquals("参与者(2)", text(manage, R.id.tv_title));
        RecyclerView grid = manage.findViewById(R.id.rv_project_task_participator_manage);
        grid.getChildAt(2).performClick();
        AddProjectMemberActivity add = Screens.next(manage);
        RecyclerView candidates = add.findViewById(R.id.rv_add_project_member_check);
        TestBackend.waitFor(() -> candidates.getAdapter().getItemCount() == 3);
        Screens.tapRow(candidates, "李娜");
        add.findViewById(R.id.tv_add_project_member_confirm).performClick();
        Screens.result(manage, add);
        assertEquals("[1,5,3]", task.get("participants").toString());
        assertEquals("参与者(3)", text(manage, R.id.tv_title));

        grid.getChildAt(4).performClick();
        AddProjectMemberActivity remove = Screens.next(manage);
        Screens.tapRow(remove.findViewById(R.id.rv_add_project_member_check), "陈静");
        remove.findViewById(R.id.tv_add_project_member_confirm).performClick();
        Screens.result(manage, remove);
        assertEquals("[1,3]", task.get("participants").toString());
        // the detail behind reloaded (event 50)
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rv_project_task_detail_participator)).getAdapter().getItemCount());
    }

    @Test
    public void recycleRestoreAndDelete() throws Exception {
        ProjectTaskDetailActivity detail = openTask("13800000002", 1, "访客登记页面");
        JsonObject task = backend.server.find("tasks", "id", 1104);
        Screens.click(detail, R.id.iv_project_task_detail_more);
        Screens.tapInDialog("放入回收站");
        assertEquals(2, task.get("isDraft").getAsInt());
        assertTrue(detail.isFinishing());
        RecyclerView tasks = Screens.onScreen(Screens.root(project), R.id.rv_project_detail_task_group);
        TestBackend.waitFor(() -> tasks.getAdapter().getItemCount() == 2);

        // the recycle bin: restored into another group
        ProjectActivity home = Screens.start(ProjectActivity.class);
        ((com.google.android.material.bottomnavigation.BottomNavigationView) home.findViewById(R.id.bnv_project))
                .setSelectedItemId(R.id.menu_project_recycle);
        Screens.settle();
        ((com.google.android.material.tabs.TabLayout) home.findViewById(R.id.tab_project_recycle)).getTabAt(1).select();
        Screens.settle();
        RecyclerView recycled = Screens.onScreen(Screens.root(home), R.id.rv_recycle_task);
        Screens.tapRow(recycled, "访客登记页面");
        ProjectTaskDetailActivity bin = Screens.next(home);
        assertEquals(View.VISIBLE, bin.findViewById(R.id.iv_project_task_detail_restore).getVisibility());
        assertEquals(View.GONE, bin.findViewById(R.id.comment_view).getVisibility());
        Screens.click(bin, R.id.iv_project_task_detail_restore);
        Screens.choose("测试");
        assertEquals(1, task.get("isDraft").getAsInt());
        assertEquals(1004, task.get("parentId").getAsInt());
        TestBackend.waitFor(() -> Screens.row(recycled, "访客登记页面") == null);

        // 旧版门禁兼容调研 is deleted for good
        Screens.tapRow(recycled, "旧版门禁兼容调研");
        bin = Screens.next(home);
        Screens.click(bin, R.id.iv_project_task_detail_delete);
        assertEquals(null, backend.server.find("tasks", "id", 1109));
        TestBackend.waitFor(() -> Screens.row(recycled, "旧版门禁兼容调研") == null);
    }

    private JsonObject lastLog(int taskId) {
        JsonObject last = null;
        for (JsonElement e : backend.server.list("taskLogs")) {
            if (e.getAsJsonObject().get("taskId").getAsInt() == taskId) {
                last = e.getAsJsonObject();
            }
        }
        return last;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

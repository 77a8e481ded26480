package com.torleto.pt.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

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
import com.torleto.pt.utils.MyUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 7: tasks of a project from its group pages; the project is 智慧园区管理平台. */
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

    /** signs in and opens the project on a group page */
    static ProjectDetailActivity openProject(TestBackend backend, String phone, String name, int page) throws Exception {
        Screens.reset();
        backend.loginAs(phone);
        ProjectActivity home = Screens.start(ProjectActivity.class);
        Screens.tapRow(Screens.onScreen(Screens.root(home), R.id.rv_project_list), name);
        ProjectDetailActivity project = Screens.next(home);
        ((ViewPager2) project.findViewById(R.id.vp_project_detail_task)).setCurrentItem(page, false);
        Screens.settle();
        return project;
    }

    /** opens a task of a group page of the park platform project */
    static ProjectTaskDetailActivity openTask(TestBackend backend, String phone, int page, String title) throws Exception {
        ProjectDetailActivity project = openProject(backend, phone, "智慧园区管理平台", page);
        Screens.tapRow(Screens.onScreen(Screens.root(project), R.id.rv_project_detail_task_group), title);
        ProjectTaskDetailActivity task = Screens.next(project);
        Screens.pause(300);
        return task;
    }

    private JsonObject task(int id) {
        return backend.server.find("tasks", "id", id);
    }

    private JsonObject lastLog() {
        JsonObject last = null;
        for (JsonElement e : backend.server.list("taskLogs")) {
            last = e.getAsJsonObject().get("taskId").getAsInt() == 1102 ? e.getAsJsonObject() : last;
        }
        return last;
    }

    @Test
    public void createATaskInAGroupAndAChildTask() throws Exception {
        project = openProject(backend, "13800000002", "智慧园区管理平台", 0);
        View root = Screens.root(project);
        Screens.onScreen(root, R.id.card_project_detail_task_group_create).performClick();
        CreateProjectTaskActivity create = Screens.next(project);
        assertEquals("智慧园区管理平台 / 需求分析", Screens.text(create, R.id.tv_create_project_task_parent));
        Screens.click(create, R.id.tv_create_project_task_create);
        assertEquals("请输入任务标题", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_create_project_task_title)).setText("现场调研");
        Screens.click(create, R.id.rl_create_project_task_executor);
        AddProjectMemberActivity executor = Screens.next(create);
        Screens.tapRow(executor.findViewById(R.id.rv_add_project_member_check), "李娜");
        executor.findViewById(R.id.tv_add_project_member_confirm).performClick();
        Screens.result(create, executor);
        Screens.click(create, R.id.rl_create_project_task_priority);
        Screens.choose("最高");
        Screens.click(create, R.id.rl_create_project_task_end_date);
        Screens.tapInDialog("确定");
        Screens.click(create, R.id.tv_create_project_task_create);
        JsonObject task = backend.server.find("tasks", "title", "现场调研");
        assertEquals("1002 3 1 true", task.get("parentId") + " " + task.get("executorUserId") + " "
                + task.get("priority") + " " + (task.get("endTime").getAsLong() > 0));

        // the group page lists it; its detail makes a child task
        RecyclerView tasks = Screens.onScreen(root, R.id.rv_project_detail_task_group);
        Screens.tapRow(tasks, "现场调研");
        ProjectTaskDetailActivity detail = Screens.next(project);
        Screens.click(detail, R.id.rl_project_task_detail_add_child);
        CreateProjectTaskActivity child = Screens.next(detail);
        assertEquals("父任务：现场调研", Screens.text(child, R.id.tv_create_project_task_parent));
        ((EditText) child.findViewById(R.id.et_create_project_task_title)).setText("准备问卷");
        Screens.click(child, R.id.tv_create_project_task_create);
        assertEquals(task.get("id"), backend.server.find("tasks", "title", "准备问卷").get("parentId"));
        Screens.shown(detail.findViewById(R.id.rv_project_task_detail_child_task), "准备问卷");
    }

    @Test
    public void changeEachField() throws Exception {
        // 张伟 created 输出需求规格说明书, a progress task at 60%
        ProjectTaskDetailActivity detail = openTask(backend, "13800000001", 0, "输出需求规格说明书");
        JsonObject task = task(1102);
        Screens.click(detail, R.id.rl_project_task_detail_completion);
        Screens.input("80", "确定");
        Screens.click(detail, R.id.rl_project_task_detail_type);
        Screens.choose("缺陷");
        Screens.click(detail, R.id.rl_project_task_detail_status);
        Screens.choose("已完成");
        Screens.click(detail, R.id.tv_project_task_detail_title);
        Screens.input("需求规格说明", "确定");
        Screens.click(detail, R.id.rl_project_task_detail_priority);
        Screens.choose("较低");
        Screens.click(detail, R.id.tv_project_task_detail_remark);
        Screens.input("评审后定稿", "确定");
        Screens.click(detail, R.id.rl_create_project_task_executor);
        AddProjectMemberActivity executor = Screens.next(detail);
        Screens.tapRow(executor.findViewById(R.id.rv_add_project_member_check), "刘洋");
        executor.findViewById(R.id.tv_add_project_member_confirm).performClick();
        Screens.result(detail, executor);
        Screens.click(detail, R.id.iv_project_task_detail_more);
        Screens.tapInDialog("隐私任务");
        Screens.click(detail, R.id.rl_project_task_detail_end_date);
        Screens.tapInDialog("确定");
        for (String field : new String[]{"completionRate:80", "type:43", "status:3", "title:需求规格说明", "priority:4",
                "content:评审后定稿", "executorUserId:4", "taskVisible:2"}) {
            assertEquals(field, field.split(":")[0] + ":" + task.get(field.split(":")[0]).getAsString());
        }
        assertEquals(Screens.text(detail, R.id.tv_project_task_detail_end_date), MyUtil.getStrTime2(task.get("endTime").getAsLong()));
        Screens.shown(detail.findViewById(R.id.rv_project_task_detail_log), "张伟\t修改了截止时间\t"
                + MyUtil.getStrTime5(lastLog().get("createTime").getAsLong() / 1000));

        // a picture attachment, then removed again
        RecyclerView files = detail.findViewById(R.id.rv_project_task_detail_accessory);
        files.getChildAt(0).findViewById(R.id.iv_accessory_add).performClick();
        Screens.pick(Screens.picture("spec.jpg"));
        TestBackend.waitFor(() -> task.getAsJsonArray("enclosure").size() == 1);
        Screens.settle();
        files.getChildAt(0).findViewById(R.id.iv_accessory_delete).performClick();
        Screens.settle();
        assertEquals(0, task.getAsJsonArray("enclosure").size());
    }

    @Test
    public void praiseStarCommentAndParticipants() throws Exception {
        ProjectTaskDetailActivity detail = openTask(backend, "13800000001", 0, "输出需求规格说明书");
        JsonObject task = task(1102);
        CheckBox praise = detail.findViewById(R.id.cb_project_task_detail);
        praise.performClick();
        Screens.settle();
        assertEquals("[3]", task.get("supports").toString());
        praise.performClick();
        Screens.settle();
        Screens.click(detail, R.id.iv_project_task_detail_more);
        Screens.tapInDialog("取消星标");
        assertEquals("[3,1] []", task.get("supports") + " " + task.get("stars"));

        // a comment with an emoji, then one with a picture
        ((EditText) detail.findViewById(R.id.et_comment_input)).setText("已阅");
        Screens.click(detail, R.id.cb_comment_input);
        ((RecyclerView) detail.findViewById(R.id.rv_comment_input_emoji)).getChildAt(0).performClick();
        Screens.click(detail, R.id.tv_comment_input_send);
        assertEquals("已阅\uD83D\uDE00", lastLog().get("remark").getAsString());
        Screens.shown(detail.findViewById(R.id.rv_project_task_detail_log), "已阅\uD83D\uDE00");
        Screens.click(detail, R.id.iv_comment_input_img);
        ((RecyclerView) detail.findViewById(R.id.rv_comment_input_img)).getChildAt(0).findViewById(R.id.iv_accessory_add).performClick();
        Screens.pick(Screens.picture("review.jpg"));
        Screens.click(detail, R.id.tv_comment_input_send);
        TestBackend.waitFor(() -> lastLog().getAsJsonArray("enclosureDTOList").size() == 1);
        Screens.settle();
        assertEquals("review.jpg", lastLog().getAsJsonArray("enclosureDTOList").get(0).getAsJsonObject().get("fileName").getAsString());

        Screens.click(detail, R.id.rl_project_task_detail_praise);
        ProjectTaskPraiseMemberActivity praised = Screens.next(detail);
        assertEquals("点赞的人(2)", Screens.text(praised, R.id.tv_title));
        Screens.shown(Screens.root(praised), "李娜");

        // participants: 李娜 added, 陈静 removed
        Screens.click(detail, R.id.rl_project_task_detail_participator);
        ProjectTaskParticipatorManageActivity manage = Screens.next(detail);
        RecyclerView grid = manage.findViewById(R.id.rv_project_task_participator_manage);
        grid.getChildAt(2).performClick();
        AddProjectMemberActivity add = Screens.next(manage);
        Screens.tapRow(add.findViewById(R.id.rv_add_project_member_check), "李娜");
        add.findViewById(R.id.tv_add_project_member_confirm).performClick();
        Screens.result(manage, add);
        assertEquals("参与者(3)", Screens.text(manage, R.id.tv_title));
        grid.getChildAt(4).performClick();
        AddProjectMemberActivity remove = Screens.next(manage);
        Screens.tapRow(remove.findViewById(R.id.rv_add_project_member_check), "陈静");
        remove.findViewById(R.id.tv_add_project_member_confirm).performClick();
        Screens.result(manage, remove);
        assertEquals("[1,3]", task.get("participants").toString());
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rv_project_task_detail_participator)).getAdapter().getItemCount());
    }

    @Test
    public void recycleRestoreAndDelete() throws Exception {
        ProjectTaskDetailActivity detail = openTask(backend, "13800000002", 1, "访客登记页面");
        Screens.click(detail, R.id.iv_project_task_detail_more);
        Screens.tapInDialog("放入回收站");
        assertEquals(2, task(1104).get("isDraft").getAsInt());
        assertTrue(detail.isFinishing());

        // from the recycle bin: restored into the 测试 group, and 旧版门禁兼容调研 deleted for good
        ProjectActivity home = Screens.start(ProjectActivity.class);
        Screens.nav(home, R.id.menu_project_recycle);
        Screens.tab(home, R.id.tab_project_recycle, 1);
        RecyclerView recycled = Screens.onScreen(Screens.root(home), R.id.rv_recycle_task);
        Screens.tapRow(recycled, "访客登记页面");
        ProjectTaskDetailActivity bin = Screens.next(home);
        assertEquals(View.GONE, bin.findViewById(R.id.comment_view).getVisibility());
        Screens.click(bin, R.id.iv_project_task_detail_restore);
        Screens.choose("测试");
        assertEquals("1 1004", task(1104).get("isDraft") + " " + task(1104).get("parentId"));
        Screens.tapRow(recycled, "旧版门禁兼容调研");
        Screens.click(Screens.next(home), R.id.iv_project_task_detail_delete);
        assertNull(task(1109));
        assertEquals(0, recycled.getAdapter().getItemCount());
    }
}

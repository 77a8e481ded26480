/*
 * Exercises the tasks of 智慧园区管理平台 through the project detail, task detail, create, praise and
 * participant screens, using the helpers of Screens to open pages, tap, pick members and choose
 * from dialogs. Each action is sent to the backend, and the tests check both what the screens show
 * and the stored tasks and taskLogs entries, read directly from backend.server. Task 1102 is the
 * one changed by most tests, and 1104 and 1109 are the recycled ones. lastLog finds the newest log
 * of 1102 by stored order.
 */
package com.torleto.pt.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.project.CreateProjectTaskActivity;
import com.torleto.pt.activity.project.ProjectActivity;
import com.torleto.pt.activity.project.ProjectDetailActivity;
import com.torleto.pt.activity.project.ProjectTaskDetailActivity;
import com.torleto.pt.activity.project.ProjectTaskParticipatorManageActivity;
import com.torleto.pt.activity.project.ProjectTaskPraiseMemberActivity;
import com.torleto.pt.constant.OSSConstant;
import com.torleto.pt.server.BackendServer;
import com.torleto.pt.utils.MyUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** tasks of a project from its group pages; the project is 智慧园区管理平台. */
public class ProjectTaskTest extends Screens {

    /**
     * Set only by the test that opens the project page; the others open a task directly.
     */
    private ProjectDetailActivity project;

    /**
     * Walks every log and keeps the last one with taskId 1102, so it relies on logs being stored
     * in the order they were written; it returns null while that task has none.
     */
    private JsonObject lastLog() {
        JsonObject last = null;
        for (JsonElement e : backend.server.list("taskLogs")) {
            last = e.getAsJsonObject().get("taskId").getAsInt() == 1102 ? e.getAsJsonObject() : last;
        }
        return last;
    }

    @Test
    public void createATaskInAGroupAndAChildTask() throws Exception {
        project = openProject("13800000002", "智慧园区管理平台", 0);
        View root = root(project);
        // The create button on a task group card opens the create page with that group as parent;
        // the parent line joins the project and group names.
        onScreen(root, R.id.card_project_detail_task_group_create).performClick();
        CreateProjectTaskActivity create = next(project);
        assertEquals("智慧园区管理平台 / 需求分析", text(create, R.id.tv_create_project_task_parent));
        // An empty title is refused with a toast.
        click(create, R.id.tv_create_project_task_create);
        assertEquals("请输入任务标题", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_create_project_task_title)).setText("现场调研");
        click(create, R.id.rl_create_project_task_executor);
        pickMembers(create, "李娜");
        choose(create, R.id.rl_create_project_task_priority, "最高");
        click(create, R.id.rl_create_project_task_end_date);
        tapInDialog("确定");
        click(create, R.id.tv_create_project_task_create);
        // One assertion covers four stored fields: parent group 1002, executor id 3 for the picked
        // member, priority 1 for 最高, and a positive endTime, which the unchanged date picker's
        // confirm still sets.
        JsonObject task = backend.server.find("tasks", "title", "现场调研");
        assertEquals("1002 3 1 true", task.get("parentId") + " " + task.get("executorUserId") + " "
                + task.get("priority") + " " + (task.get("endTime").getAsLong() > 0));

        // the group page lists it; its detail makes a child task
        tapRow(onScreen(root, R.id.rv_project_detail_task_group), "现场调研");
        ProjectTaskDetailActivity detail = next(project);
        click(detail, R.id.rl_project_task_detail_add_child);
        CreateProjectTaskActivity child = next(detail);
        // A child task's parent line shows the parent's title rather than the project and group
        // path, and the child is stored with the parent task's id.
        assertEquals("父任务：现场调研", text(child, R.id.tv_create_project_task_parent));
        ((EditText) child.findViewById(R.id.et_create_project_task_title)).setText("准备问卷");
        click(child, R.id.tv_create_project_task_create);
        assertEquals(task.get("id"), backend.server.find("tasks", "title", "准备问卷").get("parentId"));
        shown(detail.findViewById(R.id.rv_project_task_detail_child_task), "准备问卷");
    }

    @Test
    public void changeEachField() throws Exception {
        // 张伟 created 输出需求规格说明书, a progress task at 60%
        ProjectTaskDetailActivity detail = openTask("13800000001", 0, "输出需求规格说明书");
        JsonObject task = task(1102);
        edit(detail, R.id.rl_project_task_detail_completion, "80");
        choose(detail, R.id.rl_project_task_detail_type, "缺陷");
        choose(detail, R.id.rl_project_task_detail_status, "已完成");
        edit(detail, R.id.tv_project_task_detail_title, "需求规格说明");
        choose(detail, R.id.rl_project_task_detail_priority, "较低");
        edit(detail, R.id.tv_project_task_detail_remark, "评审后定稿");
        click(detail, R.id.rl_create_project_task_executor);
        pickMembers(detail, "刘洋");
        click(detail, R.id.iv_project_task_detail_more);
        tapInDialog("隐私任务");
        click(detail, R.id.rl_project_task_detail_end_date);
        tapInDialog("确定");
        // Each entry is field:expected, and the assertion rebuilds the same form from the stored
        // value, so a failure names the field that differs. The numbers are stored codes: 缺陷 as
        // type 43, 已完成 as status 3, 较低 as priority 4, the new executor as user 4, 隐私任务 as
        // taskVisible 2; the remark is stored in content.
        for (String field : new String[]{"completionRate:80", "type:43", "status:3", "title:需求规格说明", "priority:4",
                "content:评审后定稿", "executorUserId:4", "taskVisible:2"}) {
            assertEquals(field, field.split(":")[0] + ":" + task.get(field.split(":")[0]).getAsString());
        }
        // The newest log is the end-date change, the last edit made; its time is formatted from
        // createTime divided by 1000, since the stored value is in milliseconds and this formatter
        // is given seconds.
        shown(detail.findViewById(R.id.rv_project_task_detail_log), "张伟\t修改了截止时间\t"
                + MyUtil.getStrTime5(lastLog().get("createTime").getAsLong() / 1000));

        // a picture attachment, then removed again
        RecyclerView files = detail.findViewById(R.id.rv_project_task_detail_accessory);
        // The first tile of the attachment list is the add tile; after the upload the first tile
        // is the new file, whose delete control empties the task's enclosure again.
        files.getChildAt(0).findViewById(R.id.iv_accessory_add).performClick();
        pick(picture("spec.jpg"));
        TestBackend.waitFor(() -> task.getAsJsonArray("enclosure").size() == 1);
        settle();
        files.getChildAt(0).findViewById(R.id.iv_accessory_delete).performClick();
        settle();
        assertEquals(0, task.getAsJsonArray("enclosure").size());
    }

    @Test
    public void praiseStarCommentAndParticipants() throws Exception {
        ProjectTaskDetailActivity detail = openTask("13800000001", 0, "输出需求规格说明书");
        JsonObject task = task(1102);
        // Two taps toggle the praise off and on: after the first, supports holds only 3; after the
        // second, 1 is appended at the end, and 取消星标 then empties stars.
        click(detail, R.id.cb_project_task_detail);
        assertEquals("[3]", task.get("supports").toString());
        click(detail, R.id.cb_project_task_detail);
        click(detail, R.id.iv_project_task_detail_more);
        tapInDialog("取消星标");
        assertEquals("[3,1] []", task.get("supports") + " " + task.get("stars"));

        // a comment with an emoji, then one with a picture
        ((EditText) detail.findViewById(R.id.et_comment_input)).setText("已阅");
        // The first emoji in the picker is appended to the typed text, so the sent remark and the
        // log row end with the escaped emoji.
        click(detail, R.id.cb_comment_input);
        ((RecyclerView) detail.findViewById(R.id.rv_comment_input_emoji)).getChildAt(0).performClick();
        click(detail, R.id.tv_comment_input_send);
        assertEquals("已阅\uD83D\uDE00", lastLog().get("remark").getAsString());
        shown(detail.findViewById(R.id.rv_project_task_detail_log), "已阅\uD83D\uDE00");
        click(detail, R.id.iv_comment_input_img);
        ((RecyclerView) detail.findViewById(R.id.rv_comment_input_img)).getChildAt(0).findViewById(R.id.iv_accessory_add).performClick();
        pick(picture("review.jpg"));
        // the storage refuses it first: the text and the add tile come back for another send
        String endpoint = OSSConstant.OSS_ENDPOINT;
        // Uploads go to a free local port so the picture upload fails; the app then puts the text
        // back and keeps the picture alongside the add tile.
        OSSConstant.OSS_ENDPOINT = "http://127.0.0.1:" + BackendServer.freePort() + "/";
        EditText input = detail.findViewById(R.id.et_comment_input);
        input.setText("附图");
        click(detail, R.id.tv_comment_input_send);
        TestBackend.waitFor(() -> input.getText().toString().equals("附图"));
        settle();
        // Two items: the kept picture and the add tile.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rv_comment_input_img)).getAdapter().getItemCount());
        OSSConstant.OSS_ENDPOINT = endpoint;
        // a second tap while it uploads sends nothing more
        detail.findViewById(R.id.tv_comment_input_send).performClick();
        click(detail, R.id.tv_comment_input_send);
        TestBackend.waitFor(() -> lastLog().getAsJsonArray("enclosureDTOList").size() == 1);
        // Waits one second of wall time so a duplicate post would have been stored before
        // counting.
        long until = System.currentTimeMillis() + 1000;
        TestBackend.waitFor(() -> System.currentTimeMillis() > until);
        int withPictures = 0;
        for (JsonElement e : backend.server.list("taskLogs")) {
            JsonElement files = e.getAsJsonObject().get("enclosureDTOList");
            // Counts logs with a non-empty picture list; exactly one means the two taps posted
            // once.
            withPictures += files != null && files.getAsJsonArray().size() > 0 ? 1 : 0;
        }
        assertEquals("附图 1", lastLog().get("remark").getAsString() + " " + withPictures);
        assertEquals("review.jpg", lastLog().getAsJsonArray("enclosureDTOList").get(0).getAsJsonObject().get("fileName").getAsString());

        click(detail, R.id.rl_project_task_detail_praise);
        ProjectTaskPraiseMemberActivity praised = next(detail);
        // Two people have praised after the toggles above, and the title carries that count.
        assertEquals("点赞的人(2)", text(praised, R.id.tv_title));
        shown(root(praised), "李娜");

        // participants: 李娜 added, 陈静 removed
        click(detail, R.id.rl_project_task_detail_participator);
        ProjectTaskParticipatorManageActivity manage = next(detail);
        RecyclerView grid = manage.findViewById(R.id.rv_project_task_participator_manage);
        // Grid positions follow the member count: with two participants the add tile is at index
        // 2, and once a third is added the remove tile is at index 4.
        grid.getChildAt(2).performClick();
        pickMembers(manage, "李娜");
        assertEquals("参与者(3)", text(manage, R.id.tv_title));
        grid.getChildAt(4).performClick();
        pickMembers(manage, "陈静");
        // After one add and one removal the stored participants are ids 1 and 3, and the detail
        // page's list shows the same two.
        assertEquals("[1,3]", task.get("participants").toString());
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rv_project_task_detail_participator)).getAdapter().getItemCount());
    }

    @Test
    public void recycleRestoreAndDelete() throws Exception {
        ProjectTaskDetailActivity detail = openTask("13800000002", 1, "访客登记页面");
        click(detail, R.id.iv_project_task_detail_more);
        tapInDialog("放入回收站");
        // 放入回收站 stores isDraft 2 for the task and closes its detail page.
        assertEquals(2, task(1104).get("isDraft").getAsInt());
        assertTrue(detail.isFinishing());

        // from the recycle bin: restored into the 测试 group, and 旧版门禁兼容调研 deleted for good
        ProjectActivity home = home("13800000002");
        nav(home, R.id.menu_project_recycle);
        tab(home, R.id.tab_project_recycle, 1);
        RecyclerView recycled = onScreen(root(home), R.id.rv_recycle_task);
        tapRow(recycled, "访客登记页面");
        ProjectTaskDetailActivity bin = next(home);
        // A recycled task's detail hides the comment bar and offers restore and delete instead.
        assertEquals(View.GONE, bin.findViewById(R.id.comment_view).getVisibility());
        choose(bin, R.id.iv_project_task_detail_restore, "测试");
        // Restoring sets isDraft back to 1 and moves the task under group 1004, the one chosen as
        // 测试.
        assertEquals("1 1004", task(1104).get("isDraft") + " " + task(1104).get("parentId"));
        tapRow(recycled, "旧版门禁兼容调研");
        click(next(home), R.id.iv_project_task_detail_delete);
        // Delete removes 1109 from the store, and the bin list is empty since both recycled tasks
        // are gone.
        assertNull(task(1109));
        assertEquals(0, recycled.getAdapter().getItemCount());
    }
}

package com.torleto.pt.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torleto.pt.MyApp;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.chat.ChatMainActivity;
import com.torleto.pt.activity.project.AddProjectMemberActivity;
import com.torleto.pt.activity.project.ProjectActivity;
import com.torleto.pt.activity.project.ProjectDetailActivity;
import com.torleto.pt.activity.project.ProjectMemberManageActivity;
import com.torleto.pt.activity.project.ProjectPowerEditActivity;
import com.torleto.pt.activity.project.ProjectSettingActivity;
import com.torleto.pt.core.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 5: the settings of a project opened from the list: its fields, members and their rights, a message to a
 * member, and leaving, archiving and recycling the project.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectSettingTest {

    private TestBackend backend;
    private ProjectActivity home;
    private ProjectDetailActivity detail;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void stop() {
        Screens.reset();
        backend.stop();
    }

    /** signs in, opens the project from the list, then its settings */
    private ProjectSettingActivity settings(String phone, String project) throws Exception {
        backend.loginAs(phone);
        home = Screens.start(ProjectActivity.class);
        Screens.tapRow(Screens.onScreen(Screens.root(home), R.id.rv_project_list), project);
        detail = Screens.next(home);
        Screens.tap(Screens.root(detail), "设置");
        ProjectSettingActivity settings = Screens.next(detail);
        Screens.pause(300);
        return settings;
    }

    @Test
    public void editTheFields() throws Exception {
        ProjectSettingActivity settings = settings("13800000002", "智慧园区管理平台");
        View root = Screens.root(settings);
        assertEquals("ZHYQ-2026", text(settings, R.id.tv_project_setting_num));
        assertEquals("进行中", text(settings, R.id.tv_project_setting_status));

        settings.findViewById(R.id.ll_project_setting_title).performClick();
        Screens.input("智慧园区管理平台二期", "确定");
        JsonObject project = backend.server.find("projects", "id", 101);
        TestBackend.waitFor(() -> "智慧园区管理平台二期".equals(project.get("projectName").getAsString()));
        Screens.settle();
        assertEquals("智慧园区管理平台二期", text(detail, R.id.tv_title));

        settings.findViewById(R.id.ll_project_setting_num).performClick();
        Screens.input("ZHYQ-2027", "确定");
        TestBackend.waitFor(() -> "ZHYQ-2027".equals(project.get("projectCode").getAsString()));
        settings.findViewById(R.id.ll_project_setting_status).performClick();
        Screens.choose("已暂停");
        TestBackend.waitFor(() -> project.get("projectState").getAsInt() == 23);
        settings.findViewById(R.id.ll_project_setting_introduce).performClick();
        Screens.input("门禁、访客与能耗一体化", "确定");
        TestBackend.waitFor(() -> "门禁、访客与能耗一体化".equals(project.get("projectBrief").getAsString()));
        long before = project.get("plannedStartDate").getAsLong();
        settings.findViewById(R.id.ll_project_setting_start_date).performClick();
        Screens.tapInDialog("确定");
        TestBackend.waitFor(() -> project.get("plannedStartDate").getAsLong() != before);
        assertEquals(text(settings, R.id.tv_project_setting_start_date), com.torleto.pt.utils.MyUtil.getStrTime4(project.get("plannedStartDate").getAsLong()));
        settings.findViewById(R.id.ll_project_setting_openness).performClick();
        Screens.choose("隐私(仅加入项目的成员可见)");
        TestBackend.waitFor(() -> project.get("projectPublicity").getAsInt() == 1);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(TestBackend.viewWithText(root, "隐私(仅加入项目的成员可见)"));
    }

    @Test
    public void membersTheirRightsAndAMessage() throws Exception {
        ProjectSettingActivity settings = settings("13800000002", "智慧园区管理平台");
        RecyclerView grid = settings.findViewById(R.id.rv_project_setting_member);
        TestBackend.waitFor(() -> grid.getAdapter().getItemCount() == 7);

        // add 赵敏 from the member picker (the tile before the last)
        grid.getChildAt(5).performClick();
        Screens.settle();
        Screens.selectMembers(Screens.next(settings), "市场部", "赵敏");
        TestBackend.waitFor(() -> "[1:[1], 2:[1], 3:[3], 4:[3], 5:[2], 7:[3]]".equals(members(101)));
        Screens.settle();

        // remove her again with the last tile
        grid.getChildAt(6).performClick();
        AddProjectMemberActivity remove = Screens.next(settings);
        Screens.tapRow(remove.findViewById(R.id.rv_add_project_member_check), "赵敏");
        remove.findViewById(R.id.tv_add_project_member_confirm).performClick();
        Screens.result(settings, remove);
        TestBackend.waitFor(() -> "[1:[1], 2:[1], 3:[3], 4:[3], 5:[2]]".equals(members(101)));

        // 李娜: a message opens the chat with her
        Screens.tap(grid, "李娜");
        Screens.tapInDialog("发消息");
        Intent[] chat = new Intent[1];
        TestBackend.waitFor(() -> (chat[0] = shadowOf(settings).getNextStartedActivity()) != null);
        assertEquals(ChatMainActivity.class.getName(), chat[0].getComponent().getClassName());
        int roomId = chat[0].getIntExtra("roomId", 0);
        assertTrue(roomId > 0);
        assertEquals("李娜", MyApp.db.chatRoomDao().getChatRoom(roomId, 2).name);

        // her rights: 项目管理员 instead of 项目成员
        Screens.tap(grid, "李娜");
        Screens.tapInDialog("项目权限");
        ProjectPowerEditActivity rights = Screens.next(settings);
        RecyclerView roles = rights.findViewById(R.id.rv_project_power_edit);
        TestBackend.waitFor(() -> roles.getAdapter().getItemCount() == 4);
        Screens.tapRow(roles, "项目管理员");
        Screens.tapRow(roles, "项目成员");
        rights.findViewById(R.id.tv_project_power_edit_save).performClick();
        TestBackend.waitFor(() -> "[1:[1], 2:[1], 3:[2], 4:[3], 5:[2]]".equals(members(101)));
        assertTrue(rights.isFinishing());
    }

    @Test
    public void manageAllMembers() throws Exception {
        ProjectSettingActivity settings = settings("13800000002", "智慧园区管理平台");
        Screens.tap(Screens.root(settings), "全部成员");
        ProjectMemberManageActivity manage = Screens.next(settings);
        assertEquals("项目成员(5)", text(manage, R.id.tv_title));
        RecyclerView grid = manage.findViewById(R.id.rv_project_member_manage);
        grid.getChildAt(5).performClick();
        Screens.settle();
        Screens.selectMembers(Screens.next(manage), "市场部", "赵敏", "杨磊");
        TestBackend.waitFor(() -> "项目成员(7)".equals(text(manage, R.id.tv_title)));
        assertEquals("[1:[1], 2:[1], 3:[3], 4:[3], 5:[2], 7:[3], 6:[3]]", members(101));

        Screens.row(grid, "杨磊");
        grid.scrollToPosition(8);
        Screens.settle();
        Screens.onScreen(grid, R.id.iv_project_member_manage_item);
        View delete = grid.getLayoutManager().findViewByPosition(8);
        delete.performClick();
        AddProjectMemberActivity remove = Screens.next(manage);
        Screens.tapRow(remove.findViewById(R.id.rv_add_project_member_check), "赵敏");
        Screens.tapRow(remove.findViewById(R.id.rv_add_project_member_check), "杨磊");
        remove.findViewById(R.id.tv_add_project_member_confirm).performClick();
        Screens.result(manage, remove);
        TestBackend.waitFor(() -> "项目成员(5)".equals(text(manage, R.id.tv_title)));
        assertEquals("[1:[1], 2:[1], 3:[3], 4:[3], 5:[2]]", members(101));

        Screens.tapRow(grid, "刘洋");
        ProjectPowerEditActivity rights = Screens.next(manage);
        RecyclerView roles = rights.findViewById(R.id.rv_project_power_edit);
        TestBackend.waitFor(() -> roles.getAdapter().getItemCount() == 4);
        View chosen = ((View) Screens.row(roles, "项目成员").getParent()).findViewById(R.id.iv_project_power_item);
        assertEquals(View.VISIBLE, chosen.getVisibility());
    }

    @Test
    public void exitArchiveRestoreAndRecycle() throws Exception {
        // 李娜 is a plain member: she may leave, not archive or recycle
        ProjectSettingActivity settings = settings("13800000003", "智慧园区管理平台");
        assertEquals(View.GONE, settings.findViewById(R.id.tv_project_setting_archive).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.tv_project_setting_recycle).getVisibility());
        assertFalse(settings.findViewById(R.id.ll_project_setting_title).hasOnClickListeners());
        Screens.tap(Screens.root(settings), "退出项目");
        Screens.tapInDialog("确定");
        TestBackend.waitFor(() -> !members(101).contains("3:"));
        assertTrue(settings.isFinishing());
        assertTrue(detail.isFinishing());
        assertEquals(ProjectActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        Screens.reset();

        // 王芳 archives it, finds it in the archive and cancels the archiving there
        settings = settings("13800000002", "智慧园区管理平台");
        Screens.tap(Screens.root(settings), "归档项目");
        Screens.tapInDialog("确定");
        JsonObject project = backend.server.find("projects", "id", 101);
        TestBackend.waitFor(() -> project.get("recycleBin").getAsInt() == 3);
        assertTrue(detail.isFinishing());
        ((com.google.android.material.bottomnavigation.BottomNavigationView) home.findViewById(R.id.bnv_project)).setSelectedItemId(R.id.menu_project_archive);
        Screens.settle();
        Screens.tapRow(home.findViewById(R.id.rv_archive), "智慧园区管理平台");
        ProjectDetailActivity archived = Screens.next(home);
        Screens.tap(Screens.root(archived), "设置");
        ProjectSettingActivity archivedSettings = Screens.next(archived);
        assertFalse(archivedSettings.findViewById(R.id.ll_project_setting_title).hasOnClickListeners());
        assertEquals(View.GONE, archivedSettings.findViewById(R.id.iv_project_setting_title_next).getVisibility());
        Screens.tap(Screens.root(archivedSettings), "取消归档");
        TestBackend.waitFor(() -> project.get("recycleBin").getAsInt() == 0);

        // and moves it to the recycle bin
        Screens.reset();
        settings = settings("13800000002", "智慧园区管理平台");
        Screens.tap(Screens.root(settings), "移到回收站");
        Screens.tapInDialog("确定");
        TestBackend.waitFor(() -> project.get("recycleBin").getAsInt() == 2);
        assertEquals("项目已放入回收站", ShadowToast.getTextOfLatestToast());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** the members of a project with their roles, as the stand-in holds them */
    private String members(int projectId) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : backend.server.list("projectMembers")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("projectId").getAsInt() == projectId) {
                out.add(m.get("userId").getAsInt() + ":" + m.get("roleIds"));
            }
        }
        return out.toString();
    }
}

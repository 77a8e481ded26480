package com.torleto.pt.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torleto.pt.MyApp;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.project.AddProjectMemberActivity;
import com.torleto.pt.activity.project.ProjectActivity;
import com.torleto.pt.activity.project.ProjectDetailActivity;
import com.torleto.pt.activity.project.ProjectMemberManageActivity;
import com.torleto.pt.activity.project.ProjectPowerEditActivity;
import com.torleto.pt.activity.project.ProjectSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: a project's settings: fields, members and rights, a message, leaving, archiving, recycling. */
@RunWith(RobolectricTestRunner.class)
public class ProjectSettingTest {

    private TestBackend backend;
    private ProjectDetailActivity detail;
    private final JsonObject[] project = new JsonObject[1];

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
        project[0] = backend.server.find("projects", "id", 101);
    }

    @After
    public void stop() {
        Screens.reset();
        backend.stop();
    }

    private ProjectSettingActivity settings(String phone) throws Exception {
        detail = ProjectTaskTest.openProject(backend, phone, "智慧园区管理平台", 0);
        Screens.tap(Screens.root(detail), "设置");
        ProjectSettingActivity settings = Screens.next(detail);
        Screens.pause(300);
        return settings;
    }

    private String members() {
        return Screens.members(backend.server, 101);
    }

    private String field(String key) {
        return project[0].get(key).getAsString();
    }

    @Test
    public void editTheFields() throws Exception {
        ProjectSettingActivity settings = settings("13800000002");
        Screens.click(settings, R.id.ll_project_setting_title);
        Screens.input("智慧园区二期", "确定");
        assertEquals("智慧园区二期", Screens.text(detail, R.id.tv_title));
        Screens.click(settings, R.id.ll_project_setting_num);
        Screens.input("ZHYQ-2027", "确定");
        Screens.click(settings, R.id.ll_project_setting_status);
        Screens.choose("已暂停");
        Screens.click(settings, R.id.ll_project_setting_introduce);
        Screens.input("一体化管理", "确定");
        Screens.click(settings, R.id.ll_project_setting_openness);
        Screens.choose("隐私(仅加入项目的成员可见)");
        String before = field("plannedStartDate");
        Screens.click(settings, R.id.ll_project_setting_start_date);
        Screens.tapInDialog("确定");
        assertEquals("智慧园区二期 ZHYQ-2027 23 一体化管理 1", field("projectName") + " " + field("projectCode") + " "
                + field("projectState") + " " + field("projectBrief") + " " + field("projectPublicity"));
        assertFalse(before.equals(field("plannedStartDate")));
    }

    @Test
    public void membersTheirRightsAndAMessage() throws Exception {
        ProjectSettingActivity settings = settings("13800000002");
        RecyclerView grid = settings.findViewById(R.id.rv_project_setting_member);
        // the tile before the last adds, the last removes
        grid.getChildAt(5).performClick();
        Screens.selectMembers(Screens.next(settings), "市场部", "赵敏");
        assertEquals("[1:[1], 2:[1], 3:[3], 4:[3], 5:[2], 7:[3]]", members());
        grid.getChildAt(6).performClick();
        AddProjectMemberActivity remove = Screens.next(settings);
        Screens.tapRow(remove.findViewById(R.id.rv_add_project_member_check), "赵敏");
        remove.findViewById(R.id.tv_add_project_member_confirm).performClick();
        Screens.result(settings, remove);
        assertEquals("[1:[1], 2:[1], 3:[3], 4:[3], 5:[2]]", members());

        Screens.tap(grid, "李娜");
        Screens.tapInDialog("发消息");
        Intent[] chat = new Intent[1];
        TestBackend.waitFor(() -> (chat[0] = shadowOf(settings).getNextStartedActivity()) != null);
        assertEquals("李娜", MyApp.db.chatRoomDao().getChatRoom(chat[0].getIntExtra("roomId", 0), 2).name);

        Screens.tap(grid, "李娜");
        Screens.tapInDialog("项目权限");
        ProjectPowerEditActivity rights = Screens.next(settings);
        RecyclerView roles = rights.findViewById(R.id.rv_project_power_edit);
        Screens.tapRow(roles, "项目管理员");
        Screens.tapRow(roles, "项目成员");
        Screens.click(rights, R.id.tv_project_power_edit_save);
        assertEquals("[1:[1], 2:[1], 3:[2], 4:[3], 5:[2]]", members());
    }

    @Test
    public void manageAllMembers() throws Exception {
        ProjectSettingActivity settings = settings("13800000002");
        Screens.tap(Screens.root(settings), "全部成员");
        ProjectMemberManageActivity manage = Screens.next(settings);
        RecyclerView grid = manage.findViewById(R.id.rv_project_member_manage);
        grid.getChildAt(5).performClick();
        Screens.selectMembers(Screens.next(manage), "市场部", "赵敏", "杨磊");
        assertEquals("项目成员(7)", Screens.text(manage, R.id.tv_title));
        grid.scrollToPosition(8);
        Screens.settle();
        grid.getLayoutManager().findViewByPosition(8).performClick();
        AddProjectMemberActivity remove = Screens.next(manage);
        Screens.tapRow(remove.findViewById(R.id.rv_add_project_member_check), "赵敏");
        Screens.tapRow(remove.findViewById(R.id.rv_add_project_member_check), "杨磊");
        remove.findViewById(R.id.tv_add_project_member_confirm).performClick();
        Screens.result(manage, remove);
        assertEquals("项目成员(5)", Screens.text(manage, R.id.tv_title));
        assertEquals("[1:[1], 2:[1], 3:[3], 4:[3], 5:[2]]", members());
        Screens.tapRow(grid, "刘洋");
        ProjectPowerEditActivity rights = Screens.next(manage);
        View chosen = ((View) Screens.row(rights.findViewById(R.id.rv_project_power_edit), "项目成员").getParent());
        assertEquals(View.VISIBLE, chosen.findViewById(R.id.iv_project_power_item).getVisibility());
    }

    @Test
    public void exitArchiveRestoreAndRecycle() throws Exception {
        // 李娜 is a plain member: she may leave, not archive or recycle
        ProjectSettingActivity settings = settings("13800000003");
        assertEquals(View.GONE, settings.findViewById(R.id.tv_project_setting_archive).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.tv_project_setting_recycle).getVisibility());
        Screens.tap(Screens.root(settings), "退出项目");
        Screens.tapInDialog("确定");
        assertFalse(members().contains("3:"));
        assertTrue(detail.isDestroyed());
        assertEquals(ProjectActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // 王芳 archives it, then cancels the archiving from the archive, then recycles it
        settings = settings("13800000002");
        Screens.tap(Screens.root(settings), "归档项目");
        Screens.tapInDialog("确定");
        assertEquals("3", field("recycleBin"));
        ProjectActivity home = Screens.start(ProjectActivity.class);
        Screens.nav(home, R.id.menu_project_archive);
        Screens.tapRow(home.findViewById(R.id.rv_archive), "智慧园区管理平台");
        ProjectDetailActivity archived = Screens.next(home);
        Screens.tap(Screens.root(archived), "设置");
        ProjectSettingActivity archivedSettings = Screens.next(archived);
        assertFalse(archivedSettings.findViewById(R.id.ll_project_setting_title).hasOnClickListeners());
        Screens.tap(Screens.root(archivedSettings), "取消归档");
        assertEquals("0", field("recycleBin"));
        settings = settings("13800000002");
        Screens.tap(Screens.root(settings), "移到回收站");
        Screens.tapInDialog("确定");
        assertEquals("2", field("recycleBin"));
    }
}

/*
 * Tests a project's settings screen, opened from its detail screen: editing fields, managing
 * members and their rights, starting a chat, leaving, archiving and recycling. Every change is
 * checked against project 101 in the test backend through field() or members(). settings(phone)
 * opens the detail screen first and keeps it in the detail field, so tests can also check what the
 * detail screen shows after a change. The project's state is held in recycleBin, with 0, 2 and 3
 * seen after restore, recycle and archive.
 */
package com.torleto.pt.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.MyApp;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.project.ProjectActivity;
import com.torleto.pt.activity.project.ProjectDetailActivity;
import com.torleto.pt.activity.project.ProjectMemberManageActivity;
import com.torleto.pt.activity.project.ProjectPowerEditActivity;
import com.torleto.pt.activity.project.ProjectSettingActivity;

import org.junit.Test;

/** a project's settings: fields, members and rights, a message, leaving, archiving, recycling. */
public class ProjectSettingTest extends Screens {

    /**
     * Set by settings(phone), so the title check and the destroyed check read the detail screen
     * behind the current settings.
     */
    private ProjectDetailActivity detail;

    /**
     * Opens group page 0, then hands over to the base class overload that goes from the detail
     * screen to its settings.
     */
    private ProjectSettingActivity settings(String phone) throws Exception {
        detail = openProject(phone, "智慧园区管理平台", 0);
        return settings(detail);
    }

    private String field(String key) {
        return backend.server.find("projects", "id", 101).get(key).getAsString();
    }

    @Test
    public void editTheFields() throws Exception {
        ProjectSettingActivity settings = settings("13800000002");
        edit(settings, R.id.ll_project_setting_title, "智慧园区二期");
        // The new name is shown at once in the detail screen's title.
        assertEquals("智慧园区二期", text(detail, R.id.tv_title));
        edit(settings, R.id.ll_project_setting_num, "ZHYQ-2027");
        choose(settings, R.id.ll_project_setting_status, "已暂停");
        edit(settings, R.id.ll_project_setting_introduce, "一体化管理");
        choose(settings, R.id.ll_project_setting_openness, "隐私(仅加入项目的成员可见)");
        // Captured before the date dialog so the check below can see that confirming the preset
        // date still saved a new value.
        String before = field("plannedStartDate");
        click(settings, R.id.ll_project_setting_start_date);
        tapInDialog("确定");
        // The paused choice is stored as projectState 23 and the private option as
        // projectPublicity 1.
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
        selectMembers(next(settings), "市场部", "赵敏");
        // The entry keyed 7 appears after the add and is gone again after the removal below.
        assertEquals("[1:[1], 2:[1], 3:[3], 4:[3], 5:[2], 7:[3]]", members(101));
        grid.getChildAt(6).performClick();
        pickMembers(settings, "赵敏");
        assertEquals("[1:[1], 2:[1], 3:[3], 4:[3], 5:[2]]", members(101));

        tap(grid, "李娜");
        tapInDialog("发消息");
        // A one-element array lets the lambda hand the captured intent back, since a lambda may
        // only use effectively final locals.
        Intent[] chat = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is kept the first time it is non-null.
        TestBackend.waitFor(() -> (chat[0] = shadowOf(settings).getNextStartedActivity()) != null);
        // The started chat's roomId is looked up in the local database to confirm the room carries
        // the member's name.
        assertEquals("李娜", MyApp.db.chatRoomDao().getChatRoom(chat[0].getIntExtra("roomId", 0), 2).name);

        tap(grid, "李娜");
        tapInDialog("项目权限");
        ProjectPowerEditActivity rights = next(settings);
        RecyclerView roles = rights.findViewById(R.id.rv_project_power_edit);
        tapRow(roles, "项目管理员");
        // The second role tap decides the saved value, and the entry keyed 3 changes from [3] to
        // [2].
        tapRow(roles, "项目成员");
        click(rights, R.id.tv_project_power_edit_save);
        assertEquals("[1:[1], 2:[1], 3:[2], 4:[3], 5:[2]]", members(101));

        // 全部成员: the manage screen adds two at once and opens a member's rights
        tap(settings, "全部成员");
        ProjectMemberManageActivity manage = next(settings);
        grid = manage.findViewById(R.id.rv_project_member_manage);
        // On the manage screen, child 5 is the add tile. Adding two people to five members gives
        // the title count of 7.
        grid.getChildAt(5).performClick();
        selectMembers(next(manage), "市场部", "赵敏", "杨磊");
        assertEquals("项目成员(7)", text(manage, R.id.tv_title));
        tapRow(grid, "刘洋");
        rights = next(manage);
        View chosen = ((View) row(rights.findViewById(R.id.rv_project_power_edit), "项目成员").getParent());
        // The rights screen opened from the manage list starts with the member's current role
        // ticked.
        assertEquals(View.VISIBLE, chosen.findViewById(R.id.iv_project_power_item).getVisibility());
    }

    @Test
    public void exitArchiveRestoreAndRecycle() throws Exception {
        // 李娜 is a plain member: she may leave, not archive or recycle
        ProjectSettingActivity settings = settings("13800000003");
        // Archive and recycle are hidden for a plain member, while leaving stays available.
        assertEquals(View.GONE, settings.findViewById(R.id.tv_project_setting_archive).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.tv_project_setting_recycle).getVisibility());
        tap(settings, "退出项目");
        tapInDialog("确定");
        assertFalse(members(101).contains("3:"));
        // Leaving removes the entry keyed 3 and destroys the detail screen behind the settings.
        assertTrue(detail.isDestroyed());

        // 王芳 archives it, then cancels the archiving from the archive, then recycles it
        settings = settings("13800000002");
        tap(settings, "归档项目");
        tapInDialog("确定");
        // Archiving stores 3 in recycleBin.
        assertEquals("3", field("recycleBin"));
        ProjectActivity home = home("13800000002");
        nav(home, R.id.menu_project_archive);
        tapRow(home.findViewById(R.id.rv_archive), "智慧园区管理平台");
        ProjectDetailActivity archived = next(home);
        ProjectSettingActivity archivedSettings = settings(archived);
        // Settings reached from the archive have no click listener on the title, so they are
        // read-only.
        assertFalse(archivedSettings.findViewById(R.id.ll_project_setting_title).hasOnClickListeners());
        tap(archivedSettings, "取消归档");
        assertEquals("0", field("recycleBin"));
        settings = settings("13800000002");
        tap(settings, "移到回收站");
        tapInDialog("确定");
        // Moving to the recycle bin stores 2, after undoing the archive had set it to 0.
        assertEquals("2", field("recycleBin"));
    }
}

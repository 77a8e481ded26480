/*
 * Drives the room settings page, the member list pages, group creation from the main screen's
 * popup and the my-groups list against an in-process TestBackend. Each test seeds rooms on the
 * server through ChatRoutes and in the local database through Screens.saveRoom, then clicks the
 * real views. It then polls with waitFor until four things agree: server records, local rooms and
 * messages, toasts, and what a second user's socket received. start logs in before every test, and
 * stop closes every user opened through other before stopping the backend, so no test sees
 * another's rooms or connections. The helpers read server rooms, open the settings page, reach
 * grid cells and filter stored messages by type.
 */
package com.torleto.pt.chat;

import static com.torleto.pt.chat.Screens.text;
import static com.torleto.pt.TestBackend.waitFor;
import static com.torleto.pt.TestBackend.viewWithText;
import static com.torleto.pt.chat.Screens.row;
import static com.torleto.pt.chat.Screens.room;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.torleto.pt.MainActivity;
import com.torleto.pt.MyApp;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.db.Message;
import com.torleto.pt.fragment.ChatInfoFragment;
import com.torleto.pt.fragment.GroupMemberListFragment;
import com.torleto.pt.fragment.SelectMemberFragment;
import com.torleto.pt.server.ChatRoutes;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import com.torleto.pt.activity.chat.ChatMainActivity;
import com.torleto.pt.fragment.MyGroupChatFragment;
import org.robolectric.RuntimeEnvironment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Room settings (ChatInfoFragment), the member list (GroupMemberListFragment), starting a group chat from
 * the main screen's popup and the list of my group chats (MyGroupChatFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatInfoTest {

    private TestBackend backend;
    private ChatRoutes chat;
    private UserInfoBean me;
    /**
     * Every second user opened during a test, kept so stop can close them all even when an
     * assertion ends the test early.
     */
    private final List<OtherUser> others = new ArrayList<>();

    @Before
    public void start() throws Exception {
        Screens.freshEventBus();
        backend = new TestBackend();
        chat = new ChatRoutes(backend.server);
        // The tests below take this login's user id to be 2: they expect it in shielded as "[2]",
        // as groupOwner 2 and as the first member of rooms it creates.
        me = backend.loginAs("13800000002");
    }

    @After
    public void stop() {
        // Second users are closed first, while the backend they are connected to is still running.
        for (OtherUser other : others) {
            other.close();
        }
        backend.stop();
    }

    private OtherUser other(String phone) throws Exception {
        // Registered before it is returned, so stop closes it whatever happens after.
        OtherUser other = new OtherUser(phone);
        others.add(other);
        return other;
    }

    /**
     * Creates the room on the server and returns the id from the response; the fourth argument is
     * always 0 here. Members keep the order given, so serverRoom(2, "读书会", 3, 3, 2) stores members
     * [3,2], and a later invite appends to that: "[3,2,5]".
     */
    private int serverRoom(int type, String name, int owner, Integer... members) {
        return chat.createRoom(type, name, owner, 0, Arrays.asList(members)).get("roomId").getAsInt();
    }

    /**
     * Looks the room up fresh on each call, so assertions see the server's state at that moment
     * rather than a copy taken at creation.
     */
    private JsonObject serverRoom(int roomId) {
        return backend.server.find("chatRooms", "roomId", roomId);
    }

    private String members(int roomId) {
        // The JSON array's text in stored order, which lets tests compare whole member lists as
        // strings such as "[2,3,4]".
        return serverRoom(roomId).getAsJsonArray("members").toString();
    }

    private Fragment settings(int roomId, String title) {
        // The title waited for is "群设置(n)" with n the member count for a group, or the other
        // person's name for a private chat. Waiting for it means the room's info has arrived
        // before the caller clicks anything.
        Fragment page = TestBackend.openPage(ChatInfoFragment.class, Screens.args("roomId", roomId));
        waitFor(() -> viewWithText(page.getView(), title) != null);
        return page;
    }

    private static View cell(Fragment page, int position) {
        RecyclerView grid = page.getView().findViewById(R.id.rv_chat_info);
        // Called with empty text only for its effect before the lookup below, which finds only
        // items already laid out. Positions count member cells first, then Add, then Delete if
        // shown; with nine members and the owner viewing, eight members fill 0 to 7, Add is 8 and
        // Delete is 9.
        row(grid, "");
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Local messages of one room with one msgType. The tests use 9 for the rename note, 7 for an
     * invite, 6 for a hand-over.
     */
    private static List<Message> messages(int roomId, int type) {
        List<Message> found = new ArrayList<>();
        for (Message message : MyApp.db.messageDao().getMessageList(roomId)) {
            if (message.msgType == type) {
                found.add(message);
            }
        }
        return found;
    }

    @Test
    public void pinMuteRenameAndPicture() throws Exception {
        OtherUser li = other("13800000003");
        // Type 2, owner 2, members 2 to 5, hence the title "群设置(4)" below.
        int roomId = serverRoom(2, "项目讨论", 2, 2, 3, 4, 5);
        // A second room that starts pinned, so pinning the new room must also unpin this one.
        Screens.saveRoom(me.getUserId(), 1, 3, "拓乐科技有限公司", true);
        Screens.saveRoom(me.getUserId(), roomId, 2, "项目讨论", false);
        MainActivity main = Screens.main();
        View list = main.findViewById(R.id.rv_message_list);
        Fragment page = settings(roomId, "群设置(4)");
        View root = page.getView();

        // pinned: only one room at a time, and it comes first in the list
        root.findViewById(R.id.switch_chat_info).performClick();
        // room(id, 2) reads the local room as seen by user 2, the logged-in user.
        waitFor(() -> room(roomId, 2).isTop && !room(1, 2).isTop);
        waitFor(() -> {
            RecyclerView rv = (RecyclerView) list;
            // Order is compared by child index in the message list, so the pinned room must sit
            // above the other one.
            return rv.indexOfChild(row(list, "项目讨论")) < rv.indexOfChild(row(list, "拓乐科技有限公司"));
        });

        // muted on the server and here; the list shows the mark
        root.findViewById(R.id.switch_msg_shield).performClick();
        waitFor(() -> room(roomId, 2).isShield);
        assertEquals("设置成功!", ShadowToast.getTextOfLatestToast());
        // shielded holds the ids of the users who muted the room.
        assertEquals("[2]", serverRoom(roomId).getAsJsonArray("shielded").toString());
        waitFor(() -> row(list, "项目讨论").findViewById(R.id.iv_home_msg_list_shield).getVisibility() == View.VISIBLE);

        // renamed: the others get the notice, here a local note and the new name
        root.findViewById(R.id.tv_chat_info_change_group_name).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("周会群");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both the local name and the local type-9 note, since they can arrive in either
        // order.
        waitFor(() -> "周会群".equals(room(roomId, 2).name) && !messages(roomId, 9).isEmpty());
        assertEquals("周会群", serverRoom(roomId).get("name").getAsString());
        assertEquals("周会群", text(root, R.id.tv_chat_info_change_group_name));
        waitFor(() -> !li.received.isEmpty());
        assertEquals(9, li.received.get(0).get("chatType").getAsInt());
        assertTrue(li.received.get(0).get("content").getAsString().contains("周会群"));
        // The room's row in the main list now shows the note as its latest message.
        waitFor(() -> row(list, "你将群名称修改为\"周会群\"") != null);

        // a new group picture: uploaded, then set on the room
        File picture = new File(page.getContext().getCacheDir(), "icon.jpg");
        // A small file of fixed bytes, so there is something to upload.
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 9, (byte) 0xFF, (byte) 0xD9});
        root.findViewById(R.id.iv_chat_info_group_icon).performClick();
        // A poll that is at once true, used to let the click's queued work run before the picker's
        // listener is called.
        waitFor(() -> true);
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        waitFor(() -> serverRoom(roomId).get("groupHead").getAsString().contains("chat/android/groupIcon"));
        String head = serverRoom(roomId).get("groupHead").getAsString();
        waitFor(() -> head.equals(room(roomId, 2).icon));
        // An uploaded object exists whose key, with its first path segment dropped, ends the group
        // picture's URL; a key "a/b/c.jpg" gives "b/c.jpg".
        assertTrue(backend.server.objects.keySet().stream().anyMatch(k -> head.endsWith(k.substring(k.indexOf('/') + 1))));
    }

    @Test
    public void addingToAPrivateChatMakesANewGroup() throws Exception {
        // Type 1 with members 2 and 3 is a private chat, so the title is the other person's name.
        int roomId = serverRoom(1, "", 0, 2, 3);
        Screens.saveRoom(me.getUserId(), roomId, 1, "李娜", false);
        Fragment page = settings(roomId, "李娜");
        // Cell 0 is the single member and cell 1 is Add.
        cell(page, 1).performClick();
        Fragment picker = Screens.nextPage(page.getActivity());
        assertTrue(picker instanceof SelectMemberFragment);
        Screens.pickMembers(picker, "研发部", "刘洋");

        waitFor(() -> backend.server.find("chatRooms", "name", "新建群聊") != null);
        JsonObject group = backend.server.find("chatRooms", "name", "新建群聊");
        assertEquals(2, group.get("type").getAsInt());
        // Both people of the private chat plus the one picked; the private room itself keeps
        // "[2,3]", as checked at the end.
        assertEquals("[2,3,4]", members(group.get("roomId").getAsInt()));
        waitFor(() -> room(group.get("roomId").getAsInt(), 2) != null);
        assertEquals("群聊创建成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("[2,3]", members(roomId));
    }

    @Test
    public void inviteToAGroupThenLeave() throws Exception {
        OtherUser li = other("13800000003");
        int roomId = serverRoom(2, "读书会", 3, 3, 2);
        Screens.saveRoom(me.getUserId(), roomId, 2, "读书会", false);
        Fragment page = settings(roomId, "群设置(2)");
        // A member who is not the owner is offered leaving rather than handing over.
        assertEquals("退出群聊", text(page.getView(), R.id.tv_chat_info_exit_group));
        // anyone may add people to an ordinary group: the cell after the members
        cell(page, 2).performClick();
        Screens.pickMembers(Screens.nextPage(page.getActivity()), "研发部", "陈静");
        waitFor(() -> members(roomId).equals("[3,2,5]") && !messages(roomId, 7).isEmpty());
        assertTrue(messages(roomId, 7).get(0).msgContent.contains("陈静"));
        waitFor(() -> li.received.size() == 1);
        assertEquals(7, li.received.get(0).get("chatType").getAsInt());
        // After inviting, the settings page closes, so it is opened again below to leave.
        waitFor(() -> page.getActivity().isFinishing());

        // leaving: confirmed, then the room and its messages are gone here
        Fragment again = settings(roomId, "群设置(3)");
        again.getView().findViewById(R.id.tv_chat_info_exit_group).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Leaving removes the local room and all its stored messages, not only the membership.
        waitFor(() -> room(roomId, 2) == null && MyApp.db.messageDao().getMessageList(roomId).isEmpty());
        assertEquals("[3,5]", members(roomId));
        assertEquals("你已退出该群聊", ShadowToast.getTextOfLatestToast());
        waitFor(() -> li.received.size() == 2);
        // The other member's second notice has chatType 8, the same type a removed member's notice
        // has below.
        assertEquals(8, li.received.get(1).get("chatType").getAsInt());
    }

    @Test
    public void membersListRemoveAndHandOver() throws Exception {
        OtherUser liu = other("13800000004");
        // Owner 2 with nine members: more than the eight the grid shows.
        int roomId = serverRoom(2, "大群", 2, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        Screens.saveRoom(me.getUserId(), roomId, 2, "大群", false);
        Fragment page = settings(roomId, "群设置(9)");
        View root = page.getView();
        // The owner sees hand-over where others see leave.
        assertEquals("转让群主", text(root, R.id.tv_chat_info_exit_group));

        // all members: more than the grid holds
        root.findViewById(R.id.tv_chat_info_all_member).performClick();
        Fragment all = Screens.nextPage(page.getActivity());
        View allList = all.getView().findViewById(R.id.rv_group_member_list);
        waitFor(() -> row(allList, "吴刚") != null);
        assertNotNull(row(allList, "王芳"));

        // remove: the owner's Delete cell after 8 members and Add
        cell(page, 9).performClick();
        Fragment delete = Screens.nextPage(page.getActivity());
        assertTrue(delete instanceof GroupMemberListFragment);
        View deleteList = delete.getView().findViewById(R.id.rv_group_member_list);
        waitFor(() -> row(deleteList, "李娜") != null);
        // The owner does not appear in the list of members that can be removed.
        assertNull(row(deleteList, "王芳"));
        viewWithText(delete.getActivity().getWindow().getDecorView(), "删除").performClick();
        // Tapping delete with nothing chosen only shows this toast and removes nobody.
        assertEquals("请选择要删除的群成员", ShadowToast.getTextOfLatestToast());
        row(deleteList, "李娜").performClick();
        viewWithText(delete.getActivity().getWindow().getDecorView(), "删除").performClick();
        // Member 3 is gone, so the list begins "[2,4,"; the delete page closes once done.
        waitFor(() -> members(roomId).startsWith("[2,4,") && delete.getActivity().isFinishing());
        waitFor(() -> liu.received.size() == 1);
        assertEquals(8, liu.received.get(0).get("chatType").getAsInt());

        // hand over: one person only, the last tapped
        root.findViewById(R.id.tv_chat_info_exit_group).performClick();
        Fragment transfer = Screens.nextPage(page.getActivity());
        View transferList = transfer.getView().findViewById(R.id.rv_group_member_list);
        waitFor(() -> row(transferList, "陈静") != null);
        // Choosing is single-select: after two taps only the last one, user 5, becomes owner.
        row(transferList, "刘洋").performClick();
        row(transferList, "陈静").performClick();
        viewWithText(transfer.getActivity().getWindow().getDecorView(), "确定").performClick();
        // Waits for both the server owner change and the local type-6 note naming the new owner.
        waitFor(() -> serverRoom(roomId).get("groupOwner").getAsInt() == 5 && !messages(roomId, 6).isEmpty());
        assertTrue(messages(roomId, 6).get(0).msgContent.contains("陈静"));
        waitFor(() -> transfer.getActivity().isFinishing() && liu.received.size() == 2);
        assertEquals(6, liu.received.get(1).get("chatType").getAsInt());
    }

    /** who may do what follows the room type and its owner; a removed member is told so */
    @Test
    public void permissionsFollowRoomTypeAndOwner() throws Exception {
        // Room 1 is saved with type 3, which the page labels as a company group.
        Screens.saveRoom(me.getUserId(), 1, 3, "拓乐科技有限公司", false);
        // company group, not the owner: no add or delete cells, no renaming
        Fragment company = settings(1, "群设置(11)");
        RecyclerView grid = company.getView().findViewById(R.id.rv_chat_info);
        // Eleven members but only eight cells: the grid shows at most eight members and, for a
        // non-owner of this type, no Add or Delete.
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals("公司群", text(company.getView(), R.id.tv_chat_info_group_type));
        company.getView().findViewById(R.id.tv_chat_info_change_group_name).performClick();
        // No input dialog opens, so renaming is refused.
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof MaterialDialog));

        // department group of which I am the owner: add and delete, renaming allowed
        Screens.saveRoom(me.getUserId(), 2, 4, "研发部", false);
        Fragment dept = settings(2, "群设置(4)");
        RecyclerView deptGrid = dept.getView().findViewById(R.id.rv_chat_info);
        // Four members plus Add and Delete make six cells.
        assertEquals(6, deptGrid.getAdapter().getItemCount());
        dept.getView().findViewById(R.id.tv_chat_info_change_group_name).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        // Dismissed so the later lookup of the latest dialog finds the kicked-out notice rather
        // than this one.
        ShadowDialog.getLatestDialog().dismiss();

        // removed from a group: the settings page says so and closes
        int roomId = serverRoom(2, "旧群", 3, 3, 4);
        // Adds user 2 to the server's former list, so on open the page finds it was removed.
        backend.server.find("chatRooms", "roomId", roomId).getAsJsonArray("former").add(2);
        Screens.saveRoom(me.getUserId(), roomId, 2, "旧群", false);
        Fragment gone = settings(roomId, "群设置(2)");
        // The notice appears as soon as the page loads its room, before any click.
        AlertDialog kicked = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(viewWithText(kicked.getWindow().getDecorView(), "你已被踢出此群聊"));
        kicked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> gone.getActivity().isFinishing());
    }

    private Fragment startGroupChat(MainActivity main) {
        // Opens the popup; position 1 of its list starts a group chat and leads to the member
        // picker.
        main.findViewById(R.id.userControl).performClick();
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.performItemClick(null, 1, 1);
        Fragment picker = Screens.nextPage(main);
        assertTrue(picker instanceof SelectMemberFragment);
        return picker;
    }

    @Test
    public void groupChatFromPickedMembers() {
        MainActivity main = Screens.main();
        View list = main.findViewById(R.id.rv_message_list);
        // one other person is not a group: nothing is made
        Screens.pickMembers(startGroupChat(main), "研发部", "李娜");
        // An always-true poll that lets pending work run before checking that nothing was created.
        waitFor(() -> true);
        assertNull(backend.server.find("chatRooms", "name", "新建群聊"));

        // me (picked too) and two others
        Screens.pickMembers(startGroupChat(main), "研发部", "王芳", "李娜", "陈静");
        waitFor(() -> backend.server.find("chatRooms", "name", "新建群聊") != null);
        JsonObject group = backend.server.find("chatRooms", "name", "新建群聊");
        assertEquals(2, group.get("type").getAsInt());
        assertEquals(2, group.get("groupOwner").getAsInt());
        assertEquals("[2,3,5]", group.getAsJsonArray("members").toString());
        waitFor(() -> row(list, "新建群聊") != null);
        assertEquals("群聊创建成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(room(group.get("roomId").getAsInt(), me.getUserId()));
    }

    @Test
    public void myGroupChatsListAndOpen() {
        // Lists the groups the server reports for the user, whether or not they are stored
        // locally.
        Fragment page = TestBackend.openPage(MyGroupChatFragment.class, new android.os.Bundle());
        View list = page.getView().findViewById(R.id.rv_my_group_chat);
        waitFor(() -> row(list, "研发部") != null);
        assertNotNull(row(list, "拓乐科技有限公司"));
        // Room 2 is not yet stored locally; opening it from this list stores it.
        assertNull(room(2, me.getUserId()));

        row(list, "研发部").performClick();
        waitFor(() -> room(2, me.getUserId()) != null);
        assertEquals("研发部", room(2, me.getUserId()).name);
        // A one-element array, because the lambda below cannot assign a local variable.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(ChatMainActivity.class.getName(), next[0].getComponent().getClassName());
        // The chat screen is opened with the room's id passed as the roomId extra; 0 is only the
        // default when it is missing.
        assertEquals(2, next[0].getIntExtra("roomId", 0));
        ChatMainActivity chat = Screens.chat(next[0]).get();
        waitFor(() -> viewWithText(chat.getWindow().getDecorView(), "研发部(4)") != null);
    }
}

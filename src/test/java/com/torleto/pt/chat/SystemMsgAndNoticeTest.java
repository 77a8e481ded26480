/*
 * Covers the system-message screens and the notice screens against a TestBackend. System messages
 * are pushed for the logged-in user through ChatRoutes on the server. The tests then open the
 * system list from the main screen or directly through TestBackend.openPage, follow rows into
 * per-assistant detail pages, and check the intents each row starts and the status the server
 * stores. The notice tests seed or read the server's notices list and drive paging, refreshing,
 * the reader list and read confirmation. Pages are reached through open, which builds the fragment
 * page the previous page started.
 */
package com.torleto.pt.chat;

import static com.torleto.pt.chat.Screens.text;
import static com.torleto.pt.TestBackend.waitFor;
import static com.torleto.pt.TestBackend.viewWithText;
import static com.torleto.pt.chat.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torleto.pt.MainActivity;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.kaoqin.KaoQinActivity;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.core.BaseActivity;
import com.torleto.pt.fragment.ApprovalFragment;
import com.torleto.pt.fragment.NoticeDetailFragment;
import com.torleto.pt.fragment.NoticeListFragment;
import com.torleto.pt.fragment.SystemMsgFragment;
import com.torleto.pt.fragment.message.MessageDetailFragment;
import com.torleto.pt.server.ChatRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * System messages (SystemMsgFragment, MessageDetailFragment) and notices (NoticeListFragment,
 * NoticeDetailFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMsgAndNoticeTest {

    private TestBackend backend;
    /**
     * Server-side helper that pushes system messages to a user.
     */
    private ChatRoutes chat;
    private UserInfoBean me;

    @Before
    public void start() throws Exception {
        Screens.freshEventBus();
        backend = new TestBackend();
        chat = new ChatRoutes(backend.server);
        me = backend.loginAs("13800000002");
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Builds a one-property JSON object; numbers stay numeric and everything else is stored
     * through String.valueOf, so a null value becomes the string "null".
     */
    private static JsonObject object(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof Number) {
            o.addProperty(key, (Number) value);
        } else {
            o.addProperty(key, String.valueOf(value));
        }
        return o;
    }

    /**
     * Returns the badge text, or an empty string when the badge is hidden, so "" means no unread
     * messages.
     */
    private static String unread(View row) {
        TextView count = row.findViewById(R.id.tv_home_msg_list_unread);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    /**
     * Waits for the row, clicks it and returns the fragment page that the click started.
     */
    private static Fragment open(Fragment from, View list, String text) {
        waitFor(() -> row(list, text) != null);
        row(list, text).performClick();
        return Screens.nextPage(from.getActivity());
    }

    /**
     * Returns the clickable item layout inside the row rather than the row itself; callers use its
     * parent to reach the row's other views.
     */
    private static View detailRow(Fragment detail, String title) {
        View list = detail.getView().findViewById(R.id.recyclerView);
        waitFor(() -> row(list, title) != null);
        return row(list, title).findViewById(R.id.msgDetailItemLayout);
    }

    @Test
    public void systemMessagesByAssistantAndMarkRead() throws Exception {
        // The payload carries notice id 2, which the detail row must pass on when opened.
        JsonObject notice = object("noticeId", 2);
        notice.addProperty("title", "办公区消防演练通知");
        chat.systemMessage(me.getUserId(), 1, 11, "公告", notice);
        chat.systemMessage(me.getUserId(), 3, 31, "任务提醒", object("taskName", "写周报"));
        chat.systemMessage(me.getUserId(), 3, 31, "任务提醒", object("taskName", "做预算"));
        MainActivity main = Screens.main();
        View mainList = main.findViewById(R.id.rv_message_list);
        // Either assistant's row appearing shows that the pushes reached the app.
        waitFor(() -> row(mainList, "Tacit助理：公告") != null || row(mainList, "任务助手：任务提醒") != null);
        row(mainList, "系统消息").performClick();
        Fragment system = Screens.nextPage(main);
        assertTrue(system instanceof SystemMsgFragment);
        View rows = system.getView().findViewById(R.id.rv_system_msg);
        waitFor(() -> row(rows, "考勤助手") != null);
        // One announcement, two task reminders and no approvals give badges of 1, 2 and none.
        assertEquals("1", unread(row(rows, "Tacit助理")));
        assertEquals("2", unread(row(rows, "任务助手")));
        assertEquals("", unread(row(rows, "审批助手")));

        // one assistant's messages; opening an unread one marks it read and shows its notice
        Fragment detail = open(system, rows, "Tacit助理");
        assertTrue(detail instanceof MessageDetailFragment);
        View row = detailRow(detail, "公告");
        // The notice title from the payload is shown as the row's content, with the unread marker
        // visible.
        assertEquals("办公区消防演练通知", text(((View) row.getParent()), R.id.tv_system_msg_detail_list_content));
        assertEquals(View.VISIBLE, ((View) row.getParent()).findViewById(R.id.view_unread_tip).getVisibility());
        row.performClick();
        Intent next = shadowOf(detail.getActivity()).getNextStartedActivity();
        assertEquals(NoticeDetailFragment.class.getName(), next.getStringExtra(BaseActivity.KEY_PAGE));
        // The payload's noticeId, 2, is passed on as NoticeDetailItemBeanId.
        assertEquals(2, next.getBundleExtra(BaseActivity.KEY_ARGS).getInt("NoticeDetailItemBeanId"));
        // Opening the message marks it read on the server as status 2, then the assistant's badge
        // and the row's marker clear.
        waitFor(() -> backend.server.find("sysMessages", "title", "公告").get("status").getAsInt() == 2);
        waitFor(() -> unread(row(rows, "Tacit助理")).isEmpty());
        assertTrue(detailRow(detail, "公告").findViewById(R.id.view_unread_tip).getVisibility() != View.VISIBLE);

        // a push while the list is open reloads it
        chat.systemMessage(me.getUserId(), 4, 41, "考勤异常", null);
        waitFor(() -> {
            // time passes: the list reloads shortly after the push
            org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            return "1".equals(unread(row(rows, "考勤助手")));
        });
    }

    @Test
    public void systemMessagesOpenWhatTheyPointTo() throws Exception {
        // The 52 here reappears below as the approval page's toType.
        chat.systemMessage(me.getUserId(), 2, 52, "请假", null);
        chat.systemMessage(me.getUserId(), 2, 53, "报销", object("companyId", 2));
        JsonObject task = object("taskId", 7);
        task.addProperty("taskType", 2);
        task.addProperty("taskName", "写周报");
        chat.systemMessage(me.getUserId(), 3, 31, "任务", task);
        chat.systemMessage(me.getUserId(), 4, 41, "考勤周报", null);
        Fragment system = TestBackend.openPage(SystemMsgFragment.class, new android.os.Bundle());
        View rows = system.getView().findViewById(R.id.rv_system_msg);

        Fragment approvals = open(system, rows, "审批助手");
        // The message whose payload carries a companyId only shows a tip to switch company and
        // stays at status 1.
        detailRow(approvals, "报销申请已拒绝").performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(viewWithText(tip.getWindow().getDecorView(), "请切换至对应企业查看具体内容！"));
        assertEquals(1, backend.server.find("sysMessages", "title", "报销").get("status").getAsInt());
        detailRow(approvals, "请假申请已通过").performClick();
        Intent next = shadowOf(approvals.getActivity()).getNextStartedActivity();
        assertEquals(ApprovalFragment.class.getName(), next.getStringExtra(BaseActivity.KEY_PAGE));
        // The other approval opens ApprovalFragment with toType 52, the number the message was
        // pushed with.
        assertEquals(52, next.getBundleExtra(BaseActivity.KEY_ARGS).getInt("toType"));

        Fragment tasks = open(system, rows, "任务助手");
        detailRow(tasks, "写周报").performClick();
        next = shadowOf(tasks.getActivity()).getNextStartedActivity();
        // The task row opens the task detail activity with the payload's taskId, 7.
        assertEquals("com.torleto.pt.activity.project.TaskDetailActivity", next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("taskId", 0));

        Fragment attendance = open(system, rows, "考勤助手");
        detailRow(attendance, "考勤周报").performClick();
        next = shadowOf(attendance.getActivity()).getNextStartedActivity();
        assertEquals(KaoQinActivity.class.getName(), next.getComponent().getClassName());
        // The attendance row opens KaoQinActivity with selectIndex set, and the message is marked
        // read.
        assertTrue(next.getBooleanExtra("selectIndex", false));
        waitFor(() -> backend.server.find("sysMessages", "title", "考勤周报").get("status").getAsInt() == 2);
    }

    @Test
    public void noticeListPages() throws Exception {
        // The server's notices list is edited in place, so the added entries are served to the
        // page.
        JsonArray notices = backend.server.list("notices");
        // Twelve copies of the first notice, with ids 101 to 112 and increasing createTime, so
        // "通知12" is the newest.
        for (int i = 1; i <= 12; i++) {
            JsonObject n = notices.get(0).getAsJsonObject().deepCopy();
            n.addProperty("id", 100 + i);
            n.addProperty("title", "通知" + i);
            n.addProperty("createTime", 1720000000000L + i * 1000L);
            notices.add(n);
        }
        Fragment page = TestBackend.openPage(NoticeListFragment.class, new android.os.Bundle());
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        SmartRefreshLayout refresh = page.getView().findViewById(R.id.refreshLayout);
        // The first page holds 10 notices, including the newest.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertNotNull(row(list, "通知12"));
        refresh.autoLoadMore();
        // The next load adds 5 more, for 15 in all: the 12 copies plus the 3 notices already on
        // the server.
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        assertNotNull(row(list, "关于2024年春节放假安排的通知"));
        // nothing more: the list stays as it is
        refresh.autoLoadMore();
        // A further load finds nothing, so the test waits for loading to stop and expects the
        // count to stay at 15.
        waitFor(() -> !refresh.isLoading());
        assertEquals(15, list.getAdapter().getItemCount());
        // pulled down: page 1 again, not appended
        refresh.autoRefresh();
        // Refreshing replaces the list with the first page of 10 rather than appending to it.
        waitFor(() -> list.getAdapter().getItemCount() == 10);

        row(list, "通知12").performClick();
        Intent next = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(NoticeDetailFragment.class.getName(), next.getStringExtra(BaseActivity.KEY_PAGE));
        // The newest copy's id is 100 + 12 = 112.
        assertEquals(112, next.getBundleExtra(BaseActivity.KEY_ARGS).getInt("NoticeDetailItemBeanId"));
    }

    @Test
    public void noticeDetailReadersAndConfirm() throws Exception {
        // notice 1 asks to confirm by hand; 张伟 has read it
        Fragment page = TestBackend.openPage(NoticeDetailFragment.class, Screens.args("NoticeDetailItemBeanId", 1));
        View root = page.getView();
        waitFor(() -> "关于2024年春节放假安排的通知".equals(text(root, R.id.tv1)));
        assertEquals("拓乐科技有限公司", text(root, R.id.tv2));
        // The expected time is formatted from the stored timestamp with the same pattern in the
        // default time zone, so the check holds in any zone.
        assertEquals(new java.text.SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new java.util.Date(1706515200000L)),
                text(root, R.id.tv3));
        WebView web = root.findViewById(R.id.webView);
        // The body is loaded into the WebView as HTML data, so the check inspects the loaded data.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("2月10日至2月17日"));
        // Before confirming, one reader is listed.
        assertEquals("1人已查阅", text(root, R.id.readTv));
        View readers = root.findViewById(R.id.recyclerView);
        assertNotNull(row(readers, "张伟"));
        TextView button = root.findViewById(R.id.btnView);
        assertEquals("确认查阅", button.getText().toString());
        button.performClick();
        // The button changes only after the server answers, then stays disabled; the user's id, 2,
        // is added to readUserIds, making "[1,2]".
        waitFor(() -> "已查阅".equals(button.getText().toString()));
        assertFalse(button.isEnabled());
        assertEquals("2人已查阅", text(root, R.id.readTv));
        assertNotNull(row(readers, "王芳"));
        assertEquals("[1,2]", backend.server.find("notices", "id", 1).getAsJsonArray("readUserIds").toString());

        // notice 2 is confirmed on opening, with no button
        Fragment auto = TestBackend.openPage(NoticeDetailFragment.class, Screens.args("NoticeDetailItemBeanId", 2));
        // Opening notice 2 adds the user as its only reader without any button.
        waitFor(() -> backend.server.find("notices", "id", 2).getAsJsonArray("readUserIds").size() == 1);
        assertEquals(View.GONE, auto.getView().findViewById(R.id.btnView).getVisibility());

        // opened again once read, it is not reported again and keeps its one reader
        int[] reports = {0};
        // Replaces the read-report route with a counter that returns nothing, so any further
        // report would be counted.
        backend.server.route("manage-service/notice/readNotice", call -> {
            reports[0]++;
            return null;
        });
        Fragment again = TestBackend.openPage(NoticeDetailFragment.class, Screens.args("NoticeDetailItemBeanId", 2));
        waitFor(() -> "1人已查阅".equals(text(again.getView(), R.id.readTv)));
        // Gives a late report call time to reach the route before counting.
        Thread.sleep(500);
        waitFor(() -> true);
        // Zero reports, because the notice was already read.
        assertEquals(0, reports[0]);
        assertEquals("1人已查阅", text(again.getView(), R.id.readTv));
    }
}

/*
 * Drives the group sign-in flow of room 2 end to end under Robolectric against a TestBackend, with
 * an OtherUser client acting as a second member on its own socket. Each test logs in, opens the
 * room's chat screen through openRoom2, then moves from screen to screen with next, which builds
 * whatever activity the previous screen started. The amap.address property fixes the address the
 * sign-in page shows, so PLACE is what the user's own sign-in reports. Sign-ins from other members
 * are built by signIn and sent as chatType 12 messages.
 */
package com.torleto.pt.chat;

import static com.torleto.pt.TestBackend.viewWithText;
import static com.torleto.pt.TestBackend.waitFor;
import static com.torleto.pt.chat.Screens.row;
import static com.torleto.pt.chat.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.chat.ChatMainActivity;
import com.torleto.pt.activity.chat.GroupSignInActivity;
import com.torleto.pt.activity.chat.GroupSignInDetailActivity;
import com.torleto.pt.activity.chat.GroupSignInPersonalStatisticalActivity;
import com.torleto.pt.activity.chat.GroupSignInStatisticalActivity;
import com.torleto.pt.activity.login.bean.UserInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Group sign-in in the department group 研发部 (room 2: 王芳, 李娜, 刘洋, 陈静) and its statistics.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSignInTest {

    /**
     * The address the sign-in page must show and then submit. It is set as amap.address in start
     * and compared against the page, the sent message and the chat row.
     */
    private static final String PLACE = "上海市浦东新区世纪大道100号";

    private TestBackend backend;
    /**
     * The second member's client. It logs in and connects in its constructor and is closed in stop
     * before the backend.
     */
    private OtherUser li;
    private UserInfoBean me;
    /**
     * Set only by openRoom2, so list, signInPage and statistics all need openRoom2 to run first.
     */
    private ChatMainActivity chat;

    @Before
    public void start() throws Exception {
        // Resets the default bus before anything subscribes, so screens left over from earlier
        // tests miss this test's events.
        Screens.freshEventBus();
        // Must be set before any sign-in page is built, because signInPage waits for exactly this
        // text.
        System.setProperty("amap.address", PLACE);
        backend = new TestBackend();
        me = backend.loginAs("13800000002");
        // Created after the backend exists, because its constructor logs in against it.
        li = new OtherUser("13800000003");
    }

    @After
    public void stop() {
        // Cleared so later test classes do not inherit the fixed address.
        System.clearProperty("amap.address");
        li.close();
        backend.stop();
    }

    private View list() {
        return chat.findViewById(R.id.chatRecyclerView);
    }

    private void openRoom2() {
        Screens.main();
        // Seeds the local room row only when it is missing, with 4 as its type, so the chat screen
        // has a room to load.
        if (Screens.room(2, me.getUserId()) == null) {
            Screens.saveRoom(me.getUserId(), 2, 4, "研发部", false);
        }
        chat = Screens.chat(2).get();
        // The title shows the name with the member count, "(4)" here, only once the room has
        // loaded.
        waitFor(() -> viewWithText(chat.getWindow().getDecorView(), "研发部(4)") != null);
    }

    /**
     * Reads the intent that from started last and asserts that it targets cls. It then builds that
     * activity through setup with the same intent so the extras reach it, and lets pending work
     * run once before returning.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        waitFor(() -> true);
        return activity;
    }

    private GroupSignInActivity signInPage() {
        chat.findViewById(R.id.rl_group_chat_sign_in).performClick();
        GroupSignInActivity page = next(chat, GroupSignInActivity.class);
        // Returns only after the address lookup has filled in PLACE, so later clicks act on a
        // fully loaded page.
        waitFor(() -> PLACE.equals(text(page.getWindow().getDecorView(), R.id.tv_group_sign_in_address)));
        return page;
    }

    /**
     * Builds the JSON content of a sign-in as another member would send it. The coordinates and
     * address are fixed and differ from PLACE, so rows can be told apart by address; the stay and
     * contact answers are both "否", and only health and remark vary per call.
     */
    private static String signIn(String health, String remark) {
        JsonObject bean = new JsonObject();
        bean.addProperty("latitude", 31.2);
        bean.addProperty("longitude", 121.5);
        bean.addProperty("address", "上海市徐汇区漕溪北路1号");
        // The current time, so the sign-in counts toward today's statistics.
        bean.addProperty("signInDate", System.currentTimeMillis());
        bean.addProperty("health", health);
        bean.addProperty("isStay", "否");
        bean.addProperty("isContact", "否");
        bean.addProperty("remark", remark);
        return bean.toString();
    }

    /**
     * Opens the sign-in page from the chat, then its statistics link, and returns only once signed
     * plus unsigned adds up to the four members.
     */
    private GroupSignInStatisticalActivity statistics() {
        GroupSignInActivity page = signInPage();
        page.findViewById(R.id.tv_group_sign_in_statistical).performClick();
        GroupSignInStatisticalActivity stats = next(page, GroupSignInStatisticalActivity.class);
        // the room's four members are counted once the day's record arrives
        waitFor(() -> Integer.parseInt(count(stats, R.id.tv_group_sign_in_statistical_already_sign))
                + Integer.parseInt(count(stats, R.id.tv_group_sign_in_statistical_un_sign)) == 4);
        return stats;
    }

    /**
     * Reads the text of a TextView under the activity's window; a view that is not a TextView
     * throws ClassCastException.
     */
    private static String count(Activity stats, int id) {
        return text(stats.getWindow().getDecorView(), id);
    }

    @Test
    public void signInAppearsInTheRoomAndInTheStatistics() throws Exception {
        openRoom2();
        // Room 2 offers the sign-in entry and hides voice calling.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_group_chat_sign_in).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.rl_voice_call).getVisibility());

        GroupSignInActivity page = signInPage();
        page.findViewById(R.id.rb_group_sign_in_health_normal).performClick();
        page.findViewById(R.id.rb_group_sign_in_stay_no).performClick();
        page.findViewById(R.id.rb_group_sign_in_contact_no).performClick();
        ((EditText) page.findViewById(R.id.et_group_sign_in_remark)).setText("在家办公");
        // All three questions are answered at this point, so the page finishes at once and sends
        // the sign-in.
        page.findViewById(R.id.btn_group_sign_in).performClick();
        assertTrue(page.isFinishing());

        // the sign-in goes to the room as a chatType 12 message: the other member receives it
        waitFor(() -> li.received.size() == 1);
        JsonObject received = li.received.get(0);
        assertEquals(12, received.get("chatType").getAsInt());
        // The message content is itself a JSON string, so it is parsed a second time to reach the
        // sign-in fields.
        JsonObject bean = new JsonParser().parse(received.get("content").getAsString()).getAsJsonObject();
        assertEquals(PLACE, bean.get("address").getAsString());
        // The "normal" health choice arrives as "健康".
        assertEquals("健康", bean.get("health").getAsString());
        assertEquals("在家办公", bean.get("remark").getAsString());
        // The user's own sign-in appears in the chat list as a row found by its address.
        waitFor(() -> row(list(), PLACE) != null);
        assertEquals("备注：在家办公", text(row(list(), PLACE), R.id.tv_chat_msg_group_sign_in_remark));

        // 李娜's sign-in arrives live as a bubble with her name
        li.send(2, 4, 12, signIn("发热", ""));
        // Found by its own address, which differs from PLACE, so it cannot be confused with the
        // user's row.
        waitFor(() -> row(list(), "上海市徐汇区漕溪北路1号") != null);
        View hers = row(list(), "上海市徐汇区漕溪北路1号");
        assertEquals("李娜", text(hers, R.id.tv_name));
        assertEquals("健康状况：发热", text(hers, R.id.tv_chat_msg_group_sign_in_health));

        // tapping my bubble opens its detail
        row(list(), PLACE).findViewById(R.id.contentLayout).performClick();
        // Tapping the bubble's content layout starts the detail screen, which shows the sender's
        // name and every answer with its label.
        GroupSignInDetailActivity detail = next(chat, GroupSignInDetailActivity.class);
        View d = detail.getWindow().getDecorView();
        assertEquals("王芳", text(d, R.id.tv_group_sign_in_detail_name));
        assertEquals("签到地点：" + PLACE, text(d, R.id.tv_group_sign_in_detail_address));
        assertEquals("近14天是否在中高风险地区停留：否", text(d, R.id.tv_group_sign_in_detail_stay));
        assertEquals("备注：在家办公", text(d, R.id.tv_group_sign_in_detail_remark));

        // the day's statistics: two signed, two not
        GroupSignInStatisticalActivity stats = statistics();
        // The date field defaults to today in yyyy-MM-dd under the China locale.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()),
                count(stats, R.id.tv_group_sign_in_statistical_date));
        // The user's sign-in plus the other member's give 2 signed out of 4, so 2 are left
        // unsigned.
        assertEquals("2", count(stats, R.id.tv_group_sign_in_statistical_already_sign));
        assertEquals("2", count(stats, R.id.tv_group_sign_in_statistical_un_sign));
        View signed = stats.findViewById(R.id.rv_group_sign_in_statistical_already_sign);
        assertNotNull(row(signed, "王芳"));
        // The unsigned list is shown only after tapping its header, which is why visibility is
        // checked before its rows.
        stats.findViewById(R.id.ll_group_sign_in_statistical_un_sign).performClick();
        View unsigned = stats.findViewById(R.id.rv_group_sign_in_statistical_un_sign);
        assertEquals(View.VISIBLE, unsigned.getVisibility());
        assertNotNull(row(unsigned, "刘洋"));
        assertNotNull(row(unsigned, "陈静"));
        // A member who has signed must not also appear as unsigned.
        assertNull(row(unsigned, "李娜"));

        // a member's month
        row(signed, "李娜").performClick();
        // Tapping a signed member's row opens that member's personal statistics.
        GroupSignInPersonalStatisticalActivity month = next(stats, GroupSignInPersonalStatisticalActivity.class);
        View m = month.getWindow().getDecorView();
        assertEquals("李娜", text(m, R.id.tv_group_sign_in_personal_sign_statistical_name));
        // The personal count loads asynchronously, hence the wait; the member signed once today.
        waitFor(() -> "今日签到1次".equals(text(m, R.id.tv_group_sign_in_personal_sign_statistical_num)));
        View days = month.findViewById(R.id.rv_group_sign_in_personal_sign_statistical);
        // The day list holds a row for today's date plus the address and health of that sign-in.
        assertNotNull(row(days, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date())));
        assertNotNull(row(days, "签到地点：上海市徐汇区漕溪北路1号"));
        assertNotNull(row(days, "健康状况：发热"));
    }

    @Test
    public void signInIsRefusedUntilEveryQuestionIsAnswered() {
        openRoom2();
        GroupSignInActivity page = signInPage();
        View button = page.findViewById(R.id.btn_group_sign_in);
        button.performClick();
        assertEquals("请选择健康状况", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.rb_group_sign_in_health_abnormal).performClick();
        button.performClick();
        assertEquals("请选择近14天是否在中高风险地区停留", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.rb_group_sign_in_stay_yes).performClick();
        button.performClick();
        assertEquals("请选择近14天是否接触过无症状或者确诊病例", ShadowToast.getTextOfLatestToast());
        // Refused sign-ins leave the page open.
        assertFalse(page.isFinishing());
        // Lets any pending work run before asserting that the server stored no message.
        waitFor(() -> true);
        assertEquals(0, backend.server.list("chatMessages").size());
    }

    @Test
    public void statisticsCountEachMemberOnceForTheRoomAndDay() throws Exception {
        // A third member's client, closed in the finally block even if a send fails.
        OtherUser liu = new OtherUser("13800000004");
        try {
            // Two sign-ins by the same member on the same day in room 2.
            li.send(2, 4, 12, signIn("健康", "上午"));
            li.send(2, 4, 12, signIn("健康", "下午"));
            // Sent to room 1 with room type 3, so it must not count toward room 2.
            liu.send(1, 3, 12, signIn("健康", "公司群"));
            // made below into 陈静's sign-in of this day a year ago
            li.send(2, 4, 12, signIn("健康", "去年"));
        } finally {
            liu.close();
        }
        // The same moment one year back; only the year will be changed in the date picker.
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        JsonObject old = null;
        // Finds the stored message whose content carries the remark "去年"; if several match, the
        // last one wins.
        for (JsonElement e : backend.server.list("chatMessages")) {
            if (e.getAsJsonObject().get("content").getAsString().contains("去年")) {
                old = e.getAsJsonObject();
            }
        }
        // Edits the server's stored copy directly, making it sender 5's sign-in from a year ago,
        // so today's statistics must leave it out.
        old.addProperty("sender", 5);
        old.addProperty("sendTime", lastYear.getTimeInMillis());

        openRoom2();
        GroupSignInStatisticalActivity stats = statistics();
        View signed = stats.findViewById(R.id.rv_group_sign_in_statistical_already_sign);
        // 李娜 twice counts as one member; 刘洋 signed only in the company group; last year's is not today's
        assertEquals("1", count(stats, R.id.tv_group_sign_in_statistical_already_sign));
        assertEquals("3", count(stats, R.id.tv_group_sign_in_statistical_un_sign));
        // The signed row shows how many times the member signed today: two messages give "今日签到2次".
        assertEquals("今日签到2次", text(row(signed, "李娜"), R.id.tv_group_sign_in_statistics_item_num));
        assertNull(row(signed, "陈静"));

        // picking the same day last year shows only 陈静
        stats.findViewById(R.id.tv_group_sign_in_statistical_date).performClick();
        // Tapping the date field opens a dialog, taken as the latest dialog shown.
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        // The first NumberPicker found depth-first is treated as the year.
        NumberPicker year = firstPicker(picker.getWindow().getDecorView());
        // Only the year changes, so month and day stay today's and the chosen date is exactly
        // lastYear.
        year.setValue(lastYear.get(Calendar.YEAR));
        viewWithText(picker.getWindow().getDecorView(), "确定").performClick();
        // The statistics reload after confirming, hence the wait for the rewritten sign-in's row.
        waitFor(() -> row(signed, "陈静") != null);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(lastYear.getTime()),
                count(stats, R.id.tv_group_sign_in_statistical_date));
        // Only the rewritten sign-in falls on that day: 1 signed and 3 unsigned out of 4.
        assertEquals("1", count(stats, R.id.tv_group_sign_in_statistical_already_sign));
        assertEquals("3", count(stats, R.id.tv_group_sign_in_statistical_un_sign));
        assertNull(row(signed, "李娜"));
    }

    /**
     * Depth-first, pre-order search of the view tree that returns the first NumberPicker found, or
     * null if there is none.
     */
    private static NumberPicker firstPicker(View root) {
        if (root instanceof NumberPicker) {
            return (NumberPicker) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                NumberPicker found = firstPicker(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

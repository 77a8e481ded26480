/*
 * Checks the server's clock-in rules and attendance statistics by calling IdeaApi's service
 * directly, blocking on the first reply. Each test logs in on a fresh TestBackend and stops it
 * afterwards, and the stored lists on backend.server are checked alongside the replies. The first
 * test gets a distance refusal, then rewrites the attendance group's shift so that it lies outside
 * the current time, and expects both the screen and the API to refuse. The second seeds punches
 * through Punches and compares the daily slots and the monthly totals that follow from them.
 */
package com.torleto.pt.attendance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.kaoqin.KaoQinActivity;
import com.torleto.pt.activity.kaoqin.fragment.bean.GroupInfoBean;
import com.torleto.pt.activity.kaoqin.fragment.bean.KaoQinTongJiBean;
import com.torleto.pt.activity.kaoqin.fragment.bean.KaoQinTongJiFormDataBean;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rules clock-in rests on: place and time windows, and the results computed from the recorded times.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceRulesTest {

    private TestBackend backend;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
        backend.loginAs("13800000004");
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * A type 0 clock-in for company 1; only lat and lng vary between calls, and the reply carries
     * the code and message the server decided on.
     */
    private static BasicResponse<GroupInfoBean> clockIn(String lat, String lng) {
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", 1);
        map.put("address", "上海市黄浦区");
        map.put("lat", lat);
        map.put("lng", lng);
        map.put("type", "0");
        return IdeaApi.getApiService().clockIn(map).blockingFirst();
    }

    @Test
    public void clockInOutOfRangeOrOutOfTimeIsRefused() {
        BasicResponse<GroupInfoBean> far = clockIn("31.2404", "121.4737");
        // A distance refusal comes with code 500 and the distance in the message, and no record is
        // stored.
        assertEquals(500, far.getCode());
        assertEquals("不在考勤范围内（距最近打卡地点1112米），请使用外勤打卡", far.getMsg());
        assertEquals(0, backend.server.list("clockRecords").size());

        // the group's only shift, every day, in the half of the day that is not now
        JsonObject group = backend.server.list("attendanceGroups").get(0).getAsJsonObject();
        // The shift is placed in the half of the day the current hour is not in, so now is never
        // inside it: before noon 23:00 to 23:30, otherwise 00:30 to 01:00. With zero minutes
        // allowed before and after, there is no margin around these times.
        boolean morning = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12;
        JsonArray times = new JsonArray();
        times.add(morning ? "23:00" : "00:30");
        times.add(morning ? "23:30" : "01:00");
        group.getAsJsonArray("shifts").get(0).getAsJsonObject().add("times", times);
        group.addProperty("beforeMinutes", 0);
        group.addProperty("afterMinutes", 0);
        // All seven weekday rules point to shift 1, so today uses the rewritten shift whatever the
        // weekday is.
        for (int i = 0; i < 7; i++) {
            group.getAsJsonArray("rules").get(i).getAsJsonObject().addProperty("shiftId", 1);
        }
        KaoQinActivity activity = Robolectric.buildActivity(KaoQinActivity.class).setup().get();
        // The screen loads the changed group first; three seconds of looper time then let it
        // settle its label and tip.
        TestBackend.waitFor(() -> ((TextView) activity.findViewById(R.id.groupNameTv)).length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("不可打卡", Ui.text(activity, R.id.tv_clock_in_label));
        assertEquals("当前时间不在打卡时间范围内", Ui.text(activity, R.id.tv_clock_in_tip));
        activity.findViewById(R.id.ll_clock_in).performClick();
        TestBackend.waitFor(() -> true);
        assertEquals(0, backend.server.list("clockRecords").size());
        // These coordinates differ from the refused ones only in latitude, and the reply now names
        // time rather than distance, so the time window alone refuses them.
        BasicResponse<GroupInfoBean> late = clockIn("31.2304", "121.4737");
        assertEquals("当前时间不在打卡时间范围内", late.getMsg());
        assertEquals(0, backend.server.list("clockRecords").size());
    }

    /**
     * Fetches one day's statistics for company 1 and flattens each slot into result, clock time,
     * late minutes and early minutes; a slot with no punch and no result reads /0/0.
     */
    private static List<String> results(Calendar day) {
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", 1);
        map.put("date", day.getTimeInMillis());
        KaoQinTongJiFormDataBean data = IdeaApi.getApiService().daily(map).blockingFirst().getData();
        List<String> results = new ArrayList<>();
        for (KaoQinTongJiFormDataBean.ClockAPPVOSBean slot : data.getClockAPPVOS()) {
            results.add(slot.getResult() + slot.getClockTime() + "/" + slot.getLateTime() + "/" + slot.getEarlyTime());
        }
        return results;
    }

    @Test
    public void resultsComputedFromRecordedTimes() {
        // Monday: on time to the minute, left two minutes early; Tuesday: twelve minutes late, no clock-out;
        // Wednesday: only the clock-out; Thursday: nothing recorded (before attendance began here)
        Punches.add(backend, 4, Punches.lastMonth(0, 9, 0, 40).getTimeInMillis());
        Punches.add(backend, 4, Punches.lastMonth(0, 17, 58, 0).getTimeInMillis());
        Punches.add(backend, 4, Punches.lastMonth(1, 9, 12, 0).getTimeInMillis());
        Punches.add(backend, 4, Punches.lastMonth(2, 18, 30, 0).getTimeInMillis());

        // 09:00:40 is expected as normal with 0 late minutes, so seconds within the starting
        // minute do not count; 17:58:00 gives 2 early minutes, which puts the shift end at 18:00.
        assertEquals("[正常09:00:40/0/0, 早退17:58:00/0/2]", results(Punches.lastMonth(0, 12, 0, 0)).toString());
        // 09:12:00 gives 12 late minutes after a 09:00 start; the missing clock-out appears as 缺卡
        // with no time.
        assertEquals("[迟到09:12:00/12/0, 缺卡/0/0]", results(Punches.lastMonth(1, 12, 0, 0)).toString());
        assertEquals("[缺卡/0/0, 正常18:30:00/0/0]", results(Punches.lastMonth(2, 12, 0, 0)).toString());
        assertEquals("[/0/0, /0/0]", results(Punches.lastMonth(3, 12, 0, 0)).toString());

        Calendar monday = Punches.lastMonth(0, 12, 0, 0);
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", 1);
        map.put("year", String.valueOf(monday.get(Calendar.YEAR)));
        map.put("month", String.valueOf(monday.get(Calendar.MONTH) + 1));
        KaoQinTongJiBean month = IdeaApi.getApiService().monthly(map).blockingFirst().getData();
        // The monthly totals add up the days above: one late punch of 12 minutes on Tuesday, one
        // early punch of 2 minutes on Monday, two missing punches (Tuesday out, Wednesday in) and
        // three attended days.
        assertEquals(1, month.getLateNum());
        assertEquals(12, month.getLateTime());
        assertEquals(1, month.getEarlyNum());
        assertEquals(2, month.getEarlyTime());
        assertEquals(2, month.getLackcardNums());
        assertEquals(3, month.getWorkDayAttendanceDays());
        // scheduleVOs is indexed from the first of the month, so day-of-month minus one is
        // Monday's entry; Monday and Wednesday are abnormal, while Thursday has no status at all.
        int first = monday.get(Calendar.DAY_OF_MONTH) - 1;
        assertEquals("ABNORMAL", month.getScheduleVOs().get(first).getAttendanceStatus());
        assertEquals("ABNORMAL", month.getScheduleVOs().get(first + 2).getAttendanceStatus());
        assertEquals(null, month.getScheduleVOs().get(first + 3).getAttendanceStatus());
    }
}

/*
 * Checks the attendance month view for a seed user. Punches are seeded on the first Monday and
 * Tuesday of last month. They must show as coloured day marks, and Tuesday's list must show a late
 * punch and a missing punch. The missing punch must lead to a make-up request form prefilled with
 * an end time, and the statistics page must total the month. Each step waits on TestBackend before
 * asserting. Pages the activity starts are read from its shadow and opened with
 * TestBackend.openPage, using the intent's KEY_ARGS bundle.
 */
package com.torleto.pt.attendance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.CalendarView;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.kaoqin.KaoQinActivity;
import com.torleto.pt.activity.kaoqin.fragment.MonthStatisticsFragment;
import com.torleto.pt.core.BaseActivity;
import com.torleto.pt.fragment.AddBuKaFragment;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MonthTest {

    private TestBackend backend;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
        backend.loginAs("13800000002");
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Reads the fill colour of the first layer of a cell's background. It needs a LayerDrawable
     * whose layer 0 is a GradientDrawable, which is why the test waits for both backgrounds first.
     */
    private static int markColor(View cell) {
        LayerDrawable mark = (LayerDrawable) cell.getBackground();
        return ((GradientDrawable) mark.getDrawable(0)).getColor().getDefaultColor();
    }

    @Test
    public void monthCalendarDayRecordsAndMakeUpForm() {
        // Monday gets punches at 8:55 and 18:05, Tuesday only at 9:05. So Tuesday's list is
        // expected to hold a late row (迟到5分钟) and a missing row, whose form later shows 18:00.
        Calendar monday = Punches.lastMonth(0, 8, 55, 0);
        Punches.add(backend, 2, monday.getTimeInMillis());
        Punches.add(backend, 2, Punches.lastMonth(0, 18, 5, 0).getTimeInMillis());
        Calendar tuesday = Punches.lastMonth(1, 9, 5, 0);
        Punches.add(backend, 2, tuesday.getTimeInMillis());

        KaoQinActivity activity = Robolectric.buildActivity(KaoQinActivity.class).setup().get();
        TextView group = activity.findViewById(R.id.groupNameTv);
        TestBackend.waitFor(() -> group.getText().length() > 0);
        activity.findViewById(R.id.bnv_kaoqin).findViewById(2).performClick();
        TextView shift = activity.findViewById(R.id.banciTv);
        // today's shift, or 休息 on a rest day
        TestBackend.waitFor(() -> shift.getText().length() > 0);

        // The header must then read year.month with the month unpadded and counted from 1.
        // Calendar.MONTH is zero-based, hence the +1.
        activity.findViewById(R.id.dataAddLayout).performClick();
        TextView month = activity.findViewById(R.id.dataTv);
        assertEquals(monday.get(Calendar.YEAR) + "." + (monday.get(Calendar.MONTH) + 1), month.getText().toString());
        CalendarView calendar = activity.findViewById(R.id.calendarView);
        // Day cells are found by their day-of-month text inside the calendar view.
        View mondayCell = TestBackend.viewWithText(calendar, String.valueOf(monday.get(Calendar.DAY_OF_MONTH)));
        View tuesdayCell = TestBackend.viewWithText(calendar, String.valueOf(tuesday.get(Calendar.DAY_OF_MONTH)));
        // the month's marks, then the list of its first day (the calendar shows again once that day is loaded)
        TestBackend.waitFor(() -> tuesdayCell.getBackground() != null && mondayCell.getBackground() != null && calendar.isShown());
        assertEquals(0xFF40db25, markColor(mondayCell));
        assertEquals(0xFFee3455, markColor(tuesdayCell));

        tuesdayCell.performClick();
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        // Tuesday's day list has exactly two rows: position 0 is the 9:05 punch, position 1 the
        // missing one.
        TestBackend.waitFor(() -> rows.getAdapter().getItemCount() == 2 && calendar.isShown());
        View late = rows.getLayoutManager().findViewByPosition(0);
        View missing = rows.getLayoutManager().findViewByPosition(1);
        assertEquals("迟到5分钟", ((TextView) late.findViewById(R.id.resultTv)).getText().toString());
        assertEquals("缺卡", ((TextView) missing.findViewById(R.id.stateTv)).getText().toString());

        // The missing row's button opens a sheet, and its 补卡申请 entry starts the form as a page
        // intent.
        missing.findViewById(R.id.stateButton).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        TestBackend.viewWithText(sheet.getWindow().getDecorView(), "补卡申请").performClick();
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddBuKaFragment.class.getName(), form.getStringExtra(BaseActivity.KEY_PAGE));
        Bundle args = form.getBundleExtra(BaseActivity.KEY_ARGS);
        AddBuKaFragment page = (AddBuKaFragment) TestBackend.openPage(AddBuKaFragment.class, args);
        // Builds the date as year-month-day with no zero padding, which is the format the form's
        // start time is expected to use.
        String date = tuesday.get(Calendar.YEAR) + "-" + (tuesday.get(Calendar.MONTH) + 1) + "-" + tuesday.get(Calendar.DAY_OF_MONTH);
        assertEquals(date + " 18:00", ((SuperTextView) page.getView().findViewById(R.id.startTimeTv)).getRightString());

        TestBackend.waitFor(() -> true);
        activity.findViewById(R.id.radio6).performClick();
        Intent statistics = shadowOf(activity).getNextStartedActivity();
        assertEquals(MonthStatisticsFragment.class.getName(), statistics.getStringExtra(BaseActivity.KEY_PAGE));
        View statisticsPage = TestBackend.openPage(MonthStatisticsFragment.class, statistics.getBundleExtra(BaseActivity.KEY_ARGS)).getView();
        // The month title uses the same unpadded one-based month, followed by 月考勤统计.
        assertEquals(true, TestBackend.viewWithText(statisticsPage, (monday.get(Calendar.MONTH) + 1) + "月考勤统计") != null);
        // Expected totals follow from the seeded punches: two days with punches, one late arrival
        // of 5 minutes, one missing punch.
        assertEquals("2天", ((SuperTextView) statisticsPage.findViewById(R.id.stv2)).getRightString());
        assertEquals("1次,共5分钟", ((SuperTextView) statisticsPage.findViewById(R.id.stv4)).getRightString());
        assertEquals("1次", ((SuperTextView) statisticsPage.findViewById(R.id.stv6)).getRightString());
    }
}

/* Stand-in for haibin CalendarView (not the library's code): a month grid (weeks start on Sunday) that shows the
   days of one month, marks the days given to setSchemeDate with their scheme colour and text, and reports tapped
   days and month changes. Changing month selects today in the current month, else the 1st. */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        /**
         * This is never called, since this stub has no date range. The library calls it when a day
         * outside its set range is chosen.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int SELECTED_COLOR = 0xFF2E7DF6;

    private final int curYear;
    private final int curMonth;
    private final int curDay;
    private int shownYear;
    private int shownMonth;
    private Calendar selected;
    private Map<String, Calendar> schemes = Collections.emptyMap();
    private final TextView[] cells = new TextView[42];

    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    private OnYearChangeListener yearChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        curYear = now.get(java.util.Calendar.YEAR);
        curMonth = now.get(java.util.Calendar.MONTH) + 1;
        curDay = now.get(java.util.Calendar.DAY_OF_MONTH);
        shownYear = curYear;
        shownMonth = curMonth;
        selected = day(curYear, curMonth, curDay);

        LinearLayout header = row();
        for (String w : WEEK) {
            TextView t = cell();
            t.setText(w);
            t.setTextColor(Color.GRAY);
            header.addView(t);
        }
        addView(header);
        for (int r = 0; r < 6; r++) {
            LinearLayout week = row();
            for (int c = 0; c < 7; c++) {
                TextView t = cell();
                t.setOnClickListener(v -> onDayClick((Calendar) v.getTag()));
                cells[r * 7 + c] = t;
                week.addView(t);
            }
            addView(week);
        }
        render();
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public int getCurDay() {
        return curDay;
    }

    /** The day selected now. */
    public Calendar getSelectedCalendar() {
        return selected;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearChangeListener = listener;
    }

    /** Marks days; keys are Calendar.toString() of the marked day. */
    public void setSchemeDate(Map<String, Calendar> map) {
        schemes = map == null ? Collections.<String, Calendar>emptyMap() : new HashMap<>(map);
        render();
    }

    public void scrollToNext() {
        showMonth(shownMonth == 12 ? shownYear + 1 : shownYear, shownMonth == 12 ? 1 : shownMonth + 1);
    }

    public void scrollToPre() {
        showMonth(shownMonth == 1 ? shownYear - 1 : shownYear, shownMonth == 1 ? 12 : shownMonth - 1);
    }

    private void showMonth(int year, int month) {
        boolean yearChanged = year != shownYear;
        shownYear = year;
        shownMonth = month;
        selected = (year == curYear && month == curMonth) ? day(year, month, curDay) : day(year, month, 1);
        render();
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
        if (yearChanged && yearChangeListener != null) {
            yearChangeListener.onYearChange(year);
        }
        if (selectListener != null) {
            selectListener.onCalendarSelect(selected, false);
        }
    }

    private void onDayClick(Calendar day) {
        if (day == null) {
            return;
        }
        selected = day;
        render();
        if (selectListener != null) {
            selectListener.onCalendarSelect(day, true);
        }
    }

    private void render() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(shownYear, shownMonth - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < cells.length; i++) {
            TextView t = cells[i];
            int d = i - offset + 1;
            // Days of the previous and next month stay blank and untappable here, and the sixth
            // row is hidden for five-week months. The library's default month view fills these
            // cells with the neighbouring months' days across all six rows.
            if (d < 1 || d > days) {
                t.setTag(null);
                t.setText("");
                t.setBackground(null);
                t.setClickable(false);
                continue;
            }
            Calendar day = day(shownYear, shownMonth, d);
            Calendar scheme = schemes.get(day.toString());
            String text = String.valueOf(d);
            if (scheme != null && scheme.getScheme() != null && !scheme.getScheme().isEmpty()) {
                text += "\n" + scheme.getScheme();
            }
            t.setTag(day);
            t.setText(text);
            t.setClickable(true);
            LayerDrawable mark = null;
            // Schemes and the selection always draw as this coloured circle. The library draws
            // each day with the MonthView class named in the layout, by default DefaultMonthView.
            if (scheme != null || day.equals(selected)) {
                GradientDrawable bg = new GradientDrawable();
                bg.setShape(GradientDrawable.OVAL);
                bg.setColor(scheme != null ? scheme.getSchemeColor() : Color.TRANSPARENT);
                if (day.equals(selected)) {
                    bg.setStroke(Math.round(2 * density), SELECTED_COLOR);
                }
                // A circle centred in the cell.
                int size = Math.round(36 * density);
                mark = new LayerDrawable(new Drawable[]{bg});
                mark.setLayerGravity(0, Gravity.CENTER);
                mark.setLayerSize(0, size, size);
            }
            t.setBackground(mark);
            boolean today = shownYear == curYear && shownMonth == curMonth && d == curDay;
            t.setTextColor(scheme != null ? Color.WHITE : today ? SELECTED_COLOR : Color.BLACK);
        }
        // The sixth row is hidden for months that fit in five weeks.
        ((LinearLayout) cells[35].getParent()).setVisibility(offset + days > 35 ? VISIBLE : GONE);
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private TextView cell() {
        TextView t = new TextView(getContext());
        int h = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics()));
        t.setLayoutParams(new LayoutParams(0, h, 1f));
        t.setGravity(Gravity.CENTER);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return t;
    }

    private static Calendar day(int year, int month, int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        return c;
    }
}

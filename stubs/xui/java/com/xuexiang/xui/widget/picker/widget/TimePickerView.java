/* Stand-in for xuexiang XUI's TimePickerView (not the library's code): a bottom dialog with one NumberPicker per
   field enabled by the type flags (year, month, day, hour, minute, second), starting at the current time; confirm
   hands the chosen Date to OnTimeSelectListener. Fields that are not shown keep the current time's values. */
package com.xuexiang.xui.widget.picker.widget;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectChangeListener;
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends PickerDialog {

    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final Calendar calendar = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final OnTimeSelectListener selectListener;
    private final OnTimeSelectChangeListener changeListener;

    public TimePickerView(Context context, boolean[] type, String title, OnTimeSelectListener selectListener,
                          OnTimeSelectChangeListener changeListener) {
        super(context, title);
        this.selectListener = selectListener;
        this.changeListener = changeListener;
        calendar.set(Calendar.MILLISECOND, 0);
        int year = calendar.get(Calendar.YEAR);
        int[] min = {Math.min(1900, year), 1, 1, 0, 0, 0};
        int[] max = {Math.max(2100, year), 12, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        int[] value = {year, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)};
        for (int i = 0; i < pickers.length; i++) {
            if (type == null || (i < type.length && type[i])) {
                pickers[i] = addPicker(min[i], max[i], value[i], LABELS[i]);
                pickers[i].setOnValueChangedListener((picker, oldVal, newVal) -> {
                    readPickers();
                    if (this.changeListener != null) {
                        this.changeListener.onTimeSelectChanged(calendar.getTime());
                    }
                });
            }
        }
    }

    /** Copies the shown fields into the calendar, keeping the day inside the chosen month. */
    private void readPickers() {
        int year = value(0, calendar.get(Calendar.YEAR));
        int month = value(1, calendar.get(Calendar.MONTH) + 1) - 1;
        Calendar probe = Calendar.getInstance();
        probe.clear();
        probe.set(year, month, 1);
        int maxDay = probe.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(value(2, calendar.get(Calendar.DAY_OF_MONTH)), maxDay);
        if (pickers[2] != null) {
            pickers[2].setMaxValue(maxDay);
            pickers[2].setValue(day);
        }
        calendar.set(year, month, day, value(3, calendar.get(Calendar.HOUR_OF_DAY)),
                value(4, calendar.get(Calendar.MINUTE)), value(5, calendar.get(Calendar.SECOND)));
    }

    private int value(int index, int fallback) {
        return pickers[index] != null ? pickers[index].getValue() : fallback;
    }

    @Override
    void onConfirm(View v) {
        readPickers();
        dismiss();
        if (selectListener != null) {
            selectListener.onTimeSelected(calendar.getTime(), v);
        }
    }
}

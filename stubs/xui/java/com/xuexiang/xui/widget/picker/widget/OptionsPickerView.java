/* Stand-in for xuexiang XUI's OptionsPickerView (not the library's code): a bottom dialog with one to three linked
   NumberPickers over the items given to setPicker (the second and third lists follow the choice in the first and
   second); confirm reports the chosen indexes to OnOptionsSelectListener and closes the picker unless the listener
   returns true. Items show by toString(). */
package com.xuexiang.xui.widget.picker.widget;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.xuexiang.xui.widget.picker.widget.listener.OnOptionsSelectListener;

import java.util.Arrays;
import java.util.List;

public class OptionsPickerView<T> extends PickerDialog {

    private final int selectOption;
    private final OnOptionsSelectListener listener;
    private NumberPicker picker1;
    private NumberPicker picker2;
    private NumberPicker picker3;
    private List<T> items1;
    private List<? extends List<?>> items2;
    private List<? extends List<? extends List<?>>> items3;

    public OptionsPickerView(Context context, String title, int selectOption, OnOptionsSelectListener listener) {
        super(context, title);
        this.selectOption = selectOption;
        this.listener = listener;
    }

    public void setPicker(T[] items) {
        setPicker(items == null ? null : Arrays.asList(items), null, null);
    }

    public void setPicker(List<T> options1, List<? extends List<?>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<T> options1, List<? extends List<?>> options2, List<? extends List<? extends List<?>>> options3) {
        items1 = options1;
        items2 = options2;
        items3 = options3;
        picker1 = addPicker(0, 0, 0, null);
        fill(picker1, options1, selectOption);
        if (options2 != null) {
            picker2 = addPicker(0, 0, 0, null);
            picker1.setOnValueChangedListener((p, old, value) -> linkSecond());
        }
        if (options3 != null) {
            picker3 = addPicker(0, 0, 0, null);
            picker2.setOnValueChangedListener((p, old, value) -> linkThird());
        }
        linkSecond();
    }

    private void linkSecond() {
        if (picker2 != null) {
            fill(picker2, picker1.getValue() < items2.size() ? items2.get(picker1.getValue()) : null, 0);
            linkThird();
        }
    }

    private void linkThird() {
        if (picker3 != null) {
            List<? extends List<?>> areas = picker1.getValue() < items3.size() ? items3.get(picker1.getValue()) : null;
            fill(picker3, areas != null && picker2.getValue() < areas.size() ? areas.get(picker2.getValue()) : null, 0);
        }
    }

    private static void fill(NumberPicker picker, List<?> items, int selected) {
        int count = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(Math.max(0, Math.min(selected, texts.length - 1)));
    }

    @Override
    void onConfirm(View v) {
        if (items1 == null || items1.isEmpty()) {
            dismiss();
            return;
        }
        boolean keepOpen = listener != null && listener.onOptionsSelect(v, picker1.getValue(),
                picker2 == null ? 0 : picker2.getValue(), picker3 == null ? 0 : picker3.getValue());
        if (!keepOpen) {
            dismiss();
        }
    }
}

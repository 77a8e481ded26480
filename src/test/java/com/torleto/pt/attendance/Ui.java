package com.torleto.pt.attendance;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.TestBackend;

/**
 * Reading screens as a person does: a view's text, and a list row found by scrolling to it.
 */
final class Ui {

    private Ui() {
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** the row of the list that shows the text, scrolled into view, or null */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            TestBackend.waitFor(() -> true);
            for (int c = 0; c < list.getChildCount(); c++) {
                if (TestBackend.viewWithText(list.getChildAt(c), text) != null) {
                    return list.getChildAt(c);
                }
            }
        }
        return null;
    }
}

/*
 * Helpers for reading screens in tests. text reads a TextView by id from an activity's window or
 * any view. waitWhileTimePasses polls a condition while moving the main looper's clock forward.
 * row scrolls a RecyclerView position by position to find the row showing a given text.
 */
package com.torleto.pt.attendance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.TestBackend;

import java.time.Duration;
import java.util.function.BooleanSupplier;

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
        // Throws if the id is missing or the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** like TestBackend.waitFor, but the main looper's clock moves on as well (for screens that wait a moment) */
    static void waitWhileTimePasses(BooleanSupplier condition) {
        // Gives up after 15 seconds of wall-clock time. Each pass moves the looper clock 20 ms and
        // sleeps 20 ms, so delayed posts and other threads both advance.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** the row of the list that shows the text, scrolled into view, or null */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling to each position gets that item laid out as a child so its text can be
            // searched. The child found is returned while it is on screen, and null comes back if
            // no position shows the text.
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

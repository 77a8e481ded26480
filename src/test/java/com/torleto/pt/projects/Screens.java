package com.torleto.pt.projects;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.torleto.pt.TestBackend;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Small helpers for driving the project screens: tap what shows a text, follow started activities.
 */
final class Screens {

    private Screens() {
    }

    /** waits until the text shows under root, then returns its view */
    static View shown(View root, String text) {
        TestBackend.waitFor(() -> TestBackend.viewWithText(root, text) != null);
        return TestBackend.viewWithText(root, text);
    }

    /** taps the text as a person would: the nearest view around it that reacts to a tap */
    static void tap(View root, String text) {
        View view = shown(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        TestBackend.waitFor(() -> true);
    }

    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.getWindow().getDecorView();
    }

    /** taps an item of the latest dialog or bottom sheet */
    static void tapInDialog(String text) {
        TestBackend.waitFor(() -> dialog() != null && TestBackend.viewWithText(dialog(), text) != null);
        tap(dialog(), text);
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** builds the activity the given one started last, as Android would */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started");
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            TestBackend.waitFor(() -> true);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** scrolls the list until a row shows the text, and returns that text's view (or null) */
    static View row(View list, String text) {
        androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) list;
        TestBackend.waitFor(() -> rv.getAdapter() != null);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            TestBackend.waitFor(() -> true);
            View found = TestBackend.viewWithText(rv, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** waits for a row with the text and taps it */
    static void tapRow(View list, String text) {
        TestBackend.waitFor(() -> row(list, text) != null);
        tap(list, text);
    }

    /** counts the rows a list shows with the given text */
    static int count(View root, String text) {
        int n = root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText()) ? 1 : 0;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                n += count(((ViewGroup) root).getChildAt(i), text);
            }
        }
        return n;
    }
}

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

    /** the activities the tests started, so finished ones can be destroyed as Android would */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> STARTED = new java.util.ArrayList<>();

    private Screens() {
    }

    /** starts an activity with its intent, as the app's openers do */
    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        STARTED.add(controller);
        settle();
        return controller.get();
    }

    static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls));
    }

    /** lets replies arrive and destroys the activities that finished */
    static void settle() {
        TestBackend.waitFor(() -> true);
        for (org.robolectric.android.controller.ActivityController<?> c : new java.util.ArrayList<>(STARTED)) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
                STARTED.remove(c);
            }
        }
        TestBackend.waitFor(() -> true);
    }

    /** forgets the started activities (call in @After) */
    static void reset() {
        STARTED.clear();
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
        settle();
    }

    /** lets the screen's delayed work run, as time passes for a person looking at it */
    static void pause(int millis) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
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

    /** checks a row of the latest single-choice dialog and confirms it */
    static void choose(String item) {
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        android.app.AlertDialog alert = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView list = alert.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                alert.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no choice " + item);
    }

    /** types into the latest input dialog and taps its button */
    static void input(String text, String button) {
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog);
        ((com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().setText(text);
        tapInDialog(button);
    }

    /** a picture file on the device, as a gallery pick hands it back */
    static com.luck.picture.lib.entity.LocalMedia picture(String name) {
        try {
            java.io.File file = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
            java.nio.file.Files.write(file.toPath(), ("picture " + name).getBytes("UTF-8"));
            com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
            media.setPath(file.getPath());
            media.setRealPath(file.getPath());
            media.setFileName(name);
            media.setSize(file.length());
            media.setMimeType("image/jpeg");
            return media;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** hands the picked pictures to the screen that opened the gallery */
    static void pick(com.luck.picture.lib.entity.LocalMedia... media) {
        TestBackend.waitFor(() -> com.luck.picture.lib.config.PictureSelectionConfig.listener != null);
        com.luck.picture.lib.config.PictureSelectionConfig.listener.onResult(new java.util.ArrayList<>(java.util.Arrays.asList(media)));
        com.luck.picture.lib.config.PictureSelectionConfig.listener = null;
        TestBackend.waitFor(() -> true);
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
            return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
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

    /** the first view with the id that is on screen now (pages of a pager share their ids) */
    @SuppressWarnings("unchecked")
    static <T extends View> T onScreen(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = onScreen(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return (T) found;
                }
            }
        }
        return null;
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

/*
 * Drives the app's screens in Robolectric tests the way a user would: opening pages, tapping,
 * typing, choosing from dialogs, turning picker wheels, adding pictures and swiping rows. Every
 * page is a BaseActivity started from an Intent that carries the page class name and its
 * arguments. start pauses the top controller, builds and sets up the new one, and pushes it onto
 * STACK. After each action, idle or await lets pending work run, and then reap destroys every
 * finishing activity and resumes the one beneath when the top one went away. STACK is static, so
 * pages stay on it until they finish; closeAll finishes and reaps all of them.
 */
package com.torleto.pt.approvals;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.torleto.pt.TestBackend;
import com.torleto.pt.core.BaseActivity;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What a person does on the screens: open pages, tap, type, pick. Pages live as on a device: one
 * that opens another pauses, a finished one is destroyed and the one below resumes.
 */
final class Ui {

    /**
     * Open pages in the order they were started, with the top one last; start pushes entries and
     * reap removes those whose activity is finishing.
     */
    private static final List<ActivityController<BaseActivity>> STACK = new ArrayList<>();

    /** TestBackend.waitFor, with the clock moving on so delayed work runs. */
    static void await(BooleanSupplier condition) {
        // Each poll of TestBackend.waitFor moves the main looper clock on by 100 ms so posted and
        // delayed work runs, then reaps finished pages before testing the condition, so the
        // condition already sees the lower page resumed.
        TestBackend.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            reap();
            return condition.getAsBoolean();
        });
    }

    /** A short pause: replies to what the screen asked for arrive. */
    static void settle() {
        // The deadline is wall-clock time, while the looper moves 100 ms per poll, so how much
        // looper time passes depends on how often waitFor polls within these 400 ms.
        long end = System.currentTimeMillis() + 400;
        await(() -> System.currentTimeMillis() > end);
    }

    /**
     * One TestBackend.waitFor pass with a condition that holds at once, then a reap; unlike await,
     * it does not itself move the main looper clock by 100 ms.
     */
    static void idle() {
        TestBackend.waitFor(() -> true);
        reap();
    }

    static Bundle args(String key, Serializable value) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, value);
        return bundle;
    }

    /** Opens a page as openNewPage does (as TestBackend.openPage). */
    static <T extends Fragment> T open(Class<T> page, Bundle args) {
        // PictureSelectionConfig.listener is static; clearing it keeps a listener left by an
        // earlier page from receiving addPicture's result, and addPicture then fails if the new
        // page never sets one.
        PictureSelectionConfig.listener = null;
        // The page class name under KEY_PAGE is the same string start uses as the fragment tag,
        // and KEY_ARGS carries the Bundle unchanged.
        return start(page, new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class)
                .putExtra(BaseActivity.KEY_PAGE, page.getName()).putExtra(BaseActivity.KEY_ARGS, args));
    }

    /** The page the screen opened with openNewPage (the gallery and other activities are passed over). */
    static <T extends Fragment> T next(Fragment from, Class<T> page) {
        Intent intent;
        // Drains started intents in order and skips those without KEY_PAGE, such as the gallery or
        // camera, until one names a page or none are left.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getStringExtra(BaseActivity.KEY_PAGE) == null);
        // Fails with the opener in the message when no page was started or a different one was;
        // with no page intent, the actual value compared is null.
        Assert.assertEquals(from + " opens", page.getName(), intent == null ? null : intent.getStringExtra(BaseActivity.KEY_PAGE));
        return start(page, intent);
    }

    /**
     * Pauses the current top before building the new activity, as a device does when one page
     * opens another; setup takes the new one through create, start and resume. The fragment is
     * looked up by its class name as tag; if it is absent, page.cast passes the null through to
     * the caller.
     */
    private static <T extends Fragment> T start(Class<T> page, Intent intent) {
        if (!STACK.isEmpty()) {
            STACK.get(STACK.size() - 1).pause();
        }
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class, intent).setup();
        STACK.add(controller);
        idle();
        return page.cast(controller.get().getSupportFragmentManager().findFragmentByTag(page.getName()));
    }

    private static void reap() {
        // Walks from the top down, so removing an index never shifts an entry that is still to be
        // visited.
        for (int i = STACK.size() - 1; i >= 0; i--) {
            ActivityController<BaseActivity> controller = STACK.get(i);
            if (controller.get().isFinishing()) {
                STACK.remove(i);
                controller.pause().stop().destroy();
                // Only a removed top (i now equals the shrunk size) with something below resumes
                // that page. Example: with A, B, C and C finishing, C is removed at i=2, the size
                // becomes 2 and B resumes; if only B finishes, i=1 but the size is 2, so nothing
                // resumes and C stays on top.
                if (i == STACK.size() && i > 0) {
                    STACK.get(i - 1).resume();
                }
            }
        }
    }

    static void closeAll() {
        // Every page is marked finishing first; reap then removes them top down, and each removed
        // top resumes the next one briefly before it too is destroyed.
        STACK.forEach(controller -> controller.get().finish());
        reap();
    }

    static boolean closed(Fragment page) {
        // True once the fragment has no host activity or its host is finishing, so it also holds
        // between finish and reap.
        return page.getActivity() == null || page.requireActivity().isFinishing();
    }

    static View view(Fragment page, int id) {
        // getView is null before the page's view exists or after it is destroyed, and that ends in
        // a NullPointerException here.
        return page.getView().findViewById(id);
    }

    static View row(Fragment page, int list, int index) {
        // index counts laid-out children, not adapter positions; past the last child on screen
        // getChildAt gives null.
        return ((RecyclerView) view(page, list)).getChildAt(index);
    }

    /** Taps a view; toasts seen afterwards come from this tap on. */
    static void tap(View v) {
        // Cleared before the click so toast() afterwards reports only a toast raised by this tap
        // or what it led to, never one from an earlier step.
        ShadowToast.reset();
        v.performClick();
        idle();
    }

    static void tap(Fragment page, int id) {
        tap(view(page, id));
    }

    /** Taps the text where a finger would: on the nearest view that takes the tap. */
    static void tapText(View root, String text) {
        View v = TestBackend.viewWithText(root, text);
        if (v == null) {
            throw new AssertionError(text + " not shown");
        }
        // Climbs from the view that shows the text to its nearest ancestor with a click listener;
        // if none has one, the climb stops at root and root is tapped.
        while (!v.hasOnClickListeners() && v != root) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    /** Types into an input, or the input inside a widget. */
    static void type(View v, String text) {
        // Takes the first EditText in depth-first order under v, or v itself if it is one; with
        // none, get(0) throws IndexOutOfBoundsException.
        all(v, EditText.class).get(0).setText(text);
        idle();
    }

    static void type(Fragment page, int id, String text) {
        type(view(page, id), text);
    }

    static <V extends View> List<V> all(View v, Class<V> type) {
        // A match is returned alone, so views of the same type nested inside it are not collected;
        // otherwise children are searched depth-first in index order.
        if (type.isInstance(v)) {
            return Collections.singletonList(type.cast(v));
        }
        List<V> found = new ArrayList<>();
        // The loop condition doubles as the ViewGroup test, so a leaf that does not match yields
        // an empty list.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) v).getChildAt(i), type));
        }
        return found;
    }

    /** Every shown text under root, one a line. */
    static String texts(View v) {
        StringBuilder out = new StringBuilder();
        // A view that is not VISIBLE is skipped with its whole subtree, INVISIBLE as well as GONE;
        // EditTexts and buttons are TextViews, so their text is included too, parents before
        // children.
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.append(((TextView) v).getText()).append('\n');
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static View sheet() {
        // Decor view of the latest dialog's window, so all and tapText search everything that
        // window shows.
        return dialog().getWindow().getDecorView();
    }

    /** In the latest single-choice dialog, once it offers the text: checks that row and confirms. */
    static void choose(String item) {
        // A one-element array lets the lambda store the found index. Each poll reads the latest
        // dialog again, because the list may fill only after a reply arrives; when labels repeat,
        // the last matching row wins, and items are compared through String.valueOf.
        int[] row = {-1};
        await(() -> {
            ListView list = dialog() instanceof AlertDialog ? ((AlertDialog) dialog()).getListView() : null;
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        AlertDialog dialog = (AlertDialog) dialog();
        // The row is checked on the ListView and then the positive button is pressed, so the
        // choice arrives through the confirm button rather than through an item click.
        dialog.getListView().setItemChecked(row[0], true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps a row that offers choices and chooses one. */
    static void choose(Fragment page, int id, String item) {
        tap(page, id);
        choose(item);
    }

    /** Types into several inputs: id, text, id, text ... */
    static void fill(Fragment page, Object... idsAndTexts) {
        // Arguments alternate an Integer view id and a String text; an odd count throws on the
        // missing text. Example: fill(page, a, "x", b, "y") types x into a and then y into b, with
        // an idle after each.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            type(page, (Integer) idsAndTexts[i], (String) idsAndTexts[i + 1]);
        }
    }

    /** In the latest picker: turns its wheels (year, month, day, hour, minute ... or list indexes) and confirms. */
    static void pick(int... values) {
        // Wheels are taken in depth-first view order, which has to match the order of values;
        // wheels beyond values.length keep their values.
        List<NumberPicker> wheels = all(sheet(), NumberPicker.class);
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
            // setValue does not call the change listener, so it is called by hand; listeners
            // always see 0 as the old value.
            NumberPicker.OnValueChangeListener listener = shadowOf(wheels.get(i)).getOnValueChangeListener();
            if (listener != null) {
                listener.onValueChange(wheels.get(i), 0, values[i]);
            }
        }
        // Confirms through tapText, which taps the nearest clickable ancestor of the view labelled
        // 确定.
        tapText(sheet(), "确定");
    }

    /** Taps a row that opens a picker and turns its wheels. */
    static void pick(Fragment page, int id, int... wheels) {
        tap(page, id);
        pick(wheels);
    }

    /**
     * Taps the add cell of a picture grid, which opens PictureSelector's gallery. The gallery cannot
     * run here: its result listener gets a picked picture (a real JPEG file) as from the gallery.
     */
    static void addPicture(Fragment page, int grid) throws Exception {
        // Row 0 of the grid is tapped as the add cell; the tap has to set
        // PictureSelectionConfig.listener, which open cleared, or onResult below throws a
        // NullPointerException.
        tap(row(page, grid, 0));
        // A fresh temp file in the app's cache dir, so each call gives the page a distinct path,
        // name and size to read back.
        File file = File.createTempFile("pick", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9});
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setRealPath(file.getAbsolutePath());
        media.setFileName(file.getName());
        media.setSize(file.length());
        media.setMimeType("image/jpeg");
        // The singleton list is copied into an ArrayList, so the listener receives a list it can
        // modify.
        PictureSelectionConfig.listener.onResult(new ArrayList<>(Collections.singletonList(media)));
        idle();
    }

    /** Swipes the row showing the text off to the left, as a finger would. */
    static void swipeAway(RecyclerView list, String text) {
        View row = TestBackend.viewWithText(list, text);
        // Climbs from the view with the text up to the list's direct child, the row itself; text
        // not found in the list gives null here.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // Touches at the row's vertical centre, 10 px in from the right edge, moves left in ten 10
        // ms steps of a tenth of the width, and lifts far past the left edge. Example: w=400 gives
        // x 390, then 350 down to -10, and the lift at -390.
        float y = row.getTop() + row.getHeight() / 2f;
        int w = list.getWidth();
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, w - 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, w - 10 - i * w / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 10 - w, y, 0));
        idle();
    }
}

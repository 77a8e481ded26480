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

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.torleto.pt.TestBackend;
import com.torleto.pt.core.BaseActivity;
import com.torleto.pt.server.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a person does on the approval screens: open pages, tap, type, pick in dialogs and pickers.
 */
final class Ui {

    private Ui() {
    }

    /** Like TestBackend.waitFor, but time goes on too, so delayed work on the main thread runs. */
    static void await(java.util.function.BooleanSupplier condition) {
        TestBackend.waitFor(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            reap();
            return condition.getAsBoolean();
        });
    }

    /** A person's short pause: replies to requests the screen just sent arrive and are shown. */
    static void settle() {
        long end = System.currentTimeMillis() + 400;
        await(() -> System.currentTimeMillis() > end);
    }

    static Bundle args(String key, Object value) {
        Bundle bundle = new Bundle();
        if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else {
            bundle.putSerializable(key, (Serializable) value);
        }
        return bundle;
    }

    /** The page containers started in this test, the one on top last. */
    private static final List<ActivityController<BaseActivity>> STACK = new ArrayList<>();

    /** Opens a page the way openNewPage does (as TestBackend.openPage), on top of the pages already open. */
    static <T extends Fragment> T open(Class<T> page, Bundle args) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class)
                .putExtra(BaseActivity.KEY_PAGE, page.getName())
                .putExtra(BaseActivity.KEY_ARGS, args);
        return start(page, intent);
    }

    /**
     * The page the given page opened with openNewPage, started in its own container (activities that
     * are not pages, such as the gallery, are passed over).
     */
    static <T extends Fragment> T next(Fragment from, Class<T> page) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) {
                throw new AssertionError(from.getClass().getSimpleName() + " did not open " + page.getSimpleName());
            }
        } while (intent.getStringExtra(BaseActivity.KEY_PAGE) == null);
        if (!page.getName().equals(intent.getStringExtra(BaseActivity.KEY_PAGE))) {
            throw new AssertionError("expected " + page.getSimpleName() + " to open, got " + intent.getStringExtra(BaseActivity.KEY_PAGE));
        }
        return start(page, intent);
    }

    private static <T extends Fragment> T start(Class<T> page, Intent intent) {
        if (!STACK.isEmpty()) {
            STACK.get(STACK.size() - 1).pause();
        }
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class, intent).setup();
        STACK.add(controller);
        TestBackend.waitFor(() -> true);
        return page.cast(controller.get().getSupportFragmentManager().findFragmentByTag(page.getName()));
    }

    /** As the system does: a finished page container is destroyed and the one below it comes back. */
    private static void reap() {
        for (int i = STACK.size() - 1; i >= 0; i--) {
            ActivityController<BaseActivity> controller = STACK.get(i);
            if (controller.get().isFinishing()) {
                boolean top = i == STACK.size() - 1;
                STACK.remove(i);
                controller.pause().stop().destroy();
                if (top && !STACK.isEmpty()) {
                    STACK.get(STACK.size() - 1).resume();
                }
            }
        }
    }

    /** Closes every page of the test. */
    static void closeAll() {
        for (int i = STACK.size() - 1; i >= 0; i--) {
            STACK.get(i).get().finish();
        }
        reap();
    }

    /** Whether the page has been closed (its container finished). */
    static boolean closed(Fragment page) {
        return page.getActivity() == null || page.requireActivity().isFinishing();
    }

    static View view(Fragment page, int id) {
        return page.getView().findViewById(id);
    }

    static void tap(View v) {
        if (v == null) {
            throw new AssertionError("nothing to tap");
        }
        v.performClick();
        idle();
    }

    /** Lets the main thread run what is due, and closes the pages that finished. */
    static void idle() {
        TestBackend.waitFor(() -> true);
        reap();
    }

    static void tap(Fragment page, int id) {
        tap(view(page, id));
    }

    /** Swipes the row showing the text off to the left, as a finger would. */
    static void swipeAway(RecyclerView list, String text) {
        View row = TestBackend.viewWithText(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x - i * list.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 10 - list.getWidth(), y, 0));
        idle();
    }

    /** Taps the text where a finger would: on the nearest view that takes the tap. */
    static void tapText(View root, String text) {
        View v = TestBackend.viewWithText(root, text);
        if (v == null) {
            throw new AssertionError(text + " not shown");
        }
        while (!v.hasOnClickListeners() && v != root && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    /** Types into an edit text, or into the input inside a widget such as a SuperTextView. */
    static void type(View v, String text) {
        EditText edit = find(v, EditText.class);
        if (edit == null) {
            throw new AssertionError("no input in " + v);
        }
        edit.setText(text);
        idle();
    }

    static void type(Fragment page, int id, String text) {
        type(view(page, id), text);
    }

    static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every shown text under root, one per line. */
    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** In the latest single-choice dialog: checks the row with that text and confirms. */
    static void choose(String item) {
        AlertDialog dialog = (AlertDialog) dialog();
        ListView list = dialog.getListView();
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                row = i;
            }
        }
        if (row < 0) {
            throw new AssertionError(item + " not offered");
        }
        list.setItemChecked(row, true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** In the latest picker dialog: sets its wheels (year, month, day, hour, minute ... in order) and confirms. */
    static void pick(int... values) {
        View root = dialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(root, wheels);
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
            NumberPicker.OnValueChangeListener listener = shadowOf(wheels.get(i)).getOnValueChangeListener();
            if (listener != null) {
                listener.onValueChange(wheels.get(i), 0, values[i]);
            }
        }
        tapText(root, "确定");
    }

    private static void wheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                wheels(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** A date picker: taps the row, then picks the time. */
    static void date(Fragment page, int id, int... wheels) {
        tap(page, id);
        pick(wheels);
    }

    /**
     * PictureSelector's gallery cannot run here: after the screen opened it, hands its result
     * listener a picked picture (a real JPEG file) as the gallery would.
     */
    static File pickPicture() throws IOException {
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
        List<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        if (PictureSelectionConfig.listener == null) {
            throw new AssertionError("the gallery was not opened");
        }
        PictureSelectionConfig.listener.onResult(picked);
        idle();
        return file;
    }

    /** The newest flow on the stand-in. */
    static JsonObject lastFlow(BackendServer server) {
        JsonArray flows = server.list("flows");
        return flows.get(flows.size() - 1).getAsJsonObject();
    }

    static JsonObject flow(BackendServer server, int flowId) {
        return server.find("flows", "flowId", flowId);
    }
}

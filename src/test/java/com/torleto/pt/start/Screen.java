/*
 * Test helpers that read and drive Android views under Robolectric. texts walks a view tree
 * depth-first and collects what is visible; dump does this for an activity and then for each
 * dialog still showing. frames and screenshot draw the window's decor view, and solvePuzzle uses
 * find to get the puzzle's slider and picture, then drags the slider to the gap the backend
 * reports.
 */
package com.torleto.pt.start;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torleto.pt.TestBackend;
import com.torleto.pt.server.BackendServer;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a person sees on a screen: the texts of the views on it, a screenshot, and the slider puzzle solved by hand.
 */
public final class Screen {

    private Screen() {
    }

    /**
     * The texts (or the hints of empty fields) of the views that are on screen, top to bottom: hidden views, the
     * closed drawer and the pager's other pages are left out.
     */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not shown, or has no visible rectangle on screen, is dropped together
        // with all its children; this is how hidden views, a closed drawer and off-screen pager
        // pages are left out.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (!TextUtils.isEmpty(text.getText())) {
                texts.add(text.getText().toString());
            } else if (!TextUtils.isEmpty(text.getHint())) {
                texts.add("[" + text.getHint() + "]");
            }
        }
        // Children are visited in index order after their parent, so the list follows the tree's
        // child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * The activity's texts, then those of the dialogs shown over it.
     */
    public static String dump(Activity activity) {
        StringBuilder out = new StringBuilder();
        for (String text : texts(activity.getWindow().getDecorView())) {
            // Line breaks inside a text become " / ", so each text stays on one indented line of
            // the dump.
            out.append("  ").append(text.replace("\n", " / ")).append('\n');
        }
        // The shadow's list can still hold dialogs that were shown and then dismissed, so only
        // those still showing are dumped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.append("  dialog:\n");
                for (String text : texts(dialog.getWindow().getDecorView())) {
                    out.append("    ").append(text.replace("\n", " / ")).append('\n');
                }
            }
        }
        return out.toString();
    }

    /**
     * Lets the screen run its animations (a drawer sliding open) for a while: the clock moves on frame by frame
     * and each frame is drawn.
     */
    public static void frames(Activity activity, int millis) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap is at least 1×1 because createBitmap throws on a zero size, which a window
        // not yet laid out would give.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
        // Each step moves the main looper on 16 ms and draws once: millis 100 runs t = 0, 16, …,
        // 96, which is seven frames.
        for (int t = 0; t < millis; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            decor.draw(canvas);
        }
    }

    /**
     * Draws the activity's window into a PNG file.
     */
    public static File screenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The file must have a parent folder; it is created when it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Solves the slider puzzle of a BlockPuzzleDialog as a person does: waits for the picture, drags the slider
     * to the gap and lets go.
     */
    public static void solvePuzzle(Dialog puzzle, BackendServer server) {
        // The first SeekBar and the first ImageView in the dialog's tree are taken, so the puzzle
        // picture must come before any other ImageView in it.
        SeekBar slider = find(puzzle.getWindow().getDecorView(), SeekBar.class);
        ImageView picture = find(puzzle.getWindow().getDecorView(), ImageView.class);
        // The slider is only moved once the picture has loaded, so the server has already served
        // this puzzle when its lastPuzzleGap is read.
        TestBackend.waitFor(() -> picture.getDrawable() != null);
        slider.setProgress(server.account.lastPuzzleGap());
        // setProgress alone does not fire the release callback, so the stored listener's
        // onStopTrackingTouch is called, as a finger lifting would.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        TestBackend.waitFor(() -> true);
    }

    /**
     * The first view of a type under root, or null.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        // The root itself is checked before its children, depth-first, so the first match in tree
        // order is returned.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

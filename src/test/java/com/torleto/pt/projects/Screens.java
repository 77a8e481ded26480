package com.torleto.pt.projects;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.server.BackendServer;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Drives the project screens as a person would: taps what shows a text, waits for the replies, follows the
 * activities a screen starts.
 */
final class Screens {

    /** the activities the test started, so finished ones are destroyed as Android would */
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();
    /** requests under way: the app runs every call on the io scheduler */
    private static final AtomicInteger BUSY = new AtomicInteger();

    static {
        RxJavaPlugins.setIoSchedulerHandler(io -> new Scheduler() {
            @Override
            public Worker createWorker() {
                Worker worker = io.createWorker();
                return new Worker() {
                    @Override
                    public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                        BUSY.incrementAndGet();
                        return worker.schedule(() -> {
                            try {
                                run.run();
                            } finally {
                                BUSY.decrementAndGet();
                            }
                        }, delay, unit);
                    }

                    @Override
                    public void dispose() {
                        worker.dispose();
                    }

                    @Override
                    public boolean isDisposed() {
                        return worker.isDisposed();
                    }
                };
            }
        });
    }

    private Screens() {
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        STARTED.add(controller);
        settle();
        return controller.get();
    }

    static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** builds the activity the given one started last */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** waits until every request has answered and its reply reached the screen; destroys finished activities */
    static void settle() {
        TestBackend.waitFor(() -> {
            for (ActivityController<?> c : new ArrayList<>(STARTED)) {
                if (c.get().isFinishing() && !c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                    STARTED.remove(c);
                }
            }
            return BUSY.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /** lets the screens' delayed work run */
    static void pause(int millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        settle();
    }

    /** closes every activity the test started (in @After, and before signing in as someone else) */
    static void reset() {
        for (ActivityController<?> c : STARTED) {
            if (!c.get().isDestroyed()) {
                c.get().finish();
                c.pause().stop().destroy();
            }
        }
        STARTED.clear();
    }

    /** switches ProjectActivity's bottom bar */
    static void nav(Activity home, int item) {
        ((BottomNavigationView) home.findViewById(R.id.bnv_project)).setSelectedItemId(item);
        settle();
    }

    static void tab(Activity activity, int tabs, int index) {
        ((TabLayout) activity.findViewById(tabs)).getTabAt(index).select();
        settle();
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static View shown(View root, String text) {
        TestBackend.waitFor(() -> TestBackend.viewWithText(root, text) != null);
        return TestBackend.viewWithText(root, text);
    }

    /** taps the nearest view around the text that reacts to a tap */
    static void tap(View root, String text) {
        View view = shown(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.getWindow().getDecorView();
    }

    static void tapInDialog(String text) {
        settle();
        tap(dialog(), text);
    }

    /** checks a row of the latest single-choice dialog and confirms it */
    static void choose(String item) {
        settle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = alert.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** types into the latest input dialog and taps its button */
    static void input(String text, String button) {
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((MaterialDialog) dialog).getInputEditText().setText(text);
        tap(dialog.getWindow().getDecorView(), button);
    }

    /** a picture file on the device, as the gallery hands it back */
    static LocalMedia picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setFileName(name);
        media.setSize(file.length());
        return media;
    }

    /** hands the picked pictures to the screen that opened the gallery */
    static void pick(LocalMedia... media) {
        PictureSelectionConfig.listener.onResult(new ArrayList<>(Arrays.asList(media)));
        PictureSelectionConfig.listener = null;
        settle();
    }

    /** hands a finished child's result back to the activity that started it for a result */
    static void result(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** picks people in SelectMemberFragment: 组织架构, a department, the names, 确定 */
    static void selectMembers(Activity picker, String dept, String... names) {
        View root = root(picker);
        tap(root, "组织架构");
        tap(root, dept);
        for (String name : names) {
            tap(root, name);
        }
        tap(root, "确定");
    }

    /** scrolls the list until a row shows the text; that text's view, or null */
    static View row(View list, String text) {
        RecyclerView rv = (RecyclerView) list;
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

    static void tapRow(View list, String text) {
        TestBackend.waitFor(() -> row(list, text) != null);
        tap(list, text);
    }

    /** the texts of the view with the id, row by row from the top */
    static List<String> texts(View list, int id) {
        RecyclerView rv = (RecyclerView) list;
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            TestBackend.waitFor(() -> true);
            out.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return out;
    }

    /** the first view with the id that is on screen (pages of a pager share ids) */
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

    /** the members of a project with their roles, as the stand-in holds them */
    static String members(BackendServer server, int projectId) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : server.list("projectMembers")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("projectId").getAsInt() == projectId) {
                out.add(m.get("userId").getAsInt() + ":" + m.get("roleIds"));
            }
        }
        return out.toString();
    }
}

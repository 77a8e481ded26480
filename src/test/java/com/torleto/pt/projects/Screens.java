/*
 * Base class for the Robolectric tests of the project screens. It creates a TestBackend before
 * each test and stops it after. Its helpers log in, start activities, find rows and texts, tap
 * them and fill dialogs. Every helper that changes the UI ends in settle, which waits until no io
 * request is running and the main looper is idle, and destroys activities that finished meanwhile.
 * This ensures each step sees the replies to the step before. STARTED and BUSY are static and
 * outlive a test, which is why stopBackend calls reset to close everything the test opened.
 */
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.project.ProjectActivity;
import com.torleto.pt.activity.project.ProjectDetailActivity;
import com.torleto.pt.activity.project.ProjectSettingActivity;
import com.torleto.pt.activity.project.ProjectTaskDetailActivity;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Base of the project tests: the backend stand-in, and helpers that use the screens as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

    /** the activities the test started, so finished ones are destroyed as Android would */
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();
    /** requests under way: the app runs every call on the io scheduler */
    private static final AtomicInteger BUSY = new AtomicInteger();

    static {
        // A cached pool grows as needed, so requests issued at the same time never wait for each
        // other.
        ExecutorService pool = Executors.newCachedThreadPool();
        // BUSY counts each task from the moment it is queued until it ends, even if it throws.
        // Counting before execute leaves no gap in which settle could see zero while a task is
        // still being handed to the pool.
        Executor counted = run -> {
            BUSY.incrementAndGet();
            pool.execute(() -> {
                try {
                    run.run();
                } finally {
                    BUSY.decrementAndGet();
                }
            });
        };
        // Every io scheduler the app asks RxJava for now runs on this counted pool, so settle can
        // tell when the network calls are done.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(counted));
    }

    protected TestBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void stopBackend() {
        // reset comes first, so this test's screens are destroyed before the backend they talk to
        // is stopped.
        reset();
        backend.stop();
    }

    /**
     * Closes every open screen, logs in by phone and opens the project home. Calling it again
     * inside a test switches users.
     */
    ProjectActivity home(String phone) throws Exception {
        reset();
        backend.loginAs(phone);
        return start(ProjectActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProjectActivity.class));
    }

    ProjectDetailActivity openProject(String phone, String name, int page) throws Exception {
        ProjectActivity home = home(phone);
        // The project is found by its visible name in the home list, and the detail screen is the
        // activity that tap started.
        tapRow(onScreen(root(home), R.id.rv_project_list), name);
        ProjectDetailActivity project = next(home);
        ((ViewPager2) project.findViewById(R.id.vp_project_detail_task)).setCurrentItem(page, false);
        // The ViewPager2 page is switched without animation and then settled, so that page's task
        // list has loaded before the project is returned.
        settle();
        return project;
    }

    ProjectTaskDetailActivity openTask(String phone, int page, String title) throws Exception {
        // Tasks are always looked up in the project of this one name; page picks the tab of its
        // task list.
        ProjectDetailActivity project = openProject(phone, "智慧园区管理平台", page);
        tapRow(onScreen(root(project), R.id.rv_project_detail_task_group), title);
        ProjectTaskDetailActivity task = next(project);
        // pause advances the main looper by 300 ms, so delayed posts on the task screen run before
        // the test reads its views.
        pause(300);
        return task;
    }

    /**
     * Reads the stored task record straight from the backend, so tests check what was saved and
     * not only what the screen shows.
     */
    JsonObject task(int id) {
        return backend.server.find("tasks", "id", id);
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup runs the activity through create, start and resume. Its controller is kept so that
        // settle and reset can destroy it later.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        STARTED.add(controller);
        settle();
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        // Builds the activity from the intent that the given activity last started, and consumes
        // that intent. If nothing was started, the intent is null and this throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** waits until every request has answered and its reply reached the screen; destroys finished activities */
    static void settle() {
        // The check runs as the waitFor condition, so finished activities are destroyed between
        // polls. Iterating a copy of STARTED allows removing from it in the loop.
        TestBackend.waitFor(() -> {
            for (ActivityController<?> c : new ArrayList<>(STARTED)) {
                if (c.get().isFinishing() && !c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                    STARTED.remove(c);
                }
            }
            // Both conditions are needed: a finished request posts its reply to the main looper,
            // so zero busy tasks alone could return before the screen has updated.
            return BUSY.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    static void pause(int millis) {
        // Runs main-looper tasks due within the given time, then waits for any requests they
        // started.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        settle();
    }

    /**
     * Finishes and destroys every activity not yet destroyed, so the next login starts with no
     * screens. The list is cleared even of those destroyed earlier.
     */
    static void reset() {
        for (ActivityController<?> c : STARTED) {
            if (!c.get().isDestroyed()) {
                c.get().finish();
                c.pause().stop().destroy();
            }
        }
        STARTED.clear();
    }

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

    /**
     * Waits until a view showing the text exists under root, then looks it up again to return it.
     */
    static View shown(View root, String text) {
        TestBackend.waitFor(() -> TestBackend.viewWithText(root, text) != null);
        return TestBackend.viewWithText(root, text);
    }

    static void tap(View root, String text) {
        View view = shown(root, text);
        // The text often sits on a child of the clickable row, so the search climbs parents until
        // one has a click listener. If none has one, the click goes to the topmost view and does
        // nothing.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    static void tap(Activity activity, String text) {
        tap(root(activity), text);
    }

    static ProjectSettingActivity settings(Activity detail) throws Exception {
        tap(detail, "设置");
        ProjectSettingActivity settings = next(detail);
        pause(300);
        return settings;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /**
     * The decor view of the latest dialog, or null when no dialog has been shown.
     */
    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.getWindow().getDecorView();
    }

    static void tapInDialog(String text) {
        // settle comes first, so a dialog opened by a pending reply exists before its text is
        // searched.
        settle();
        tap(dialog(), text);
    }

    /**
     * Clicks every list item whose text equals item, then the positive button. For an item that is
     * absent, nothing is chosen but the dialog is still confirmed.
     */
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

    /**
     * Opens the editor behind the row, then types the text into the input dialog and confirms it.
     */
    static void edit(Activity activity, int id, String text) {
        click(activity, id);
        input(text, "确定");
    }

    static void choose(Activity activity, int id, String item) {
        click(activity, id);
        choose(item);
    }

    /**
     * The picker finishes through Robolectric, not Android, so its result is handed back to parent
     * by hand. receiveResult finds the request by the picker's own intent.
     */
    static void pickMembers(Activity parent, String... names) throws Exception {
        Activity picker = next(parent);
        for (String name : names) {
            tapRow(picker.findViewById(R.id.rv_add_project_member_check), name);
        }
        click(picker, R.id.tv_add_project_member_confirm);
        shadowOf(parent).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    /**
     * The latest dialog must be a MaterialDialog with an input field, or the cast fails.
     */
    static void input(String text, String button) {
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((MaterialDialog) dialog).getInputEditText().setText(text);
        tap(dialog.getWindow().getDecorView(), button);
    }

    /**
     * Writes a small cache file whose bytes are its own name, so an upload has real content, and
     * describes it as LocalMedia.
     */
    static LocalMedia picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setFileName(name);
        media.setSize(file.length());
        return media;
    }

    /**
     * Delivers the media to the listener the app registered when it opened the picker, then clears
     * it so a later pick cannot reach a stale screen. If no picker was opened, the listener is
     * null and this throws.
     */
    static void pick(LocalMedia... media) {
        PictureSelectionConfig.listener.onResult(new ArrayList<>(Arrays.asList(media)));
        PictureSelectionConfig.listener = null;
        settle();
    }

    /**
     * Walks the organisation view by visible text: the department, each name, then confirm.
     */
    static void selectMembers(Activity picker, String dept, String... names) {
        View root = root(picker);
        tap(root, "组织架构");
        tap(root, dept);
        for (String name : names) {
            tap(root, name);
        }
        tap(root, "确定");
    }

    /**
     * Scrolls one position at a time, because RecyclerView binds only rows near the visible area
     * and only bound rows can be found by text. Returns null when no row holds the text.
     */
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
        // Waits for the row first, since the list may still be loading, then taps it from the list
        // root, climbing to the row's click listener.
        TestBackend.waitFor(() -> row(list, text) != null);
        tap(list, text);
    }

    static List<String> texts(View list, int id) {
        RecyclerView rv = (RecyclerView) list;
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            TestBackend.waitFor(() -> true);
            // findViewHolderForAdapterPosition is null for a row that is not laid out, which is
            // why each position is scrolled to before it is read.
            out.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return out;
    }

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

    /**
     * Lists userId:roleIds for each member of the project, in backend order, as one string that a
     * test can compare in a single assertion.
     */
    String members(int projectId) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : backend.server.list("projectMembers")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("projectId").getAsInt() == projectId) {
                out.add(m.get("userId").getAsInt() + ":" + m.get("roleIds"));
            }
        }
        return out.toString();
    }
}

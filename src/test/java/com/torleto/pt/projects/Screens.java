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

    /** requests under way on the io scheduler (the app runs every call there) */
    private static final java.util.concurrent.atomic.AtomicInteger BUSY = new java.util.concurrent.atomic.AtomicInteger();

    static {
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(io -> new io.reactivex.Scheduler() {
            @Override
            public Worker createWorker() {
                Worker worker = io.createWorker();
                return new Worker() {
                    @Override
                    public io.reactivex.disposables.Disposable schedule(Runnable run, long delay, java.util.concurrent.TimeUnit unit) {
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

    /** lets every request under way answer and its reply reach the screen; destroys the activities that finished */
    static void settle() {
        TestBackend.waitFor(() -> {
            for (org.robolectric.android.controller.ActivityController<?> c : new java.util.ArrayList<>(STARTED)) {
                if (c.get().isFinishing() && !c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                    STARTED.remove(c);
                }
            }
            return BUSY.get() == 0 && shadowOf(android.os.Looper.getMainLooper()).isIdle();
        });
    }

    /** closes every activity the test started, so none of them hears the next test's events (call in @After) */
    static void reset() {
        for (org.robolectric.android.controller.ActivityController<?> c : STARTED) {
            if (!c.get().isDestroyed()) {
                c.get().finish();
                c.pause().stop().destroy();
            }
        }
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
        settle();
    }

    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.getWindow().getDecorView();
    }

    /** taps an item of the latest dialog or bottom sheet */
    static void tapInDialog(String text) {
        settle();
        tap(dialog(), text);
    }

    /** taps a view (by id) of the activity and waits for what it started */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** checks a row of the latest single-choice dialog and confirms it */
    static void choose(String item) {
        settle();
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
        settle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog) dialog).getInputEditText().setText(text);
        tap(dialog.getWindow().getDecorView(), button);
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
        settle();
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

    /** the texts a list shows in the view with the given id, row by row from the top */
    static java.util.List<String> texts(View list, int id) {
        androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) list;
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            TestBackend.waitFor(() -> true);
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            out.add(((android.widget.TextView) holder.itemView.findViewById(id)).getText().toString());
        }
        return out;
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

    /** hands a finished child's result back to the activity that started it for a result */
    static void result(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** picks people in the member picker (SelectMemberFragment): 组织架构, a department, the names, 确定 */
    static void selectMembers(Activity picker, String dept, String... names) {
        View root = root(picker);
        settle();
        tap(root, "组织架构");
        tap(root, dept);
        for (String name : names) {
            tap(root, name);
        }
        tap(root, "确定");
    }

    static void dump(View v, String indent) {
        System.out.println(indent + v.getClass().getSimpleName() + " " + (v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText() : "") + " shown=" + v.isShown() + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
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

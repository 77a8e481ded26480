/*
 * Serves as the base for the start-area tests. Each test gets a fresh TestBackend, and every
 * activity built through launch is recorded and taken down in reverse order afterwards. waitFor is
 * the one way the tests let replies from other threads arrive and delayed steps run. The helpers
 * build on each other: page and launch(Class) go through launch(Intent), and launch and tap both
 * end with a looper flush. started and opens read what the app asked to start without starting it.
 */
package com.torleto.pt.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.torleto.pt.TestBackend;
import com.torleto.pt.core.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start area's tests: the backend stand-in per test, the screens a test opened closed afterwards, what a tap
 * opened.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected TestBackend backend;
    /**
     * Controllers in the order they were built; stopBackend walks the list backwards, so later
     * screens close before the ones that opened them.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = new TestBackend();
    }

    /**
     * Closes the screens the test opened (the event bus and the activity tracking outlive a test), then the
     * stand-in.
     */
    @After
    public void stopBackend() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = opened.get(i);
            // The state is read once before any step, and each step runs only if the activity
            // reached that state. For example, a STARTED activity is stopped and destroyed but not
            // paused, and one already destroyed is left alone.
            Lifecycle.State state = ((LifecycleOwner) controller.get()).getLifecycle().getCurrentState();
            if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                controller.pause();
            }
            if (state.isAtLeast(Lifecycle.State.STARTED)) {
                controller.stop();
            }
            if (state.isAtLeast(Lifecycle.State.CREATED)) {
                controller.destroy();
            }
        }
        // Stopped last, after every activity that could still send it requests.
        backend.stop();
    }

    /**
     * Runs the main looper until the condition holds (replies come on other threads), the app's clock moving on
     * with the time waited, so that its delayed steps run too.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up with an AssertionError after 15 seconds of wall time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Each round advances the paused main looper's clock by 20 ms and sleeps 20 ms of real
            // time. Background threads can deliver replies while posted delays run down at about
            // the same pace.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs whatever the work that satisfied the condition posted; this is why
        // waitFor(() -> true) is used elsewhere to flush the looper once.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Starts an activity as the system would for the intent.
     */
    protected Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            // Recorded before setup, so an activity that fails during setup is still taken down in
            // stopBackend.
            opened.add(controller);
            controller.setup();
            // Flushes the looper once so the screen's first posted work has run before it is
            // returned.
            waitFor(() -> true);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return type.cast(launch(new Intent(RuntimeEnvironment.getApplication(), type)));
    }

    /**
     * Opens a page as openNewPage does: in a new page container activity, with its arguments.
     */
    protected <T extends Fragment> T page(Class<T> page, Bundle args) {
        // A null args bundle becomes an empty one, so the container always receives KEY_ARGS.
        FragmentActivity container = (FragmentActivity) launch(new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class)
                .putExtra(BaseActivity.KEY_PAGE, page.getName())
                .putExtra(BaseActivity.KEY_ARGS, args == null ? new Bundle() : args));
        // The page is looked up by its class name as tag; Class.cast passes null through, so the
        // result is null if no such fragment was added.
        return page.cast(container.getSupportFragmentManager().findFragmentByTag(page.getName()));
    }

    /**
     * The last activity the test opened.
     */
    protected ActivityController<? extends Activity> last() {
        // Throws IndexOutOfBoundsException if the test has launched nothing.
        return opened.get(opened.size() - 1);
    }

    /**
     * The next activity the app started, or null.
     */
    protected static Intent started() {
        // Each call removes one queued intent, so a second call returns the one after it, or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * What the next started activity shows: the page's class for a page container, else the activity's class.
     */
    protected static String opens(Intent intent) {
        if (intent == null) {
            return null;
        }
        // A page container carries the page's class name under KEY_PAGE; it takes priority, so
        // tests compare against fragment classes rather than the container activity.
        String page = intent.getStringExtra(BaseActivity.KEY_PAGE);
        if (page != null) {
            return page;
        }
        // An intent without a component, such as an ACTION_VIEW link, is described by its
        // toString.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.toString();
    }

    /**
     * Taps what shows the text under root as a person does: the view, or the row or button around it that
     * takes the tap.
     */
    protected static void tap(View root, String text) {
        View view = TestBackend.viewWithText(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text + " in " + Screen.texts(root));
        }
        // Climbs to the nearest ancestor with a click listener, stopping at the root, so a text
        // inside a row is tapped through the row.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        waitFor(() -> true);
    }
}

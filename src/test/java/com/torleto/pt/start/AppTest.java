package com.torleto.pt.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.torleto.pt.TestBackend;
import com.torleto.pt.core.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start area's tests: the backend stand-in per test, the screens a test opened taken off the event bus
 * afterwards (the bus outlives a test), and what a tap opened.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected TestBackend backend;
    private final List<Activity> opened = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void stopBackend() {
        for (Activity activity : opened) {
            if (activity instanceof FragmentActivity) {
                offTheBus(((FragmentActivity) activity).getSupportFragmentManager());
            }
            if (EventBus.getDefault().isRegistered(activity)) {
                EventBus.getDefault().unregister(activity);
            }
        }
        backend.stop();
    }

    private static void offTheBus(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            offTheBus(fragment.getChildFragmentManager());
            if (EventBus.getDefault().isRegistered(fragment)) {
                EventBus.getDefault().unregister(fragment);
            }
        }
    }

    /**
     * Starts an activity as the system would for the intent.
     */
    protected Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            opened.add(activity);
            TestBackend.waitFor(() -> true);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return type.cast(launch(new Intent(RuntimeEnvironment.getApplication(), type)));
    }

    protected <T extends Fragment> T page(Class<T> page, Bundle args) {
        T fragment = page.cast(TestBackend.openPage(page, args == null ? new Bundle() : args));
        opened.add(fragment.requireActivity());
        return fragment;
    }

    /**
     * The next activity the app started, or null.
     */
    protected static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * What the next started activity shows: the page's class for a page container, else the activity's class.
     */
    protected static String opens(Intent intent) {
        if (intent == null) {
            return null;
        }
        String page = intent.getStringExtra(BaseActivity.KEY_PAGE);
        if (page != null) {
            return page;
        }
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
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        TestBackend.waitFor(() -> true);
    }
}

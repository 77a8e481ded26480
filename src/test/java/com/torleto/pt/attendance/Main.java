/*
 * Opens the app's main screen in Robolectric tests, taps entries on it, and finds the intents
 * those taps start. workbenchModule and popupItem tap something that starts an activity on the
 * shared application. started then drains the application's started-activity queue until it meets
 * the intent a test expects. A test therefore calls started after the tap and before building the
 * target activity from the returned intent.
 */
package com.torleto.pt.attendance;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.MainActivity;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.core.BaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The main screen as the openers of this area: the workbench's modules, the popup's scan entry, the drawer.
 */
final class Main {

    private Main() {
    }

    static MainActivity open() {
        // setup drives the activity through create, start and resume. The wait that follows has a
        // condition already met, so it only gives TestBackend.waitFor one pass before the screen
        // is returned.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.waitFor(() -> true);
        return main;
    }

    /** the next activity started for the class (activity or page), skipping others started before it */
    static Intent started(Class<?> target) {
        // Each next() removes an intent from the queue, so intents that don't match are dropped
        // for good. The queue running empty (null) ends in an AssertionError.
        for (Intent i = next(); i != null; i = next()) {
            String page = i.getStringExtra(BaseActivity.KEY_PAGE);
            // An intent matches if its component is the target class. It also matches if its
            // KEY_PAGE extra names the target, which is how pages are recognised.
            if (i.getComponent() != null && (target.getName().equals(i.getComponent().getClassName()) || target.getName().equals(page))) {
                return i;
            }
        }
        throw new AssertionError(target.getSimpleName() + " was not started");
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** taps a module of the workbench tab */
    static void workbenchModule(MainActivity main, String name) {
        RecyclerView modules = main.findViewById(R.id.rv_workbench_module);
        // The module list may fill only later, so the main looper's clock is advanced while
        // polling.
        Ui.waitWhileTimePasses(() -> TestBackend.viewWithText(modules, name) != null);
        Ui.row(modules, name).performClick();
    }

    /** taps an item of the "+" popup */
    static void popupItem(MainActivity main, String name) {
        main.findViewById(R.id.userControl).performClick();
        // The content of the latest popup on the application is assumed to be a ListView; any
        // other content fails this cast.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TestBackend.waitFor(() -> TestBackend.viewWithText(list, name) != null);
        View item = TestBackend.viewWithText(list, name);
        // performItemClick is given the row's position and id, so the list's item listener fires
        // as for a real tap.
        list.performItemClick(item, list.getPositionForView(item), list.getItemIdAtPosition(list.getPositionForView(item)));
    }
}

/*
 * Helpers the contacts tests use to drive Robolectric screens the way a person would. Every
 * activity they start is kept in STARTED so that closeFinished or closeAll can take it through
 * pause, stop and destroy. Text lookups walk the view tree depth-first and see only views that are
 * actually shown. settle advances the main looper's clock in 100 ms steps while it also sleeps in
 * real time, so both delayed posts and background network replies can arrive. The last helpers
 * read the test server's stored data or call it directly with another user's token, outside the
 * app's own session.
 */
package com.torleto.pt.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torleto.pt.TestBackend;
import com.torleto.pt.core.BaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * What the contacts tests do on screen: wait with the clock running, find and tap shown texts,
 * follow a page that was opened, and act as a second user over HTTP.
 */
final class Screen {

    /** every screen the test started, to be closed as a person leaves them */
    private static final List<ActivityController<? extends Activity>> STARTED = new ArrayList<>();

    private Screen() {
    }

    /** starts an activity as the system would and keeps it for closing */
    static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume. The idle then runs whatever
        // it posted while starting, before the controller is handed back.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        STARTED.add(controller);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** opens a page the way openNewPage does (as TestBackend.openPage), keeping its screen for closing */
    static Fragment open(Class<? extends Fragment> page, Bundle args) {
        // BaseActivity gets the fragment class name and its arguments. The result is looked up
        // under that same name as its tag, and is null if no fragment holds that tag.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class)
                .putExtra(BaseActivity.KEY_PAGE, page.getName())
                .putExtra(BaseActivity.KEY_ARGS, args);
        return start(BaseActivity.class, intent).get().getSupportFragmentManager().findFragmentByTag(page.getName());
    }

    /** destroys the screens that have finished (what the system does right after) */
    static void closeFinished() {
        // Iterates over a copy, because finished controllers are removed from STARTED inside the
        // loop.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(STARTED)) {
            if (controller.get().isFinishing()) {
                // Follows the lifecycle order a finishing activity goes through.
                controller.pause().stop().destroy();
                STARTED.remove(controller);
            }
        }
    }

    /** leaves every screen still open, so none of them listens on in the next test */
    static void closeAll() {
        // Destroys every screen still listed, finished or not. The list is cleared afterwards so
        // that the next test starts empty.
        for (ActivityController<? extends Activity> controller : STARTED) {
            controller.pause().stop().destroy();
        }
        STARTED.clear();
        // Runs the posts that the destruction queued, so they don't fire during the next test.
        ShadowLooper.idleMainLooper();
    }

    /** like TestBackend.waitFor, but lets delayed posts (the 500 ms count refresh) come due */
    static void settle(BooleanSupplier condition) {
        // A 15-second wall-clock limit. The condition is checked before the first wait, so a
        // condition that is already true costs no time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Each round advances the looper clock by 100 ms, so a post delayed by 500 ms runs in
            // about the fifth round. The 20 ms sleep gives other threads real time to deliver
            // replies.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs what became due when the condition turned true.
        ShadowLooper.idleMainLooper();
    }

    /** the shown TextView with exactly this text, or null */
    static TextView shown(View root, String text) {
        // Matches the whole text, not a substring. isShown also requires every ancestor to be
        // visible and the view to be attached.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        // Depth-first search in child-index order, so the first match in screen order is returned.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** every shown text under root, in screen order */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden views and empty texts are left out of the list.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** taps the text a person sees: the nearest view with a click listener takes the tap */
    static void tap(View root, String text) {
        View view = shown(root, text);
        if (view == null) {
            throw new AssertionError("not on screen: " + text + " in " + texts(root));
        }
        // The text itself often has no listener, so the search climbs to the nearest ancestor that
        // has one, for example a list row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** the page the activity opened last with openNewPage, started as BaseActivity would */
    static Fragment follow(Activity from) {
        // getNextStartedActivity consumes the intent, so a later follow or nextPage call sees the
        // page opened after this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no page was opened");
        }
        return start(BaseActivity.class, intent).get().getSupportFragmentManager().findFragmentByTag(intent.getStringExtra(BaseActivity.KEY_PAGE));
    }

    /** the page class of the next page the activity opened, or null */
    static String nextPage(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Also consumes the intent, so it can't be followed afterwards.
        return intent == null ? null : intent.getStringExtra(BaseActivity.KEY_PAGE);
    }

    /** whether the stand-in holds the two users as friends */
    static boolean friends(TestBackend backend, int a, int b) {
        // A friendship counts in either direction: a row with userId a and friendId b, or one with
        // userId b and friendId a.
        for (com.google.gson.JsonElement e : backend.server.list("friends")) {
            JsonObject f = e.getAsJsonObject();
            int x = f.get("userId").getAsInt();
            int y = f.get("friendId").getAsInt();
            if ((x == a && y == b) || (x == b && y == a)) {
                return true;
            }
        }
        return false;
    }

    /** a second user's own sign-in with the stand-in */
    static String tokenOf(TestBackend backend, int userId) {
        return "bearer " + backend.server.newToken(userId);
    }

    /** a JSON POST as another signed-in user; returns the {code, msg, data} answer */
    static JsonObject post(String token, String path, String json) throws Exception {
        Request request = new Request.Builder()
                .url(com.torleto.pt.net.api.Api.api + path)
                .header("Authorization", token)
                .post(RequestBody.create(MediaType.parse("application/json"), json))
                .build();
        // A separate OkHttpClient is used, so only the given Authorization header signs the
        // request. The response is closed after its body is parsed as a JSON object.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }
}

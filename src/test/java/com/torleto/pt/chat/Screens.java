/*
 * Helpers shared by the chat tests for building screens the way the app does and reading them
 * back. They reset the EventBus and wait for the app socket before building the main screen, and
 * build chat screens with a roomId extra, waiting until their list has an adapter. They also open
 * fragment pages hosted by BaseActivity from the intent a screen started, find RecyclerView rows
 * by their text after forcing a layout, and seed or read local ChatRoom rows.
 */
package com.torleto.pt.chat;

import static com.torleto.pt.TestBackend.waitFor;
import static com.torleto.pt.TestBackend.viewWithText;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.MainActivity;
import com.torleto.pt.MyApp;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.chat.ChatMainActivity;
import com.torleto.pt.core.BaseActivity;
import com.torleto.pt.db.ChatRoom;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Finding rows and opening the chat screens the way the app opens them.
 */
public class Screens {

    /**
     * Sets the static defaultInstance field to null through reflection, so the next getDefault
     * call builds a new bus; it must run before anything registers.
     */
    public static void freshEventBus() throws Exception {
        // screens of earlier tests are never destroyed and stay on the static default bus
        java.lang.reflect.Field instance = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static MainActivity main() {
        // The main screen is built only once the app socket is connected.
        waitFor(() -> MyApp.mSocket != null && MyApp.mSocket.connected());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Treated as ready once the system message row's text appears.
        waitFor(() -> viewWithText(main.getWindow().getDecorView(), "系统消息") != null);
        return main;
    }

    public static ActivityController<ChatMainActivity> chat(int roomId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatMainActivity.class).putExtra("roomId", roomId);
        return chat(intent);
    }

    /**
     * Waits until the chat list exists and has an adapter, since no row can be found before that.
     */
    public static ActivityController<ChatMainActivity> chat(Intent intent) {
        ActivityController<ChatMainActivity> controller = Robolectric.buildActivity(ChatMainActivity.class, intent).setup();
        ChatMainActivity chat = controller.get();
        waitFor(() -> chat.findViewById(com.torleto.pt.R.id.chatRecyclerView) != null
                && ((RecyclerView) chat.findViewById(com.torleto.pt.R.id.chatRecyclerView)).getAdapter() != null);
        return controller;
    }

    /**
     * Builds a BaseActivity from the intent that from started last and returns the fragment tagged
     * with that intent's KEY_PAGE value, or null if none has that tag.
     */
    public static Fragment nextPage(FragmentActivity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        BaseActivity page = Robolectric.buildActivity(BaseActivity.class, next).setup().get();
        waitFor(() -> true);
        return page.getSupportFragmentManager().findFragmentByTag(next.getStringExtra(BaseActivity.KEY_PAGE));
    }

    /**
     * Forces a measure and a layout at 1080 by 8000 pixels so the RecyclerView binds children
     * without a real window. Only rows that fit in that height are searched. Returns the first
     * child whose subtree contains the text, otherwise null.
     */
    public static View row(View list, String text) {
        RecyclerView rv = (RecyclerView) list;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (viewWithText(rv.getChildAt(i), text) != null) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Throws if the view is missing or is not a TextView.
     */
    public static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the internal-contact entry again on every poll, idling the main looper each time,
     * until the branch list appears. It then picks the department and each name, and confirms.
     * names must not be empty, since names[0] is read.
     */
    public static void pickMembers(Fragment picker, String dept, String... names) {
        FragmentActivity activity = picker.getActivity();
        waitFor(() -> {
            activity.findViewById(com.torleto.pt.R.id.rl_internal_contact).performClick();
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            return activity.findViewById(com.torleto.pt.R.id.rv_internal_contact_select_branch) != null;
        });
        View branches = activity.findViewById(com.torleto.pt.R.id.rv_internal_contact_select_branch);
        waitFor(() -> row(branches, dept) != null);
        row(branches, dept).performClick();
        waitFor(() -> true);
        waitFor(() -> activity.findViewById(com.torleto.pt.R.id.rv_internal_contact_select_member) != null
                && row(activity.findViewById(com.torleto.pt.R.id.rv_internal_contact_select_member), names[0]) != null);
        for (String name : names) {
            row(activity.findViewById(com.torleto.pt.R.id.rv_internal_contact_select_member), name).performClick();
            waitFor(() -> true);
        }
        viewWithText(activity.getWindow().getDecorView(), "确定").performClick();
        waitFor(() -> true);
    }

    public static ChatRoom saveRoom(int userId, int roomId, int type, String name, boolean top) {
        ChatRoom room = new ChatRoom();
        room.creatorId = userId;
        room.roomId = roomId;
        room.roomType = type;
        room.name = name;
        room.isTop = top;
        // The last message time is set to now, so the room sorts as recently active.
        room.lastMsgDate = System.currentTimeMillis();
        MyApp.db.chatRoomDao().insertChatRoom(room);
        return room;
    }

    public static android.os.Bundle args(String key, int value) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putInt(key, value);
        return bundle;
    }

    /**
     * Returns null when no row exists for that room and user, which openRoom2 relies on.
     */
    public static ChatRoom room(int roomId, int userId) {
        return MyApp.db.chatRoomDao().getChatRoom(roomId, userId);
    }
}

/*
 * Tests a private chat room's call buttons and its file picker. start resets the event bus and
 * logs in a seed user. It creates a room of users 2 and 3 through ChatRoutes, saves it for that
 * user and opens the chat, waiting until the other member's name shows. Call screens are built
 * from the intent the chat starts, and each call is checked against the rtcTokens row the backend
 * stored. The file test writes files into the app's folder and Downloads, then checks which files
 * each picker tab lists and how its confirm button counts choices.
 */
package com.torleto.pt.chat;

import static com.torleto.pt.TestBackend.viewWithText;
import static com.torleto.pt.TestBackend.waitFor;
import static com.torleto.pt.chat.Screens.row;
import static com.torleto.pt.chat.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.chat.ChatMainActivity;
import com.torleto.pt.activity.chat.VoiceVideoCallActivity;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.fileselector.fragment.SelectFileFragment;
import com.torleto.pt.server.ChatRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Voice and video calls from a private chat (王芳 with 李娜) and picking a file from the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class CallAndFileTest {

    private TestBackend backend;
    private UserInfoBean me;
    private ChatMainActivity chat;

    @Before
    public void start() throws Exception {
        Screens.freshEventBus();
        backend = new TestBackend();
        me = backend.loginAs("13800000002");
        // createRoom's reply gives the roomId that is used both to save the room locally and to
        // open the chat.
        int roomId = new ChatRoutes(backend.server).createRoom(1, "", 0, 0, Arrays.asList(2, 3)).get("roomId").getAsInt();
        Screens.saveRoom(me.getUserId(), roomId, 1, "李娜", false);
        chat = Screens.chat(roomId).get();
        waitFor(() -> viewWithText(chat.getWindow().getDecorView(), "李娜") != null);
    }

    @After
    public void stop() {
        backend.stop();
    }

    private VoiceVideoCallActivity call(int button) {
        chat.findViewById(button).performClick();
        // The call screen may be started later, so the test waits until an intent is queued. peek
        // leaves it in place for the get that follows.
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent intent = shadowOf(chat).getNextStartedActivity();
        return Robolectric.buildActivity(VoiceVideoCallActivity.class, intent).setup().get();
    }

    @Test
    public void voiceAndVideoCallShowWhomTheyCallAndHangUp() {
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_voice_call).getVisibility());
        // In a private chat the voice call row shows and the group sign-in entry stays hidden.
        assertEquals(View.GONE, chat.findViewById(R.id.rl_group_chat_sign_in).getVisibility());

        VoiceVideoCallActivity voice = call(R.id.rl_voice_call);
        View v = voice.getWindow().getDecorView();
        assertEquals("李娜", text(v, R.id.tv_call_name));
        assertEquals("语音通话", text(v, R.id.tv_call_type));
        assertEquals("呼叫中…", text(v, R.id.tv_call_status));
        assertEquals(View.GONE, voice.findViewById(R.id.btn_call_accept).getVisibility());
        // the call's token was issued for the other member of this room
        JsonObject token = backend.server.list("rtcTokens").get(0).getAsJsonObject();
        assertEquals(3, token.get("calleeId").getAsInt());
        assertEquals(10, token.get("chatType").getAsInt());
        voice.findViewById(R.id.btn_call_hang_up).performClick();
        assertTrue(voice.isFinishing());

        VoiceVideoCallActivity video = call(R.id.rl_video_call);
        assertEquals("视频通话", text(video.getWindow().getDecorView(), R.id.tv_call_type));
        assertEquals(11, backend.server.list("rtcTokens").get(1).getAsJsonObject().get("chatType").getAsInt());
        video.findViewById(R.id.btn_call_hang_up).performClick();
        assertTrue(video.isFinishing());
    }

    @Test
    public void pickFilesFromTheChat() throws Exception {
        File own = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        new File(own, "docs").mkdirs();
        downloads.mkdirs();
        // Only extensions matter for placement: the pdf in a sub-folder and the docx must show on
        // the documents tab, the bin never, and the zip only on the Downloads tab.
        Files.write(new File(own, "docs/合同.pdf").toPath(), new byte[2048]);
        Files.write(new File(own, "周报.docx").toPath(), new byte[10]);
        Files.write(new File(own, "说明.bin").toPath(), new byte[10]);
        Files.write(new File(downloads, "资料.zip").toPath(), new byte[10]);

        chat.findViewById(R.id.rlFile).performClick();
        Fragment picker = Screens.nextPage(chat);
        assertTrue(picker instanceof SelectFileFragment);
        assertEquals(2, picker.getArguments().getInt("choseType"));
        View root = picker.getActivity().getWindow().getDecorView();
        TabLayout tabs = root.findViewById(R.id.tab_select_file);
        // Five tabs. The assertions below rely on index 1 listing documents and index 2 listing
        // the Downloads folder.
        assertEquals(5, tabs.getTabCount());
        View list = root.findViewById(R.id.rv_select_file);

        // documents from the app's folders (sub-folders too); other kinds stay off this tab
        tabs.getTabAt(1).select();
        waitFor(() -> row(list, "合同.pdf") != null);
        assertNotNull(row(list, "周报.docx"));
        assertNull(row(list, "说明.bin"));
        assertNull(row(list, "资料.zip"));

        // nothing chosen yet: refused
        viewWithText(root, "确定").performClick();
        assertEquals("请选择文件", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.getActivity().isFinishing());

        // A tap toggles only that row's checkbox, and the confirm label then shows the count in
        // brackets.
        row(list, "合同.pdf").performClick();
        waitFor(() -> true);
        assertTrue(((CheckBox) row(list, "合同.pdf").findViewById(R.id.checkbox)).isChecked());
        assertFalse(((CheckBox) row(list, "周报.docx").findViewById(R.id.checkbox)).isChecked());
        assertNotNull(viewWithText(root, "确定(1)"));

        // a choice on another tab (the Downloads folder) adds to it
        tabs.getTabAt(2).select();
        waitFor(() -> row(list, "资料.zip") != null);
        row(list, "资料.zip").performClick();
        waitFor(() -> true);
        // Choices survive a tab change, so the label reads 确定(2), and tapping it finishes the
        // picker.
        viewWithText(root, "确定(2)").performClick();
        assertTrue(picker.getActivity().isFinishing());
    }
}

/*
 * Robolectric tests of the identity check. They open the profile or the form page, fill name and
 * ID number, attach both card photos through the picker's result listener, and submit. They then
 * read what the backend stored. The photos are real JPEG files, so the bytes the server received
 * can be compared with them. uploaded maps a stored URL back to those bytes by the part from
 * /user/ on. Each test gets a new backend logged in as one user, with MyApp.isShowDialog set to
 * false.
 */
package com.torleto.pt.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.torleto.pt.MyApp;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.fragment.AuthenticationFragment;
import com.torleto.pt.fragment.myself.MySelfSrttingFragment;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The identity check (个人认证申请): offered when the profile opens, name, ID number, both sides of the card, sent.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {

    private TestBackend backend;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
        backend.loginAs("13800000004");
        MyApp.isShowDialog = false;
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** taps the grid's add cell and picks a compressed photo in the picker */
    private static File pick(FragmentActivity activity, int grid, String name, int colour) throws Exception {
        RecyclerView list = activity.findViewById(grid);
        // The last child of the grid is the add cell. Tapping it starts the picker, which the next
        // line checks by the started activity's package.
        Screens.tap(list.getChildAt(list.getChildCount() - 1));
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().startsWith("com.luck.picture.lib."));
        File photo = new File(activity.getCacheDir(), name);
        // A 60x40 bitmap of one colour is written as JPEG at quality 80. The two sides use
        // different colours, so their files differ and a swapped upload would fail the byte
        // comparison.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        // The media is marked compressed, with compressPath set to the same file, so either path
        // the app reads leads to this file.
        media.setCompressed(true);
        media.setCompressPath(photo.getPath());
        media.setMimeType("image/jpeg");
        // The listener the app set when opening the picker gets the result, just as it would after
        // a real pick.
        PictureSelectionConfig.listener.onResult(Arrays.asList(media));
        TestBackend.waitFor(() -> true);
        return photo;
    }

    private byte[] uploaded(String url) {
        // Keeps the URL from /user/ on, since the host and port before it vary. Throws if the URL
        // lacks /user/ or nothing was stored under that key.
        String key = url.substring(url.indexOf("/user/"));
        return backend.server.objects.entrySet().stream().filter(e -> e.getKey().endsWith(key)).findFirst().get().getValue();
    }

    @Test
    public void identityCheckOfferedOnTheProfileIsSentWithBothSidesOfTheCard() throws Exception {
        FragmentActivity profile = TestBackend.openPage(MySelfSrttingFragment.class, new Bundle()).getActivity();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The offer appears as soon as the profile opens; confirming it starts the form activity.
        assertEquals("您还没有完成实名认证，是否现在去认证？", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FragmentActivity form = Screens.next(profile);
        Screens.page(form, AuthenticationFragment.class);

        ((SuperTextView) form.findViewById(R.id.stv_name)).getCenterEditText().setText("刘洋");
        ((SuperTextView) form.findViewById(R.id.stv_cardId)).getCenterEditText().setText("11010519900307123x");
        // The first submit has no photos, so it stops at the missing front side; after the front
        // is picked it stops at the back side, each with its own toast.
        Screens.tap(form.findViewById(R.id.submitView));
        assertEquals("请选择身份证正面", ShadowToast.getTextOfLatestToast());
        File front = pick(form, R.id.recycleriew1, "front.jpg", 0xff2255aa);
        Screens.tap(form.findViewById(R.id.submitView));
        assertEquals("请选择身份证反面", ShadowToast.getTextOfLatestToast());
        // the picker ignores an open within 800 ms of the last one; a person takes longer than that
        Thread.sleep(850);
        File back = pick(form, R.id.recycleriew2, "back.jpg", 0xffaa5522);
        Screens.tap(form.findViewById(R.id.submitView));

        // Waits for both the stored record and the form finishing, so the assertions run only
        // after the whole submit is done.
        TestBackend.waitFor(() -> backend.server.find("authentications", "userId", 4) != null && form.isFinishing());
        JsonObject sent = backend.server.find("authentications", "userId", 4);
        assertEquals("刘洋", sent.get("userName").getAsString());
        // The lower-case x typed at the end is stored as upper case.
        assertEquals("11010519900307123X", sent.get("identityCard").getAsString());
        // The front image URL points at the local test server, under the certification path, with
        // an IMG_ file name.
        assertTrue(sent.get("cardFront").getAsString().matches("http://127\\.0\\.0\\.1:\\d+/torleto-pt/user/certification/android/IMG_\\d+\\.jpg"));
        assertTrue(Arrays.equals(Files.readAllBytes(front.toPath()), uploaded(sent.get("cardFront").getAsString())));
        assertTrue(Arrays.equals(Files.readAllBytes(back.toPath()), uploaded(sent.get("cardReverse").getAsString())));
    }

    @Test
    public void aWrongIdNumberIsRefusedAndTheCorrectedFormIsSentWithoutUploadingAgain() throws Exception {
        FragmentActivity form = TestBackend.openPage(AuthenticationFragment.class, new Bundle()).getActivity();
        ((SuperTextView) form.findViewById(R.id.stv_name)).getCenterEditText().setText("刘洋");
        SuperTextView idNumber = form.findViewById(R.id.stv_cardId);
        // This shorter number is later refused with a toast, after both photos are attached.
        idNumber.getCenterEditText().setText("1101051990030712");
        pick(form, R.id.recycleriew1, "front.jpg", 0xff2255aa);
        Thread.sleep(850);
        pick(form, R.id.recycleriew2, "back.jpg", 0xffaa5522);
        Screens.tap(form.findViewById(R.id.submitView));
        TestBackend.waitFor(() -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(backend.server.find("authentications", "userId", 4));
        // Two stored objects means both photos were uploaded before the refusal. The same count
        // after the corrected submit shows they were not uploaded again.
        assertEquals(2, backend.server.objects.size());

        idNumber.getCenterEditText().setText("110105199003071234");
        Screens.tap(form.findViewById(R.id.submitView));
        TestBackend.waitFor(() -> backend.server.find("authentications", "userId", 4) != null && form.isFinishing());
        assertEquals("110105199003071234", backend.server.find("authentications", "userId", 4).get("identityCard").getAsString());
        assertEquals(2, backend.server.objects.size());
    }

    @Test
    public void cancellingTheOfferStopsIt() {
        TestBackend.openPage(MySelfSrttingFragment.class, new Bundle());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling dismisses the offer without a button. After the reset, a second opening of
        // the profile shows no dialog, so the cancel is remembered.
        offer.cancel();
        TestBackend.waitFor(() -> true);
        ShadowAlertDialog.reset();
        TestBackend.openPage(MySelfSrttingFragment.class, new Bundle());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

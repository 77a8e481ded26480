/*
 * Walks from the profile page to the signature home and then to the drawing page, makes two
 * strokes with a clear in between, and saves. It then checks the upload, the stored URL and the
 * labels shown afterwards. The pad is driven with synthetic MotionEvents. Drawing is not rendered,
 * so the test checks that the pad accepted the events and that the saved file is what the server
 * received. A fresh login and reopened pages then show the signature as set.
 */
package com.torleto.pt.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.fragment.SignatureFragment;
import com.torleto.pt.fragment.SignatureHomeFragment;
import com.torleto.pt.fragment.myself.MySelfSrttingFragment;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.widget.SignatureView;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The handwritten signature: drawn on the pad, cleared, drawn again, saved (uploaded) and then shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureTest {

    private TestBackend backend;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
        // The assertions read this account back as server user 3.
        backend.loginAs("13800000003");
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** a finger stroke across the pad; true when the pad took every event of it */
    private static boolean stroke(SignatureView pad, float fromX, float fromY, float toX, float toY) {
        // Each stroke is one gesture sharing the down time t. It is a down, then ten moves 10 ms
        // apart at evenly spaced tenths of the path, then an up at 120 ms. From x 20 to x 220, for
        // example, the moves land on 40, 60 and so on up to 220.
        long t = SystemClock.uptimeMillis();
        boolean taken = pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            taken &= pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        // The non-short-circuit & still dispatches the up after a refused event, so the gesture
        // always ends; the result is true only if every dispatch returned true.
        return taken & pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void drawClearDrawAndSaveThenTheSignatureShows() throws Exception {
        FragmentActivity profile = TestBackend.openPage(MySelfSrttingFragment.class, new Bundle()).getActivity();
        assertEquals("未设置", ((SuperTextView) profile.findViewById(R.id.tv_signature)).getRightString());
        Screens.tap(profile.findViewById(R.id.tv_signature));
        FragmentActivity home = Screens.next(profile);
        Screens.page(home, SignatureHomeFragment.class);
        TextView button = home.findViewById(R.id.tv_signature_home);
        assertEquals("创建手写签名", button.getText().toString());
        Screens.tap(button);
        FragmentActivity signing = Screens.next(home);
        Screens.page(signing, SignatureFragment.class);

        SignatureView pad = signing.findViewById(R.id.sign_view);
        // The pad must be laid out with a real size so that strokes with a 20 or 30 pixel margin
        // land inside it.
        assertTrue(pad.getWidth() > 100 && pad.getHeight() > 100);
        // (pixels are not rendered under Robolectric's legacy graphics, so only the handling of the strokes is seen)
        assertTrue(stroke(pad, 20, 20, pad.getWidth() - 20, pad.getHeight() - 20));
        // Clearing between the strokes exercises the clear button before the stroke that is saved.
        Screens.tap(signing.findViewById(R.id.iv_signature_clear));
        assertTrue(stroke(pad, 30, pad.getHeight() / 2f, pad.getWidth() - 30, pad.getHeight() / 2f));
        // The pad's bitmap matches the view's width.
        assertEquals(pad.getWidth(), pad.getBitmap().getWidth());

        Screens.tap(signing.findViewById(R.id.tv_signature_complete));
        TestBackend.waitFor(() -> !backend.server.user(3).get("handWrittenSignature").getAsString().isEmpty());
        String url = backend.server.user(3).get("handWrittenSignature").getAsString();
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/torleto-pt/user/signature/android/IMG_\\d+\\.jpg"));
        // The file written under the external files dir at img/sign.png must be byte for byte what
        // was uploaded.
        byte[] saved = Files.readAllBytes(new File(signing.getExternalFilesDir(null), "img/sign.png").toPath());
        String key = url.substring(url.indexOf("/user/"));
        assertArrayEquals(saved, backend.server.objects.entrySet().stream().filter(e -> e.getKey().endsWith(key)).findFirst().get().getValue());
        // The cache holding the same URL shows that the profile save has finished.
        TestBackend.waitFor(() -> url.equals(MMKVUtils.getObject("userinfo", UserInfoBean.class).getHandWrittenSignature()));
        // Advances the main looper 500 ms before the toast and the finishing state are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(signing.isFinishing());

        backend.loginAs("13800000003");
        FragmentActivity again = TestBackend.openPage(SignatureHomeFragment.class, new Bundle()).getActivity();
        // After a fresh login, the home button reads 更新 instead of the create label, and the
        // profile row reads 已设置.
        assertEquals("更新", ((TextView) again.findViewById(R.id.tv_signature_home)).getText().toString());
        FragmentActivity profileAgain = TestBackend.openPage(MySelfSrttingFragment.class, new Bundle()).getActivity();
        assertEquals("已设置", ((SuperTextView) profileAgain.findViewById(R.id.tv_signature)).getRightString());
    }
}

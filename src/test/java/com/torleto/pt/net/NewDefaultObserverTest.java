/*
 * Feeds hand-made replies and errors straight into a NewDefaultObserver, without subscribing it to
 * anything, and records which callback each one reaches. Code 200 goes to onSuccess. Any other
 * code with a message goes to onFail. Code 10014 clears the token and opens the login screen
 * without calling onFail. A refusal without a message, or a network error, calls onFail and also
 * shows a toast taken from a string resource.
 */
package com.torleto.pt.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.torleto.pt.R;
import com.torleto.pt.activity.login.LoginActivity;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.utils.TokenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;

/**
 * How every screen's request observer treats the reply kinds.
 */
@RunWith(RobolectricTestRunner.class)
public class NewDefaultObserverTest {

    /**
     * Written only by the observer's callbacks. JUnit makes a new test instance for each test, so
     * both start out null.
     */
    private Object success;
    private Throwable failure;

    private final NewDefaultObserver<BasicResponse<String>> observer = new NewDefaultObserver<BasicResponse<String>>() {
        @Override
        public void onFail(Throwable error) {
            failure = error;
        }

        @Override
        public void onSuccess(BasicResponse<String> result) {
            success = result;
        }
    };

    /**
     * Every reply carries the same data, so only the code and the message decide how it is
     * handled.
     */
    private static BasicResponse<String> reply(int code, String msg) {
        BasicResponse<String> response = new BasicResponse<>();
        response.setCode(code);
        response.setMsg(msg);
        response.setData("payload");
        return response;
    }

    private static String lastToast() {
        // Toasts are shown through the main looper, so it is run before the latest toast is read.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void okReplyReachesOnSuccess() {
        BasicResponse<String> ok = reply(200, "操作成功");
        observer.onNext(ok);
        assertEquals(ok, success);
        assertNull(failure);
    }

    @Test
    public void refusedReplyWithMessageReachesOnFail() {
        observer.onNext(reply(500, "账号或密码错误"));
        assertNull(success);
        assertEquals("账号或密码错误", failure.getMessage());
    }

    @Test
    public void expiredSessionLogsOutAndOpensLogin() {
        TokenUtils.setToken("bearer abc");
        observer.onNext(reply(10014, "登录已失效，请重新登录"));
        // Sent twice to check that a repeated expiry still leads to the same login screen each
        // time.
        observer.onNext(reply(10014, "登录已失效，请重新登录"));
        assertEquals("", TokenUtils.getToken());
        // each clears the task: one login screen stays, and no screen of the ended session beneath it
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Each expired reply starts its own LoginActivity, with both NEW_TASK and CLEAR_TASK set,
        // so the login screen replaces the whole task.
        for (int i = 0; i < 2; i++) {
            Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(clearTask, next.getFlags() & clearTask);
        }
        assertEquals("登录已失效，请重新登录", lastToast());
        // An expired session ends in the login screen, not in onFail.
        assertNull(failure);
    }

    @Test
    public void refusedReplyWithoutMessageFailsAndToasts() {
        observer.onNext(reply(500, ""));
        assertNull(success);
        assertNotNull(failure);
        // An empty message is replaced by the response_return_error string in the toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.response_return_error), lastToast());
    }

    @Test
    public void networkErrorFailsAndToasts() {
        ConnectException error = new ConnectException("refused");
        observer.onError(error);
        assertEquals(error, failure);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.connect_error), lastToast());
    }
}

/*
 * Calls the app's Retrofit service against TestBackend directly, without any screen. A password
 * login with a solved captcha yields a token, and that token then unlocks currentInfo. A wrong
 * password, a cleared token and an unsolved puzzle are each refused with their own code or
 * message.
 */
package com.torleto.pt.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.torleto.pt.TestBackend;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.activity.login.bean.LoginBean;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.utils.Md5Util;
import com.torleto.pt.utils.TokenUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's Retrofit service against the backend stand-in: password login, then the user info with the token.
 */
@RunWith(RobolectricTestRunner.class)
public class IdeaApiTest {

    private TestBackend backend;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void stop() {
        backend.stop();
    }

    private BasicResponse<LoginBean> login(String phone, String password) throws Exception {
        // A fresh captcha solution is taken from TestBackend for every login, because the login is
        // refused without one, as loginNeedsASolvedPuzzle shows.
        String captcha = TestBackend.captcha();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        // The password is hashed with Md5Util.toLong before it is sent, as the app does for
        // loginType 1.
        map.put("password", Md5Util.toLong(password));
        map.put("loginType", 1);
        return IdeaApi.getApiService().login("blockPuzzle", captcha, "1", map).blockingFirst();
    }

    @Test
    public void passwordLoginThenCurrentInfo() throws Exception {
        BasicResponse<LoginBean> wrong = login("13800000002", "wrong");
        assertNotEquals(200, wrong.getCode());
        assertEquals("账号或密码错误", wrong.getMsg());

        BasicResponse<LoginBean> ok = login("13800000002", "123456");
        assertEquals(200, ok.getCode());
        // The session header is built as token_type, a space and access_token, the same form as
        // the "bearer …" tokens Screen builds.
        TokenUtils.setToken(ok.getData().getToken_type() + " " + ok.getData().getAccess_token());
        BasicResponse<UserInfoBean> info = IdeaApi.getApiService().currentInfo().blockingFirst();
        assertEquals(200, info.getCode());
        assertEquals("王芳", info.getData().getUserName());
        assertEquals("拓乐科技有限公司", info.getData().getDeptName());

        TokenUtils.clearToken();
        // Without a token, currentInfo answers 10014, the code that NewDefaultObserver handles by
        // logging out.
        assertEquals(10014, IdeaApi.getApiService().currentInfo().blockingFirst().getCode());
    }

    @Test
    public void loginNeedsASolvedPuzzle() {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", "13800000002");
        map.put("password", Md5Util.toLong("123456"));
        // This captcha was not issued by TestBackend, so the server answers with the puzzle
        // message instead of checking the password.
        BasicResponse<LoginBean> reply = IdeaApi.getApiService().login("blockPuzzle", "guess---{}", "1", map).blockingFirst();
        assertEquals("请先完成滑块验证", reply.getMsg());
    }
}

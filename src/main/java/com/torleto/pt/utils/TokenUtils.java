/*
 * Keeps the login token in the default MMKV instance and ties it to the chat socket on MyApp.
 * Storing a token calls MyApp.initSocket, logging out removes the token and tears the socket down,
 * and handleLogoutSuccess adds a toast and a fresh login screen.
 */
package com.torleto.pt.utils;

import android.content.Intent;

import com.tencent.mmkv.MMKV;
import com.torleto.pt.MyApp;
import com.torleto.pt.activity.login.LoginActivity;
import com.xuexiang.xutil.XUtil;

/**
 * 登录令牌：保存 "token_type access_token"，有令牌即为已登录
 */
public class TokenUtils {

    private static final String KEY_TOKEN = "com.torleto.pt.utils.KEY_TOKEN";

    public static void setToken(String token) {
        MMKV.defaultMMKV().encode(KEY_TOKEN, token);
        // Runs after the encode, so the new token is already stored when MyApp.initSocket runs.
        MyApp.initSocket();
    }

    public static String getToken() {
        return MMKV.defaultMMKV().decodeString(KEY_TOKEN, "");
    }

    public static void clearToken() {
        MMKV.defaultMMKV().removeValueForKey(KEY_TOKEN);
    }

    /**
     * 退出登录：清除令牌并断开聊天长连接
     */
    public static void logout() {
        clearToken();
        if (MyApp.mSocket != null) {
            MyApp.mSocket.disconnect();
            // Nulling the field makes a repeated logout skip the disconnect.
            MyApp.mSocket = null;
        }
    }

    /**
     * 退出成功：提示后回到登录页
     */
    public static void handleLogoutSuccess(String msg) {
        logout();
        XToastUtils.toast(msg);
        Intent intent = new Intent(XUtil.getContext(), LoginActivity.class);
        // NEW_TASK lets the start work from a non-Activity context. CLEAR_TASK discards the
        // existing back stack, so Back cannot return to earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        XUtil.getContext().startActivity(intent);
    }
}

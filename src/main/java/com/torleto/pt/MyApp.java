/*
 * Sets up the utility library, key-value storage and the Room database once per process, then
 * tries to open the chat socket. The static db and mSocket fields are what the rest of the app
 * reads.
 */
package com.torleto.pt;

import android.app.Application;

import androidx.room.Room;

import com.tencent.mmkv.MMKV;
import com.torleto.pt.db.AppDatabase;
import com.torleto.pt.net.AppManager;
import com.torleto.pt.net.api.Api;
import com.torleto.pt.utils.TokenUtils;
import com.xuexiang.xutil.XUtil;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * 应用入口：工具库、缓存、本地数据库与聊天长连接的初始化
 */
public class MyApp extends Application {

    public static AppDatabase db;
    /**
     * 聊天长连接，登录后建立
     */
    public static Socket mSocket;
    /**
     * 本次运行中不再提示实名认证
     */
    public static boolean isShowDialog;

    @Override
    public void onCreate() {
        super.onCreate();
        XUtil.init(this);
        MMKV.initialize(this);
        registerActivityLifecycleCallbacks(AppManager.getInstance());
        // allowMainThreadQueries lets callers query on the UI thread without Room's main-thread
        // check throwing.
        db = Room.databaseBuilder(this, AppDatabase.class, "torleto_pt.db")
                .allowMainThreadQueries()
                .build();
        initSocket();
    }

    /**
     * 有登录令牌时以它连接 Api.socketApi
     */
    public static synchronized void initSocket() {
        String token = TokenUtils.getToken();
        // A missing token leaves the socket unopened, so a later call after login can create it.
        // An existing socket makes every further call a no-op, and synchronized stops two callers
        // from both creating one.
        if (token == null || token.isEmpty() || mSocket != null) {
            return;
        }
        IO.Options options = new IO.Options();
        // Only spaces are escaped before the token goes into the query string. For example, a
        // token "ab cd" becomes token=ab%20cd.
        options.query = "token=" + token.replace(" ", "%20");
        options.reconnection = true;
        try {
            mSocket = IO.socket(Api.socketApi, options);
        } catch (URISyntaxException e) {
            return;
        }
        mSocket.connect();
    }
}

/*
 * Hosts MessageFragment for one chat room, passing on the int extra roomId, which is 0 when the
 * extra is missing.
 */
package com.torleto.pt.activity.chat;

import android.os.Bundle;

import com.torleto.pt.core.MyRxAppCompatActivity;
import com.torleto.pt.fragment.message.MessageFragment;

/**
 * 聊天页面的容器：int 参数 roomId，打开 MessageFragment
 */
public class ChatMainActivity extends MyRxAppCompatActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when state is being restored, so a recreated activity does not open the page a
        // second time.
        if (savedInstanceState == null) {
            openPage(MessageFragment.class, "roomId", getIntent().getIntExtra("roomId", 0));
        }
    }
}

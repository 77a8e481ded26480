/* Plain stand-in screen for the RTC media part (the Aliyun RTC SDK cannot be had here): it shows who is
   called and lets the call be accepted and hung up, but no audio or video flows. */
package com.torleto.pt.activity.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.bean.VoiceVideoCallDataBean;
import com.torleto.pt.core.MyRxAppCompatActivity;

import java.util.Locale;

/**
 * 语音/视频通话：extra data 为 VoiceVideoCallDataBean。
 * 呼出时显示“呼叫中…”，来电时可接听，接听后显示“通话中”和通话时长；挂断结束页面。
 */
public class VoiceVideoCallActivity extends MyRxAppCompatActivity {

    private TextView tvStatus;
    private TextView tvTime;
    private View btnAccept;

    /**
     * Bound to the main looper, so tick runs on the UI thread and may update tvTime directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by accept; tick measures elapsed time from it.
     */
    private long startTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Elapsed whole seconds are split into minutes and seconds, so 125 s gives 02:05.
            // Minutes do not wrap at an hour, so 3725 s gives 62:05.
            long seconds = (System.currentTimeMillis() - startTime) / 1000;
            tvTime.setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
            // Reschedules itself every second until onDestroy removes it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voice_video_call;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VoiceVideoCallDataBean data = getIntent().getParcelableExtra("data");
        if (data == null) {
            // Without call data the page closes, and the return keeps the view setup below from
            // running.
            finish();
            return;
        }
        ImageView ivIcon = findViewById(R.id.iv_call_icon);
        TextView tvName = findViewById(R.id.tv_call_name);
        TextView tvType = findViewById(R.id.tv_call_type);
        tvStatus = findViewById(R.id.tv_call_status);
        tvTime = findViewById(R.id.tv_call_time);
        btnAccept = findViewById(R.id.btn_call_accept);

        // The default photo is shown when the icon fails to load.
        Glide.with(this).load(data.getUserIcon()).error(R.mipmap.ic_default_photo).into(ivIcon);
        tvName.setText(data.getUserName());
        tvType.setText(data.isVoiceCall() ? "语音通话" : "视频通话");
        // The accept button exists only for incoming calls. Once tapped it hides again, so accept
        // runs at most once.
        if (data.isCallOut()) {
            tvStatus.setText("呼叫中…");
            btnAccept.setVisibility(View.GONE);
        } else {
            tvStatus.setText("来电");
            btnAccept.setVisibility(View.VISIBLE);
        }

        btnAccept.setOnClickListener(v -> accept());
        // Hanging up only closes the page; onDestroy then stops the timer.
        findViewById(R.id.btn_call_hang_up).setOnClickListener(v -> finish());
    }

    private void accept() {
        btnAccept.setVisibility(View.GONE);
        tvStatus.setText("通话中");
        tvTime.setVisibility(View.VISIBLE);
        startTime = System.currentTimeMillis();
        // post runs the first tick at once, so 00:00 appears without a one-second wait.
        handler.post(tick);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}

/*
 * Runs a hold-to-talk recorder on a button: a touch-down starts a MediaRecorder writing an AAC
 * file into the cache, and a repeating main-thread tick shows the elapsed seconds until release.
 * Lifting the finger finishes the recording, or cancels it if the finger has slid far enough above
 * the button. A non-null recorder is the only marker of an active recording; every entry point
 * checks it, and stopRecorder is the single place that stops it, releases it, restores the label
 * and notifies the recording listener.
 */
package com.torleto.pt.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import com.torleto.pt.utils.XToastUtils;

import java.io.File;

/**
 * 按住说话：按下开始录音（AAC 文件），松开结束并交给 OnFinishedRecordListener；
 * 上滑后松开取消，不足 1 秒的丢弃，满 60 秒自动结束。
 */
public class RecordButton extends AppCompatButton {

    /**
     * Hard cap in seconds: the tick finishes the recording when it is reached, and the reported
     * duration is clamped to it.
     */
    private static final int MAX_SECONDS = 60;

    /**
     * Called only for a kept recording, with the absolute file path and its whole seconds, from 1
     * to MAX_SECONDS.
     */
    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath, int time);
    }

    /**
     * Receives true once the recorder has actually started and false after every stop, whether the
     * recording was kept, discarded or cancelled.
     */
    public interface OnRecordingListener {
        void onRecording(boolean isStartRecord);
    }

    private OnFinishedRecordListener finishedListener;
    private OnRecordingListener recordingListener;
    /**
     * Bound to the main looper so the tick and its setText calls run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private String audioPath;
    private long startTime;
    /**
     * True while the finger is in the cancel zone; it decides both the label and what ACTION_UP
     * does.
     */
    private boolean cancel;
    /**
     * Label captured just before recording starts, so stopRecorder can put it back.
     */
    private CharSequence normalText;

    /**
     * 每秒刷新按钮上的秒数，到 60 秒时结束录音
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Whole seconds since start, rounded down; the first tick fires about 1 s after start
            // and shows 1.
            int seconds = getSeconds();
            if (seconds >= MAX_SECONDS) {
                // Returns without rescheduling; finishRecord stops the recorder and removes any
                // pending tick.
                finishRecord();
                return;
            }
            showRecordingText(seconds);
            handler.postDelayed(this, 1000);
        }
    };

    public RecordButton(Context context) {
        super(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        finishedListener = listener;
    }

    public void setOnRecordingListener(OnRecordingListener listener) {
        recordingListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (recorder != null) {
                    // 手指移出按钮上方时松开即取消
                    boolean outside = event.getY() < -getHeight() / 2f;
                    // The label is redrawn only when the zone changes, not on every move event.
                    if (outside != cancel) {
                        cancel = outside;
                        showRecordingText(getSeconds());
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (cancel) {
                    cancelRecord();
                } else {
                    finishRecord();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A gesture taken over by a parent is always discarded, never sent.
                cancelRecord();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRecord() {
        // Ignores a second touch-down while a recording is already running.
        if (recorder != null) {
            return;
        }
        // Falls back to internal cache storage when there is no external cache directory.
        File dir = getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir();
        // The millisecond timestamp gives each recording its own file name.
        audioPath = new File(dir, "AUDIO_" + System.currentTimeMillis() + ".aac").getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(audioPath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // Releases the half-configured recorder and deletes any partial file, so recorder
            // stays null and later UP or CANCEL events do nothing.
            recorder.release();
            recorder = null;
            new File(audioPath).delete();
            XToastUtils.toast("录音失败，请检查录音权限");
            return;
        }
        // This state is set only after start() succeeded, so a failed start leaves the label and
        // flags as they were.
        normalText = getText();
        cancel = false;
        startTime = System.currentTimeMillis();
        showRecordingText(0);
        handler.postDelayed(tick, 1000);
        if (recordingListener != null) {
            recordingListener.onRecording(true);
        }
    }

    /**
     * 松开或满 60 秒：不足 1 秒的丢弃，否则回调文件路径和秒数
     */
    private void finishRecord() {
        if (recorder == null) {
            return;
        }
        // Measured before stopping; 999 ms gives 0 and counts as too short, and 1500 ms gives 1.
        int seconds = Math.min(getSeconds(), MAX_SECONDS);
        boolean saved = stopRecorder();
        // Below 1 second the "too short" toast wins even when the stop also failed.
        if (!saved || seconds < 1) {
            new File(audioPath).delete();
            XToastUtils.toast(seconds < 1 ? "说话时间太短" : "录音失败");
            return;
        }
        if (finishedListener != null) {
            finishedListener.onFinishedRecord(audioPath, seconds);
        }
    }

    private void cancelRecord() {
        if (recorder == null) {
            return;
        }
        stopRecorder();
        // The recording is always deleted here, whatever stopRecorder reports.
        new File(audioPath).delete();
    }

    /**
     * @return 录音文件是否完整写入
     */
    private boolean stopRecorder() {
        // Removed first: a tick still pending after the recorder is gone would call
        // showRecordingText again and overwrite the restored label.
        handler.removeCallbacks(tick);
        boolean saved = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded.
            recorder.stop();
        } catch (RuntimeException e) {
            // 开始后立刻停止时没有录到数据
            saved = false;
        }
        // Release and null happen even after a failed stop, so the microphone is freed and the
        // button can start again.
        recorder.release();
        recorder = null;
        setText(normalText);
        if (recordingListener != null) {
            recordingListener.onRecording(false);
        }
        return saved;
    }

    private int getSeconds() {
        // Integer division truncates toward zero, so partial seconds are dropped.
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    private void showRecordingText(int seconds) {
        setText(cancel ? "松开手指，取消发送" : "松开 结束（" + seconds + "″）");
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops and deletes an unfinished recording when the view leaves the window; it does
        // nothing when not recording.
        cancelRecord();
        super.onDetachedFromWindow();
    }
}

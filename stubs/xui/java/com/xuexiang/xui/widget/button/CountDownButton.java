/* Stand-in for xuexiang XUI's CountDownButton (not the library's code): a button that counts down after a tap and then re-enables. */
package com.xuexiang.xui.widget.button;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A tap runs the click listener and starts a 60 second countdown showing "Ns"; the button is
 * disabled meanwhile. At the end the old text returns and the button takes the enabled state
 * last asked for through setEnabled.
 */
public class CountDownButton extends Button {

    private static final long COUNT_DOWN_MILLIS = 60_000L;

    private CountDownTimer mTimer;
    private CharSequence mOriginalText;
    private boolean mDisabledWanted;

    public CountDownButton(Context context) {
        super(context);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        if (listener == null) {
            super.setOnClickListener(null);
            return;
        }
        super.setOnClickListener(v -> {
            startCountDown();
            listener.onClick(v);
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        mDisabledWanted = !enabled;
        super.setEnabled(enabled && mTimer == null);
    }

    private void startCountDown() {
        if (mTimer != null) {
            return;
        }
        mOriginalText = getText();
        mTimer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                finishCountDown();
            }
        };
        super.setEnabled(false);
        setText(COUNT_DOWN_MILLIS / 1000 + "s");
        mTimer.start();
    }

    private void finishCountDown() {
        if (mTimer == null) {
            return;
        }
        mTimer.cancel();
        mTimer = null;
        setText(mOriginalText);
        super.setEnabled(!mDisabledWanted);
    }

    @Override
    protected void onDetachedFromWindow() {
        finishCountDown();
        super.onDetachedFromWindow();
    }
}

/*
 * Round clock-in button that draws two filled circles in one colour, a label and the current time
 * from MyUtil.getHms. The first onDraw starts a one-second poll that redraws while
 * startInvalidate(true) is in effect, which keeps the time ticking; detaching disposes the poll so
 * a new one can start on the next draw.
 */
package com.torleto.pt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torleto.pt.R;
import com.torleto.pt.utils.MyUtil;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class CompletedView extends View {

    private Paint mCirclePaint;

    private Paint mTextPaint;
    private Paint mTextPaint1;
    private Paint myPaint;

    private int mCircleColor;

    private float mRadius;
    private int mXCenter;
    private int mYCenter;
    private float mTxtHeight;
    private float mTxtWidth;
    private float mStrokeWidth;
    /**
     * Label drawn above the centre; replaced through setMyText.
     */
    String text = "上班打卡";
    Context context;
    boolean isStart;

    public CompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        initVariable();
        this.context = context;
    }

    /**
     * Does not invalidate; the new text shows on the next draw, such as a poll tick.
     */
    public void setMyText(String text){
        this.text = text;
    }

    public void setCircleColor(int color){
        mCircleColor = color;
    }

    /**
     * Only gates the poll's invalidate calls; false leaves the poll running but stops redraws.
     */
    public void startInvalidate(boolean isStart){
        this.isStart = isStart;
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TasksCompletedView, 0, 0);
        // Radius and colour come from styleable indexes 1 and 0, defaulting to 10 and 0xFF2FA8FF.
        mRadius = typedArray.getDimension(1, 10);
        mCircleColor = typedArray.getColor(0, 0xFF2FA8FF);
        color = mCircleColor;
    }

    private void initVariable() {
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);

        myPaint = new Paint();
        myPaint.setAntiAlias(true);
        myPaint.setStyle(Paint.Style.FILL);

        // Label paint uses size 60 and the time paint size 50, both fake bold.
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextSize(60);
        mTextPaint.setColor(Color.parseColor("#FCFCFC"));

        mTextPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        mTextPaint1.setAntiAlias(true);
        mTextPaint1.setStyle(Paint.Style.FILL);
        mTextPaint1.setTextSize(50);
        mTextPaint1.setColor(Color.parseColor("#FCFCFC"));

    }

    private int color;
    private Disposable mPollingDisposable;
    @Override
    protected void onDraw(Canvas canvas) {
        mXCenter = getWidth() / 2;
        mYCenter = getHeight() / 2;
        mCirclePaint.setColor(mCircleColor);
        myPaint.setColor(mCircleColor);
        // The outer circle has radius mRadius + 16 and is drawn first so the inner circle paints
        // over its centre; both use mCircleColor.
        canvas.drawCircle(mXCenter, mYCenter, mRadius + 16, myPaint);
        canvas.drawCircle(mXCenter, mYCenter, mRadius, mCirclePaint);
        // Text positions are fixed pixel offsets from the centre that do not follow text length or
        // density; on a 400 px wide view the label starts at x = 80.
        canvas.drawText(text, mXCenter - 120, mYCenter - 10, mTextPaint);
        String hms = MyUtil.getHms();
        canvas.drawText(hms, mXCenter - 95, mYCenter + 70, mTextPaint1);
        // Starts a one-second poll, if none is running, that calls invalidate while isStart is true.
        if (mPollingDisposable == null || mPollingDisposable.isDisposed()) {
            mPollingDisposable = RxJavaUtils.polling(1, 1, new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    if (isStart) {
                        invalidate();
                    }
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the field lets onDraw start a fresh poll if the view is attached again.
        if (mPollingDisposable != null) {
            mPollingDisposable.dispose();
            mPollingDisposable = null;
        }
    }

    /**
     * 根据手机分辨率从DP转成PX
     */
    public int dip2Px(Context context, float dpValue) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

/*
 * Draws a signature in two layers: finished strokes are kept in an off-screen ARGB bitmap, and the
 * stroke being drawn is an open Path painted over it in onDraw. When the finger lifts, the path is
 * drawn into the bitmap and reset, so the bitmap only ever holds completed strokes. The white
 * colour is the view's background and never enters the bitmap, which is why getBitmap yields black
 * ink on a transparent background.
 */
package com.torleto.pt.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写签名板：手指在白色画板上书写，笔迹同时画进一张透明底的位图；
 * getBitmap() 取出该位图，clearCanvas() 清空重写
 */
public class SignatureView extends View {

    /**
     * A single paint is shared by the live path and the committed strokes, so both look the same;
     * the stroke width is 8 dp converted to pixels.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private Bitmap mBitmap;
    /**
     * Canvas that draws into mBitmap; it is always replaced together with the bitmap.
     */
    private Canvas mCanvas;
    /**
     * Previous touch point, used as the control point of the next curve segment.
     */
    private float mLastX;
    private float mLastY;

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(8 * context.getResources().getDisplayMetrics().density);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap rejects zero sizes, so a collapsed view keeps its old bitmap.
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap old = mBitmap;
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        // 尺寸变化时保留已写的笔迹
        if (old != null) {
            // Copied at the top-left corner: shrinking crops the strokes on the right and bottom,
            // and growing leaves the new area transparent.
            mCanvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
        // 正在书写的一笔
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag partway through a stroke.
                getParent().requestDisallowInterceptTouchEvent(true);
                mPath.reset();
                mPath.moveTo(x, y);
                // 只点一下也留下一个点
                mPath.lineTo(x + 0.1f, y + 0.1f);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move bends a curve through the previous point and ends at the midpoint;
                // from (10,10) to (20,30) the segment ends at (15,20), which smooths the corners
                // between samples.
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPath.lineTo(x, y);
                // A stroke can end before the first layout has created the bitmap.
                ensureBitmap();
                mCanvas.drawPath(mPath, mPaint);
                // Once committed the stroke lives in the bitmap, so the path is emptied for the
                // next one.
                mPath.reset();
                break;
            default:
                // Other actions, such as extra pointers, are not consumed and do not redraw.
                return false;
        }
        invalidate();
        return true;
    }

    /**
     * 签名位图（透明底、黑色笔迹），大小与控件一致
     */
    public Bitmap getBitmap() {
        ensureBitmap();
        return mBitmap;
    }

    /**
     * 清空签名
     */
    public void clearCanvas() {
        mPath.reset();
        if (mCanvas != null) {
            // CLEAR makes every pixel fully transparent rather than white; if no bitmap exists yet
            // there is nothing to clear.
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        invalidate();
    }

    private void ensureBitmap() {
        if (mBitmap == null) {
            // Before layout the width and height are 0, so the bitmap falls back to 1x1 pixels.
            mBitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }
    }
}

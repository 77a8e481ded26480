/* Stand-in for BGAQRCode's QRCodeView (not the library's code): there is no camera, so the "camera" is the image
   file named by the system property qrcode.image. Opening the camera shows that image; spotting decodes it and
   reports the text to the Delegate on the main looper, then stops spotting. A missing or unreadable file is
   reported as a camera error. */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;

public abstract class QRCodeView extends FrameLayout {

    public static final String IMAGE_PROPERTY = "qrcode.image";

    /** How often spotting looks at the image again while no code is found, in ms. */
    private static final long RETRY_MS = 500;

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        /**
         * This stub never calls this method, having no camera frames to measure; the library
         * reports brightness from the camera preview.
         */
        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageView preview;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Delegate delegate;
    private String imagePath;
    private boolean spotting;
    private boolean showRect;
    /** The last open failed; reset by stopCamera so the next startCamera tries again. */
    private boolean openFailed;

    private final Runnable spot = new Runnable() {
        @Override
        public void run() {
            if (!spotting || imagePath == null) {
                return;
            }
            String text = decodeImage(imagePath);
            if (text == null) {
                handler.postDelayed(this, RETRY_MS);
                return;
            }
            spotting = false;
            if (delegate != null) {
                delegate.onScanQRCodeSuccess(text);
            }
        }
    };

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);
        preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setColor(Color.GREEN);
        rectPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Decodes a QR code in the image file, or returns null if there is none. */
    protected abstract String decodeImage(String path);

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Opens the "camera": the file named by qrcode.image, shown as the preview. */
    public void startCamera() {
        if (imagePath != null) {
            return;
        }
        String path = System.getProperty(IMAGE_PROPERTY);
        if (path == null || !new File(path).canRead()) {
            openFailed = true;
            handler.post(() -> {
                if (delegate != null) {
                    delegate.onScanQRCodeOpenCameraError();
                }
            });
            return;
        }
        imagePath = path;
        try {
            preview.setImageBitmap(BitmapFactory.decodeFile(path));
        } catch (RuntimeException e) {
            preview.setImageDrawable(null);
        }
    }

    public void stopCamera() {
        stopSpot();
        imagePath = null;
        openFailed = false;
        preview.setImageDrawable(null);
    }

    /** Starts looking for a code (opening the camera first if that has not failed already). */
    public void startSpot() {
        if (!openFailed) {
            startCamera();
        }
        if (imagePath == null) {
            return;
        }
        spotting = true;
        handler.removeCallbacks(spot);
        handler.post(spot);
    }

    public void stopSpot() {
        spotting = false;
        handler.removeCallbacks(spot);
    }

    public void showScanRect() {
        showRect = true;
        invalidate();
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showRect) {
            // A fixed green square, 60% of the shorter side and centred, takes the place of the
            // library's scan box, whose look the library reads from layout attributes; this stub
            // reads none.
            float side = Math.min(getWidth(), getHeight()) * 0.6f;
            float left = (getWidth() - side) / 2f;
            float top = (getHeight() - side) / 2f;
            canvas.drawRect(left, top, left + side, top + side, rectPaint);
        }
    }
}

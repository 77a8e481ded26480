/* Stand-in for BGAQRCode's ZXingView (not the library's code): decodes the QR code in the "camera" image with ZXing,
   reading pixels with BitmapFactory or, when those give no code (as under a JVM), with javax.imageio. */
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String decodeImage(String path) {
        String text = null;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                int[] pixels = new int[w * h];
                bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                text = decode(w, h, pixels);
            }
        } catch (RuntimeException e) {
            text = null;
        }
        if (text == null) {
            text = decodeWithImageIo(path);
        }
        return text;
    }

    private static String decodeWithImageIo(String path) {
        try {
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new File(path));
            if (image == null) {
                return null;
            }
            int w = image.getWidth();
            int h = image.getHeight();
            return decode(w, h, image.getRGB(0, 0, w, h, null, 0, w));
        } catch (Exception | LinkageError e) {
            // No javax.imageio here (as on a device) or an unreadable file.
            return null;
        }
    }

    private static String decode(int w, int h, int[] pixels) {
        if (w <= 0 || h <= 0) {
            return null;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
            // Only QR codes are read here, through QRCodeReader. The library's ZXingView decodes
            // with a MultiFormatReader, and the formats it reads follow setType.
            return new QRCodeReader().decode(bitmap, hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}

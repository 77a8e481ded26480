/*
 * Supplies a photo in tests without any camera. After the app starts the picture selector's camera
 * screen, takenAfterCameraOpens checks that intent and writes a blank 64×48 JPEG to a temp file.
 * It passes the file to the selector's static result listener as a single LocalMedia, then gives
 * pending work one pass through TestBackend.
 */
package com.torleto.pt.attendance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.PictureSelectorCameraEmptyActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.torleto.pt.TestBackend;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

/**
 * There is no camera here: once the app has opened PictureSelector's camera screen, the "photo" (a small JPEG file)
 * is handed back through PictureSelector's own result listener, as its camera screen does after a shot.
 */
final class Photos {

    private Photos() {
    }

    static File takenAfterCameraOpens(Activity activity) throws Exception {
        // Consumes the activity's next started intent. Call it right after the tap that opens the
        // camera, before anything else starts an activity, or the class check fails.
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureSelectorCameraEmptyActivity.class.getName(), camera.getComponent().getClassName());
        File photo = File.createTempFile("photo", ".jpg");
        photo.deleteOnExit();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setMimeType("image/jpeg");
        // The static listener is only there once the app has opened the selector; the result goes
        // through it as the camera screen's own result would.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        TestBackend.waitFor(() -> true);
        return photo;
    }
}

package com.torleto.pt.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorCameraEmptyActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.kaoqin.KaoQinActivity;
import com.torleto.pt.activity.kaoqin.KaoQinOutActivity;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Collections;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ClockInTest {

    private TestBackend backend;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
        backend.loginAs("13800000002");
    }

    @After
    public void stop() {
        System.clearProperty("amap.lat");
        System.clearProperty("amap.address");
        backend.stop();
    }

    private static KaoQinActivity openClockIn() {
        KaoQinActivity activity = Robolectric.buildActivity(KaoQinActivity.class).setup().get();
        TextView group = activity.findViewById(R.id.groupNameTv);
        TestBackend.waitFor(() -> group.getText().toString().startsWith("总部考勤组"));
        // the next position fix (every 3 s) places me against the group's addresses
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void clockInInRange() {
        KaoQinActivity activity = openClockIn();
        System.out.println("LABEL " + text(activity, R.id.tv_clock_in_label) + " TIP " + text(activity, R.id.tv_clock_in_tip));
        activity.findViewById(R.id.ll_clock_in).performClick();
        TestBackend.waitFor(() -> "打卡成功!".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView list = activity.findViewById(R.id.recyclerView2);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 1);
        System.out.println("ROWS " + backend.server.list("clockRecords"));
    }

    @Test
    public void fieldClockInOutOfRange() throws Exception {
        System.setProperty("amap.lat", "31.2404");
        System.setProperty("amap.address", "上海市黄浦区北京东路100号");
        KaoQinActivity activity = openClockIn();
        System.out.println("LABEL " + text(activity, R.id.tv_clock_in_label) + " TIP " + text(activity, R.id.tv_clock_in_tip));
        activity.findViewById(R.id.ll_clock_in).performClick();
        Intent out = shadowOf(activity).getNextStartedActivity();
        assertEquals(KaoQinOutActivity.class.getName(), out.getComponent().getClassName());
        KaoQinOutActivity field = Robolectric.buildActivity(KaoQinOutActivity.class, out).setup().get();
        TestBackend.waitFor(() -> text(field, R.id.myAddressTv).equals("上海市黄浦区北京东路100号"));

        field.findViewById(R.id.choseImg).performClick();
        Intent camera = shadowOf(field).getNextStartedActivity();
        assertEquals(PictureSelectorCameraEmptyActivity.class.getName(), camera.getComponent().getClassName());
        File photo = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setMimeType("image/jpeg");
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        TestBackend.waitFor(() -> true);

        ((MaterialEditText) field.findViewById(R.id.mEt)).setText("拜访客户");
        field.findViewById(R.id.btnView).performClick();
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(field.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(field).getResultCode());
        System.out.println("ROWS " + backend.server.list("clockRecords"));
        System.out.println("OBJ " + backend.server.objects.keySet());
        shadowOf(activity).receiveResult(out, Activity.RESULT_OK, null);
        RecyclerView list = activity.findViewById(R.id.recyclerView2);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 1);
    }
}

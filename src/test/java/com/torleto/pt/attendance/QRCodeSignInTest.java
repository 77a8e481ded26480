/*
 * Tests QR code sign-in. A QR image is written to a temp file and its path put in the qrcode.image
 * system property, and the amap.* properties give the reported location. The scan screen then
 * either verifies the code and starts the sign-in screen, or shows a refusal toast and starts
 * nothing. After signing in, the test checks the row stored in qrSignIns and the record screen.
 * stop clears every property it sets, so nothing carries into later tests.
 */
package com.torleto.pt.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.qrcode.QRCodeScanActivity;
import com.torleto.pt.activity.sign.QRCodeSignInActivity;
import com.torleto.pt.activity.sign.QRCodeSignInRecordActivity;
import com.torleto.pt.utils.MyUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class QRCodeSignInTest {

    private TestBackend backend;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void stop() {
        System.clearProperty("qrcode.image");
        System.clearProperty("amap.lat");
        System.clearProperty("amap.lng");
        System.clearProperty("amap.address");
        backend.stop();
    }

    /** the printed sign-in code in front of the camera: a QR image of the text */
    static void codeInFrontOfCamera(String text) throws Exception {
        // Encodes the text as a 240×240 QR matrix and copies it pixel by pixel into an RGB image:
        // set modules black, the rest white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("qrcode", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        // Must be set before the scan activity is built, since the code is read from this file
        // path.
        System.setProperty("qrcode.image", file.getPath());
    }

    @Test
    public void scanVerifySignAtTheNearestPlaceAndSeeRecords() throws Exception {
        backend.loginAs("13800000003");
        codeInFrontOfCamera("PT-QR-0001");
        // The location the app is expected to report for this test; its address is what the
        // sign-in screen must show.
        System.setProperty("amap.lat", "31.2245");
        System.setProperty("amap.lng", "121.4766");
        System.setProperty("amap.address", "上海市黄浦区马当路222号");

        Main.popupItem(Main.open(), "扫一扫");
        // Built from the intent the popup tap started. Once the code is handled, the scan screen
        // finishes on its own, and the test waits for that.
        QRCodeScanActivity scan = Robolectric.buildActivity(QRCodeScanActivity.class, Main.started(QRCodeScanActivity.class)).setup().get();
        TestBackend.waitFor(scan::isFinishing);
        assertEquals("扫码成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(scan).getNextStartedActivity();
        QRCodeSignInActivity signIn = Robolectric.buildActivity(QRCodeSignInActivity.class, next).setup().get();
        assertEquals("拓乐科技总部签到", Ui.text(signIn, R.id.tv_qr_code_sign_in_title));
        // The location line fills in only after the reported address arrives.
        TestBackend.waitFor(() -> Ui.text(signIn, R.id.tv_qr_code_sign_in_location).equals("上海市黄浦区马当路222号"));

        signIn.findViewById(R.id.ll_qr_code_sign_in).performClick();
        TestBackend.waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored addressName is a named place rather than the reported street address, and
        // userId 3 matches the logged-in seed user.
        JsonObject row = backend.server.list("qrSignIns").get(0).getAsJsonObject();
        assertEquals("拓乐科技新天地会议中心", row.get("addressName").getAsString());
        assertEquals(3, row.get("userId").getAsInt());

        QRCodeSignInRecordActivity records = Robolectric.buildActivity(QRCodeSignInRecordActivity.class,
                shadowOf(signIn).getNextStartedActivity()).setup().get();
        TestBackend.waitFor(() -> Ui.text(records, R.id.tv_sign_in_record_num).equals("总计签到1次"));
        RecyclerView list = records.findViewById(R.id.rv_sign_in_record);
        // The record row is found by the time text MyUtil.getNowTime gives, and its date field
        // must show that same text.
        assertEquals(MyUtil.getNowTime(), Ui.text(Ui.row(list, MyUtil.getNowTime()), R.id.tv_qr_code_sign_in_record_item_date));
        assertTrue(TestBackend.viewWithText(list, "拓乐科技新天地会议中心") != null);
    }

    /**
     * Builds a scan activity without a starting intent and waits until it finishes after reading
     * the code.
     */
    private static QRCodeScanActivity scan() {
        QRCodeScanActivity scan = Robolectric.buildActivity(QRCodeScanActivity.class).setup().get();
        TestBackend.waitFor(scan::isFinishing);
        return scan;
    }

    @Test
    public void codesThatDoNotVerify() throws Exception {
        backend.loginAs("13800000003");
        codeInFrontOfCamera("PT-QR-9999");
        // An unknown code is refused with a toast, and no activity is started.
        QRCodeScanActivity wrong = scan();
        assertEquals("无效的签到二维码", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(wrong).getNextStartedActivity());

        // Logging in as a user outside the code's company is also refused, and neither failed
        // attempt stores a qrSignIns row.
        backend.loginAs("13800000012");
        codeInFrontOfCamera("PT-QR-0001");
        QRCodeScanActivity stranger = scan();
        assertEquals("您不是该企业成员，无法签到", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(stranger).getNextStartedActivity());
        assertEquals(0, backend.server.list("qrSignIns").size());
    }
}

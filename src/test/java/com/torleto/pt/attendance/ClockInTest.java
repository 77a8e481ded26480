/*
 * Drives the clock-in screen under Robolectric against a local TestBackend logged in as one user.
 * It covers an in-range clock-in, the field clock-in flow when the position is out of range, and
 * the group rules page. Each test opens KaoQinActivity through openClockIn, which waits for the
 * attendance group to load and then advances the main looper three seconds, so a position fix has
 * been compared with the group's addresses before anything is asserted. The out-of-range test sets
 * system properties that the clock-in and field pages then show as the position. stop clears those
 * properties and stops the backend, so the next test starts from the default position.
 */
package com.torleto.pt.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.kaoqin.KaoQinActivity;
import com.torleto.pt.activity.kaoqin.KaoQinOutActivity;
import com.torleto.pt.activity.kaoqin.fragment.KaoQinRulesFragment;
import com.torleto.pt.constant.OSSConstant;
import com.torleto.pt.core.BaseActivity;
import com.torleto.pt.server.BackendServer;
import com.torleto.pt.utils.MyUtil;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Clocking in from the clock-in tab (workbench module 1): in range, and the field clock-in out of range; the rules.
 * A phone-sized screen: today's records fit above the clock-in button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class ClockInTest {

    /**
     * A new backend for each test; its server field gives direct access to stored collections such
     * as clockRecords and to uploaded objects, which the assertions read.
     */
    private TestBackend backend;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
        // Logging in before any activity is built means every screen opened here runs with this
        // account's session; the userId of 2 asserted later follows from it.
        backend.loginAs("13800000002");
    }

    @After
    public void stop() {
        // Cleared after every test, including those that never set them, so a failed out-of-range
        // test cannot leave its position for the next one.
        System.clearProperty("amap.lat");
        System.clearProperty("amap.address");
        backend.stop();
    }

    /** as the workbench's module 1 opens it */
    private static KaoQinActivity openClockIn() {
        // Builds the intent as the workbench would, without going through the main screen, for
        // tests that only need the clock-in page.
        return openClockIn(new Intent(RuntimeEnvironment.getApplication(), KaoQinActivity.class));
    }

    private static KaoQinActivity openClockIn(Intent intent) {
        // setup() runs the lifecycle through resume, so the group request is sent before the wait
        // below starts polling.
        KaoQinActivity activity = Robolectric.buildActivity(KaoQinActivity.class, intent).setup().get();
        TextView group = activity.findViewById(R.id.groupNameTv);
        // The expected text is the group name and the rules link joined by two tabs; matching it
        // exactly shows the group reply was applied, not just the layout default.
        TestBackend.waitFor(() -> group.getText().toString().equals("总部考勤组\t\t考勤规则"));
        // the next position fix (every 3 s) is measured against the group's addresses
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    @Test
    public void clockInInRange() {
        // Goes the long way: opens the main screen, taps the workbench module, then builds the
        // activity from the intent Main recorded, so the extras the workbench passes are
        // exercised.
        Main.workbenchModule(Main.open(), "考勤");
        KaoQinActivity activity = openClockIn(Main.started(KaoQinActivity.class));
        assertEquals("打卡", Ui.text(activity, R.id.tv_clock_in_label));
        assertEquals("已进入考勤范围", Ui.text(activity, R.id.tv_clock_in_tip));

        // With the default position in range, the button clocks in directly instead of opening the
        // field page.
        activity.findViewById(R.id.ll_clock_in).performClick();
        TestBackend.waitFor(() -> "打卡成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Index 0 is the only record, since the backend is new; type 0 is what an in-range
        // clock-in stores, against 2 for the field clock-in below.
        JsonObject record = backend.server.list("clockRecords").get(0).getAsJsonObject();
        assertEquals(0, record.get("type").getAsInt());
        assertEquals(2, record.get("userId").getAsInt());
        RecyclerView card = activity.findViewById(R.id.recyclerView2);
        TestBackend.waitFor(() -> card.getAdapter().getItemCount() == 1);
        View row = Ui.row(card, "上海市黄浦区人民广场");
        // The expected time is formatted from the stored clockTime with the app's own formatter,
        // so the check does not depend on when or in which time zone the test runs.
        assertEquals(MyUtil.getStrTimeHH(record.get("clockTime").getAsLong()), Ui.text(row, R.id.timeTv));
    }

    @Test
    public void fieldClockInOutOfRange() throws Exception {
        // Set before opening, so the first fix after the three-second advance already uses this
        // point.
        System.setProperty("amap.lat", "31.2404");
        System.setProperty("amap.address", "上海市黄浦区北京东路100号");
        KaoQinActivity activity = openClockIn();
        assertEquals("外勤打卡", Ui.text(activity, R.id.tv_clock_in_label));
        assertEquals("还有812米进入考勤范围", Ui.text(activity, R.id.tv_clock_in_tip));

        activity.findViewById(R.id.ll_clock_in).performClick();
        // Out of range, the button starts the field page instead of posting a record; the test
        // builds that page itself from the captured intent.
        Intent out = shadowOf(activity).getNextStartedActivity();
        KaoQinOutActivity field = Robolectric.buildActivity(KaoQinOutActivity.class, out).setup().get();
        TestBackend.waitFor(() -> Ui.text(field, R.id.myAddressTv).equals("上海市黄浦区北京东路100号"));
        field.findViewById(R.id.btnView).performClick();
        // Submitting without a photo is refused at once with a toast.
        assertEquals("打卡失败,请先拍照！", ShadowToast.getTextOfLatestToast());
        TestBackend.waitFor(() -> true);

        field.findViewById(R.id.choseImg).performClick();
        Photos.takenAfterCameraOpens(field);
        ((MaterialEditText) field.findViewById(R.id.mEt)).setText("拜访客户");
        // the storage refuses the photo first; the prompt's 是 sends it again
        String endpoint = OSSConstant.OSS_ENDPOINT;
        // Uploads are pointed at a free local port so the photo upload fails and the app offers a
        // retry; the endpoint is put back before tapping 是, so the retry reaches the backend's
        // storage.
        OSSConstant.OSS_ENDPOINT = "http://127.0.0.1:" + BackendServer.freePort() + "/";
        field.findViewById(R.id.btnView).performClick();
        TestBackend.waitFor(() -> shownDialog("图片上传失败,是否重新上传?"));
        OSSConstant.OSS_ENDPOINT = endpoint;
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> shownDialog("打卡成功"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the success dialog finishes the field page with RESULT_OK.
        assertTrue(field.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(field).getResultCode());

        JsonObject record = backend.server.list("clockRecords").get(0).getAsJsonObject();
        assertEquals(2, record.get("type").getAsInt());
        assertEquals("拜访客户", record.get("remark").getAsString());
        assertEquals("上海市黄浦区北京东路100号", record.get("address").getAsString());
        // Strips the scheme, host and bucket prefix to leave the object key; that key with the
        // bucket in front must be among the server's stored objects, which shows the retried
        // upload landed.
        String key = record.get("clockPic").getAsString().replaceFirst("^https?://[^/]+/torleto-pt/", "");
        assertTrue(key.startsWith("approve/android/img/"));
        assertTrue(backend.server.objects.containsKey("torleto-pt/" + key));

        // Robolectric does not hand the field page's result back on its own, so the test delivers
        // it; the clock-in page then reloads today's records, which must include the field
        // address.
        shadowOf(activity).receiveResult(out, Activity.RESULT_OK, null);
        TestBackend.waitFor(() -> Ui.row(activity.findViewById(R.id.recyclerView2), "上海市黄浦区北京东路100号") != null);
    }

    /**
     * True only while the latest dialog is an AlertDialog, still showing and containing the text,
     * so an earlier dialog does not satisfy a wait for a later one.
     */
    private static boolean shownDialog(String text) {
        return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && TestBackend.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
    }

    @Test
    public void groupRules() {
        KaoQinActivity activity = openClockIn();
        // The group name opens the rules as a page inside a generic host activity: its class name
        // travels in KEY_PAGE and its arguments in KEY_ARGS, which are passed to openPage.
        activity.findViewById(R.id.groupNameTv).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(KaoQinRulesFragment.class.getName(), intent.getStringExtra(BaseActivity.KEY_PAGE));
        View page = TestBackend.openPage(KaoQinRulesFragment.class, intent.getBundleExtra(BaseActivity.KEY_ARGS)).getView();
        RecyclerView rules = page.findViewById(R.id.recycleriew);
        // The head row's right text holds the group name; each shift is a row of its own, and the
        // foot row groups the clock-in places, the device and the monthly and field options.
        assertEquals("总部考勤组", ((SuperTextView) Ui.row(rules, "考勤组").findViewById(R.id.headTv)).getRightString());
        assertNotNull(Ui.row(rules, "常规班(周一上班)"));
        assertNotNull(Ui.row(rules, "常规班(周五上班)"));
        View foot = Ui.row(rules, "打卡地点");
        assertNotNull(TestBackend.viewWithText(foot, "1.上海市黄浦区人民大道200号 拓乐科技总部"));
        assertNotNull(TestBackend.viewWithText(foot, "总部前台考勤机"));
        SuperTextView footTv = foot.findViewById(R.id.footTv);
        assertEquals("每月最多补3次卡", footTv.getLeftString());
        assertNotNull(TestBackend.viewWithText(footTv, "允许外勤打卡"));
    }
}

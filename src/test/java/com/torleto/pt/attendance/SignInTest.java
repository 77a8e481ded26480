/*
 * Covers field sign-in through SignInActivity. It chooses a nearby place on the address-change
 * screen and adds a target, remark and photo before submitting. It browses stored sign-ins by
 * calendar day and checks that a place beyond the allowed range is refused. Each screen a click
 * starts is built by hand from the intent on the starter's shadow, read right after that click.
 * Stored rows are checked in the backend's signIns list and uploads in its objects map.
 */
package com.torleto.pt.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.haibin.calendarview.CalendarView;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.sign.SignInActivity;
import com.torleto.pt.activity.sign.SignInAddressChangeActivity;
import com.torleto.pt.activity.sign.SignInRemarkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** A phone-sized screen: the month grid and the day's records below it fit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class SignInTest {

    private TestBackend backend;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
        backend.loginAs("13800000002");
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void fieldSignInAtANearbyPlaceWithRemarkAndPhoto() throws Exception {
        Main.workbenchModule(Main.open(), "签到");
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class, Main.started(SignInActivity.class)).setup().get();
        // The first address shown is the reported location, and the change link only becomes
        // visible after it loads.
        TestBackend.waitFor(() -> Ui.text(activity, R.id.tv_sign_in_address).equals("上海市黄浦区人民广场"));
        View change = activity.findViewById(R.id.tv_sign_in_address_change);
        TestBackend.waitFor(() -> change.getVisibility() == View.VISIBLE);

        change.performClick();
        Intent changeIntent = shadowOf(activity).getNextStartedActivity();
        SignInAddressChangeActivity places = Robolectric.buildActivity(SignInAddressChangeActivity.class, changeIntent).setup().get();
        assertEquals("可选500米范围之内的地点", Ui.text(places, R.id.tv_address_change_distance));
        RecyclerView list = places.findViewById(R.id.rv_sign_in_address_change);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Only places within the stated radius are listed, so the far place is absent until the
        // map is dragged, as the last test does.
        assertEquals(null, Ui.row(list, "上海音乐厅"));
        Ui.row(list, "上海博物馆").performClick();
        places.findViewById(R.id.tv_address_change_confirm).performClick();
        assertTrue(places.isFinishing());
        // The finished screen's result code and intent are handed to the sign-in activity, which
        // takes the chosen place from them.
        shadowOf(activity).receiveResult(changeIntent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertEquals("上海博物馆", Ui.text(activity, R.id.tv_sign_in_address));

        ((EditText) activity.findViewById(R.id.et_sign_in)).setText("上海博物馆 王馆长");
        // The target typed on the first screen must be carried into the remark screen along with
        // the chosen place.
        activity.findViewById(R.id.ll_sign_in).performClick();
        Intent remarkIntent = shadowOf(activity).getNextStartedActivity();
        SignInRemarkActivity remark = Robolectric.buildActivity(SignInRemarkActivity.class, remarkIntent).setup().get();
        assertEquals("上海博物馆", Ui.text(remark, R.id.tv_sign_in_remark_address));
        assertEquals("上海博物馆 王馆长", Ui.text(remark, R.id.et_sign_in_remark_target));
        ((EditText) remark.findViewById(R.id.et_sign_in_remark_remark)).setText("洽谈展览合作");
        RecyclerView pictures = remark.findViewById(R.id.rv_sign_in_remark_img);
        // The picture grid starts with one add tile. Tapping it opens the camera, and a second
        // child appears once the photo is handed back.
        TestBackend.waitFor(() -> pictures.getChildCount() == 1);
        pictures.getChildAt(0).performClick();
        Photos.takenAfterCameraOpens(remark);
        TestBackend.waitFor(() -> pictures.getChildCount() == 2);

        remark.findViewById(R.id.btn_sign_in_remark_submit).performClick();
        TestBackend.waitFor(() -> remark.isFinishing());
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        JsonObject row = backend.server.list("signIns").get(0).getAsJsonObject();
        assertEquals("上海博物馆", row.get("address").getAsString());
        assertEquals("上海博物馆 王馆长", row.get("target").getAsString());
        assertEquals("洽谈展览合作", row.get("remark").getAsString());
        // The picture field holds a JSON array as a string; exactly one URL is expected.
        JsonArray urls = new JsonParser().parse(row.get("picture").getAsString()).getAsJsonArray();
        assertEquals(1, urls.size());
        // Strips everything up to and including /torleto-pt/ and prefixes torleto-pt/ again to get
        // the storage key. For a URL whose path is /torleto-pt/a.jpg the key is torleto-pt/a.jpg,
        // which must exist in the server's objects.
        assertEquals(true, backend.server.objects.containsKey("torleto-pt/" + urls.get(0).getAsString().replaceFirst("^https?://[^/]+/torleto-pt/", "")));
    }

    /**
     * Seeds a sign-in for user 2 in company 1 at the given time, with fixed coordinates, an empty
     * remark and an empty picture array.
     */
    private void signIn(long time, String address, String target) {
        JsonObject row = new JsonObject();
        row.addProperty("id", backend.server.newId());
        row.addProperty("userId", 2);
        row.addProperty("companyId", 1);
        row.addProperty("createTime", time);
        row.addProperty("address", address);
        row.addProperty("lat", 31.2285);
        row.addProperty("lng", 121.4755);
        row.addProperty("target", target);
        row.addProperty("remark", "");
        row.addProperty("picture", "[]");
        backend.server.list("signIns").add(row);
    }

    @Test
    public void signInRecordsByDay() {
        // Day 2 of last month at hour 10; minutes and seconds keep their current values.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, -1);
        day.set(Calendar.DAY_OF_MONTH, 2);
        day.set(Calendar.HOUR_OF_DAY, 10);
        signIn(day.getTimeInMillis(), "上海博物馆", "王馆长");
        signIn(System.currentTimeMillis(), "上海大剧院", "李经理");
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The statistics view opens on today, so only today's seeded sign-in is counted at first.
        activity.findViewById(R.id.menu_sign_in_statistics).performClick();
        TextView count = activity.findViewById(R.id.tv_sign_in_statistics_num);
        RecyclerView list = activity.findViewById(R.id.rv_sign_in_statistics);
        TestBackend.waitFor(() -> "1".contentEquals(count.getText()));
        assertEquals("李经理", Ui.text(Ui.row(list, "上海大剧院"), R.id.tv_sign_in_statistics_item_visit));

        // Going back a month shows year.month with the month unpadded and counted from 1, and
        // selects that month's first day.
        activity.findViewById(R.id.iv_sign_in_statistics_last_month).performClick();
        assertEquals(day.get(Calendar.YEAR) + "." + (day.get(Calendar.MONTH) + 1), Ui.text(activity, R.id.tv_sign_in_statistics_month));
        CalendarView calendar = activity.findViewById(R.id.calendar_view_sign_in);
        // the month opens on its first day, which has no records
        TestBackend.waitFor(() -> "0".contentEquals(count.getText()));
        // Cells are found by their day text. Day 2 shows the seeded record, and day 3 empties the
        // list again.
        TestBackend.viewWithText(calendar, "2").performClick();
        TestBackend.waitFor(() -> Ui.row(list, "上海博物馆") != null);
        assertEquals("1", count.getText().toString());
        assertEquals("王馆长", Ui.text(Ui.row(list, "上海博物馆"), R.id.tv_sign_in_statistics_item_visit));

        TestBackend.viewWithText(calendar, "3").performClick();
        TestBackend.waitFor(() -> "0".contentEquals(count.getText()));
        assertEquals(null, TestBackend.viewWithText(list, "上海博物馆"));
    }

    @Test
    public void aPlaceBeyondTheAllowedDistanceIsRefused() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        View change = activity.findViewById(R.id.tv_sign_in_address_change);
        TestBackend.waitFor(() -> change.getVisibility() == View.VISIBLE && Ui.text(activity, R.id.tv_sign_in_address).equals("上海市黄浦区人民广场"));
        change.performClick();
        SignInAddressChangeActivity places = Robolectric.buildActivity(SignInAddressChangeActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView list = places.findViewById(R.id.rv_sign_in_address_change);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() > 0);

        // drag the map two thirds of the way towards 上海音乐厅 (516 m away): the places around the new centre are listed
        MapView map = places.findViewById(R.id.map_address_change);
        // Screen point of the far place. Moving the finger from the centre by two thirds of the
        // opposite vector drags the map centre two thirds of the way towards it. For example, with
        // the centre at y=300 and the point at y=0, toY is 300-(0-300)*2/3=500.
        Point far = map.getMap().getProjection().toScreenLocation(new LatLng(31.2262, 121.4760));
        float x = map.getWidth() / 2f;
        float y = map.getHeight() / 2f;
        float toX = x - (far.x - x) * 2 / 3;
        float toY = y - (far.y - y) * 2 / 3;
        // Down, move and up events with rising times make one drag, after which the list must
        // reload around the new centre.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
        TestBackend.waitFor(() -> Ui.row(list, "上海音乐厅") != null);
        Ui.row(list, "上海音乐厅").performClick();
        places.findViewById(R.id.tv_address_change_confirm).performClick();
        // Confirming the far place is refused with a toast and the screen stays open. Choosing an
        // in-range place afterwards is accepted.
        assertEquals("签到地点不能超出有效范围", ShadowToast.getTextOfLatestToast());
        assertFalse(places.isFinishing());

        Ui.row(list, "上海博物馆").performClick();
        places.findViewById(R.id.tv_address_change_confirm).performClick();
        assertTrue(places.isFinishing());
    }
}

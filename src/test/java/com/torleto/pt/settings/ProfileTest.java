/*
 * Edits the profile page one field at a time, the way a user would: through text, choice, wheel
 * and list dialogs and the photo picker. Each edit is checked in three places: the row text on
 * screen, the user object cached under "userinfo", and the server record of user 1. Saves finish
 * asynchronously, so waitCached polls the cache before the row or the server is read. A fresh
 * loginAs followed by reopening the page shows that the values come back from what was saved, not
 * from what the dialogs left on screen. Dialog lookups take the most recent dialog, so each lookup
 * must come right after the tap that opened it.
 */
package com.torleto.pt.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.fragment.BirthdayFragment;
import com.torleto.pt.fragment.myself.MySelfSrttingFragment;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.MyUtil;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Supplier;

/**
 * My profile (个人设置): each field edited on its screen, kept by the stand-in and shown again after reopening.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Created per test in start and stopped in stop; its server holds the records the assertions
     * read.
     */
    private TestBackend backend;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
        backend.loginAs("13800000001");
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * User 1 is the account logged in as 13800000001 in start. It is looked up anew at each call,
     * so every check reads the record as it is at that point.
     */
    private JsonObject stored() {
        return backend.server.user(1);
    }

    /**
     * The user object the app keeps under "userinfo". Tests wait on it to know that a save has
     * completed.
     */
    private static UserInfoBean cached() {
        return MMKVUtils.getObject("userinfo", UserInfoBean.class);
    }

    private static SuperTextView row(View page, int id) {
        return page.findViewById(id);
    }

    /**
     * Polls until the supplied value equals expected. The boxed types must match: an int expected
     * works for Integer getters, while the birthday check passes a long so that it boxes to Long.
     */
    private static void waitCached(Supplier<Object> value, Object expected) {
        TestBackend.waitFor(() -> expected.equals(value.get()));
    }

    /**
     * Setting a NumberPicker value from code does not call its change listener. The listener the
     * dialog registered is therefore called by hand with the old and new values, as a scroll
     * would; pickers without a listener are only set.
     */
    private static void spin(NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        if (shadowOf(picker).getOnValueChangeListener() != null) {
            shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
        }
    }

    /**
     * Finds a picker dialog's wheels by walking its content frame: first its first child, then
     * that child's second child, whose NumberPicker children are collected in layout order. A
     * dialog laid out differently makes the casts fail or yields no wheels.
     */
    private static NumberPicker[] pickers(Dialog dialog) {
        ViewGroup row = (ViewGroup) ((ViewGroup) dialog.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        row = (ViewGroup) row.getChildAt(1);
        java.util.List<NumberPicker> list = new java.util.ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof NumberPicker) {
                list.add((NumberPicker) row.getChildAt(i));
            }
        }
        return list.toArray(new NumberPicker[0]);
    }

    /**
     * Presses the dialog's confirm button, found by its label.
     */
    private static void confirm(Dialog picker) {
        Screens.tap(TestBackend.viewWithText(picker.getWindow().getDecorView(), "确定"));
    }

    @Test
    public void nameSexOriginAndMainCompanyAreKeptAndShownAfterReopening() throws Exception {
        // Sets accountStopStatus to 1 on company 2 before the page loads. With this value,
        // switching to company 2 later succeeds; the second test leaves the field as seeded and
        // the same switch is refused.
        backend.server.find("companies", "id", 2).addProperty("accountStopStatus", 1);
        View page = TestBackend.openPage(MySelfSrttingFragment.class, new Bundle()).getView();
        assertEquals("张伟", row(page, R.id.nameTv).getRightString());

        Screens.tap(row(page, R.id.nameTv));
        // The name row opens a MaterialDialog with an input field, and its positive button submits
        // the text.
        MaterialDialog nameDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        nameDialog.getInputEditText().setText("张伟伟");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the cache holds the new name the save has finished, so the row and toast checks
        // that follow see its result.
        waitCached(() -> cached().getUserName(), "张伟伟");
        assertEquals("张伟伟", row(page, R.id.nameTv).getRightString());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        Screens.tap(row(page, R.id.sexTv));
        Screens.tap(TestBackend.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保密"));
        // The 保密 option is stored as sex code 1, as both the cache wait and the server check below
        // expect.
        waitCached(() -> cached().getSex(), 1);
        assertEquals("保密", row(page, R.id.sexTv).getRightString());

        Screens.tap(row(page, R.id.locationTv));
        Dialog cityPicker = ShadowDialog.getLatestDialog();
        NumberPicker[] wheels = pickers(cityPicker);
        // The three indices pick the entries read back below as province, city and area. The
        // wheels are spun first to last, each firing its listener, in the order a person would
        // choose them.
        spin(wheels[0], 2);
        spin(wheels[1], 1);
        spin(wheels[2], 1);
        confirm(cityPicker);
        // The cache keeps the origin as nested objects with value fields, and the row joins the
        // three values with dashes.
        waitCached(() -> cached().getOrigin().getArea().getValue(), "南山区");
        assertEquals("广东省-深圳市-南山区", row(page, R.id.locationTv).getRightString());

        Screens.tap(row(page, R.id.companyNameTv));
        AlertDialog companies = ShadowAlertDialog.getLatestAlertDialog();
        // The list offers the user's companies in this order; index 1 is the second entry, which
        // the waits below expect to be company id 2.
        assertEquals(Arrays.asList("拓乐科技有限公司", "乐途咨询有限公司"), Arrays.asList(shadowOf(companies).getItems()).stream().map(Object::toString).collect(java.util.stream.Collectors.toList()));
        // The item click only marks the entry as chosen; the positive button then submits the
        // choice.
        companies.getListView().performItemClick(companies.getListView().getAdapter().getView(1, null, companies.getListView()), 1, 1);
        companies.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitCached(() -> cached().getMainCompanyId(), 2);

        JsonObject user = stored();
        assertEquals("张伟伟", user.get("userName").getAsString());
        assertEquals(1, user.get("sex").getAsInt());
        assertEquals("广东省", user.getAsJsonObject("origin").getAsJsonObject("province").get("value").getAsString());
        assertEquals("深圳市", user.getAsJsonObject("origin").getAsJsonObject("city").get("value").getAsString());
        assertEquals(2, user.get("mainCompanyId").getAsInt());

        // A fresh login before reopening means the page's values come through the login path
        // rather than from this page's own edits.
        backend.loginAs("13800000001");
        View reopened = TestBackend.openPage(MySelfSrttingFragment.class, new Bundle()).getView();
        assertEquals("张伟伟", row(reopened, R.id.nameTv).getRightString());
        assertEquals("保密", row(reopened, R.id.sexTv).getRightString());
        assertEquals("广东省-深圳市-南山区", row(reopened, R.id.locationTv).getRightString());
        assertEquals("乐途咨询有限公司", row(reopened, R.id.companyNameTv).getRightString());
    }

    @Test
    public void aTenCharacterNameIsKeptButALongerNameAndAStoppedCompanyAreRefused() throws Exception {
        View page = TestBackend.openPage(MySelfSrttingFragment.class, new Bundle()).getView();
        Screens.tap(row(page, R.id.nameTv));
        MaterialDialog nameDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // This name is exactly ten characters and is saved; the eleven-character name below is
        // refused, so 10 is an inclusive limit.
        nameDialog.getInputEditText().setText("欧阳娜娜欧阳娜娜欧阳");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitCached(() -> cached().getUserName(), "欧阳娜娜欧阳娜娜欧阳");
        assertEquals("欧阳娜娜欧阳娜娜欧阳", stored().get("userName").getAsString());

        Screens.tap(row(page, R.id.nameTv));
        nameDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        nameDialog.getInputEditText().setText("欧阳娜娜欧阳娜娜欧阳娜");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition is always true. The call only lets queued work run so that the refusal
        // toast exists before it is read.
        TestBackend.waitFor(() -> true);
        assertEquals("姓名最多10个字符", ShadowToast.getTextOfLatestToast());
        // The refused name never reaches the server record.
        assertEquals("欧阳娜娜欧阳娜娜欧阳", stored().get("userName").getAsString());

        Screens.tap(row(page, R.id.companyNameTv));
        AlertDialog companies = ShadowAlertDialog.getLatestAlertDialog();
        companies.getListView().performItemClick(companies.getListView().getAdapter().getView(1, null, companies.getListView()), 1, 1);
        companies.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Here company 2 keeps its seeded state, so the same choice is refused with a toast. Both
        // the server record and the cache keep company 1.
        TestBackend.waitFor(() -> "该企业账号已停用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, stored().get("mainCompanyId").getAsInt());
        assertEquals(1, cached().getMainCompanyId());
        View reopened = TestBackend.openPage(MySelfSrttingFragment.class, new Bundle()).getView();
        assertEquals("拓乐科技有限公司", row(reopened, R.id.companyNameTv).getRightString());
        assertEquals("欧阳娜娜欧阳娜娜欧阳", row(reopened, R.id.nameTv).getRightString());
    }

    @Test
    public void birthdayTypeAndDateAreKeptAndShownAfterReopening() throws Exception {
        // The birthday row opens a separate activity, so the birthday page is found on that
        // activity rather than on the profile.
        FragmentActivity profile = (FragmentActivity) TestBackend.openPage(MySelfSrttingFragment.class, new Bundle()).getActivity();
        Screens.tap(profile.findViewById(R.id.birthdayTv));
        FragmentActivity birthday = Screens.next(profile);
        Screens.page(birthday, BirthdayFragment.class);

        Screens.tap(birthday.findViewById(R.id.setting_account_birthdayTv1));
        Dialog typePicker = ShadowDialog.getLatestDialog();
        // Index 1 on the single type wheel ends up as birthdayType 2 in the cache and on the
        // server, and is shown as 农历.
        spin(pickers(typePicker)[0], 1);
        confirm(typePicker);
        waitCached(() -> cached().getBirthdayType(), 2);
        assertEquals("农历", row(birthday.getWindow().getDecorView(), R.id.setting_account_birthdayTv1).getRightString());

        Screens.tap(birthday.findViewById(R.id.setting_account_birthdayTv2));
        Dialog datePicker = ShadowDialog.getLatestDialog();
        NumberPicker[] wheels = pickers(datePicker);
        // Unlike the city indices, the date wheels take the year, month and day values themselves.
        // 29 February is valid because 1992 is a leap year.
        spin(wheels[0], 1992);
        spin(wheels[1], 2);
        spin(wheels[2], 29);
        confirm(datePicker);
        // The expected epoch value comes from the app's own MyUtil.getLongTime, so the test uses
        // whatever time zone that method uses.
        long expected = MyUtil.getLongTime("1992-02-29");
        waitCached(() -> cached().getBirthday(), expected);
        assertEquals("1992-02-29", row(birthday.getWindow().getDecorView(), R.id.setting_account_birthdayTv2).getRightString());
        assertEquals(2, stored().get("birthdayType").getAsInt());
        assertEquals(expected, stored().get("birthday").getAsLong());

        backend.loginAs("13800000001");
        View reopened = TestBackend.openPage(MySelfSrttingFragment.class, new Bundle()).getView();
        // The profile row shows the type and the date separated by two spaces.
        assertEquals("农历  1992-02-29", row(reopened, R.id.birthdayTv).getRightString());
    }

    @Test
    public void avatarPickedAndCroppedIsUploadedAndKept() throws Exception {
        View page = TestBackend.openPage(MySelfSrttingFragment.class, new Bundle()).getView();
        Screens.tap(row(page, R.id.choseHeadImg));
        // Tapping the avatar row starts an activity from the picture selector library. Nothing
        // runs there under Robolectric, so the test supplies its result itself through the
        // library's listener.
        assertTrue(shadowOf((android.app.Activity) page.getContext()).getNextStartedActivity().getComponent().getClassName().startsWith("com.luck.picture.lib."));

        // what the picker hands back after the person picked a photo and cropped it (cropped, then compressed)
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        LocalMedia media = new LocalMedia();
        media.setPath(photo(new File(dir, "picked.png"), 0xff3366cc).getPath());
        media.setCut(true);
        media.setCutPath(photo(new File(dir, "cropped.png"), 0xff33cc66).getPath());
        media.setCompressed(true);
        File compressed = photo(new File(dir, "compressed.jpg"), 0xffcc3366);
        media.setCompressPath(compressed.getPath());
        media.setMimeType("image/jpeg");
        // Passing the media to the library's static result listener starts the same upload path
        // that a returning picker would.
        PictureSelectionConfig.listener.onResult(Arrays.asList(media));

        // The icon field stays empty until the upload finishes and the profile save stores the
        // URL.
        TestBackend.waitFor(() -> !stored().get("icon").getAsString().isEmpty());
        String icon = stored().get("icon").getAsString();
        assertTrue(icon, icon.matches("http://127\\.0\\.0\\.1:\\d+/torleto-pt/user/icon/android/IMG_\\d+\\.jpg"));
        String key = icon.substring(icon.indexOf("/user/"));
        // The URL's path from /user/ onward is matched against the keys of the server's stored
        // objects.
        Map.Entry<String, byte[]> object = backend.server.objects.entrySet().stream().filter(e -> e.getKey().endsWith(key)).findFirst().get();
        // The uploaded bytes must equal the compressed file, so the compressed path is the one
        // sent, not the picked or the cropped one.
        assertTrue(Arrays.equals(Files.readAllBytes(compressed.toPath()), object.getValue()));
        waitCached(() -> cached().getIcon(), icon);

        backend.loginAs("13800000001");
        TestBackend.openPage(MySelfSrttingFragment.class, new Bundle());
        // After a fresh login and reopening the page, the cache still holds the same icon URL.
        assertEquals(icon, cached().getIcon());
    }

    /**
     * Writes a 40 by 40 bitmap of one solid colour, as PNG or JPEG depending on the file name.
     * Each of the three files therefore holds different bytes, and the upload check can tell which
     * one was sent.
     */
    private static File photo(File file, int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}

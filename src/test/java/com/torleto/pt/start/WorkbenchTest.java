package com.torleto.pt.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.kaoqin.KaoQinActivity;
import com.torleto.pt.activity.kaoqin.fragment.bean.KaoQinTongJiFormDataBean;
import com.torleto.pt.activity.project.ProjectActivity;
import com.torleto.pt.activity.sign.SignInActivity;
import com.torleto.pt.fragment.*;
import com.torleto.pt.fragment.workbench.NewWorkbenchFragment;
import com.torleto.pt.net.api.IdeaApi;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * The workbench: today's clock-in cards, my modules and my common forms, each opening its screen; a personal user;
 * pull to refresh; editing my common forms.
 */
public class WorkbenchTest extends AppTest {

    private View workbench;

    private void openWorkbench(String phone) throws Exception {
        backend.loginAs(phone);
        workbench = page(NewWorkbenchFragment.class, null).getView();
        // The 项目 tile is awaited because every user here has it, the personal user included.
        waitFor(() -> TestBackend.viewWithText(workbench, "项目") != null);
    }

    private boolean shows(String text) {
        return TestBackend.viewWithText(workbench, text) != null;
    }

    /** the tiles' names in order ("" for the edit tile) */
    private String tiles() {
        // Names are joined with spaces. The edit tile's empty name leaves a trailing space that
        // trim drops: "考勤 … 报销 " becomes "考勤 … 报销".
        ViewGroup grid = workbench.findViewById(R.id.rv_workbench_module);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.append(((TextView) grid.getChildAt(i).findViewById(R.id.tv_workbench_module_name)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    private void tapEditTile() {
        ViewGroup grid = workbench.findViewById(R.id.rv_workbench_module);
        // Relies on the edit tile being the grid's last child.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
    }

    @Test
    public void clockInCardsModulesAndCommonForms() throws Exception {
        // every day a work day (09:00-18:00) for the test, and 王芳 clocked in at 08:55 today
        for (JsonElement rule : backend.server.list("attendanceGroups").get(0).getAsJsonObject().getAsJsonArray("rules")) {
            rule.getAsJsonObject().addProperty("shiftId", 1);
        }
        // 08:55:00 today in the device's time zone, which is the 08:55:00已打卡 text checked below.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 8);
        today.set(Calendar.MINUTE, 55);
        today.set(Calendar.SECOND, 0);
        JsonObject punch = new JsonObject();
        punch.addProperty("id", backend.server.newId());
        punch.addProperty("userId", 2);
        punch.addProperty("companyId", 1);
        punch.addProperty("clockTime", today.getTimeInMillis());
        punch.addProperty("type", 1);
        punch.addProperty("address", "拓乐科技总部");
        punch.addProperty("deviceName", "");
        backend.server.list("clockRecords").add(punch);
        openWorkbench("13800000002");

        // Tiles load after the fragment's first frame, so the test waits until the last common
        // form, 报销, is in.
        waitFor(() -> tiles().endsWith("报销"));
        assertEquals("考勤 审批 公告 项目 签到 文档 请假 外出 报销", tiles());
        Map<String, Object> day = new HashMap<>();
        day.put("companyId", 1);
        day.put("date", System.currentTimeMillis());
        int missing = 0;
        // The expected count of missed punches comes from the same daily API the card uses, so the
        // check holds whatever the time of day the test runs.
        for (KaoQinTongJiFormDataBean.ClockAPPVOSBean slot : IdeaApi.getApiService().daily(day).blockingFirst().getResult().getClockAPPVOS()) {
            missing += "缺卡".equals(slot.getResult()) ? 1 : 0;
        }
        // The card text joins the two parts with two tab characters.
        assertEquals("已打卡1/2\t\t缺卡" + missing + "次", ((TextView) workbench.findViewById(R.id.tv_workbench_clock_in_info)).getText().toString());
        assertTrue(shows("08:55:00已打卡"));
        assertTrue(shows("正常"));
        // Both shift cards open the attendance screen. The 下班 card only appears once the list is
        // scrolled to position 1.
        tap(workbench, "上班09:00");
        assertEquals(KaoQinActivity.class.getName(), opens(started()));
        ((androidx.recyclerview.widget.RecyclerView) workbench.findViewById(R.id.rv_workbench_clock_in_info)).scrollToPosition(1);
        waitFor(() -> shows("下班18:00"));
        tap(workbench, "下班18:00");
        assertEquals(KaoQinActivity.class.getName(), opens(started()));
    }

    @Test
    public void eachModuleOpensItsScreen() throws Exception {
        backend.loginAs("13800000002");
        // Before the workbench opens, every flow module flagged common is added to the user's
        // common forms through the API with type 1, the same call that adds 加班 in the refresh
        // test.
        for (JsonElement module : backend.server.list("flowModules")) {
            if (module.getAsJsonObject().get("common").getAsBoolean()) {
                Map<String, Object> add = new HashMap<>();
                add.put("id", module.getAsJsonObject().get("id").getAsInt());
                add.put("type", 1);
                IdeaApi.getApiService().operationModule(add).blockingFirst();
            }
        }
        openWorkbench("13800000002");
        waitFor(() -> tiles().contains("合同"));

        // The LinkedHashMap keeps insertion order, so tiles are tapped in this order. 文档 maps to
        // null, so tapping it must start no activity.
        Map<String, Class<?>> table = new LinkedHashMap<>();
        table.put("考勤", KaoQinActivity.class);
        table.put("审批", ApprovalFragment.class);
        table.put("公告", NoticeListFragment.class);
        table.put("项目", ProjectActivity.class);
        table.put("签到", SignInActivity.class);
        table.put("文档", null);
        table.put("请假", AddLeaveFragment.class);
        table.put("加班", AddJiaBanlFragment.class);
        table.put("外出", AddWaiChuFragment.class);
        table.put("出差", AddTravelFragment.class);
        table.put("转正", AddZhuanZhengFragment.class);
        table.put("离职", AddQuitFragment.class);
        table.put("人员需求", AddNeedPropleFragment.class);
        table.put("报销", AddBaoXiaoFragment.class);
        table.put("借款", AddJieKuanFragment.class);
        table.put("还款", AddHuanKuanFragment.class);
        table.put("付款", AddFuKuanFragment.class);
        table.put("开票", AddKaiPiaoFragment.class);
        table.put("领用", AddLingYongFragment.class);
        table.put("采购", AddCaiGouFragment.class);
        table.put("会议", AddMettingFragment.class);
        table.put("用章", AddSealFragment.class);
        table.put("用车", CarApplyFragment.class);
        table.put("立项", CreateProjectFragment.class);
        table.put("合同", AddContractFragment.class);
        // Comparing as sets ignores the grid's order and any repeated names; only which names
        // appear is checked.
        assertEquals(new TreeSet<>(table.keySet()), new TreeSet<>(Arrays.asList(tiles().split(" "))));
        for (Map.Entry<String, Class<?>> tile : table.entrySet()) {
            tap(workbench, tile.getKey());
            // The tile's name is the assert message, so a failure names the tile.
            assertEquals(tile.getKey(), tile.getValue() == null ? null : tile.getValue().getName(), opens(started()));
        }
        tapEditTile();
        assertEquals(CommonModuleEditFragment.class.getName(), opens(started()));
    }

    @Test
    public void aPersonalUserSeesOnlyProjects() throws Exception {
        openWorkbench("13800000012");
        // The personal user's grid has only 项目, with no named edit tile beside it.
        assertEquals("项目", tiles());
        // Both the clock-in card and its title are gone for a personal user.
        assertEquals(View.GONE, workbench.findViewById(R.id.ll_workbench_clock_in_info).getVisibility());
        assertEquals(View.GONE, workbench.findViewById(R.id.tv_workbench_clock_in_info_title).getVisibility());
        tap(workbench, "项目");
        assertEquals(ProjectActivity.class.getName(), opens(started()));

        SmartRefreshLayout refresh = workbench.findViewById(R.id.refreshLayout);
        pullDown(refresh);
        waitFor(() -> !refresh.isRefreshing());
        // The refresh leaves the personal user with 项目 only.
        assertEquals("项目", tiles());
    }

    @Test
    public void pullToRefreshShowsFormsAddedElsewhere() throws Exception {
        openWorkbench("13800000002");
        waitFor(() -> tiles().endsWith("报销"));
        Map<String, Object> add = new HashMap<>();
        // Form 107 is the one whose tile reads 加班. It is added through the API, and the next check
        // proves the screen has not reloaded by itself.
        add.put("id", 107);
        add.put("type", 1);
        IdeaApi.getApiService().operationModule(add).blockingFirst();
        assertFalse(shows("加班"));

        SmartRefreshLayout refresh = workbench.findViewById(R.id.refreshLayout);
        pullDown(refresh);
        // Refreshing has already started when the finger is released.
        assertTrue(refresh.isRefreshing());
        waitFor(() -> !refresh.isRefreshing());
        // The form added elsewhere is appended at the end after the refresh.
        assertEquals("考勤 审批 公告 项目 签到 文档 请假 外出 报销 加班", tiles());
    }

    /** a finger pulling the list down and letting go */
    private static void pullDown(View layout) {
        // All events share one down time. The finger lands at y 10, moves to 200 and then 500 in
        // 50 ms steps, and lifts at 500, a 490 px pull.
        long down = SystemClock.uptimeMillis();
        // The finger runs down the horizontal middle of the layout.
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, x, 500, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, x, 500, 0));
    }

    @Test
    public void editingMyCommonFormsChangesTheWorkbench() throws Exception {
        openWorkbench("13800000002");
        waitFor(() -> tiles().endsWith("报销"));
        tapEditTile();
        // The edit screen is launched from what the edit tile started.
        View edit = launch(started()).getWindow().getDecorView();
        waitFor(() -> TestBackend.viewWithText(edit, "加班") != null);
        // A form not in the user's list shows 添加; one already in it shows 移除.
        assertEquals("添加", toggle(edit, "加班").getText().toString());
        assertEquals("移除", toggle(edit, "请假").getText().toString());

        toggle(edit, "加班").performClick();
        waitFor(() -> "移除".contentEquals(toggle(edit, "加班").getText()));
        waitFor(() -> tiles().endsWith("加班"));
        assertTrue(backend.server.list("userCommonModules").toString().contains("\"userId\":2,\"companyId\":1,\"id\":107"));

        toggle(edit, "请假").performClick();
        waitFor(() -> "添加".contentEquals(toggle(edit, "请假").getText()));
        // Waits until 请假 is gone and 加班 is still last, so the grid has been rebuilt after the
        // removal.
        waitFor(() -> !shows("请假") && tiles().endsWith("加班"));
        assertEquals("考勤 审批 公告 项目 签到 文档 外出 报销 加班", tiles());
        assertNull(TestBackend.viewWithText(workbench, "请假"));
    }

    /** the 添加/移除 button in the row of a form */
    private static TextView toggle(View list, String form) {
        // The toggle is looked up in the parent of the first view with the form's name, so that
        // text view must sit directly in the row.
        return ((View) TestBackend.viewWithText(list, form).getParent()).findViewById(R.id.tv_common_module_edit_item_edit);
    }
}

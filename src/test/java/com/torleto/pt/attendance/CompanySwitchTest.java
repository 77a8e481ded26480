/*
 * Switches the logged-in user's identity through the company list reached from the main screen's
 * drawer, and checks both the server's user record and the workbench the main screen reloads.
 * openFromDrawer taps the drawer's company entry, builds the BaseActivity the tap started, and
 * returns the CompanyListFragment found by its class name as tag. A successful switch finishes
 * that page, shows a toast, and updates the user on the server and in MMKV. The main screen then
 * changes its modules and drawer label.
 */
package com.torleto.pt.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torleto.pt.MainActivity;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.kaoqin.fragment.CompanyListFragment;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.core.BaseActivity;
import com.torleto.pt.utils.MMKVUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Switching identity from the main screen's drawer; the workbench reloads for the chosen identity.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanySwitchTest {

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

    private static CompanyListFragment openFromDrawer(MainActivity main) {
        main.findViewById(R.id.tv_main_drawer_company).performClick();
        // Robolectric does not launch started activities, so the host is built here from the
        // Intent the drawer tap started.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class, Main.started(CompanyListFragment.class)).setup().get();
        TestBackend.waitFor(() -> true);
        return (CompanyListFragment) host.getSupportFragmentManager().findFragmentByTag(CompanyListFragment.class.getName());
    }

    @Test
    public void switchToPersonalAndBackReloadsTheWorkbench() {
        MainActivity main = Main.open();
        RecyclerView modules = main.findViewById(R.id.rv_workbench_module);
        Ui.waitWhileTimePasses(() -> TestBackend.viewWithText(modules, "考勤") != null);
        assertEquals("拓乐科技有限公司", Ui.text(main, R.id.tv_main_drawer_company));

        CompanyListFragment page = openFromDrawer(main);
        assertEquals("当前身份：拓乐科技有限公司", Ui.text(page.getView(), R.id.tv_company_current));
        RecyclerView companies = page.getView().findViewById(R.id.rv_company_list);
        // A disabled company cannot be chosen: the page stays open and the user's deptId stays 1.
        Ui.row(companies, "（已停用）乐途咨询有限公司").performClick();
        TestBackend.waitFor(() -> true);
        assertFalse(page.getActivity().isFinishing());
        JsonObject user = backend.server.user(1);
        assertEquals(1, user.get("deptId").getAsInt());

        // Choosing the personal identity finishes the page and sets switchIdentity to 1 both on
        // the server and in the stored userinfo.
        Ui.row(companies, "个人用户").performClick();
        TestBackend.waitFor(() -> page.getActivity().isFinishing());
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, user.get("switchIdentity").getAsInt());
        assertEquals(1, MMKVUtils.getObject("userinfo", UserInfoBean.class).getSwitchIdentity());
        // The workbench drops 考勤 for 项目 and hides the clock-in summary once the drawer reads 个人用户.
        TestBackend.waitFor(() -> TestBackend.viewWithText(modules, "考勤") == null && Ui.text(main, R.id.tv_main_drawer_company).equals("个人用户"));
        assertNotNull(TestBackend.viewWithText(modules, "项目"));
        assertEquals(View.GONE, main.findViewById(R.id.ll_workbench_clock_in_info).getVisibility());

        CompanyListFragment again = openFromDrawer(main);
        assertEquals("当前身份：个人用户", Ui.text(again.getView(), R.id.tv_company_current));
        // Switching back to company 1 keeps deptId at 1, resets switchIdentity to 0, and brings
        // back 考勤 and the clock-in summary.
        Ui.row(again.getView().findViewById(R.id.rv_company_list), "拓乐科技有限公司").performClick();
        TestBackend.waitFor(() -> again.getActivity().isFinishing());
        assertEquals(1, user.get("deptId").getAsInt());
        assertEquals(0, user.get("switchIdentity").getAsInt());
        Ui.waitWhileTimePasses(() -> TestBackend.viewWithText(modules, "考勤") != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_workbench_clock_in_info).getVisibility());
        assertEquals("拓乐科技有限公司", Ui.text(main, R.id.tv_main_drawer_company));
    }

    @Test
    public void switchToAnotherCompanyShowsItsDay() throws Exception {
        // the second company in use, with a group of two shifts (four clock-ins) on every day of the week
        backend.server.find("companies", "id", 2).addProperty("accountStopStatus", 1);
        // The copy is deep, so changing its id, company and shift times leaves group 1 as it was
        // for company 1.
        JsonObject group = backend.server.find("attendanceGroups", "id", 1).deepCopy();
        group.addProperty("id", 2);
        group.addProperty("companyId", 2);
        // Four times make two shifts, so each day expects four clock-ins; every weekday rule
        // points to shift 1, so today uses it.
        group.getAsJsonArray("shifts").get(0).getAsJsonObject().add("times", new Gson().toJsonTree(new String[]{"08:00", "12:00", "13:00", "17:00"}));
        group.getAsJsonArray("rules").forEach(rule -> rule.getAsJsonObject().addProperty("shiftId", 1));
        backend.server.list("attendanceGroups").add(group);
        backend.loginAs("13800000001");
        MainActivity main = Main.open();
        Ui.waitWhileTimePasses(() -> TestBackend.viewWithText(main.findViewById(R.id.rv_workbench_module), "考勤") != null);

        CompanyListFragment page = openFromDrawer(main);
        Ui.row(page.getView().findViewById(R.id.rv_company_list), "乐途咨询有限公司").performClick();
        TestBackend.waitFor(() -> page.getActivity().isFinishing());
        // After the switch, the workbench summary counts 0 done out of the new company's four
        // clock-ins.
        Ui.waitWhileTimePasses(() -> Ui.text(main, R.id.tv_workbench_clock_in_info).startsWith("已打卡0/4"));
    }
}

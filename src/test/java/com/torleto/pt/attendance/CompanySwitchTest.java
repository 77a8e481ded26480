package com.torleto.pt.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.kaoqin.fragment.CompanyListFragment;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.fragment.workbench.NewWorkbenchFragment;
import com.torleto.pt.utils.MMKVUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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

    @Test
    public void switchToPersonalAndBackReloadsTheWorkbench() {
        View workbench = TestBackend.openPage(NewWorkbenchFragment.class, new Bundle()).getView();
        RecyclerView modules = workbench.findViewById(R.id.rv_workbench_module);
        Ui.waitWhileTimePasses(() -> TestBackend.viewWithText(modules, "考勤") != null);

        CompanyListFragment page = (CompanyListFragment) TestBackend.openPage(CompanyListFragment.class, new Bundle());
        assertEquals("当前身份：拓乐科技有限公司", Ui.text(page.getView(), R.id.tv_company_current));
        RecyclerView companies = page.getView().findViewById(R.id.rv_company_list);
        Ui.row(companies, "（已停用）乐途咨询有限公司").performClick();
        TestBackend.waitFor(() -> true);
        assertTrue(!page.getActivity().isFinishing());
        JsonObject user = backend.server.user(1);
        assertEquals(1, user.get("deptId").getAsInt());

        Ui.row(companies, "个人用户").performClick();
        TestBackend.waitFor(() -> page.getActivity().isFinishing());
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, user.get("switchIdentity").getAsInt());
        assertEquals(1, MMKVUtils.getObject("userinfo", UserInfoBean.class).getSwitchIdentity());
        TestBackend.waitFor(() -> TestBackend.viewWithText(modules, "考勤") == null);
        assertNotNull(TestBackend.viewWithText(modules, "项目"));
        assertEquals(View.GONE, workbench.findViewById(R.id.ll_workbench_clock_in_info).getVisibility());

        CompanyListFragment again = (CompanyListFragment) TestBackend.openPage(CompanyListFragment.class, new Bundle());
        assertEquals("当前身份：个人用户", Ui.text(again.getView(), R.id.tv_company_current));
        Ui.row(again.getView().findViewById(R.id.rv_company_list), "拓乐科技有限公司").performClick();
        TestBackend.waitFor(() -> again.getActivity().isFinishing());
        assertEquals(1, user.get("deptId").getAsInt());
        assertEquals(0, user.get("switchIdentity").getAsInt());
        Ui.waitWhileTimePasses(() -> TestBackend.viewWithText(modules, "考勤") != null);
        assertEquals(View.VISIBLE, workbench.findViewById(R.id.ll_workbench_clock_in_info).getVisibility());
    }
}

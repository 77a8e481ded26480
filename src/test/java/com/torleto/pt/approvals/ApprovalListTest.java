package com.torleto.pt.approvals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.fragment.ApprovalFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The four approval tabs, paging and search (ApprovalFragment, ApprovalBaseFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalListTest {

    private TestBackend backend;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void stop() {
        backend.stop();
    }

    private static View tab(ApprovalFragment page, int index) {
        ViewPager pager = (ViewPager) Ui.view(page, R.id.view_pager);
        return ((androidx.fragment.app.Fragment) ((com.xuexiang.xui.adapter.FragmentAdapter<?>) pager.getAdapter()).getItem(index)).getView();
    }

    private static String rows(ApprovalFragment page, int index) {
        return Ui.texts(tab(page, index).findViewById(R.id.recyclerView));
    }

    @Test
    public void fourTabsAndSearch() throws Exception {
        backend.loginAs("13800000002");
        ApprovalFragment page = Ui.open(ApprovalFragment.class, Ui.args("toType", 0));
        TestBackend.waitFor(() -> rows(page, 0).contains("请假"));
        assertEquals("请假\n待审批\n李娜\n", rows(page, 0).replaceAll("\\d{4}-.*\n|\\d\\d:\\d\\d\n", ""));

        BottomNavigationView nav = (BottomNavigationView) Ui.view(page, R.id.bottom_navigation);
        nav.setSelectedItemId(R.id.item_photo);
        TestBackend.waitFor(() -> rows(page, 1).contains("外出"));
        assertEquals(1, ((ViewPager) Ui.view(page, R.id.view_pager)).getCurrentItem());
        assertTrue(rows(page, 1).contains("出差\n已审批\n刘洋"));
        assertTrue(rows(page, 1).contains("外出\n已审批\n陈静"));

        Ui.type(page, R.id.searchEd, "外出");
        TestBackend.waitFor(() -> !rows(page, 1).contains("出差"));
        assertTrue(rows(page, 1).contains("外出"));
        Ui.type(page, R.id.searchEd, "");
        TestBackend.waitFor(() -> rows(page, 1).contains("出差"));

        nav.setSelectedItemId(R.id.item_movie);
        TestBackend.waitFor(() -> Ui.texts(tab(page, 3)).contains("暂无数据"));
    }
}

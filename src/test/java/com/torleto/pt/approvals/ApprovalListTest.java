package com.torleto.pt.approvals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.fragment.ApprovalFragment;
import com.torleto.pt.fragment.ModuleListFragment;
import com.torleto.pt.net.api.IdeaApi;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/**
 * The four approval tabs, paging and search (ApprovalFragment, ApprovalBaseFragment), and the
 * module list the add button opens.
 */
public class ApprovalListTest extends ApprovalTestBase {

    @Test
    public void fourTabsAndSearch() throws Exception {
        backend.loginAs("13800000002");
        ApprovalFragment page = Ui.open(ApprovalFragment.class, Ui.args("toType", 0));
        Ui.await(() -> rows(page, 0).contains("请假"));
        assertEquals("请假\n待审批\n李娜\n", rows(page, 0).replaceAll("\\d{4}-.*\n|\\d\\d:\\d\\d\n", ""));

        BottomNavigationView nav = (BottomNavigationView) Ui.view(page, R.id.bottom_navigation);
        nav.setSelectedItemId(R.id.item_photo);
        Ui.await(() -> rows(page, 1).contains("外出"));
        assertEquals(1, ((ViewPager) Ui.view(page, R.id.view_pager)).getCurrentItem());
        assertTrue(rows(page, 1).contains("出差\n已审批\n刘洋"));
        assertTrue(rows(page, 1).contains("外出\n已审批\n陈静"));

        Ui.type(page, R.id.searchEd, "外出");
        Ui.await(() -> !rows(page, 1).contains("出差"));
        assertTrue(rows(page, 1).contains("外出"));
        Ui.type(page, R.id.searchEd, "");
        Ui.await(() -> rows(page, 1).contains("出差"));

        nav.setSelectedItemId(R.id.item_movie);
        Ui.await(() -> Ui.texts(tab(page, 3)).contains("暂无数据"));
    }

    @Test
    public void toTypeOpensItsTabAndTheAddButtonTheModules() throws Exception {
        backend.loginAs("13800000003");
        ApprovalFragment page = Ui.open(ApprovalFragment.class, Ui.args("toType", 53));
        assertEquals(3, ((ViewPager) Ui.view(page, R.id.view_pager)).getCurrentItem());
        Ui.await(() -> rows(page, 3).contains("请假"));
        Ui.tap(page, R.id.fab);
        ModuleListFragment modules = Ui.next(page, ModuleListFragment.class);
        Ui.await(() -> Ui.texts(modules.getView()).contains("财务管理"));
        String shown = Ui.texts(modules.getView());
        for (String name : new String[]{"假勤管理", "请假", "补卡", "人事管理", "转正", "报销", "行政管理", "用章", "项目合同", "立项", "合同"}) {
            assertTrue(name, shown.contains(name));
        }
    }

    /** 我发起的 pages by ten; 抄送我的 shows a flow only once it has passed. */
    @Test
    public void pagingAndCopiesOncePassed() throws Exception {
        backend.loginAs("13800000003");
        for (int i = 0; i < 11; i++) {
            Map<String, Object> apply = new HashMap<>();
            apply.put("overtimeType", 1);
            apply.put("duration", 2);
            apply.put("overtimeReason", "上线第" + i + "批");
            apply.put("startTime", 1766138400000L + i * 86400000L);
            apply.put("endTime", 1766145600000L + i * 86400000L);
            initiate(7, 12, "applyOvertime", apply);
        }
        ApprovalFragment page = list(3, "加班");
        RecyclerView mine = tab(page, 3).findViewById(R.id.recyclerView);
        assertEquals(10, mine.getAdapter().getItemCount());
        assertFalse(rows(page, 3).contains("请假"));
        ((SmartRefreshLayout) tab(page, 3).findViewById(R.id.refreshLayout)).autoLoadMore();
        Ui.await(() -> mine.getAdapter().getItemCount() == 12);
        assertTrue(rows(page, 3).contains("请假"));

        backend.loginAs("13800000010");
        ApprovalFragment copies = list(2, "");
        Ui.await(() -> Ui.texts(tab(copies, 2)).contains("暂无数据"));
        backend.loginAs("13800000002");
        Map<String, Object> agree = new HashMap<>();
        agree.put("flowId", Ui.lastFlow(backend.server).get("flowId").getAsInt());
        agree.put("type", 1);
        IdeaApi.getApiService().flowOperation(agree).blockingFirst();
        backend.loginAs("13800000010");
        ApprovalFragment after = list(2, "加班");
        assertEquals("加班\n已通过\n李娜\n", rows(after, 2).replaceAll("\\d{4}-.*\n|\\d\\d:\\d\\d\n", ""));
    }
}

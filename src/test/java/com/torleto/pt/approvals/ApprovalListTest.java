/*
 * Tests the approvals screen through its bottom tabs: which rows each tab lists, search, paging of
 * the fourth tab, opening a given tab from arguments, and the module list behind the add button.
 * Rows are read as the text of the tab's RecyclerView, with dates and times removed by plain, so
 * the assertions do not depend on when the seed data or the flows were created.
 */
package com.torleto.pt.approvals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torleto.pt.R;
import com.torleto.pt.fragment.ApprovalFragment;
import com.torleto.pt.fragment.ModuleListFragment;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/**
 * The four approval tabs, search, paging, and the module list the add button opens.
 */
public class ApprovalListTest extends ApprovalTestBase {

    private static String plain(String rows) {
        // Removes lines that begin with a four-digit year and a hyphen, and lines that are just an
        // HH:mm time, keeping module, status and person.
        return rows.replaceAll("\\d{4}-.*\n|\\d\\d:\\d\\d\n", "");
    }

    @Test
    public void fourTabsAndSearch() throws Exception {
        as(2);
        // Tab 0 is checked after signing in as user 2 instead of the default user.
        ApprovalFragment page = list(0, "请假");
        assertEquals("请假\n待审批\n李娜\n", plain(rows(page, 0)));
        show(page, 1, "外出");
        assertEquals(1, ((ViewPager) Ui.view(page, R.id.view_pager)).getCurrentItem());
        assertEquals("外出\n已审批\n陈静\n出差\n已审批\n刘洋\n", plain(rows(page, 1)));
        Ui.type(page, R.id.searchEd, "刘洋");
        // Search reloads the list, so it is awaited instead of read at once.
        Ui.await(() -> plain(rows(page, 1)).equals("出差\n已审批\n刘洋\n"));
        Ui.type(page, R.id.searchEd, "");
        Ui.await(() -> rows(page, 1).contains("外出"));
        // An empty text makes show return at once; the next line waits for the empty state.
        show(page, 3, "");
        Ui.await(() -> Ui.texts(tab(page, 3)).contains("暂无数据"));
    }

    @Test
    public void toTypeOpensItsTabAndTheAddButtonTheModules() throws Exception {
        ApprovalFragment page = Ui.open(ApprovalFragment.class, Ui.args("toType", 53));
        // The toType argument 53 opens the page on tab index 3.
        assertEquals(3, ((ViewPager) Ui.view(page, R.id.view_pager)).getCurrentItem());
        Ui.await(() -> rows(page, 3).contains("请假"));
        Ui.tap(page, R.id.fab);
        ModuleListFragment modules = Ui.next(page, ModuleListFragment.class);
        Ui.await(() -> Ui.texts(modules.getView()).contains("项目合同"));
        // The module list shows section headers, each followed by a first-character icon and a
        // name for every module, in this order.
        assertEquals("假勤管理 请 请假 加 加班 外 外出 补 补卡 出 出差 人事管理 转 转正 离 离职 人 人员需求 财务管理 报 报销 借 借款 还 还款 付 付款 "
                        + "开 开票 行政管理 领 领用 采 采购 会 会议 用 用章 用 用车 项目合同 立 立项 合 合同 ",
                Ui.texts(Ui.view(modules, R.id.recyclerView)).replace('\n', ' '));
    }

    /** 我发起的 pages by ten; 抄送我的 shows a flow only once it has passed. */
    @Test
    public void pagingAndCopiesOncePassed() throws Exception {
        // Eleven overtime requests are sent, each one day (86400000 ms) later than the one before,
        // which together with the seeded leave makes 12 rows.
        for (int i = 0; i < 11; i++) {
            Map<String, Object> apply = new HashMap<>();
            apply.put("overtimeType", 1);
            apply.put("duration", 2);
            apply.put("startTime", 1766138400000L + i * 86400000L);
            apply.put("endTime", 1766145600000L + i * 86400000L);
            initiate(7, 12, "applyOvertime", apply);
        }
        ApprovalFragment page = list(3, "加班");
        RecyclerView mine = tab(page, 3).findViewById(R.id.recyclerView);
        // The first page holds 10 rows, and the seeded leave is not yet among them.
        assertEquals(10, mine.getAdapter().getItemCount());
        assertFalse(rows(page, 3).contains("请假"));
        ((SmartRefreshLayout) tab(page, 3).findViewById(R.id.refreshLayout)).autoLoadMore();
        // Loading more brings the two remaining rows, among them the leave.
        Ui.await(() -> mine.getAdapter().getItemCount() == 12 && rows(page, 3).contains("请假"));

        // A user who is only copied sees nothing until the newest flow has been approved.
        as(10);
        ApprovalFragment copies = list(2, "");
        Ui.await(() -> Ui.texts(tab(copies, 2)).contains("暂无数据"));
        agreeAs(2, last().get("flowId").getAsInt());
        // Signs in again, because agreeAs left the approver signed in.
        as(10);
        assertEquals("加班\n已通过\n李娜\n", plain(rows(list(2, "加班"), 2)));
    }
}

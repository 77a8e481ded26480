/*
 * Drives each finance form through its screen as a user would and submits it. Each test then
 * checks the JSON the form sent, the texts the new request's detail shows, and sometimes the
 * approver list or the stored uploads. Every form fills its payee through pickAccount. That helper
 * leaves the form and opens the account list, picks an account by its visible name, and then
 * expects to be back on the same form with the name filled in.
 */
package com.torleto.pt.approvals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.torleto.pt.R;
import com.torleto.pt.fragment.AccountListFragment;
import com.torleto.pt.fragment.AddBaoXiaoFragment;
import com.torleto.pt.fragment.AddFuKuanFragment;
import com.torleto.pt.fragment.AddHuanKuanFragment;
import com.torleto.pt.fragment.AddJieKuanFragment;
import com.torleto.pt.fragment.AddKaiPiaoFragment;
import com.torleto.pt.fragment.BillingInformationListFragment;

import org.junit.Test;

/**
 * The reimbursement, loan, repayment, payment and invoice forms, filled on their screens and sent.
 */
public class FinanceFormsTest extends ApprovalTestBase {

    /**
     * Reaches a field inside one row of the form's item list by row position. Row 1 exists only
     * after the footer has been tapped to add it, so calling this with index 1 before that has no
     * row to search.
     */
    private static View line(Fragment form, int index, int id) {
        return Ui.row(form, R.id.recyclerView, index).findViewById(id);
    }

    /** Taps the payee row: the account list opens, a tap on an account picks it and closes the list. */
    private static void pickAccount(Fragment form, int row, String name) {
        Ui.tap(form, row);
        AccountListFragment accounts = Ui.next(form, AccountListFragment.class);
        Ui.await(() -> Ui.texts(accounts.getView()).contains(name));
        Ui.tapText(accounts.getView(), name);
        // The list must have closed before the form row is checked, because the picked name is
        // expected on the form only after control returns to it.
        assertTrue(Ui.closed(accounts));
        Ui.await(() -> Ui.texts(Ui.view(form, row)).contains(name));
    }

    @Test
    public void reimbursementWithRowsAccountAndAttachment() throws Exception {
        AddBaoXiaoFragment form = form("报销", AddBaoXiaoFragment.class);
        Ui.tap(line(form, 0, R.id.tv_correlation_event));
        Ui.choose("日常费用");
        Ui.settle();
        Ui.tap(line(form, 0, R.id.item_money_type));
        Ui.choose("交通费");
        Ui.tap(line(form, 0, R.id.item_data));
        Ui.pick(2026, 12, 10, 9, 30);
        Ui.type(line(form, 0, R.id.item_money), "128.5");
        Ui.type(line(form, 0, R.id.item_num), "2");
        // Adds the second expense row. The line(form, 1, ...) calls below depend on it.
        Ui.tap(form, R.id.footTv);
        Ui.tap(line(form, 1, R.id.tv_correlation_event));
        Ui.choose("无关联");
        Ui.type(line(form, 1, R.id.et_fee_type), "快递费");
        Ui.type(line(form, 1, R.id.item_money), "21.5");
        Ui.type(line(form, 1, R.id.item_num), "1");
        // The total is the sum of the row amounts: 128.5 + 21.5 = 150.0. The count of 2 typed in
        // row 0 is not multiplied in; if it were, the total would be 278.5.
        assertTrue(Ui.texts(form.getView()).contains("总金额: 150.0"));
        Ui.tap(form, R.id.submitBtn);
        // The payee check is hit before the attachment check, because no account has been picked
        // yet.
        assertEquals("请添加收款账户", Ui.toast());
        pickAccount(form, R.id.addAccountTv, "李娜");
        // a picture picked and then deleted from the grid is not sent
        Ui.addPicture(form, R.id.recycleriewImg);
        // Position 0 is the only picture in the grid at this point.
        Ui.tapText(Ui.row(form, R.id.recycleriewImg, 0), "×");
        Ui.tap(form, R.id.submitBtn);
        assertEquals("报销必须传附件", Ui.toast());
        Ui.addPicture(form, R.id.recycleriewImg);
        // A fresh picture is needed because the deleted one no longer counts as an attachment.
        assertEquals(150.0, submit(form).get("totalAmount").getAsDouble(), 0);
        shows("大写\n壹佰伍拾元整", "账号\n6222020200112233445", "发生时间\n2026-12-10 09:30\n费用类型\n交通费\n金额\n128.5元",
                "费用类型\n快递费\n金额\n21.5元", "关联事件\n日常费用");
        // Exactly one object is stored: the second picture. The deleted one never reached storage.
        assertEquals(1, backend.server.objects.size());
    }

    /** What is owed is the approved loans less the repayments, counting those still under approval. */
    @Test
    public void loanThenRepaymentsWithinWhatIsOwed() throws Exception {
        AddJieKuanFragment loan = form("借款", AddJieKuanFragment.class);
        Ui.fill(loan, R.id.ed1, "购买测试设备", R.id.ed2, "5000");
        // The amount 5000 is also shown in words as soon as it is typed.
        assertTrue(Ui.texts(loan.getView()).contains("伍仟元整"));
        pickAccount(loan, R.id.shoukuanInfoTv, "李娜");
        Ui.pick(loan, R.id.startTimeTv, 2026, 12, 1, 10, 0);
        Ui.pick(loan, R.id.backTimeTv, 2027, 3, 1, 10, 0);
        assertEquals(5000, submit(loan).get("loanAmount").getAsInt());
        int loanId = last().get("flowId").getAsInt();
        // All three approvers agree in this order, so the loan has passed before any repayment is
        // made.
        for (int approver : new int[]{2, 8, 1}) {
            agreeAs(approver, loanId);
        }

        as(3);
        for (String amount : new String[]{"2000", "3500"}) {
            AddHuanKuanFragment repay = form("还款", AddHuanKuanFragment.class);
            // Both passes expect 5000.0 on the form, even after the 2000 repayment was sent. The
            // figure shown does not subtract repayments still under approval, but the submit check
            // does: 5000 − 2000 = 3000, and 3500 > 3000 is refused.
            Ui.await(() -> Ui.texts(repay.getView()).contains("需还款金额: 5000.0"));
            Ui.type(repay, R.id.ed1, amount);
            Ui.pick(repay, R.id.startTimeTv, 2026, 12, 20, 10, 0);
            pickAccount(repay, R.id.shoukuanInfoTv, "李娜");
            if (amount.equals("2000")) {
                assertEquals(2000, submit(repay).get("repaymentAmount").getAsInt());
            } else {
                Ui.tap(repay, R.id.submitBtn);
                Ui.await(() -> "还款金额不能大于需还款金额3000.0".equals(Ui.toast()));
            }
        }
    }

    @Test
    public void projectPayment() throws Exception {
        AddFuKuanFragment form = form("付款", AddFuKuanFragment.class);
        Ui.choose(form, R.id.typeTv, "项目付款");
        Ui.settle();
        Ui.choose(form, R.id.tv_pay_project, "智慧园区管理平台");
        Ui.choose(form, R.id.tv_pay_fee_type, "项目材料费");
        Ui.fill(form, R.id.moneyEd, "8800", R.id.userEd, "上海星河贸易有限公司");
        pickAccount(form, R.id.shoukuanInfoTv, "李娜");
        // Everything but the reason is filled in, so the reason is the check that refuses this
        // submit.
        Ui.tap(form, R.id.submitBtn);
        assertEquals("请填写付款事由", Ui.toast());
        Ui.type(form, R.id.base_ed1, "采购传感器");
        // This type choice is sent as paymentType 2.
        assertEquals(2, submit(form).get("paymentType").getAsInt());
        // The typed 8800 is shown with two decimals and in words.
        shows("关联项目\n智慧园区管理平台\n费用类型\n项目材料费\n付款金额\n8800.00元\n大写金额\n捌仟捌佰元整");
    }

    @Test
    public void invoiceWithInvoiceData() throws Exception {
        as(9);
        AddKaiPiaoFragment form = form("开票", AddKaiPiaoFragment.class);
        Ui.choose(form, R.id.typeTv, "增值税专用发票");
        Ui.fill(form, R.id.moneyTv, "12000", R.id.base_ed1, "技术服务费");
        Ui.tap(form, R.id.kaipiaoInfoTv);
        BillingInformationListFragment infos = Ui.next(form, BillingInformationListFragment.class);
        Ui.await(() -> Ui.texts(infos.getView()).contains("上海星河贸易有限公司"));
        // The tap uses the row's full label, prefix included, while the wait above only needed the
        // company name to appear.
        Ui.tapText(infos.getView(), "公司单位名称：上海星河贸易有限公司");
        // The picked invoice data shows on the form through its tax id.
        Ui.await(() -> Ui.texts(Ui.view(form, R.id.kaipiaoInfoTv)).contains("91310115MA1H7XXX2K"));
        Ui.addPicture(form, R.id.recycleriewImg);
        assertEquals(2, submit(form).get("invoiceType").getAsInt());
        shows("开票金额\n12000.00元", "公司/单位名称\n上海星河贸易有限公司\n纳税人识别号\n91310115MA1H7XXX2K");
        // This request goes to approvers 8 and 9, in that order.
        assertEquals("[8,9]", approvers(1));
    }
}

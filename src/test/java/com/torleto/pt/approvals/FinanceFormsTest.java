package com.torleto.pt.approvals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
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

    private static View row(Fragment form, int list, int index) {
        return ((RecyclerView) Ui.view(form, list)).getChildAt(index);
    }

    /** Taps the payee row: the account list opens, a tap on an account picks it and closes the list. */
    private static void pickAccount(Fragment form, int row, String name) {
        Ui.tap(form, row);
        AccountListFragment accounts = Ui.next(form, AccountListFragment.class);
        Ui.await(() -> Ui.texts(accounts.getView()).contains(name));
        Ui.tapText(accounts.getView(), name);
        assertTrue(Ui.closed(accounts));
        Ui.await(() -> Ui.texts(Ui.view(form, row)).contains(name));
    }

    private static void attachPicture(Fragment form, int grid) throws Exception {
        Ui.tap(row(form, grid, 0));
        Ui.pickPicture();
    }

    @Test
    public void reimbursementWithRowsAccountAndAttachment() throws Exception {
        backend.loginAs("13800000003");
        AddBaoXiaoFragment form = form("报销", AddBaoXiaoFragment.class);
        View first = row(form, R.id.recyclerView, 0);
        Ui.tap(first.findViewById(R.id.tv_correlation_event));
        Ui.choose("日常费用");
        Ui.settle();
        Ui.tap(row(form, R.id.recyclerView, 0).findViewById(R.id.item_money_type));
        Ui.choose("交通费");
        Ui.tap(row(form, R.id.recyclerView, 0).findViewById(R.id.item_data));
        Ui.pick(2026, 12, 10, 9, 30);
        Ui.type(row(form, R.id.recyclerView, 0).findViewById(R.id.item_money), "128.5");
        Ui.type(row(form, R.id.recyclerView, 0).findViewById(R.id.item_num), "2");

        Ui.tap(form, R.id.footTv);
        View second = row(form, R.id.recyclerView, 1);
        Ui.tap(second.findViewById(R.id.tv_correlation_event));
        Ui.choose("无关联");
        Ui.type(row(form, R.id.recyclerView, 1).findViewById(R.id.et_fee_type), "快递费");
        Ui.type(row(form, R.id.recyclerView, 1).findViewById(R.id.item_money), "21.5");
        Ui.type(row(form, R.id.recyclerView, 1).findViewById(R.id.item_num), "1");
        assertTrue(Ui.texts(form.getView()), Ui.texts(form.getView()).contains("总金额: 150.0"));

        Ui.tap(form, R.id.submitBtn);
        assertEquals("请添加收款账户", Ui.toast());
        pickAccount(form, R.id.addAccountTv, "李娜");
        Ui.tap(form, R.id.submitBtn);
        assertEquals("报销必须传附件", Ui.toast());
        attachPicture(form, R.id.recycleriewImg);
        JsonObject sent = submit(form);
        assertEquals(150.0, sent.get("totalAmount").getAsDouble(), 0);
        assertEquals("壹佰伍拾元整", sent.get("amountInWords").getAsString());
        assertEquals("6222020200112233445", sent.getAsJsonObject("listIndividualAccount").get("number").getAsString());
        JsonObject line = sent.getAsJsonArray("listReimbursementDetails").get(0).getAsJsonObject();
        assertEquals("交通费", line.get("costTypeName").getAsString());
        assertEquals(3, line.get("associatedEvents").getAsInt());
        assertEquals("快递费", sent.getAsJsonArray("listReimbursementDetails").get(1).getAsJsonObject().get("costTypeName").getAsString());
        assertEquals(1, backend.server.objects.size());
    }

    /** What is owed is the approved loans less the repayments, counting those still under approval. */
    @Test
    public void loanThenRepaymentsWithinWhatIsOwed() throws Exception {
        backend.loginAs("13800000003");
        AddJieKuanFragment loan = form("借款", AddJieKuanFragment.class);
        Ui.type(loan, R.id.ed1, "购买测试设备");
        Ui.type(loan, R.id.ed2, "5000");
        assertTrue(Ui.texts(loan.getView()).contains("伍仟元整"));
        pickAccount(loan, R.id.shoukuanInfoTv, "李娜");
        Ui.date(loan, R.id.startTimeTv, 2026, 12, 1, 10, 0);
        Ui.date(loan, R.id.backTimeTv, 2027, 3, 1, 10, 0);
        JsonObject sent = submit(loan);
        assertEquals(5000, sent.get("loanAmount").getAsInt());
        int loanId = Ui.lastFlow(backend.server).get("flowId").getAsInt();
        for (String approver : new String[]{"13800000002", "13800000008", "13800000001"}) {
            agreeAs(approver, loanId);
        }
        assertEquals(3, flow(loanId).get("status").getAsInt());

        backend.loginAs("13800000003");
        AddHuanKuanFragment repay = form("还款", AddHuanKuanFragment.class);
        Ui.await(() -> Ui.texts(repay.getView()).contains("需还款金额: 5000.0"));
        Ui.type(repay, R.id.ed1, "6000");
        Ui.date(repay, R.id.startTimeTv, 2026, 12, 20, 10, 0);
        pickAccount(repay, R.id.shoukuanInfoTv, "李娜");
        Ui.tap(repay, R.id.submitBtn);
        Ui.await(() -> "还款金额不能大于需还款金额5000.0".equals(Ui.toast()));
        Ui.type(repay, R.id.ed1, "2000");
        assertEquals(2000, submit(repay).get("repaymentAmount").getAsInt());

        AddHuanKuanFragment again = form("还款", AddHuanKuanFragment.class);
        Ui.await(() -> Ui.texts(again.getView()).contains("需还款金额: 5000.0"));
        Ui.type(again, R.id.ed1, "3500");
        Ui.date(again, R.id.startTimeTv, 2026, 12, 21, 10, 0);
        pickAccount(again, R.id.shoukuanInfoTv, "李娜");
        Ui.tap(again, R.id.submitBtn);
        Ui.await(() -> "还款金额不能大于需还款金额3000.0".equals(Ui.toast()));
    }

    @Test
    public void projectPayment() throws Exception {
        backend.loginAs("13800000003");
        AddFuKuanFragment form = form("付款", AddFuKuanFragment.class);
        Ui.tap(form, R.id.typeTv);
        Ui.choose("项目付款");
        Ui.settle();
        Ui.tap(form, R.id.tv_pay_project);
        Ui.choose("智慧园区管理平台");
        Ui.tap(form, R.id.tv_pay_fee_type);
        Ui.choose("项目材料费");
        Ui.type(form, R.id.moneyEd, "8800");
        Ui.type(form, R.id.userEd, "上海星河贸易有限公司");
        pickAccount(form, R.id.shoukuanInfoTv, "李娜");
        Ui.tap(form, R.id.submitBtn);
        assertEquals("请填写付款事由", Ui.toast());
        Ui.type(form, R.id.base_ed1, "采购传感器");
        JsonObject sent = submit(form);
        assertEquals(2, sent.get("paymentType").getAsInt());
        assertEquals("智慧园区管理平台", sent.get("projectName").getAsString());
        assertEquals("项目材料费", sent.get("costTypeName").getAsString());
        assertEquals("捌仟捌佰元整", sent.get("amountInWords").getAsString());
    }

    @Test
    public void invoiceWithInvoiceData() throws Exception {
        backend.loginAs("13800000009");
        AddKaiPiaoFragment form = form("开票", AddKaiPiaoFragment.class);
        Ui.tap(form, R.id.typeTv);
        Ui.choose("增值税专用发票");
        Ui.type(form, R.id.moneyTv, "12000");
        Ui.type(form, R.id.base_ed1, "技术服务费");
        Ui.tap(form, R.id.kaipiaoInfoTv);
        BillingInformationListFragment infos = Ui.next(form, BillingInformationListFragment.class);
        Ui.await(() -> Ui.texts(infos.getView()).contains("上海星河贸易有限公司"));
        Ui.tapText(infos.getView(), "公司单位名称：上海星河贸易有限公司");
        Ui.await(() -> Ui.texts(Ui.view(form, R.id.kaipiaoInfoTv)).contains("91310115MA1H7XXX2K"));
        attachPicture(form, R.id.recycleriewImg);
        JsonObject sent = submit(form);
        assertEquals(2, sent.get("invoiceType").getAsInt());
        assertEquals(12000.0, sent.get("invoiceAmount").getAsDouble(), 0);
        assertEquals("上海星河贸易有限公司", sent.getAsJsonObject("listInvoiceInformation").get("unitName").getAsString());
        assertEquals("[8,9]", Ui.lastFlow(backend.server).getAsJsonArray("steps").get(1).getAsJsonObject().get("approverIds").toString());
    }
}

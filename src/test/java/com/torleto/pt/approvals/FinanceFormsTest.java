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

import org.junit.Test;

/**
 * The reimbursement, loan, repayment, payment and invoice forms, filled on their screens and sent.
 */
public class FinanceFormsTest extends ApprovalTestBase {

    private static View row(Fragment form, int list, int index) {
        return ((RecyclerView) Ui.view(form, list)).getChildAt(index);
    }

    /** Taps the payee row: the account list opens, a tap on an account picks it and closes the list. */
    private static void pickAccount(Fragment form, String name) {
        Ui.tap(form, R.id.addAccountTv);
        AccountListFragment accounts = Ui.next(form, AccountListFragment.class);
        Ui.await(() -> Ui.texts(accounts.getView()).contains(name));
        Ui.tapText(accounts.getView(), name);
        assertTrue(accounts.requireActivity().isFinishing());
        Ui.await(() -> Ui.texts(Ui.view(form, R.id.addAccountTv)).contains(name));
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
        pickAccount(form, "李娜");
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
}

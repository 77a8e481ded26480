/*
 * Covers the payee account list and the invoice data list outside any form. Each test starts from
 * the seeded rows, adds new ones through the add pages, and deletes a row by swiping. It checks
 * the outcome both in the list and in the backend's stored records. save is shared by both lists:
 * it types values into the page's fields by position and waits for the page to close and the list
 * to show the new row.
 */
package com.torleto.pt.approvals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.R;
import com.torleto.pt.fragment.AccountBankFragment;
import com.torleto.pt.fragment.AccountListFragment;
import com.torleto.pt.fragment.AccountPublicFragment;
import com.torleto.pt.fragment.AccountZhiFuBaoFragment;
import com.torleto.pt.fragment.AddBillingInfoFragment;
import com.torleto.pt.fragment.BillingInformationListFragment;

import org.junit.Test;

/**
 * Payee accounts (list, add the three kinds, delete by swipe) and invoice data (list, add, delete
 * by swipe). Picking one into a form is in FinanceFormsTest.
 */
public class PayeeAccountsTest extends ApprovalTestBase {

    /**
     * The value at position i passed to save goes into FIELDS[i], so at most six values fit.
     */
    private static final int[] FIELDS = {R.id.ed1, R.id.ed2, R.id.ed3, R.id.ed4, R.id.ed5, R.id.ed6};

    private static String shown(Fragment page) {
        return Ui.texts(page.getView());
    }

    /** Fills the add page and saves it: the page closes and the list it came from shows the new row. */
    private static void save(Fragment list, Fragment form, String... fields) {
        for (int i = 0; i < fields.length; i++) {
            Ui.type(form, FIELDS[i], fields[i]);
        }
        Ui.tap(form, R.id.submitBtn);
        // The wait looks for fields[1], so save needs at least two values. The second value is the
        // one the list rows show, an account number or a tax id.
        Ui.await(() -> Ui.closed(form) && shown(list).contains(fields[1]));
    }

    private static Fragment add(AccountListFragment list, String kind, Class<? extends Fragment> page) {
        Ui.tap(list, R.id.addTv);
        // The kind chosen in the sheet decides which add page opens; the page is returned as the
        // class the caller names.
        Ui.tapText(Ui.sheet(), kind);
        return Ui.next(list, page);
    }

    @Test
    public void accountsOfEachKindAddedAndDeletedBySwipe() throws Exception {
        AccountListFragment list = Ui.open(AccountListFragment.class, new Bundle());
        // The seeded account must be in the list before anything is added.
        Ui.await(() -> shown(list).contains("李娜\n个人银行卡\n6222020200112233445"));

        Fragment card = add(list, "个人银行卡", AccountBankFragment.class);
        Ui.fill(card, R.id.ed1, "李娜", R.id.ed2, "6217000011112222");
        Ui.tap(card, R.id.submitBtn);
        Ui.await(() -> "请输入开户行".equals(Ui.toast()));
        // The missing bank refuses the save and leaves the page open. save then retypes all three
        // values.
        assertFalse(Ui.closed(card));
        save(list, card, "李娜", "6217000011112222", "中国建设银行张江支行");
        save(list, add(list, "对公账户类型", AccountPublicFragment.class), "拓乐科技有限公司", "31001500300050099999", "中国建设银行", "浦东分行");
        save(list, add(list, "支付宝账户", AccountZhiFuBaoFragment.class), "李娜", "lina@example.com");
        String rows = shown(list);
        assertTrue(rows, rows.contains("拓乐科技有限公司\n对公银行账户\n31001500300050099999") && rows.contains("李娜\n支付宝账号\nlina@example.com"));
        // The fourth value on the public-account page is stored as bankBranch.
        assertEquals("浦东分行", backend.server.find("payeeAccounts", "number", "31001500300050099999").get("bankBranch").getAsString());

        Ui.swipeAway((RecyclerView) Ui.view(list, R.id.recyclerView), "6217000011112222");
        Ui.await(() -> !shown(list).contains("6217000011112222"));
        assertNull(backend.server.find("payeeAccounts", "number", "6217000011112222"));
        // One seeded account plus three added, minus the one swiped away, leaves 3 rows.
        assertEquals(3, ((RecyclerView) Ui.view(list, R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void invoiceDataAddedAndDeletedBySwipe() throws Exception {
        as(9);
        BillingInformationListFragment list = Ui.open(BillingInformationListFragment.class, new Bundle());
        Ui.await(() -> shown(list).contains("公司单位名称：上海星河贸易有限公司"));
        Ui.tap(list, R.id.addTv);
        save(list, Ui.next(list, AddBillingInfoFragment.class), "杭州云栖科技有限公司", "91330106MA2B000001", "1202020209000012345",
                "工商银行杭州西湖支行", "杭州市西湖区文三路1号", "0571-88880000");
        // The sixth value is stored as landlineTelephone.
        assertEquals("0571-88880000", backend.server.find("invoiceInfos", "taxId", "91330106MA2B000001").get("landlineTelephone").getAsString());

        Ui.swipeAway((RecyclerView) Ui.view(list, R.id.recyclerView), "公司单位名称：上海星河贸易有限公司");
        Ui.await(() -> !shown(list).contains("上海星河贸易有限公司"));
        // The swiped row is the seeded invoice data, stored with id 701. It must be gone from the
        // backend too.
        assertNull(backend.server.find("invoiceInfos", "invoiceId", 701));
        assertTrue(shown(list).contains("公司单位名称：杭州云栖科技有限公司"));
    }
}

/*
 * Tests the administrative request forms end to end: each one opens a form from the module list,
 * fills it through its widgets, checks a validation toast, submits, and then compares the JSON
 * saved by the server with the text of the flow's detail page. The shared steps (signing in,
 * submit, shows, people, approvers) come from ApprovalTestBase, and widget actions come from Ui;
 * submit must run before shows, because it records the detail text that shows searches.
 */
package com.torleto.pt.approvals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.torleto.pt.R;
import com.torleto.pt.fragment.AddCaiGouFragment;
import com.torleto.pt.fragment.AddContractFragment;
import com.torleto.pt.fragment.AddLingYongFragment;
import com.torleto.pt.fragment.AddMettingFragment;
import com.torleto.pt.fragment.AddSealFragment;
import com.torleto.pt.fragment.CarApplyFragment;
import com.torleto.pt.fragment.CreateProjectFragment;

import org.junit.Test;

/**
 * The goods, purchase, meeting, seal, contract, car and project forms, filled on their screens and sent.
 */
public class AdminFormsTest extends ApprovalTestBase {

    private static View line(Fragment form, int index, int id) {
        // A view inside the row at index of the form's item list.
        return Ui.row(form, R.id.recyclerView, index).findViewById(id);
    }

    private static void goods(Fragment form, int index, String... nameUnitCount) {
        // Values fill these fields in order, so one value fills only the name and four values fill
        // everything including the money field.
        int[] ids = {R.id.item_name, R.id.item_unit, R.id.item_num, R.id.item_money};
        for (int i = 0; i < nameUnitCount.length; i++) {
            Ui.type(line(form, index, ids[i]), nameUnitCount[i]);
        }
    }

    @Test
    public void goodsCollection() throws Exception {
        AddLingYongFragment form = form("领用", AddLingYongFragment.class);
        goods(form, 0, "笔记本", "本", "5");
        // The footer adds a second goods row, which is then filled at index 1.
        Ui.tap(form, R.id.footTv);
        // Only the name is given, so the submit that follows stops at the missing unit of item 2.
        goods(form, 1, "签字笔");
        Ui.tap(form, R.id.submitBtn);
        assertEquals("第2项单位不能为空", Ui.toast());
        goods(form, 1, "签字笔", "支", "10");
        submit(form);
        shows("领用明细2\n物品名称\n签字笔\n单位\n支\n数量\n10");
        // Checks which approver ids the server put on step 1 of the new flow.
        assertEquals("[11]", approvers(1));
    }

    @Test
    public void purchase() throws Exception {
        AddCaiGouFragment form = form("采购", AddCaiGouFragment.class);
        Ui.choose(form, R.id.typeTv, "固定资产采购");
        goods(form, 0, "显示器", "台", "2", "1299.5");
        // The total label shows the amount entered in the money field.
        assertTrue(Ui.texts(form.getView()).contains("总金额: 1299.5"));
        // The purchase type chosen in the picker is saved as the number 2.
        assertEquals(2, submit(form).get("purchaseType").getAsInt());
        // The detail page shows the total with two decimal places.
        shows("总金额\n1299.50元", "采购类型\n固定资产采购", "物品名称\n显示器");
    }

    @Test
    public void meetingWithPeopleFromTheOrganisation() throws Exception {
        AddMettingFragment form = form("会议", AddMettingFragment.class);
        Ui.fill(form, R.id.topic, "版本评审", R.id.mettingAddress, "三楼会议室");
        Ui.pick(form, R.id.startTimeTv, 2026, 12, 24, 14, 0);
        Ui.pick(form, R.id.endTimeTv, 2026, 12, 24, 16, 0);
        // The first person list takes a single tap with no confirm; the other two lists are
        // confirmed.
        Ui.tap(form, R.id.addUser1);
        people(form, false, "王芳");
        Ui.tap(form, R.id.addUser2);
        people(form, true, "刘洋");
        Ui.tap(form, R.id.addUser3);
        people(form, true, "陈静", "李娜");
        // Waits until the last picked person is shown before submitting, so the list is complete.
        Ui.await(() -> Ui.texts(Ui.view(form, R.id.recyclerView3)).contains("李娜"));
        Ui.tap(form, R.id.submitBtn);
        // The first submit is refused because no attachment has been added yet.
        assertEquals("会议必须传附件", Ui.toast());
        Ui.addPicture(form, R.id.recycleriewImg);
        // The host chosen in the single picker is saved by user id.
        assertEquals(2, submit(form).get("emcee").getAsInt());
        shows("主持人\n王芳\n纪要人\n刘洋\n参会人员\n陈静、李娜", "会议主题\n版本评审");
    }

    @Test
    public void sealGroupTypeAndName() throws Exception {
        AddSealFragment form = form("用章", AddSealFragment.class);
        Ui.choose(form, R.id.typeTv, "合同签订");
        // Opening the seal type picker before a company has been chosen only gives a toast.
        Ui.tap(line(form, 0, R.id.tv2));
        assertEquals("请选择印章公司", Ui.toast());
        Ui.tap(line(form, 0, R.id.tv1));
        // The four pickers of the row are filled in order: company, seal type, seal name and
        // carry-out.
        Ui.choose("拓乐科技有限公司");
        Ui.tap(line(form, 0, R.id.tv2));
        Ui.choose("合同专用章");
        Ui.tap(line(form, 0, R.id.tv3));
        Ui.choose("拓乐科技有限公司合同专用章(2)");
        Ui.tap(line(form, 0, R.id.tv4));
        Ui.choose("否");
        Ui.type(form, R.id.base_ed2, "与星河贸易签约");
        JsonObject seal = submit(form).getAsJsonArray("listSealDetails").get(0).getAsJsonObject();
        // The picked seal name is saved as its seal id.
        assertEquals(122, seal.get("sealId").getAsInt());
        shows("用印事由\n合同签订", "印章类型\n合同专用章\n印章名称\n拓乐科技有限公司合同专用章(2)\n是否外带\n否");
    }

    @Test
    public void contractNeedsAPicture() throws Exception {
        AddContractFragment form = form("合同", AddContractFragment.class);
        Ui.fill(form, R.id.tv_contract_name, "园区平台二期", R.id.tv_contract_num, "HT-2026-018", R.id.tv_contract_a, "上海星河贸易有限公司",
                R.id.tv_contract_b, "拓乐科技有限公司", R.id.et_contract_content, "二期开发", R.id.tv_contract_handle_department, "研发部");
        Ui.pick(form, R.id.tv_sign_date, 2026, 12, 18);
        Ui.tap(form, R.id.bt_contract_submit);
        assertEquals("请选择图片", Ui.toast());
        Ui.addPicture(form, R.id.rv_contract);
        // This form has its own submit button id, and the one added picture becomes the single
        // enclosure.
        assertEquals(1, submit(form, R.id.bt_contract_submit).getAsJsonArray("listEnclosure").size());
        shows("合同编号\nHT-2026-018", "签订日期\n2026-12-18");
        // Step 2 of the new contract flow lists two approvers.
        assertEquals("[1,8]", approvers(2));
    }

    @Test
    public void carUse() throws Exception {
        CarApplyFragment form = form("用车", CarApplyFragment.class);
        Ui.pick(form, R.id.startTimeTv, 2026, 12, 22, 8, 30);
        Ui.pick(form, R.id.endTimeTv, 2026, 12, 22, 12, 0);
        Ui.fill(form, R.id.et_car_apply_target, "浦东机场", R.id.et_car_apply_follow, "刘洋");
        Ui.tap(form, R.id.submitBtn);
        assertEquals("请填写用车事由", Ui.toast());
        Ui.type(form, R.id.et_car_apply_reason, "接客户");
        // The vehicle field is saved as 1.
        assertEquals(1, submit(form).get("unit").getAsInt());
        shows("时长\n4.0小时\n目的地\n浦东机场");
    }

    /** The project screen is the projects area's; its flow is this one's: once passed, the project exists. */
    @Test
    public void projectInitiationBecomesAProject() throws Exception {
        // Uses openForm instead of form, because this screen shows no department until one is
        // picked further down, so the department check in form would wait in vain.
        CreateProjectFragment form = openForm("立项", CreateProjectFragment.class);
        // Lets the form's startup work finish before the fields are filled.
        Ui.settle();
        Ui.fill(form, R.id.et_create_project_num, "XM-2026-07", R.id.et_create_project_name, "园区平台二期",
                R.id.et_create_project_address, "上海张江", R.id.et_create_project_cost, "100000",
                R.id.et_create_project_parities, "1", R.id.et_create_project_introduction, "园区平台的第二期");
        Ui.pick(form, R.id.tv_create_project_start_date, 2027, 1, 4, 9, 0);
        Ui.choose(form, R.id.tv_create_project_start_coin_type, "人民币");
        Ui.choose(form, R.id.tv_create_project_type, "软件开发");
        Ui.choose(form, R.id.tv_create_project_attribute, "新建");
        Ui.tap(form, R.id.iv_create_project_leader);
        people(form, false, "王芳");
        Ui.tap(form, R.id.iv_create_project_member);
        people(form, true, "李娜", "刘洋");
        Ui.choose(form, R.id.tv_create_project_department, "研发部");
        submit(form);
        shows("项目类型\n软件开发", "项目牵头人\n王芳\n项目组成员\n李娜、刘洋");
        int flowId = last().get("flowId").getAsInt();
        // User 2 and then user 1 approve, in that order; after the second approval the server
        // holds a project record that carries the code entered on the form.
        agreeAs(2, flowId);
        agreeAs(1, flowId);
        assertEquals("XM-2026-07", backend.server.find("projects", "projectName", "园区平台二期").get("projectCode").getAsString());
    }
}

package com.torleto.pt.approvals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torleto.pt.R;
import com.torleto.pt.fragment.AddCaiGouFragment;
import com.torleto.pt.fragment.AddContractFragment;
import com.torleto.pt.fragment.AddLingYongFragment;
import com.torleto.pt.fragment.AddMettingFragment;
import com.torleto.pt.fragment.AddSealFragment;
import com.torleto.pt.fragment.CarApplyFragment;
import com.torleto.pt.fragment.CreateProjectFragment;
import com.torleto.pt.fragment.DeptFragment;
import com.torleto.pt.utils.MyUtil;

import org.junit.Test;

/**
 * The goods, purchase, meeting, seal, contract and car forms, filled on their screens and sent.
 */
public class AdminFormsTest extends ApprovalTestBase {

    private static View row(Fragment form, int index, int id) {
        return ((RecyclerView) Ui.view(form, R.id.recyclerView)).getChildAt(index).findViewById(id);
    }

    private static void goods(Fragment form, int index, String name, String unit, String count) {
        Ui.type(row(form, index, R.id.item_name), name);
        Ui.type(row(form, index, R.id.item_unit), unit);
        Ui.type(row(form, index, R.id.item_num), count);
    }

    @Test
    public void goodsCollection() throws Exception {
        backend.loginAs("13800000003");
        AddLingYongFragment form = form("领用", AddLingYongFragment.class);
        goods(form, 0, "笔记本", "本", "5");
        Ui.tap(form, R.id.footTv);
        Ui.type(row(form, 1, R.id.item_name), "签字笔");
        Ui.tap(form, R.id.submitBtn);
        assertEquals("第2项单位不能为空", Ui.toast());
        goods(form, 1, "签字笔", "支", "10");
        JsonObject sent = submit(form);
        assertEquals("签字笔", sent.getAsJsonArray("listReceiveDetails").get(1).getAsJsonObject().get("goodsName").getAsString());
        assertEquals(10, sent.getAsJsonArray("listReceiveDetails").get(1).getAsJsonObject().get("receiveNumber").getAsInt());
        assertEquals("[11]", Ui.lastFlow(backend.server).getAsJsonArray("steps").get(1).getAsJsonObject().get("approverIds").toString());
    }

    @Test
    public void purchase() throws Exception {
        backend.loginAs("13800000003");
        AddCaiGouFragment form = form("采购", AddCaiGouFragment.class);
        Ui.tap(form, R.id.typeTv);
        Ui.choose("固定资产采购");
        goods(form, 0, "显示器", "台", "2");
        Ui.type(row(form, 0, R.id.item_money), "1299.5");
        assertTrue(Ui.texts(form.getView()).contains("总金额: 1299.5"));
        JsonObject sent = submit(form);
        assertEquals(2, sent.get("purchaseType").getAsInt());
        assertEquals(1299.5, sent.get("totalAmount").getAsDouble(), 0);
        assertEquals("显示器", sent.getAsJsonArray("listPurchaseDetails").get(0).getAsJsonObject().get("goodsName").getAsString());
    }

    /** Picks people in the organisation picker the meeting row opens (one tap for the host, 确定 for lists). */
    private static void people(Fragment form, int row, boolean confirm, String... names) {
        Ui.tap(form, row);
        DeptFragment dept = Ui.next(form, DeptFragment.class);
        View screen = dept.requireActivity().getWindow().getDecorView();
        Ui.await(() -> Ui.texts(screen).contains("研发部"));
        Ui.tapText(screen, "研发部");
        Ui.await(() -> Ui.texts(screen).contains(names[0]));
        for (String name : names) {
            Ui.tapText(screen, name);
        }
        if (confirm) {
            Ui.tapText(screen, "确定");
        }
        assertTrue(Ui.closed(dept));
    }

    @Test
    public void meetingWithPeopleFromTheOrganisation() throws Exception {
        backend.loginAs("13800000003");
        AddMettingFragment form = form("会议", AddMettingFragment.class);
        Ui.type(form, R.id.topic, "版本评审");
        Ui.date(form, R.id.startTimeTv, 2026, 12, 24, 14, 0);
        Ui.date(form, R.id.endTimeTv, 2026, 12, 24, 16, 0);
        Ui.type(form, R.id.mettingAddress, "三楼会议室");
        people(form, R.id.addUser1, false, "王芳");
        people(form, R.id.addUser2, true, "刘洋");
        people(form, R.id.addUser3, true, "陈静", "李娜");
        Ui.await(() -> Ui.texts(Ui.view(form, R.id.recyclerView3)).contains("李娜"));
        Ui.tap(form, R.id.submitBtn);
        assertEquals("会议必须传附件", Ui.toast());
        Ui.tap(((RecyclerView) Ui.view(form, R.id.recycleriewImg)).getChildAt(0));
        Ui.pickPicture();
        JsonObject sent = submit(form);
        assertEquals(2, sent.get("emcee").getAsInt());
        assertEquals("刘洋", sent.get("minutesByName").getAsString());
        assertEquals("陈静、李娜", sent.get("participantsName").getAsString());
        assertEquals("版本评审", sent.get("meetingTopic").getAsString());
    }

    @Test
    public void sealGroupTypeAndName() throws Exception {
        backend.loginAs("13800000003");
        AddSealFragment form = form("用章", AddSealFragment.class);
        Ui.tap(form, R.id.typeTv);
        Ui.choose("合同签订");
        Ui.tap(row(form, 0, R.id.tv2));
        assertEquals("请选择印章公司", Ui.toast());
        Ui.tap(row(form, 0, R.id.tv1));
        Ui.await(() -> Ui.dialog() != null && Ui.texts(Ui.dialog().getWindow().getDecorView()).contains("拓乐科技有限公司"));
        Ui.choose("拓乐科技有限公司");
        Ui.tap(row(form, 0, R.id.tv2));
        Ui.await(() -> Ui.texts(Ui.dialog().getWindow().getDecorView()).contains("合同专用章"));
        Ui.choose("合同专用章");
        Ui.tap(row(form, 0, R.id.tv3));
        Ui.await(() -> Ui.texts(Ui.dialog().getWindow().getDecorView()).contains("拓乐科技有限公司合同专用章(2)"));
        Ui.choose("拓乐科技有限公司合同专用章(2)");
        Ui.tap(row(form, 0, R.id.tv4));
        Ui.choose("否");
        Ui.type(form, R.id.base_ed2, "与星河贸易签约");
        JsonObject sent = submit(form);
        JsonObject seal = sent.getAsJsonArray("listSealDetails").get(0).getAsJsonObject();
        assertEquals(122, seal.get("sealId").getAsInt());
        assertEquals("合同专用章", seal.get("sealTypeName").getAsString());
        assertEquals(2, seal.get("isTake").getAsInt());
        assertEquals(1, sent.get("sealReason").getAsInt());
    }

    @Test
    public void contractNeedsAPicture() throws Exception {
        backend.loginAs("13800000003");
        AddContractFragment form = form("合同", AddContractFragment.class);
        Ui.type(form, R.id.tv_contract_name, "园区平台二期");
        Ui.type(form, R.id.tv_contract_num, "HT-2026-018");
        Ui.type(form, R.id.tv_contract_a, "上海星河贸易有限公司");
        Ui.type(form, R.id.tv_contract_b, "拓乐科技有限公司");
        Ui.type(form, R.id.et_contract_content, "平台二期开发与运维");
        Ui.date(form, R.id.tv_sign_date, 2026, 12, 18);
        Ui.type(form, R.id.tv_contract_handle_department, "研发部");
        Ui.tap(form, R.id.bt_contract_submit);
        assertEquals("请选择图片", Ui.toast());
        Ui.tap(((RecyclerView) Ui.view(form, R.id.rv_contract)).getChildAt(0));
        Ui.pickPicture();
        JsonObject sent = submit(form, R.id.bt_contract_submit);
        assertEquals("HT-2026-018", sent.get("contractNo").getAsString());
        assertEquals(MyUtil.getLongTime("2026-12-18"), sent.get("signDate").getAsLong());
        assertEquals(1, sent.getAsJsonArray("listEnclosure").size());
        assertEquals("[1,8]", Ui.lastFlow(backend.server).getAsJsonArray("steps").get(2).getAsJsonObject().get("approverIds").toString());
    }

    @Test
    public void carUse() throws Exception {
        backend.loginAs("13800000003");
        CarApplyFragment form = form("用车", CarApplyFragment.class);
        Ui.date(form, R.id.startTimeTv, 2026, 12, 22, 8, 30);
        Ui.date(form, R.id.endTimeTv, 2026, 12, 22, 12, 0);
        Ui.type(form, R.id.et_car_apply_target, "浦东机场");
        Ui.type(form, R.id.et_car_apply_follow, "刘洋");
        Ui.tap(form, R.id.submitBtn);
        assertEquals("请填写用车事由", Ui.toast());
        Ui.type(form, R.id.et_car_apply_reason, "接客户");
        JsonObject sent = submit(form);
        assertEquals(1, sent.get("unit").getAsInt());
        assertEquals(4.0, sent.get("duration").getAsDouble(), 0);
        assertEquals("浦东机场", sent.get("destination").getAsString());
    }

    /** The project form belongs to the projects screens; its flow is this area's: once passed, the project exists. */
    @Test
    public void projectInitiationBecomesAProject() throws Exception {
        backend.loginAs("13800000003");
        CreateProjectFragment form = openForm("立项", CreateProjectFragment.class);
        Ui.settle();
        Ui.type(form, R.id.et_create_project_num, "XM-2026-07");
        Ui.type(form, R.id.et_create_project_name, "园区平台二期");
        Ui.date(form, R.id.tv_create_project_start_date, 2027, 1, 4, 9, 0);
        Ui.type(form, R.id.et_create_project_address, "上海张江");
        Ui.type(form, R.id.et_create_project_cost, "100000");
        Ui.tap(form, R.id.tv_create_project_start_coin_type);
        Ui.choose("人民币");
        Ui.type(form, R.id.et_create_project_parities, "1");
        Ui.tap(form, R.id.tv_create_project_type);
        Ui.choose("软件开发");
        Ui.tap(form, R.id.tv_create_project_attribute);
        Ui.choose("新建");
        Ui.type(form, R.id.et_create_project_introduction, "园区平台的第二期");
        people(form, R.id.iv_create_project_leader, false, "王芳");
        people(form, R.id.iv_create_project_member, true, "李娜", "刘洋");
        Ui.tap(form, R.id.tv_create_project_department);
        Ui.choose("研发部");
        JsonObject sent = submit(form);
        assertEquals("软件开发", sent.get("projectTypeName").getAsString());
        assertEquals("王芳", sent.get("leaderName").getAsString());
        int flowId = Ui.lastFlow(backend.server).get("flowId").getAsInt();
        agreeAs("13800000002", flowId);
        agreeAs("13800000001", flowId);
        JsonObject project = backend.server.find("projects", "projectName", "园区平台二期");
        assertEquals("XM-2026-07", project.get("projectCode").getAsString());
    }
}

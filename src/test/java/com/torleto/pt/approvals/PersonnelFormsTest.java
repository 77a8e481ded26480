package com.torleto.pt.approvals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.torleto.pt.R;
import com.torleto.pt.fragment.AddNeedPropleFragment;
import com.torleto.pt.fragment.AddQuitFragment;
import com.torleto.pt.fragment.AddZhuanZhengFragment;
import com.torleto.pt.utils.MyUtil;

import org.junit.Test;

/**
 * The regularisation, resignation and staff-request forms, filled on their screens and sent.
 */
public class PersonnelFormsTest extends ApprovalTestBase {

    private AddZhuanZhengFragment regularisationForm() throws Exception {
        backend.loginAs("13800000003");
        AddZhuanZhengFragment form = form("转正", AddZhuanZhengFragment.class);
        Ui.date(form, R.id.startTimeTv, 2026, 9, 1);
        Ui.date(form, R.id.endTimeTv, 2026, 12, 1);
        Ui.type(form, R.id.base_ed1, "三个月完成了两个版本");
        return form;
    }

    @Test
    public void regularisationWithAnAttachment() throws Exception {
        AddZhuanZhengFragment form = regularisationForm();
        Ui.addPicture(form, R.id.recycleriewImg);
        JsonObject sent = submit(form);
        assertEquals(MyUtil.getLongTime("2026-12-01"), sent.get("regularTime").getAsLong());
        String url = sent.getAsJsonArray("listEnclosure").get(0).getAsJsonObject().get("filePath").getAsString();
        assertTrue(url, backend.server.objects.keySet().iterator().next().endsWith(url.substring(url.indexOf("/approve/"))));
        assertEquals("[1]", approvers(3));
    }

    @Test
    public void resignationNeedsAReason() throws Exception {
        backend.loginAs("13800000003");
        AddQuitFragment form = form("离职", AddQuitFragment.class);
        Ui.date(form, R.id.startTimeTv, 2025, 3, 1);
        Ui.date(form, R.id.endTimeTv, 2026, 12, 31);
        Ui.tap(form, R.id.submitBtn);
        assertEquals("请填写离职原因", Ui.toast());
        Ui.type(form, R.id.base_ed1, "回老家发展");
        submit(form);
        shows("离职日期\n2026-12-31\n离职原因\n回老家发展");
    }

    @Test
    public void staffRequestWithASalaryRange() throws Exception {
        backend.loginAs("13800000002");
        AddNeedPropleFragment form = form("人员需求", AddNeedPropleFragment.class);
        Ui.fill(form, R.id.stv1, "Android工程师", R.id.stv2, "2", R.id.stv3, "5", R.id.money1, "20000", R.id.money2, "15000",
                R.id.requestEd, "三年以上经验", R.id.dutyEd, "负责移动端开发", R.id.edAddress, "上海张江");
        Ui.choose(form, R.id.needReasonTv, "扩大编制");
        Ui.choose(form, R.id.needType, "全职");
        Ui.date(form, R.id.needTime, 2027, 1, 4);
        Ui.tap(form, R.id.submitBtn);
        assertEquals("最低薪资不能大于最高薪资", Ui.toast());
        Ui.type(form, R.id.money2, "30000");
        submit(form);
        shows("需求岗位\nAndroid工程师\n需求人数\n2人", "需求原因\n扩大编制", "薪资范围\n20000-30000");
    }

    /** When the connection drops, the form says so and the person can try again (no loader left over it). */
    @Test
    public void aRegularisationThatCannotBeSentLeavesTheFormUsable() throws Exception {
        AddZhuanZhengFragment form = regularisationForm();
        backend.server.stop();
        Ui.tap(form, R.id.submitBtn);
        Ui.await(() -> Ui.toast() != null && !Ui.toast().isEmpty());
        assertFalse(Ui.dialog().isShowing());
        assertFalse(Ui.closed(form));
    }
}

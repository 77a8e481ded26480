package com.torleto.pt.approvals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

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

    @Test
    public void regularisationWithAnAttachment() throws Exception {
        backend.loginAs("13800000003");
        AddZhuanZhengFragment form = form("转正", AddZhuanZhengFragment.class);
        Ui.date(form, R.id.startTimeTv, 2026, 9, 1);
        Ui.date(form, R.id.endTimeTv, 2026, 12, 1);
        Ui.type(form, R.id.base_ed1, "三个月完成了两个版本");
        Ui.tap(((RecyclerView) Ui.view(form, R.id.recycleriewImg)).getChildAt(0));
        Ui.pickPicture();
        JsonObject sent = submit(form);
        assertEquals(MyUtil.getLongTime("2026-09-01"), sent.get("entryTime").getAsLong());
        assertEquals(MyUtil.getLongTime("2026-12-01"), sent.get("regularTime").getAsLong());
        String url = sent.getAsJsonArray("listEnclosure").get(0).getAsJsonObject().get("filePath").getAsString();
        String key = backend.server.objects.keySet().iterator().next();
        assertTrue(url + " " + key, url.endsWith(key.substring(key.indexOf('/') + 1)));
        assertEquals(3, Ui.lastFlow(backend.server).getAsJsonArray("steps").size() - 2);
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
        JsonObject sent = submit(form);
        assertEquals("回老家发展", sent.get("quitReason").getAsString());
        assertEquals(MyUtil.getLongTime("2026-12-31"), sent.get("quitTime").getAsLong());
    }

    @Test
    public void staffRequestWithASalaryRange() throws Exception {
        backend.loginAs("13800000002");
        AddNeedPropleFragment form = form("人员需求", AddNeedPropleFragment.class);
        Ui.type(form, R.id.stv1, "Android工程师");
        Ui.type(form, R.id.stv2, "2");
        Ui.type(form, R.id.stv3, "5");
        Ui.tap(form, R.id.needReasonTv);
        Ui.choose("扩大编制");
        Ui.tap(form, R.id.needType);
        Ui.choose("全职");
        Ui.date(form, R.id.needTime, 2027, 1, 4);
        Ui.type(form, R.id.money1, "20000");
        Ui.type(form, R.id.money2, "15000");
        Ui.type(form, R.id.requestEd, "三年以上经验");
        Ui.type(form, R.id.dutyEd, "负责移动端开发");
        Ui.type(form, R.id.edAddress, "上海张江");
        Ui.tap(form, R.id.submitBtn);
        assertEquals("最低薪资不能大于最高薪资", Ui.toast());
        Ui.type(form, R.id.money2, "30000");
        JsonObject sent = submit(form);
        assertEquals("20000-30000", sent.get("salary").getAsString());
        assertEquals(2, sent.get("needNum").getAsInt());
        assertEquals(1, sent.get("demandReasons").getAsInt());
        assertEquals("Android工程师", sent.get("demandPost").getAsString());
    }

    /** When the connection drops, the form says so and the person can try again (no loader left over it). */
    @Test
    public void aRegularisationThatCannotBeSentLeavesTheFormUsable() throws Exception {
        backend.loginAs("13800000003");
        AddZhuanZhengFragment form = form("转正", AddZhuanZhengFragment.class);
        Ui.date(form, R.id.startTimeTv, 2026, 9, 1);
        Ui.date(form, R.id.endTimeTv, 2026, 12, 1);
        Ui.type(form, R.id.base_ed1, "三个月完成了两个版本");
        backend.server.stop();
        Ui.tap(form, R.id.submitBtn);
        Ui.await(() -> Ui.toast() != null && !Ui.toast().isEmpty());
        assertFalse(Ui.dialog().isShowing());
        assertFalse(Ui.closed(form));
    }
}

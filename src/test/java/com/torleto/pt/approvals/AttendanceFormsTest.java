package com.torleto.pt.approvals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.torleto.pt.R;
import com.torleto.pt.activity.kaoqin.fragment.bean.KaoQinTongJiFormDataBean;
import com.torleto.pt.fragment.AddBuKaFragment;
import com.torleto.pt.fragment.AddJiaBanlFragment;
import com.torleto.pt.fragment.AddLeaveFragment;
import com.torleto.pt.fragment.AddTravelFragment;
import com.torleto.pt.fragment.AddWaiChuFragment;
import com.torleto.pt.utils.MyUtil;

import org.junit.Test;

/**
 * The leave, overtime, going-out, make-up clock and business-trip forms, filled on their screens
 * and sent: each flow reaches the module's approvers on the stand-in.
 */
public class AttendanceFormsTest extends ApprovalTestBase {

    private static String shown(androidx.fragment.app.Fragment form) {
        return Ui.texts(form.getView());
    }

    @Test
    public void leaveWithTheDurationTheStandInComputes() throws Exception {
        backend.loginAs("13800000003");
        AddLeaveFragment form = form("请假", AddLeaveFragment.class);
        Ui.tap(form, R.id.stv1);
        Ui.choose("事假");
        Ui.date(form, R.id.startTimeTv, 2026, 12, 21, 14, 0);
        Ui.date(form, R.id.endTimeTv, 2026, 12, 22, 12, 0);
        Ui.await(() -> shown(form).contains("时长(小时): 7.0"));
        Ui.type(form, R.id.base_ed1, "家里有事");
        JsonObject sent = submit(form);
        assertEquals("事假", sent.get("leaveTypeName").getAsString());
        assertEquals(7.0, sent.get("duration").getAsDouble(), 0);
        assertEquals(1, sent.get("unit").getAsInt());
        assertEquals("家里有事", sent.get("leaveReason").getAsString());
        assertEquals("[2]", Ui.lastFlow(backend.server).getAsJsonArray("steps").get(1).getAsJsonObject().get("approverIds").toString());
        assertTrue(Ui.closed(form));
        assertTrue(rows(list(3, "请假"), 3).contains("请假"));
    }

    @Test
    public void overtimeOnAProject() throws Exception {
        backend.loginAs("13800000003");
        AddJiaBanlFragment form = form("加班", AddJiaBanlFragment.class);
        Ui.tap(form, R.id.typeTv);
        Ui.choose("项目");
        Ui.settle();
        Ui.tap(form, R.id.tv_project_name);
        Ui.choose("智慧园区管理平台");
        Ui.date(form, R.id.startTimeTv, 2026, 12, 21, 17, 0);
        Ui.date(form, R.id.endTimeTv, 2026, 12, 21, 21, 0);
        Ui.await(() -> shown(form).contains("时长(小时): 3.0"));
        Ui.type(form, R.id.base_ed1, "版本上线");
        JsonObject sent = submit(form);
        assertEquals(2, sent.get("overtimeType").getAsInt());
        assertEquals("智慧园区管理平台", sent.get("projectName").getAsString());
        assertEquals(3.0, sent.get("duration").getAsDouble(), 0);
    }

    @Test
    public void goingOut() throws Exception {
        backend.loginAs("13800000003");
        AddWaiChuFragment form = form("外出", AddWaiChuFragment.class);
        Ui.date(form, R.id.startTimeTv, 2026, 12, 22, 13, 30);
        Ui.date(form, R.id.endTimeTv, 2026, 12, 22, 16, 0);
        Ui.await(() -> shown(form).contains("时长(小时): 2.5"));
        Ui.type(form, R.id.base_ed1, "拜访客户");
        JsonObject sent = submit(form);
        assertEquals(2.5, sent.get("duration").getAsDouble(), 0);
        assertEquals("拜访客户", sent.get("outReason").getAsString());
    }

    /** Opened from the attendance month view with the day's record, as KaoQinFragment2 does. */
    @Test
    public void makeUpClockForAMissedRecord() throws Exception {
        backend.loginAs("13800000003");
        KaoQinTongJiFormDataBean.ClockAPPVOSBean record = new KaoQinTongJiFormDataBean.ClockAPPVOSBean();
        record.setResult("缺卡");
        record.setType(1);
        record.setTimes(1);
        record.setTime("09:00");
        record.setGroupId(1);
        record.setDate("2026-12-7");
        AddBuKaFragment form = Ui.open(AddBuKaFragment.class, Ui.args("ClockAPPVOSBean", record));
        Ui.await(() -> shown(form).contains("研发部"));
        assertTrue(shown(form).contains("2026-12-7 09:00"));
        Ui.tap(form, R.id.submitBtn);
        assertEquals("请填写补卡事由", Ui.toast());
        Ui.type(form, R.id.base_ed1, "忘记打卡");
        JsonObject sent = submit(form);
        assertEquals(MyUtil.getLongTimeYYMMDDHHMM("2026-12-07 09:00"), sent.get("clockTime").getAsLong());
        assertEquals(1, sent.get("commuting").getAsInt());
        assertEquals(1, sent.get("groupId").getAsInt());
    }

    @Test
    public void businessTrip() throws Exception {
        backend.loginAs("13800000003");
        AddTravelFragment form = form("出差", AddTravelFragment.class);
        Ui.tap(form, R.id.typeTv);
        Ui.choose("日常");
        Ui.tap(form, R.id.startCity);
        Ui.pick(1, 0, 2);
        Ui.tap(form, R.id.endCity);
        Ui.pick(0, 0, 3);
        Ui.date(form, R.id.startTimeTv, 2026, 12, 23, 9, 0);
        Ui.date(form, R.id.endTimeTv, 2026, 12, 25, 9, 0);
        assertTrue(shown(form).contains("时长(天): 2.0"));
        Ui.tap(form, R.id.submitBtn);
        assertEquals("请填写出差事由", Ui.toast());
        Ui.type(form, R.id.base_ed1, "北京客户验收");
        JsonObject sent = submit(form);
        assertEquals("上海市-上海市-浦东新区", sent.get("startingPoint").getAsString());
        assertEquals("北京市-北京市-海淀区", sent.get("destination").getAsString());
        assertEquals(2.0, sent.get("duration").getAsDouble(), 0);
        assertEquals("[2]", Ui.lastFlow(backend.server).getAsJsonArray("steps").get(1).getAsJsonObject().get("approverIds").toString());
        assertEquals("[1]", Ui.lastFlow(backend.server).getAsJsonArray("steps").get(2).getAsJsonObject().get("approverIds").toString());
    }

    /** Durations count shift time only: a leave in days skips the weekend; overtime under an hour is refused. */
    @Test
    public void durationsCountShiftTimeOnly() throws Exception {
        backend.loginAs("13800000003");
        AddLeaveFragment leave = form("请假", AddLeaveFragment.class);
        Ui.tap(leave, R.id.stv1);
        Ui.choose("年假");
        Ui.date(leave, R.id.startTimeTv, 2026, 12, 18, 9, 0);
        Ui.date(leave, R.id.endTimeTv, 2026, 12, 21, 18, 0);
        Ui.await(() -> shown(leave).contains("时长(天): 2.0"));

        AddJiaBanlFragment overtime = form("加班", AddJiaBanlFragment.class);
        Ui.date(overtime, R.id.startTimeTv, 2026, 12, 21, 18, 0);
        Ui.date(overtime, R.id.endTimeTv, 2026, 12, 21, 18, 30);
        assertEquals("加班时间最低1小时", Ui.toast());
        Ui.date(overtime, R.id.startTimeTv, 2026, 12, 19, 10, 0);
        Ui.date(overtime, R.id.endTimeTv, 2026, 12, 19, 12, 30);
        Ui.await(() -> shown(overtime).contains("时长(小时): 2.5"));
    }
}

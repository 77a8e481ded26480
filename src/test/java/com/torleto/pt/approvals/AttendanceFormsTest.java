package com.torleto.pt.approvals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.torleto.pt.R;
import com.torleto.pt.activity.kaoqin.fragment.bean.KaoQinTongJiFormDataBean;
import com.torleto.pt.fragment.AddBuKaFragment;
import com.torleto.pt.fragment.AddJiaBanlFragment;
import com.torleto.pt.fragment.AddLeaveFragment;
import com.torleto.pt.fragment.AddTravelFragment;
import com.torleto.pt.fragment.AddWaiChuFragment;

import org.junit.Test;

/**
 * The leave, overtime, going-out, make-up clock and business-trip forms, filled on their screens
 * and sent; and the durations the stand-in computes in the shifts of the user's attendance group
 * (09:00-18:00, Monday to Friday).
 */
public class AttendanceFormsTest extends ApprovalTestBase {

    private static String shown(Fragment form) {
        return Ui.texts(form.getView());
    }

    @Test
    public void leave() throws Exception {
        backend.loginAs("13800000003");
        AddLeaveFragment form = form("请假", AddLeaveFragment.class);
        Ui.tap(form, R.id.stv1);
        Ui.choose("事假");
        Ui.date(form, R.id.startTimeTv, 2026, 12, 21, 14, 0);
        Ui.date(form, R.id.endTimeTv, 2026, 12, 22, 12, 0);
        Ui.await(() -> shown(form).contains("时长(小时): 7.0"));
        Ui.type(form, R.id.base_ed1, "家里有事");
        assertEquals(7.0, submit(form).get("duration").getAsDouble(), 0);
        shows("请假类型\n事假", "请假事由\n家里有事");
        assertEquals("[2]", approvers(1));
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
        assertEquals(2, submit(form).get("overtimeType").getAsInt());
        shows("具体项目\n智慧园区管理平台", "加班时长\n3.0小时");
    }

    @Test
    public void goingOut() throws Exception {
        backend.loginAs("13800000003");
        AddWaiChuFragment form = form("外出", AddWaiChuFragment.class);
        Ui.date(form, R.id.startTimeTv, 2026, 12, 22, 13, 30);
        Ui.date(form, R.id.endTimeTv, 2026, 12, 22, 16, 0);
        Ui.await(() -> shown(form).contains("时长(小时): 2.5"));
        Ui.type(form, R.id.base_ed1, "拜访客户");
        assertEquals(2.5, submit(form).get("duration").getAsDouble(), 0);
    }

    /** Opened from the attendance month view with the day's record, as KaoQinFragment2 does. */
    @Test
    public void makeUpClockForAMissedRecord() throws Exception {
        backend.loginAs("13800000003");
        KaoQinTongJiFormDataBean.ClockAPPVOSBean record = new Gson().fromJson("{result:'缺卡',type:1,times:1,time:'09:00',"
                + "groupId:1,date:'2026-12-7'}", KaoQinTongJiFormDataBean.ClockAPPVOSBean.class);
        AddBuKaFragment form = Ui.open(AddBuKaFragment.class, Ui.args("ClockAPPVOSBean", record));
        Ui.await(() -> shown(form).contains("研发部"));
        Ui.tap(form, R.id.submitBtn);
        assertEquals("请填写补卡事由", Ui.toast());
        Ui.type(form, R.id.base_ed1, "忘记打卡");
        assertEquals(1, submit(form).get("groupId").getAsInt());
        shows("补卡时间\n2026-12-07 09:00");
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
        submit(form);
        shows("出发城市\n上海市-上海市-浦东新区\n目的城市\n北京市-北京市-海淀区");
        assertEquals("[1]", approvers(2));
    }

    /** A leave in days skips the weekend; overtime is the time outside the shifts, at least an hour. */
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
        Ui.date(overtime, R.id.startTimeTv, 2026, 12, 21, 16, 0);
        Ui.date(overtime, R.id.endTimeTv, 2026, 12, 21, 19, 30);
        Ui.await(() -> shown(overtime).contains("时长(小时): 1.5"));
    }
}

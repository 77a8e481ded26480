/*
 * Fills each attendance and personnel form on its screen, submits it, and checks the sent JSON,
 * the detail texts and sometimes the approvers. Most tests stop at a missing-field refusal first
 * and fill that field before a successful submit. Duration checks follow the shown figure to the
 * shift rules: only shift time counts for leave and going out, only time outside the shift counts
 * for overtime, and leave counted in days skips the weekend.
 */
package com.torleto.pt.approvals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torleto.pt.R;
import com.torleto.pt.activity.kaoqin.fragment.bean.KaoQinTongJiFormDataBean;
import com.torleto.pt.fragment.AddBuKaFragment;
import com.torleto.pt.fragment.AddJiaBanlFragment;
import com.torleto.pt.fragment.AddLeaveFragment;
import com.torleto.pt.fragment.AddNeedPropleFragment;
import com.torleto.pt.fragment.AddQuitFragment;
import com.torleto.pt.fragment.AddTravelFragment;
import com.torleto.pt.fragment.AddWaiChuFragment;
import com.torleto.pt.fragment.AddZhuanZhengFragment;

import org.junit.Test;

/**
 * The attendance and personnel forms, filled on their screens and sent; the durations the stand-in
 * computes in the user's shifts (09:00-18:00, Monday to Friday).
 */
public class StaffFormsTest extends ApprovalTestBase {

    private static String shown(Fragment form) {
        return Ui.texts(form.getView());
    }

    @Test
    public void leave() throws Exception {
        AddLeaveFragment form = form("请假", AddLeaveFragment.class);
        Ui.choose(form, R.id.stv1, "事假");
        Ui.pick(form, R.id.startTimeTv, 2026, 12, 21, 14, 0);
        Ui.pick(form, R.id.endTimeTv, 2026, 12, 22, 12, 0);
        // Only shift time counts: 14:00-18:00 on the first day is 4 h, plus 09:00-12:00 on the
        // second is 3 h, giving 7.0.
        Ui.await(() -> shown(form).contains("时长(小时): 7.0"));
        Ui.type(form, R.id.base_ed1, "家里有事");
        assertEquals(7.0, submit(form).get("duration").getAsDouble(), 0);
        shows("请假类型\n事假", "请假事由\n家里有事");
        assertEquals("[2]", approvers(1));
        // The form has closed, and the new request shows up in list 3.
        assertTrue(Ui.closed(form) && rows(list(3, "请假"), 3).contains("请假"));
    }

    @Test
    public void overtimeOnAProject() throws Exception {
        AddJiaBanlFragment form = form("加班", AddJiaBanlFragment.class);
        Ui.choose(form, R.id.typeTv, "项目");
        Ui.settle();
        Ui.choose(form, R.id.tv_project_name, "智慧园区管理平台");
        Ui.pick(form, R.id.startTimeTv, 2026, 12, 21, 17, 0);
        Ui.pick(form, R.id.endTimeTv, 2026, 12, 21, 21, 0);
        // Only the time after the 18:00 shift end counts: 18:00-21:00 is 3.0, although 17:00-21:00
        // spans 4 h.
        Ui.await(() -> shown(form).contains("时长(小时): 3.0"));
        // Choosing 项目 as the type is sent as overtimeType 2.
        assertEquals(2, submit(form).get("overtimeType").getAsInt());
        shows("具体项目\n智慧园区管理平台", "加班时长\n3.0小时");
    }

    @Test
    public void goingOut() throws Exception {
        AddWaiChuFragment form = form("外出", AddWaiChuFragment.class);
        Ui.pick(form, R.id.startTimeTv, 2026, 12, 22, 13, 30);
        Ui.pick(form, R.id.endTimeTv, 2026, 12, 22, 16, 0);
        // The whole 13:30-16:00 span lies inside the shift, so all 2.5 h count.
        Ui.await(() -> shown(form).contains("时长(小时): 2.5"));
        Ui.type(form, R.id.base_ed1, "拜访客户");
        assertEquals(2.5, submit(form).get("duration").getAsDouble(), 0);
    }

    /** Opened from the attendance month view with the day's record, as KaoQinFragment2 does. */
    @Test
    public void makeUpClockForAMissedRecord() throws Exception {
        // Gson reads this unquoted, single-quoted JSON leniently, building the record as the month
        // view would pass it.
        KaoQinTongJiFormDataBean.ClockAPPVOSBean record = new Gson().fromJson("{result:'缺卡',type:1,times:1,time:'09:00',"
                + "groupId:1,date:'2026-12-7'}", KaoQinTongJiFormDataBean.ClockAPPVOSBean.class);
        AddBuKaFragment form = Ui.open(AddBuKaFragment.class, Ui.args("ClockAPPVOSBean", record));
        // The form loads the user's department before the first submit.
        Ui.await(() -> shown(form).contains("研发部"));
        Ui.tap(form, R.id.submitBtn);
        assertEquals("请填写补卡事由", Ui.toast());
        Ui.type(form, R.id.base_ed1, "忘记打卡");
        // The groupId is taken from the record passed in, not from the user.
        assertEquals(1, submit(form).get("groupId").getAsInt());
        // The record's single-digit day is shown zero-padded.
        shows("补卡时间\n2026-12-07 09:00");
    }

    @Test
    public void businessTrip() throws Exception {
        AddTravelFragment form = form("出差", AddTravelFragment.class);
        Ui.choose(form, R.id.typeTv, "日常");
        Ui.pick(form, R.id.startCity, 1, 0, 2);
        Ui.pick(form, R.id.endCity, 0, 0, 3);
        Ui.pick(form, R.id.startTimeTv, 2026, 12, 23, 9, 0);
        Ui.pick(form, R.id.endTimeTv, 2026, 12, 25, 9, 0);
        // 09:00 to 09:00 two days later is 48 h, giving 2.0 days. This is checked straight away,
        // without waiting.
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
        AddLeaveFragment leave = form("请假", AddLeaveFragment.class);
        Ui.choose(leave, R.id.stv1, "年假");
        Ui.pick(leave, R.id.startTimeTv, 2026, 12, 18, 9, 0);
        Ui.pick(leave, R.id.endTimeTv, 2026, 12, 21, 18, 0);
        // Friday 09:00 to the following Monday 18:00 counts Friday and Monday only, giving 2.0.
        Ui.await(() -> shown(leave).contains("时长(天): 2.0"));

        AddJiaBanlFragment overtime = form("加班", AddJiaBanlFragment.class);
        Ui.pick(overtime, R.id.startTimeTv, 2026, 12, 21, 18, 0);
        Ui.pick(overtime, R.id.endTimeTv, 2026, 12, 21, 18, 30);
        // 18:00-18:30 is half an hour, below the one-hour minimum, so it is refused as soon as the
        // end is picked.
        assertEquals("加班时间最低1小时", Ui.toast());
        Ui.pick(overtime, R.id.startTimeTv, 2026, 12, 21, 16, 0);
        Ui.pick(overtime, R.id.endTimeTv, 2026, 12, 21, 19, 30);
        // 16:00-18:00 falls inside the shift and does not count, leaving 18:00-19:30 = 1.5.
        Ui.await(() -> shown(overtime).contains("时长(小时): 1.5"));
    }

    /**
     * Fills the dates and the reason but adds no attachment; each caller decides whether to add
     * one.
     */
    private AddZhuanZhengFragment regularisationForm() throws Exception {
        AddZhuanZhengFragment form = form("转正", AddZhuanZhengFragment.class);
        Ui.pick(form, R.id.startTimeTv, 2026, 9, 1);
        Ui.pick(form, R.id.endTimeTv, 2026, 12, 1);
        Ui.type(form, R.id.base_ed1, "三个月完成了两个版本");
        return form;
    }

    @Test
    public void regularisationWithAnAttachment() throws Exception {
        AddZhuanZhengFragment form = regularisationForm();
        Ui.addPicture(form, R.id.recycleriewImg);
        JsonObject sent = submit(form);
        shows("转正日期\n2026-12-01", "附件\n");
        String url = sent.getAsJsonArray("listEnclosure").get(0).getAsJsonObject().get("filePath").getAsString();
        // Only the first stored key is checked, so this relies on the picture being the only
        // upload. The comparison starts at "/approve/" in the URL.
        assertTrue(url, backend.server.objects.keySet().iterator().next().endsWith(url.substring(url.indexOf("/approve/"))));
        assertEquals("[1]", approvers(3));
    }

    @Test
    public void resignationNeedsAReason() throws Exception {
        AddQuitFragment form = form("离职", AddQuitFragment.class);
        Ui.pick(form, R.id.startTimeTv, 2025, 3, 1);
        Ui.pick(form, R.id.endTimeTv, 2026, 12, 31);
        Ui.tap(form, R.id.submitBtn);
        // Both dates are filled in, so the reason is the check that refuses this submit.
        assertEquals("请填写离职原因", Ui.toast());
        Ui.type(form, R.id.base_ed1, "回老家发展");
        submit(form);
        shows("离职日期\n2026-12-31\n离职原因\n回老家发展");
    }

    @Test
    public void staffRequestWithASalaryRange() throws Exception {
        as(2);
        AddNeedPropleFragment form = form("人员需求", AddNeedPropleFragment.class);
        Ui.fill(form, R.id.stv1, "Android工程师", R.id.stv2, "2", R.id.stv3, "5", R.id.money1, "20000", R.id.money2, "15000",
                R.id.requestEd, "三年以上经验", R.id.dutyEd, "负责移动端开发", R.id.edAddress, "上海张江");
        Ui.choose(form, R.id.needReasonTv, "扩大编制");
        Ui.choose(form, R.id.needType, "全职");
        Ui.pick(form, R.id.needTime, 2027, 1, 4);
        Ui.tap(form, R.id.submitBtn);
        // A minimum of 20000 above a maximum of 15000 is refused. Raising the maximum to 30000
        // lets the request through, shown as 20000-30000.
        assertEquals("最低薪资不能大于最高薪资", Ui.toast());
        Ui.type(form, R.id.money2, "30000");
        submit(form);
        shows("需求岗位\nAndroid工程师\n需求人数\n2人", "需求原因\n扩大编制", "薪资范围\n20000-30000");
    }

    /** When the connection drops, the form says so and the person can try again (no loader left over it). */
    @Test
    public void aRegularisationThatCannotBeSentLeavesTheFormUsable() throws Exception {
        AddZhuanZhengFragment form = regularisationForm();
        // Stopping the server before the tap makes this submit fail.
        backend.server.stop();
        Ui.tap(form, R.id.submitBtn);
        // Any non-empty toast is accepted; the test checks only that the failure was reported.
        Ui.await(() -> Ui.toast() != null && !Ui.toast().isEmpty());
        assertFalse(Ui.dialog().isShowing());
        // Neither a dialog is left showing nor the form closed, so the user can submit again.
        assertFalse(Ui.closed(form));
    }
}

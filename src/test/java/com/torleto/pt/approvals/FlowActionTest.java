package com.torleto.pt.approvals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.fragment.AddLeaveFragment;
import com.torleto.pt.fragment.FlowDetailFragment;
import com.torleto.pt.fragment.FlowMessageFragment;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.utils.MMKVUtils;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/**
 * A flow's detail and what a person does with it: agree, reject, send back, transfer, cancel,
 * resubmit (the comment with a picture is in FlowRulesTest).
 */
public class FlowActionTest extends ApprovalTestBase {

    /** Taps 同意 or 拒绝 in the detail's agree/reject control, or a button such as 撤回: the action page opens. */
    static FlowMessageFragment act(FlowDetailFragment detail, String what) {
        View choice = TestBackend.viewWithText(Ui.view(detail, R.id.tabView), what);
        if (choice instanceof RadioButton) {
            ((RadioButton) choice).setChecked(true);
        } else {
            Ui.tapText(detail.getView(), what);
        }
        return Ui.next(detail, FlowMessageFragment.class);
    }

    /** 更多 → 退回 or 转办. */
    static void more(FlowDetailFragment detail, String what) {
        Ui.tapText(detail.getView(), "更多");
        Ui.tapText(Ui.sheet(), what);
    }

    static String state(FlowDetailFragment detail) {
        return ((TextView) Ui.view(detail, R.id.stateTv)).getText().toString();
    }

    static void send(FlowMessageFragment message, String remark, String toast) {
        if (remark != null) {
            Ui.type(message, R.id.remarkEd, remark);
        }
        Ui.tap(message, R.id.submitBtn);
        Ui.await(() -> toast.equals(Ui.toast()));
    }

    @Test
    public void detailShowsTheFormTheStepsAndTheLog() throws Exception {
        backend.loginAs("13800000002");
        FlowDetailFragment detail = openFlow(1, "出差");
        String shown = Ui.texts(detail.getView());
        for (String text : new String[]{"刘洋发起", "上海", "北京", "拜访北京客户，演示新版本", "直属领导审批", "总经理审批", "张伟",
                "抄送人", "徐婷", "王芳已＂同意＂", "同意，注意控制差旅费用"}) {
            assertTrue(text, shown.contains(text));
        }
        assertEquals("审批中", state(detail));
    }

    @Test
    public void agreeSignsWithTheStoredSignature() throws Exception {
        int flowId = regularisation();
        Map<String, Object> sign = new HashMap<>();
        sign.put("handWrittenSignature", "http://127.0.0.1/sign/wangfang.png");
        MMKVUtils.put("userinfo", IdeaApi.getApiService().updateinfo(sign).blockingFirst().getData());

        FlowDetailFragment detail = openFlow(0, "转正");
        FlowMessageFragment message = act(detail, "同意");
        assertEquals(View.VISIBLE, Ui.view(message, R.id.rl_flow_message_signature).getVisibility());
        assertEquals(View.GONE, Ui.view(message, R.id.tv_flow_message_signature).getVisibility());
        send(message, null, "同意成功");
        assertTrue(Ui.closed(detail));
        JsonObject flow = flow(flowId);
        assertEquals(2, flow.get("step").getAsInt());
        assertEquals("http://127.0.0.1/sign/wangfang.png",
                flow.getAsJsonArray("logs").get(0).getAsJsonObject().get("handWrittenSignature").getAsString());
        assertTrue(rows(list(1, "转正"), 1).contains("李娜"));
    }

    @Test
    public void rejectEndsTheFlow() throws Exception {
        backend.loginAs("13800000002");
        send(act(openFlow(0, "请假"), "拒绝"), "年底项目紧，请改期", "拒绝成功");
        assertEquals(4, ofModule(6).get("status").getAsInt());
        FlowDetailFragment again = openFlow(1, "请假");
        assertEquals("被驳回", state(again));
        assertTrue(Ui.texts(again.getView()).contains("王芳已＂拒绝＂\n"));
    }

    @Test
    public void sendBackToAnEarlierStep() throws Exception {
        backend.loginAs("13800000001");
        FlowDetailFragment detail = openFlow(0, "出差");
        more(detail, "退回");
        FlowMessageFragment message = Ui.next(detail, FlowMessageFragment.class);
        Ui.tap(message, R.id.tvSelectStep);
        Ui.choose("直属领导审批");
        send(message, "行程写清楚", "退回成功");
        assertEquals(1, ofModule(10).get("step").getAsInt());
        backend.loginAs("13800000002");
        assertTrue(rows(list(0, "出差"), 0).contains("刘洋"));
    }

    @Test
    public void transferToAColleague() throws Exception {
        backend.loginAs("13800000002");
        FlowDetailFragment detail = openFlow(0, "请假");
        more(detail, "转办");
        people(detail, true, "刘洋");
        send(Ui.next(detail, FlowMessageFragment.class), null, "转办成功");
        assertEquals("[4]", ofModule(6).getAsJsonArray("steps").get(1).getAsJsonObject().get("approverIds").toString());
        backend.loginAs("13800000004");
        assertTrue(rows(list(0, "请假"), 0).contains("李娜"));
    }

    @Test
    public void cancelMineThenResubmit() throws Exception {
        backend.loginAs("13800000003");
        send(act(openFlow(3, "请假"), "撤回"), "时间改了", "撤回成功");
        assertEquals(5, ofModule(6).get("status").getAsInt());

        FlowDetailFragment again = openFlow(3, "请假");
        assertEquals("撤回", state(again));
        Ui.tapText(again.getView(), "重新提起");
        AddLeaveFragment form = Ui.next(again, AddLeaveFragment.class);
        assertTrue(Ui.texts(form.getView()).contains("回老家办理证件"));
        JsonObject sent = submit(form);
        assertEquals(1, last().get("status").getAsInt());
        assertEquals("年假", sent.get("leaveTypeName").getAsString());
        assertEquals(2.0, sent.get("duration").getAsDouble(), 0);
    }
}

/*
 * Opens existing flows in their detail screens and acts on them the way an approver or applicant
 * does. The actions covered are agree, reject, send back, transfer, withdraw, comment and
 * resubmit. After each action a test checks the toast, the flow record kept by the backend, and
 * what the detail or a list shows afterwards. The static helpers chain together: act or more leads
 * from a detail to the action page, and send types the remark, taps submit and waits for the named
 * toast. Several tests also call operate directly, to check refusals without going through the
 * screens.
 */
package com.torleto.pt.approvals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.fragment.AddLeaveFragment;
import com.torleto.pt.fragment.FlowDetailFragment;
import com.torleto.pt.fragment.FlowMessageFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * A flow's detail and what a person does with it (agree, reject, send back, transfer, cancel,
 * comment with a picture, resubmit), and the rules these rest on.
 */
public class FlowActionTest extends ApprovalTestBase {

    /** Taps 同意 or 拒绝 in the detail's agree/reject control, or a button such as 撤回: the action page opens. */
    static FlowMessageFragment act(FlowDetailFragment detail, String what) {
        // 同意 and 拒绝 are RadioButtons and are selected with setChecked, which fires the
        // checked-change listeners only if the button was not already checked. Any other label is
        // tapped as text.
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
        // The second step taps the option in the sheet that the first tap opens.
        Ui.tapText(detail.getView(), "更多");
        Ui.tapText(Ui.sheet(), what);
    }

    static String state(FlowDetailFragment detail) {
        return ((TextView) Ui.view(detail, R.id.stateTv)).getText().toString();
    }

    static void send(FlowMessageFragment message, String remark, String toast) {
        // A null remark leaves the field empty, which the tests use to provoke the empty-content
        // refusal.
        if (remark != null) {
            Ui.type(message, R.id.remarkEd, remark);
        }
        Ui.tap(message, R.id.submitBtn);
        // Waiting for this exact toast is how success is told apart from each refusal.
        Ui.await(() -> toast.equals(Ui.toast()));
    }

    @Test
    public void detailShowsTheFormTheStepsAndTheLog() throws Exception {
        as(2);
        FlowDetailFragment detail = openFlow(1, "出差");
        String shown = Ui.texts(detail.getView());
        // Each text only has to appear somewhere in the detail, whether it comes from the form
        // values, the step names, the cc list or the log with its remark.
        for (String text : new String[]{"刘洋发起", "上海", "北京", "拜访北京客户，演示新版本", "直属领导审批", "总经理审批", "张伟",
                "抄送人", "徐婷", "王芳已＂同意＂", "同意，注意控制差旅费用"}) {
            assertTrue(text, shown.contains(text));
        }
        assertEquals("审批中", state(detail));
    }

    @Test
    public void agreeSignsWithTheStoredSignature() throws Exception {
        int flowId = regularisation();
        // The signature is stored before the flow is opened. So the signature pad is shown and the
        // warning is hidden, the reverse of aFlowGoesStepByStepToPassed.
        String signature = sign();

        FlowDetailFragment detail = openFlow(0, "转正");
        FlowMessageFragment message = act(detail, "同意");
        assertEquals(View.VISIBLE, Ui.view(message, R.id.rl_flow_message_signature).getVisibility());
        assertEquals(View.GONE, Ui.view(message, R.id.tv_flow_message_signature).getVisibility());
        send(message, null, "同意成功");
        assertTrue(Ui.closed(detail));
        JsonObject flow = flow(flowId);
        // One agree moves the step from 1 to 2. The newest log entry carries the stored signature
        // unchanged.
        assertEquals(2, flow.get("step").getAsInt());
        assertEquals(signature, flow.getAsJsonArray("logs").get(0).getAsJsonObject().get("handWrittenSignature").getAsString());
        assertTrue(rows(list(1, "转正"), 1).contains("李娜"));
    }

    @Test
    public void rejectEndsTheFlow() throws Exception {
        as(2);
        send(act(openFlow(0, "请假"), "拒绝"), "年底项目紧，请改期", "拒绝成功");
        // A rejected flow's record ends with status 4, shown to the applicant as 被驳回.
        assertEquals(4, ofModule(6).get("status").getAsInt());
        FlowDetailFragment again = openFlow(1, "请假");
        assertEquals("被驳回", state(again));
        assertTrue(Ui.texts(again.getView()).contains("王芳已＂拒绝＂\n"));
    }

    @Test
    public void sendBackToAnEarlierStep() throws Exception {
        as(1);
        FlowDetailFragment detail = openFlow(0, "出差");
        more(detail, "退回");
        FlowMessageFragment message = Ui.next(detail, FlowMessageFragment.class);
        Ui.choose(message, R.id.tvSelectStep, "直属领导审批");
        // Choosing the first step with a remark sends the flow back to step 1.
        send(message, "行程写清楚", "退回成功");
        assertEquals(1, ofModule(10).get("step").getAsInt());
        as(2);
        assertTrue(rows(list(0, "出差"), 0).contains("刘洋"));
    }

    @Test
    public void transferToAColleague() throws Exception {
        as(2);
        FlowDetailFragment detail = openFlow(0, "请假");
        more(detail, "转办");
        people(detail, true, "刘洋");
        send(Ui.next(detail, FlowMessageFragment.class), null, "转办成功");
        // The transfer rewrites the approvers of the current step (steps[1]) to [4] instead of
        // adding a step. That is why user 4 sees the flow in list 0.
        assertEquals("[4]", ofModule(6).getAsJsonArray("steps").get(1).getAsJsonObject().get("approverIds").toString());
        as(4);
        assertTrue(rows(list(0, "请假"), 0).contains("李娜"));
    }

    @Test
    public void cancelMineThenResubmit() throws Exception {
        send(act(openFlow(3, "请假"), "撤回"), "时间改了", "撤回成功");
        // A withdrawn flow ends with status 5.
        assertEquals(5, ofModule(6).get("status").getAsInt());

        FlowDetailFragment again = openFlow(3, "请假");
        assertEquals("撤回", state(again));
        Ui.tapText(again.getView(), "重新提起");
        AddLeaveFragment form = Ui.next(again, AddLeaveFragment.class);
        // The resubmit form opens with the withdrawn request's reason already in it.
        assertTrue(Ui.texts(form.getView()).contains("回老家办理证件"));
        JsonObject sent = submit(form);
        // Resubmitting creates a new record with status 1 that keeps the old leave type and its
        // 2.0 duration.
        assertEquals(1, last().get("status").getAsInt());
        assertEquals("年假", sent.get("leaveTypeName").getAsString());
        assertEquals(2.0, sent.get("duration").getAsDouble(), 0);
    }

    /** Each step waits for its own approver; a signed agree needs a stored signature; the last agree passes the flow. */
    @Test
    public void aFlowGoesStepByStepToPassed() throws Exception {
        int flowId = regularisation();
        FlowMessageFragment message = act(openFlow(0, "转正"), "同意");
        assertEquals(View.VISIBLE, Ui.view(message, R.id.tv_flow_message_signature).getVisibility());
        // With no signature stored, the warning is visible and the agree is refused, so the step
        // stays at 1.
        send(message, null, "请先设置手写签名");
        assertEquals(1, flow(flowId).get("step").getAsInt());

        as(10);
        // User 10 is refused while step 1 still waits for its own approver.
        assertEquals("您不是当前步骤的审批人", operate(flowId, 1, ""));
        agreeAs(2, flowId);
        as(10);
        assertTrue(rows(list(0, "转正"), 0).contains("李娜"));
        // The agrees by 10 and then 1 are the last two steps, which leaves status 3.
        agreeAs(10, flowId);
        agreeAs(1, flowId);
        assertEquals(3, flow(flowId).get("status").getAsInt());
        // Once the flow has ended, any further action is refused.
        assertEquals("该流程已结束", operate(flowId, 2, "晚了"));

        as(3);
        FlowDetailFragment mine = openFlow(3, "转正");
        assertEquals("已通过", state(mine));
        // A passed flow offers no cancel button.
        assertEquals(View.GONE, Ui.view(mine, R.id.cancelTv).getVisibility());
        String log = Ui.texts(Ui.view(mine, R.id.recyclerViewBottom));
        assertTrue(log, log.contains("王芳已＂同意＂") && log.contains("吴刚已＂同意＂") && log.contains("张伟已＂同意＂"));
    }

    /** Only the applicant withdraws; a reject needs a reason; a send-back needs an earlier step and a chosen one. */
    @Test
    public void whatEachActionNeeds() throws Exception {
        as(2);
        FlowDetailFragment detail = openFlow(0, "请假");
        // Action code 3 from someone other than the applicant is refused with this message.
        assertEquals("只有发起人可以撤回", operate(ofModule(6).get("flowId").getAsInt(), 3, "不批"));
        more(detail, "退回");
        assertEquals("当前流程不允许退回", Ui.toast());
        // The send-back is refused by toast alone; no activity is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        send(act(detail, "拒绝"), null, "内容不能为空");
        // The reject without a remark changes nothing, and the status stays 1.
        assertEquals(1, ofModule(6).get("status").getAsInt());

        as(1);
        FlowDetailFragment trip = openFlow(0, "出差");
        more(trip, "退回");
        FlowMessageFragment back = Ui.next(trip, FlowMessageFragment.class);
        // A remark alone is not enough; a step must be chosen too.
        send(back, "重新核对行程", "请选择退回步骤");
        Ui.tap(back, R.id.tvSelectStep);
        // The step picker offers exactly one step for this flow.
        assertEquals(1, ((AlertDialog) Ui.dialog()).getListView().getAdapter().getCount());
    }

    /** A comment refused for its missing text (the loader closes), then sent: the picture is stored on OSS and attached once. */
    @Test
    public void aCommentWithAPicture() throws Exception {
        as(2);
        FlowMessageFragment message = act(openFlow(0, "请假"), "评论");
        Ui.addPicture(message, R.id.rv_flow_message);
        send(message, null, "内容不能为空");
        // The loader is closed after the refusal, so the comment can be sent again.
        assertFalse(message.getMessageLoader().isShowing());
        send(message, "见附件", "评论成功");
        JsonObject log = ofModule(6).getAsJsonArray("logs").get(0).getAsJsonObject();
        // The picture is attached once, even though it was present for both attempts.
        assertEquals(1, log.getAsJsonArray("enclosureDTOList").size());
        String url = log.getAsJsonArray("enclosureDTOList").get(0).getAsJsonObject().get("filePath").getAsString();
        // Everything before the first '/' is dropped from each stored key, and the rest must be a
        // suffix of the URL. For example, "x/approve/a.jpg" matches a URL ending "/approve/a.jpg".
        String key = backend.server.objects.keySet().stream().filter(k -> url.endsWith(k.substring(k.indexOf('/'))))
                .findFirst().orElseThrow(() -> new AssertionError(url + " not stored"));
        assertTrue(key, key.contains("/approve/android/img/IMG_"));
        String shown = Ui.texts(openFlow(0, "请假").getView());
        // The reopened detail shows the comment entry together with its text.
        assertTrue(shown, shown.contains("王芳添加了＂评论＂") && shown.contains("见附件"));
    }
}

package com.torleto.pt.approvals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.google.gson.JsonObject;
import com.torleto.pt.R;
import com.torleto.pt.fragment.FlowDetailFragment;
import com.torleto.pt.fragment.FlowMessageFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the approval jobs rest on: the chain of steps, who may act, what each action needs;
 * and a comment with a picture.
 */
public class FlowRulesTest extends ApprovalTestBase {

    /** Each step waits for its own approver; a signed agree needs a stored signature; the last agree passes the flow. */
    @Test
    public void aFlowGoesStepByStepToPassed() throws Exception {
        int flowId = regularisation();
        FlowMessageFragment message = FlowActionTest.act(openFlow(0, "转正"), "同意");
        assertEquals(View.VISIBLE, Ui.view(message, R.id.tv_flow_message_signature).getVisibility());
        FlowActionTest.send(message, null, "请先设置手写签名");
        assertEquals(1, flow(flowId).get("step").getAsInt());

        backend.loginAs("13800000010");
        assertEquals("您不是当前步骤的审批人", operate(flowId, 1, ""));
        agreeAs("13800000002", flowId);
        backend.loginAs("13800000010");
        assertTrue(rows(list(0, "转正"), 0).contains("李娜"));
        agreeAs("13800000010", flowId);
        agreeAs("13800000001", flowId);
        assertEquals(3, flow(flowId).get("status").getAsInt());
        assertEquals("该流程已结束", operate(flowId, 2, "晚了"));

        backend.loginAs("13800000003");
        FlowDetailFragment mine = openFlow(3, "转正");
        assertEquals("已通过", FlowActionTest.state(mine));
        assertEquals(View.GONE, Ui.view(mine, R.id.cancelTv).getVisibility());
        String log = Ui.texts(Ui.view(mine, R.id.recyclerViewBottom));
        assertTrue(log, log.contains("王芳已＂同意＂") && log.contains("吴刚已＂同意＂") && log.contains("张伟已＂同意＂"));
    }

    /** Only the applicant withdraws; a reject needs a reason; a send-back needs an earlier step and a chosen one. */
    @Test
    public void whatEachActionNeeds() throws Exception {
        backend.loginAs("13800000002");
        FlowDetailFragment detail = openFlow(0, "请假");
        assertEquals("只有发起人可以撤回", operate(ofModule(6).get("flowId").getAsInt(), 3, "不批"));
        FlowActionTest.more(detail, "退回");
        assertEquals("当前流程不允许退回", Ui.toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        FlowActionTest.send(FlowActionTest.act(detail, "拒绝"), null, "内容不能为空");
        assertEquals(1, ofModule(6).get("status").getAsInt());

        backend.loginAs("13800000001");
        FlowDetailFragment trip = openFlow(0, "出差");
        FlowActionTest.more(trip, "退回");
        FlowMessageFragment back = Ui.next(trip, FlowMessageFragment.class);
        FlowActionTest.send(back, "重新核对行程", "请选择退回步骤");
        Ui.tap(back, R.id.tvSelectStep);
        assertEquals(1, ((AlertDialog) Ui.dialog()).getListView().getAdapter().getCount());
    }

    /** A comment refused for its missing text, then sent: the picture is stored on OSS and attached once. */
    @Test
    public void aCommentWithAPicture() throws Exception {
        backend.loginAs("13800000002");
        FlowMessageFragment message = FlowActionTest.act(openFlow(0, "请假"), "评论");
        Ui.addPicture(message, R.id.rv_flow_message);
        FlowActionTest.send(message, null, "内容不能为空");
        FlowActionTest.send(message, "见附件", "评论成功");
        JsonObject log = ofModule(6).getAsJsonArray("logs").get(0).getAsJsonObject();
        assertEquals(1, log.getAsJsonArray("enclosureDTOList").size());
        String url = log.getAsJsonArray("enclosureDTOList").get(0).getAsJsonObject().get("filePath").getAsString();
        String key = backend.server.objects.keySet().stream().filter(k -> url.endsWith(k.substring(k.indexOf('/'))))
                .findFirst().orElseThrow(() -> new AssertionError(url + " not stored"));
        assertTrue(key, key.contains("/approve/android/img/IMG_"));
        String shown = Ui.texts(openFlow(0, "请假").getView());
        assertTrue(shown, shown.contains("王芳添加了＂评论＂") && shown.contains("见附件"));
    }
}

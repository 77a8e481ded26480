package com.torleto.pt.approvals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torleto.pt.R;
import com.torleto.pt.fragment.FlowDetailFragment;
import com.torleto.pt.fragment.FlowMessageFragment;
import com.torleto.pt.net.api.IdeaApi;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The rules the approval jobs rest on: the chain of steps, who may act, what an action needs.
 */
public class FlowRulesTest extends ApprovalTestBase {

    private int regularisation() throws Exception {
        Map<String, Object> apply = new HashMap<>();
        apply.put("workReport", "三个月完成了两个版本");
        apply.put("entryTime", 1767225600000L);
        apply.put("regularTime", 1775001600000L);
        return startAs("13800000003", 12, 12, "applyRegularWorker", apply, "13800000002");
    }

    private static String operate(int flowId, int type, String remark) {
        Map<String, Object> map = new HashMap<>();
        map.put("flowId", flowId);
        map.put("type", type);
        map.put("remark", remark);
        return IdeaApi.getApiService().flowOperation(map).blockingFirst().getMsg();
    }

    /** Each step waits for its own approver; agreeing with a signature needs one stored; the last agree ends it. */
    @Test
    public void aFlowGoesStepByStepToPassed() throws Exception {
        int flowId = regularisation();
        FlowDetailFragment detail = openFlow(0, "转正");
        ((RadioButton) com.torleto.pt.TestBackend.viewWithText(Ui.view(detail, R.id.tabView), "同意")).setChecked(true);
        FlowMessageFragment message = Ui.next(detail, FlowMessageFragment.class);
        assertEquals(View.VISIBLE, Ui.view(message, R.id.tv_flow_message_signature).getVisibility());
        Ui.tap(message, R.id.submitBtn);
        Ui.await(() -> "请先设置手写签名".equals(Ui.toast()));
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
        assertEquals("已通过", ((TextView) Ui.view(mine, R.id.stateTv)).getText().toString());
        assertEquals(View.GONE, Ui.view(mine, R.id.cancelTv).getVisibility());
        String log = Ui.texts(Ui.view(mine, R.id.recyclerViewBottom));
        assertTrue(log, log.contains("王芳已＂同意＂") && log.contains("吴刚已＂同意＂") && log.contains("张伟已＂同意＂"));
    }

    /** Only the applicant withdraws; a reject needs a reason; a send-back needs an earlier step to go to. */
    @Test
    public void whatEachActionNeeds() throws Exception {
        backend.loginAs("13800000002");
        FlowDetailFragment detail = openFlow(0, "请假");
        int leave = backend.server.find("flows", "moduleId", 6).get("flowId").getAsInt();
        assertEquals("只有发起人可以撤回", operate(leave, 3, "不批"));

        Ui.tapText(detail.getView(), "更多");
        Ui.tapText(Ui.dialog().getWindow().getDecorView(), "退回");
        assertEquals("当前流程不允许退回", Ui.toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        ((RadioButton) com.torleto.pt.TestBackend.viewWithText(Ui.view(detail, R.id.tabView), "拒绝")).setChecked(true);
        FlowMessageFragment reject = Ui.next(detail, FlowMessageFragment.class);
        Ui.tap(reject, R.id.submitBtn);
        assertEquals("内容不能为空", Ui.toast());
        assertEquals(1, backend.server.find("flows", "moduleId", 6).get("status").getAsInt());

        backend.loginAs("13800000001");
        FlowDetailFragment travel = openFlow(0, "出差");
        Ui.tapText(travel.getView(), "更多");
        Ui.tapText(Ui.dialog().getWindow().getDecorView(), "退回");
        FlowMessageFragment back = Ui.next(travel, FlowMessageFragment.class);
        Ui.type(back, R.id.remarkEd, "重新核对行程");
        Ui.tap(back, R.id.submitBtn);
        assertEquals("请选择退回步骤", Ui.toast());
        Ui.tap(back, R.id.tvSelectStep);
        assertEquals(1, ((android.app.AlertDialog) Ui.dialog()).getListView().getAdapter().getCount());
    }

    /** A comment refused for its missing text, then sent: its picture is stored and attached once. */
    @Test
    public void aRefusedCommentSendsItsPictureOnce() throws Exception {
        backend.loginAs("13800000002");
        FlowDetailFragment detail = openFlow(0, "请假");
        Ui.tapText(detail.getView(), "评论");
        FlowMessageFragment message = Ui.next(detail, FlowMessageFragment.class);
        Ui.tap(((RecyclerView) Ui.view(message, R.id.rv_flow_message)).getChildAt(0));
        Ui.pickPicture();
        Ui.tap(message, R.id.submitBtn);
        Ui.await(() -> "内容不能为空".equals(Ui.toast()));
        Ui.type(message, R.id.remarkEd, "见附件");
        Ui.tap(message, R.id.submitBtn);
        Ui.await(() -> "评论成功".equals(Ui.toast()));
        JsonObject log = backend.server.find("flows", "moduleId", 6).getAsJsonArray("logs").get(0).getAsJsonObject();
        assertEquals(1, log.getAsJsonArray("enclosureDTOList").size());
        assertFalse(backend.server.objects.isEmpty());
    }
}

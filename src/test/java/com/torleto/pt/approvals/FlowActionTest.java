package com.torleto.pt.approvals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.fragment.AddLeaveFragment;
import com.torleto.pt.fragment.DeptFragment;
import com.torleto.pt.fragment.FlowDetailFragment;
import com.torleto.pt.fragment.FlowMessageFragment;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.utils.MMKVUtils;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/**
 * A flow's detail and what a person does with it: agree, reject, send back, transfer, cancel,
 * comment with a picture, resubmit.
 */
public class FlowActionTest extends ApprovalTestBase {

    private int regularisation() throws Exception {
        Map<String, Object> apply = new HashMap<>();
        apply.put("workReport", "三个月完成了两个版本");
        apply.put("entryTime", 1767225600000L);
        apply.put("regularTime", 1775001600000L);
        return startAs("13800000003", 12, 12, "applyRegularWorker", apply, "13800000002");
    }

    private static FlowMessageFragment act(FlowDetailFragment detail, String what) {
        Ui.tapText(detail.getView(), what);
        return Ui.next(detail, FlowMessageFragment.class);
    }

    @Test
    public void detailShowsTheFormTheStepsAndTheLog() throws Exception {
        backend.loginAs("13800000002");
        FlowDetailFragment detail = openFlow(1, "出差");
        String shown = Ui.texts(detail.getView());
        assertTrue(shown, shown.contains("刘洋发起"));
        assertTrue(shown, shown.contains("上海") && shown.contains("北京") && shown.contains("拜访北京客户，演示新版本"));
        assertTrue(shown, shown.contains("直属领导审批") && shown.contains("总经理审批") && shown.contains("张伟"));
        assertTrue(shown, shown.contains("王芳已＂同意＂") && shown.contains("同意，注意控制差旅费用"));
        assertEquals("审批中", ((android.widget.TextView) Ui.view(detail, R.id.stateTv)).getText().toString());
    }

    @Test
    public void agreeSignsWithTheStoredSignature() throws Exception {
        int flowId = regularisation();
        Map<String, Object> sign = new HashMap<>();
        sign.put("handWrittenSignature", "http://127.0.0.1/sign/wangfang.png");
        UserInfoBean me = IdeaApi.getApiService().updateinfo(sign).blockingFirst().getData();
        MMKVUtils.put("userinfo", me);

        FlowDetailFragment detail = openFlow(0, "转正");
        View agree = TestBackend.viewWithText(Ui.view(detail, R.id.tabView), "同意");
        ((RadioButton) agree).setChecked(true);
        FlowMessageFragment message = Ui.next(detail, FlowMessageFragment.class);
        assertEquals(View.VISIBLE, Ui.view(message, R.id.rl_flow_message_signature).getVisibility());
        assertEquals(View.GONE, Ui.view(message, R.id.tv_flow_message_signature).getVisibility());
        Ui.tap(message, R.id.submitBtn);
        Ui.await(() -> "同意成功".equals(Ui.toast()));
        assertTrue(Ui.closed(detail));

        JsonObject flow = flow(flowId);
        assertEquals(2, flow.get("step").getAsInt());
        assertEquals(2, flow.get("status").getAsInt());
        assertEquals("http://127.0.0.1/sign/wangfang.png",
                flow.getAsJsonArray("logs").get(0).getAsJsonObject().get("handWrittenSignature").getAsString());
        assertTrue(rows(list(1, "转正"), 1).contains("转正"));
    }

    @Test
    public void rejectEndsTheFlow() throws Exception {
        backend.loginAs("13800000002");
        FlowDetailFragment detail = openFlow(0, "请假");
        ((RadioButton) TestBackend.viewWithText(Ui.view(detail, R.id.tabView), "拒绝")).setChecked(true);
        FlowMessageFragment message = Ui.next(detail, FlowMessageFragment.class);
        Ui.type(message, R.id.remarkEd, "年底项目紧，请改期");
        Ui.tap(message, R.id.submitBtn);
        Ui.await(() -> "拒绝成功".equals(Ui.toast()));
        JsonObject flow = Ui.lastFlow(backend.server);
        flow = backend.server.find("flows", "moduleId", 6);
        assertEquals(4, flow.get("status").getAsInt());
        FlowDetailFragment again = openFlow(1, "请假");
        assertEquals("被驳回", ((android.widget.TextView) Ui.view(again, R.id.stateTv)).getText().toString());
        assertTrue(Ui.texts(again.getView()).contains("年底项目紧，请改期"));
    }

    @Test
    public void sendBackToAnEarlierStep() throws Exception {
        backend.loginAs("13800000001");
        FlowDetailFragment detail = openFlow(0, "出差");
        Ui.tapText(detail.getView(), "更多");
        Ui.tapText(Ui.dialog().getWindow().getDecorView(), "退回");
        FlowMessageFragment message = Ui.next(detail, FlowMessageFragment.class);
        Ui.type(message, R.id.remarkEd, "行程写清楚");
        Ui.tap(message, R.id.tvSelectStep);
        Ui.choose("直属领导审批");
        Ui.tap(message, R.id.submitBtn);
        Ui.await(() -> "退回成功".equals(Ui.toast()));
        JsonObject flow = backend.server.find("flows", "moduleId", 10);
        assertEquals(1, flow.get("step").getAsInt());
        backend.loginAs("13800000002");
        assertTrue(rows(list(0, "出差"), 0).contains("刘洋"));
    }

    @Test
    public void transferToAColleague() throws Exception {
        backend.loginAs("13800000002");
        FlowDetailFragment detail = openFlow(0, "请假");
        Ui.tapText(detail.getView(), "更多");
        Ui.tapText(Ui.dialog().getWindow().getDecorView(), "转办");
        DeptFragment dept = Ui.next(detail, DeptFragment.class);
        Ui.await(() -> Ui.texts(dept.requireActivity().getWindow().getDecorView()).contains("研发部"));
        Ui.tapText(dept.requireActivity().getWindow().getDecorView(), "研发部");
        Ui.await(() -> Ui.texts(dept.requireActivity().getWindow().getDecorView()).contains("刘洋"));
        Ui.tapText(dept.requireActivity().getWindow().getDecorView(), "刘洋");
        Ui.tapText(dept.requireActivity().getWindow().getDecorView(), "确定");
        FlowMessageFragment message = Ui.next(dept, FlowMessageFragment.class);
        Ui.tap(message, R.id.submitBtn);
        Ui.await(() -> "转办成功".equals(Ui.toast()));
        JsonObject flow = backend.server.find("flows", "moduleId", 6);
        assertEquals("[4]", flow.getAsJsonArray("steps").get(1).getAsJsonObject().get("approverIds").toString());
        backend.loginAs("13800000004");
        assertTrue(rows(list(0, "请假"), 0).contains("李娜"));
    }

    @Test
    public void cancelMineThenResubmit() throws Exception {
        backend.loginAs("13800000003");
        FlowDetailFragment detail = openFlow(3, "请假");
        FlowMessageFragment message = act(detail, "撤回");
        Ui.type(message, R.id.remarkEd, "时间改了");
        Ui.tap(message, R.id.submitBtn);
        Ui.await(() -> "撤回成功".equals(Ui.toast()));
        assertEquals(5, backend.server.find("flows", "moduleId", 6).get("status").getAsInt());

        FlowDetailFragment again = openFlow(3, "请假");
        assertEquals("撤回", ((android.widget.TextView) Ui.view(again, R.id.stateTv)).getText().toString());
        Ui.tapText(again.getView(), "重新提起");
        AddLeaveFragment form = Ui.next(again, AddLeaveFragment.class);
        Ui.await(() -> Ui.texts(form.getView()).contains("研发部"));
        assertTrue(Ui.texts(form.getView()).contains("回老家办理证件"));
        Ui.tap(form, R.id.submitBtn);
        Ui.await(() -> "提交成功".equals(Ui.toast()));
        JsonObject flow = Ui.lastFlow(backend.server);
        assertEquals(6, flow.get("moduleId").getAsInt());
        assertEquals(1, flow.get("status").getAsInt());
        assertEquals("回老家办理证件", flow.getAsJsonObject("object").get("leaveReason").getAsString());
    }

    @Test
    public void commentWithAPicture() throws Exception {
        backend.loginAs("13800000002");
        FlowDetailFragment detail = openFlow(0, "请假");
        FlowMessageFragment message = act(detail, "评论");
        Ui.type(message, R.id.remarkEd, "附上排班表");
        androidx.recyclerview.widget.RecyclerView grid = (androidx.recyclerview.widget.RecyclerView) Ui.view(message, R.id.rv_flow_message);
        Ui.tap(grid.getChildAt(0));
        Ui.pickPicture();
        Ui.tap(message, R.id.submitBtn);
        Ui.await(() -> "评论成功".equals(Ui.toast()));
        assertEquals(1, backend.server.objects.size());
        String key = backend.server.objects.keySet().iterator().next();
        assertTrue(key, key.contains("approve/android/img/IMG_"));
        JsonObject log = backend.server.find("flows", "moduleId", 6).getAsJsonArray("logs").get(0).getAsJsonObject();
        String url = log.getAsJsonArray("enclosureDTOList").get(0).getAsJsonObject().get("filePath").getAsString();
        assertTrue(url, url.endsWith(key.substring(key.indexOf('/') + 1)));
        FlowDetailFragment again = openFlow(0, "请假");
        assertTrue(Ui.texts(again.getView()).contains("王芳添加了＂评论＂"));
    }
}

/*
 * Files a project as user 13800000003 through the 立项 form. The test fills every field, picks a
 * leader and two members on the organisation page, attaches one of two chosen pictures, then has
 * both approvers agree to the resulting flow and finds the project under 我的项目. A second form
 * opened in the same run must start without people, so its submit stops at the missing leader. The
 * final checks read the server's stored project, its members and its enclosure.
 */
package com.torleto.pt.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beardedhen.androidbootstrap.BootstrapEditText;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.project.ProjectActivity;
import com.torleto.pt.core.BaseActivity;
import com.torleto.pt.net.api.IdeaApi;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** 立项 from the project list; its flow approved by both approvers, the project is listed; the next form starts empty. */
public class CreateProjectTest extends Screens {

    @Test
    public void submitApproveAndList() throws Exception {
        ProjectActivity home = home("13800000003");
        click(home, R.id.iv_project_list);
        BaseActivity page = next(home);
        // Waits 400 ms of clock time before the form is used.
        pause(400);
        click(page, R.id.submitBtn);
        // With nothing filled in, the first check to fail is the one for the project number.
        assertEquals("请填写项目编号", ShadowToast.getTextOfLatestToast());

        fill(page);
        // The amount times the rate, 20000 × 7.1, gives 142000, shown with two decimals.
        assertEquals("折算人民币：142000.00元", text(page, R.id.tv_create_project_rmb));

        // the leader: one pick closes the organisation page; the members: several picks, then 确定
        click(page, R.id.iv_create_project_leader);
        View dept = root(next(page));
        tap(dept, "研发部");
        tap(dept, "王芳");
        click(page, R.id.iv_create_project_member);
        dept = root(next(page));
        tap(dept, "研发部");
        tap(dept, "刘洋");
        tap(dept, "陈静");
        tap(dept, "确定");
        // The two members picked before 确定 are both listed.
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.rv_create_project_member)).getAdapter().getItemCount());
        RecyclerView grid = page.findViewById(R.id.rv_create_project_img);
        grid.getChildAt(0).performClick();
        // The first grid cell opens the picker, and both pictures fill the grid.
        pick(picture("site.jpg"), picture("old.jpg"));
        // a picture taken off the grid is not uploaded
        TestBackend.viewWithText(grid.getChildAt(1), "×").performClick();
        click(page, R.id.submitBtn);
        TestBackend.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.server.objects.size());

        // a second form in the same run starts with no people
        settle();
        click(home, R.id.iv_project_list);
        BaseActivity second = next(home);
        pause(400);
        fill(second);
        click(second, R.id.submitBtn);
        // All fields are filled and only the people are missing, so the leader check fails first.
        // This proves the first form's picks did not carry over.
        assertEquals("请添加项目牵头人", ShadowToast.getTextOfLatestToast());

        JsonObject flow = null;
        for (JsonElement e : backend.server.list("flows")) {
            // Keeps the last flow in the list whose moduleId is 25, which is this test's project
            // request.
            flow = e.getAsJsonObject().get("moduleId").getAsInt() == 25 ? e.getAsJsonObject() : flow;
        }
        // The flow stores the converted amount as 142000.0.
        assertEquals("142000.0", flow.getAsJsonObject("object").get("rmb").getAsString());
        // 王芳 leads 研发部, then 张伟 approves as general manager
        approve("13800000002", flow.get("flowId").getAsInt());
        // The two agreements go in this order: 王芳 first, then 张伟.
        approve("13800000001", flow.get("flowId").getAsInt());

        // Logs in again, because approve switched the session to the approvers.
        home = home("13800000003");
        tap(home, "企业项目");
        tapInDialog("我的项目");
        shown(root(home), "智能仓库");
        JsonObject project = backend.server.find("projects", "projectName", "智能仓库");
        assertEquals("[3:[1], 2:[1], 4:[3], 5:[3]]", members(project.get("id").getAsInt()));
        // Only the picture left on the grid was attached, and its path is an uploaded http address
        // rather than a local file.
        assertEquals(1, project.getAsJsonArray("enclosure").size());
        assertTrue(project.getAsJsonArray("enclosure").get(0).getAsJsonObject().get("filePath").getAsString().startsWith("http"));
    }

    /** every field of the form but its people and pictures */
    private static void fill(android.app.Activity page) {
        // Fills every field except the people and the pictures. The start date takes the dialog's
        // preset value, and the pickers choose the 美元 currency, a type, an attribute and 研发部.
        type(page, R.id.et_create_project_num, "ZNCK-2027");
        type(page, R.id.et_create_project_name, "智能仓库");
        type(page, R.id.et_create_project_address, "苏州工业园区");
        type(page, R.id.et_create_project_introduction, "仓储自动化改造");
        ((BootstrapEditText) page.findViewById(R.id.et_create_project_cost)).setText("20000");
        ((BootstrapEditText) page.findViewById(R.id.et_create_project_parities)).setText("7.1");
        click(page, R.id.tv_create_project_start_date);
        tapInDialog("确定");
        choose(page, R.id.tv_create_project_start_coin_type, "美元");
        choose(page, R.id.tv_create_project_type, "软件开发");
        choose(page, R.id.tv_create_project_attribute, "新建");
        choose(page, R.id.tv_create_project_department, "研发部");
    }

    private static void type(android.app.Activity page, int id, String text) {
        ((MultiLineEditText) page.findViewById(id)).setContentText(text);
    }

    /** the approver agrees on the flow's page: flowOperation type 1 */
    private void approve(String phone, int flowId) throws Exception {
        // Each approver signs in first, because flowOperation acts as the current session's user.
        // Type 1 is the agree action, and the call must answer 200.
        backend.loginAs(phone);
        Map<String, Object> map = new HashMap<>();
        map.put("flowId", flowId);
        map.put("type", 1);
        assertEquals(200, IdeaApi.getApiService().flowOperation(map).blockingFirst().getCode());
    }
}

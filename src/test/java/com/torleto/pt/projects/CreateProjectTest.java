package com.torleto.pt.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * Job 3: 立项 from the project list: the form, its dictionaries, leader and members from the organisation
 * picker, a picture; the flow is approved by its two approvers and the project is then listed.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateProjectTest {

    private TestBackend backend;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
        backend.loginAs("13800000003");
    }

    @After
    public void stop() {
        Screens.reset();
        backend.stop();
    }

    @Test
    public void submitTheFormApproveItAndTheProjectIsListed() throws Exception {
        ProjectActivity home = Screens.start(ProjectActivity.class);
        TestBackend.waitFor(() -> true);
        home.findViewById(R.id.iv_project_list).performClick();
        BaseActivity page = Screens.next(home);
        View form = Screens.root(page);
        Screens.shown(form, "立项");
        Screens.pause(400);
        page.findViewById(R.id.submitBtn).performClick();
        assertEquals("请填写项目编号", ShadowToast.getTextOfLatestToast());

        ((MultiLineEditText) page.findViewById(R.id.et_create_project_num)).setContentText("ZNCK-2027");
        ((MultiLineEditText) page.findViewById(R.id.et_create_project_name)).setContentText("智能仓库");
        ((MultiLineEditText) page.findViewById(R.id.et_create_project_address)).setContentText("苏州工业园区");
        ((BootstrapEditText) page.findViewById(R.id.et_create_project_cost)).setText("20000");
        ((BootstrapEditText) page.findViewById(R.id.et_create_project_parities)).setText("7.1");
        assertEquals("折算人民币：142000.00元", ((TextView) page.findViewById(R.id.tv_create_project_rmb)).getText().toString());
        ((MultiLineEditText) page.findViewById(R.id.et_create_project_introduction)).setContentText("仓储自动化改造");
        page.findViewById(R.id.tv_create_project_start_date).performClick();
        Screens.tapInDialog("确定");
        page.findViewById(R.id.tv_create_project_start_coin_type).performClick();
        Screens.choose("美元");
        page.findViewById(R.id.tv_create_project_type).performClick();
        Screens.choose("软件开发");
        page.findViewById(R.id.tv_create_project_attribute).performClick();
        Screens.choose("新建");
        page.findViewById(R.id.tv_create_project_department).performClick();
        Screens.choose("研发部");
        page.findViewById(R.id.submitBtn).performClick();
        assertEquals("请添加项目牵头人", ShadowToast.getTextOfLatestToast());

        // the leader: one pick closes the organisation page
        page.findViewById(R.id.iv_create_project_leader).performClick();
        BaseActivity dept = Screens.next(page);
        Screens.tap(Screens.root(dept), "研发部");
        Screens.tap(Screens.root(dept), "王芳");
        assertTrue(dept.isFinishing());
        // the members: several picks, then 确定
        page.findViewById(R.id.iv_create_project_member).performClick();
        dept = Screens.next(page);
        Screens.tap(Screens.root(dept), "研发部");
        Screens.tap(Screens.root(dept), "刘洋");
        Screens.tap(Screens.root(dept), "陈静");
        Screens.tap(Screens.root(dept), "确定");
        TestBackend.waitFor(() -> true);
        RecyclerView members = page.findViewById(R.id.rv_create_project_member);
        assertEquals(2, members.getAdapter().getItemCount());

        RecyclerView pictures = page.findViewById(R.id.rv_create_project_img);
        pictures.getChildAt(0).performClick();
        Screens.pick(Screens.picture("site.jpg"));
        assertEquals(2, pictures.getAdapter().getItemCount());

        page.findViewById(R.id.submitBtn).performClick();
        TestBackend.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page.isFinishing());

        // the flow: 王芳 leads 研发部, then 张伟 approves as general manager
        JsonObject flow = null;
        for (JsonElement e : backend.server.list("flows")) {
            if (e.getAsJsonObject().get("moduleId").getAsInt() == 25) {
                flow = e.getAsJsonObject();
            }
        }
        JsonObject apply = flow.getAsJsonObject("object");
        assertEquals("智能仓库", apply.get("projectName").getAsString());
        assertEquals("142000.0", apply.get("rmb").getAsString());
        assertEquals(1, apply.getAsJsonArray("enclosure").size());
        approve("13800000002", flow.get("flowId").getAsInt());
        approve("13800000001", flow.get("flowId").getAsInt());

        backend.loginAs("13800000003");
        home = Screens.start(ProjectActivity.class);
        Screens.tap(Screens.root(home), "企业项目");
        Screens.tapInDialog("我的项目");
        JsonObject project = backend.server.find("projects", "projectName", "智能仓库");
        assertEquals(2, project.get("leader").getAsInt());
        assertEquals(1, project.getAsJsonArray("enclosure").size());
        assertTrue(project.getAsJsonArray("enclosure").get(0).getAsJsonObject().get("filePath").getAsString().startsWith("http"));
        Screens.shown(Screens.root(home), "智能仓库");
        assertEquals("[3:[1], 2:[1], 4:[3], 5:[3]]", members(project.get("id").getAsInt()));
    }

    /** the project's members with their roles, as the stand-in holds them */
    private String members(int projectId) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (JsonElement e : backend.server.list("projectMembers")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("projectId").getAsInt() == projectId) {
                out.add(m.get("userId").getAsInt() + ":" + m.get("roleIds"));
            }
        }
        return out.toString();
    }

    /** the approver agrees from the flow's detail page: flowOperation type 1 */
    private void approve(String phone, int flowId) throws Exception {
        backend.loginAs(phone);
        Map<String, Object> map = new HashMap<>();
        map.put("flowId", flowId);
        map.put("type", 1);
        assertEquals(200, IdeaApi.getApiService().flowOperation(map).blockingFirst().getCode());
    }
}

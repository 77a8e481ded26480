/*
 * Base of the approval tests: each test gets a new TestBackend, is signed in as user 3, and closes
 * its pages and the server afterwards. Its helpers start and act on flows through the app's
 * service interface, read the server's stored JSON, and reach screens as a person would through
 * Ui, waiting for network replies with Ui.await. The tall screen qualifier makes whole lists and
 * forms lay out at once, so row text can be read without scrolling.
 */
package com.torleto.pt.approvals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.fragment.ApprovalFragment;
import com.torleto.pt.fragment.DeptFragment;
import com.torleto.pt.fragment.FlowDetailFragment;
import com.torleto.pt.fragment.ModuleListFragment;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.utils.MMKVUtils;
import com.xuexiang.xui.adapter.FragmentAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * A fresh backend stand-in per test, and the ways a person reaches flows and forms. The screen is
 * tall, so whole lists and forms are laid out as a person scrolling would see them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public abstract class ApprovalTestBase {

    /**
     * Bottom bar item ids, ordered by the tab index used throughout these tests.
     */
    static final int[] TABS = {R.id.item_dashboard, R.id.item_photo, R.id.item_music, R.id.item_movie};

    protected TestBackend backend;
    /** What the detail of the flow last sent shows. */
    protected String detail;

    /** Starts the stand-in and signs in as 李娜 (user 3, 研发部); a test may sign in as another. */
    @Before
    public void start() throws Exception {
        // Created before signing in, because the login goes to the URLs this constructor sets.
        backend = new TestBackend();
        as(3);
    }

    /** Closes the test's pages, which also takes them off the app-wide EventBus. */
    @After
    public void stop() {
        // Pages are closed before the server and the event bus are torn down.
        Ui.closeAll();
        backend.stop();
    }

    /** Starts a flow through the app's service as a form does, signed in as me. */
    protected int initiate(int moduleId, int deptId, String applyKey, Map<String, Object> apply) {
        Map<String, Object> map = new HashMap<>();
        map.put("deptId", deptId);
        map.put("moduleId", moduleId);
        map.put(applyKey, apply);
        assertEquals(200, IdeaApi.getApiService().initiation(map).blockingFirst().getCode());
        // The newest flow is the last element of the server's list, so its id is the one just
        // created.
        return last().get("flowId").getAsInt();
    }

    /** A regularisation by 李娜 (waiting for 王芳, then 吴刚, then 张伟); signed in as 王芳 after. */
    protected int regularisation() throws Exception {
        Map<String, Object> apply = new HashMap<>();
        apply.put("workReport", "三个月完成了两个版本");
        apply.put("entryTime", 1767225600000L);
        apply.put("regularTime", 1775001600000L);
        // Module 12 in department 12.
        int flowId = initiate(12, 12, "applyRegularWorker", apply);
        as(2);
        return flowId;
    }

    /** Acts on a flow as FlowMessageFragment sends it; answers the stand-in's message. */
    protected static String operate(int flowId, int type, String remark) {
        Map<String, Object> map = new HashMap<>();
        map.put("flowId", flowId);
        map.put("type", type);
        map.put("remark", remark);
        // Answers the server's message text; agreeAs uses type 1 and expects the success message.
        return IdeaApi.getApiService().flowOperation(map).blockingFirst().getMsg();
    }

    /** Signs in as seed user n (phone 138000000nn, password 123456). */
    protected void as(int user) throws Exception {
        // The user number is zero-padded to eight digits after the prefix 138.
        backend.loginAs(String.format("138%08d", user));
    }

    /** Stores a handwritten signature for me, as the signature page does (user-service/update); answers its URL. */
    protected static String sign() {
        Map<String, Object> sign = new HashMap<>();
        // nanoTime makes the URL differ on every call.
        sign.put("handWrittenSignature", "http://127.0.0.1/sign/" + System.nanoTime() + ".png");
        // The cached user info is replaced with what the server returns, so screens read the new
        // signature.
        MMKVUtils.put("userinfo", IdeaApi.getApiService().updateinfo(sign).blockingFirst().getData());
        return (String) sign.get("handWrittenSignature");
    }

    /** Signs in as an approver with a stored signature and agrees. */
    protected void agreeAs(int user, int flowId) throws Exception {
        as(user);
        // A signature is stored before every agreement, even for a user who has agreed before.
        sign();
        assertEquals("操作成功", operate(flowId, 1, ""));
    }

    protected JsonObject last() {
        JsonArray flows = backend.server.list("flows");
        return flows.get(flows.size() - 1).getAsJsonObject();
    }

    protected JsonObject flow(int flowId) {
        return backend.server.find("flows", "flowId", flowId);
    }

    /** The first flow of a module (the seed's leave, trip ...). */
    protected JsonObject ofModule(int moduleId) {
        return backend.server.find("flows", "moduleId", moduleId);
    }

    /** The approvers of a step of the newest flow, as "[2]". */
    protected String approvers(int step) {
        // Steps are read by index, and the approver ids come back as JSON array text such as
        // "[1,8]".
        return last().getAsJsonArray("steps").get(step).getAsJsonObject().get("approverIds").toString();
    }

    protected static View tab(ApprovalFragment page, int index) {
        // Takes the tab's fragment from the pager's adapter and returns its root view.
        return ((FragmentAdapter<?>) ((ViewPager) Ui.view(page, R.id.view_pager)).getAdapter()).getItem(index).getView();
    }

    protected static String rows(ApprovalFragment page, int index) {
        return Ui.texts(tab(page, index).findViewById(R.id.recyclerView));
    }

    /** Opens the approvals, goes to a tab and waits for its list to show the text. */
    protected static ApprovalFragment list(int index, String text) {
        // The toType 0 argument starts the page on its first tab before switching.
        return show(Ui.open(ApprovalFragment.class, Ui.args("toType", 0)), index, text);
    }

    /** Taps a tab in the bottom bar and waits for its list to show the text. */
    protected static ApprovalFragment show(ApprovalFragment page, int index, String text) {
        ((BottomNavigationView) Ui.view(page, R.id.bottom_navigation)).setSelectedItemId(TABS[index]);
        // With an empty text this returns at once, since every string contains it.
        Ui.await(() -> rows(page, index).contains(text));
        return page;
    }

    /** Taps the row showing the text in a tab; the flow's detail opens and loads. */
    protected static FlowDetailFragment openFlow(int index, String text) {
        ApprovalFragment page = list(index, text);
        // Taps the first row that shows the text in that tab.
        Ui.tapText(tab(page, index).findViewById(R.id.recyclerView), text);
        FlowDetailFragment detail = Ui.next(page, FlowDetailFragment.class);
        Ui.await(() -> Ui.texts(detail.getView()).contains(text));
        return detail;
    }

    /** Taps a module in the module list the add button opens: its form opens. */
    protected static <T extends Fragment> T openForm(String module, Class<T> page) {
        // Opened directly with an empty bundle, just as the add button opens it.
        ModuleListFragment modules = Ui.open(ModuleListFragment.class, new Bundle());
        Ui.await(() -> Ui.texts(modules.getView()).contains(module));
        Ui.tapText(modules.getView(), module);
        return Ui.next(modules, page);
    }

    /** As openForm, then waits for the form to show my department. */
    protected static <T extends Fragment> T form(String module, Class<T> page) {
        T form = openForm(module, page);
        // (?s) lets the dot match line breaks, since Ui.texts joins the texts with newlines.
        Ui.await(() -> Ui.texts(form.getView()).matches("(?s).*(总经办|研发部|市场部|财务部|人事行政部).*"));
        return form;
    }

    protected JsonObject submit(Fragment form) {
        return submit(form, R.id.submitBtn);
    }

    /**
     * Sends the form: "提交成功", a new flow on the stand-in, and its detail (opened as a row of
     * 我发起的 opens it) shows the form's content. Answers the form as the stand-in saved it.
     */
    protected JsonObject submit(Fragment form, int button) {
        // Snapshot of the stored flows, taken to prove the submit created a new one.
        String before = backend.server.list("flows").toString();
        Ui.tap(form, button);
        Ui.await(() -> "提交成功".equals(Ui.toast()));
        int flowId = last().get("flowId").getAsInt();
        // The trailing comma keeps id 12 from matching a stored "flowId":120.
        assertTrue(before, !before.contains("\"flowId\":" + flowId + ","));
        BaseBean row = new BaseBean();
        row.setBaseFlowId(flowId);
        // Type 3 is the row type under which the 我发起的 list opens a flow.
        row.setBaseType(3);
        FlowDetailFragment page = Ui.open(FlowDetailFragment.class, Ui.args("flowId", row));
        // The detail is read only once its content section has loaded.
        Ui.await(() -> Ui.texts(page.getView()).contains("申请内容"));
        detail = Ui.texts(page.getView());
        // The detail must name the module of the new flow.
        assertTrue(detail, detail.contains(last().get("moduleName").getAsString()));
        // The server's stored form is the flow's "object" field.
        return last().getAsJsonObject("object");
    }

    /** The new flow's detail shows each text. */
    protected void shows(String... texts) {
        for (String text : texts) {
            assertTrue(detail, detail.contains(text));
        }
    }

    /** In the organisation picker the page just opened: picks people of 研发部, one tap for a single choice, 确定 for a list. */
    protected static void people(Fragment opener, boolean confirm, String... names) {
        // Expects the picker to be the page opened last by the opener.
        DeptFragment dept = Ui.next(opener, DeptFragment.class);
        View screen = dept.requireActivity().getWindow().getDecorView();
        // The department is tapped first, and its people are awaited before any name is tapped.
        Ui.await(() -> Ui.texts(screen).contains("研发部"));
        Ui.tapText(screen, "研发部");
        Ui.await(() -> Ui.texts(screen).contains(names[0]));
        for (String name : names) {
            Ui.tapText(screen, name);
        }
        if (confirm) {
            Ui.tapText(screen, "确定");
        }
        // In both modes the picker must have closed by itself once the choice was made.
        assertTrue(Ui.closed(dept));
    }
}

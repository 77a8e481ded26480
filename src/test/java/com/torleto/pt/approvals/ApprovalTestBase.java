package com.torleto.pt.approvals;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.fragment.ApprovalFragment;
import com.torleto.pt.fragment.FlowDetailFragment;
import com.torleto.pt.fragment.ModuleListFragment;
import com.torleto.pt.net.api.IdeaApi;
import com.xuexiang.xui.adapter.FragmentAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * A fresh backend stand-in per test and the way a person reaches a flow: the approval list.
 * A tall screen, so that whole lists and forms are laid out as a person scrolling would see them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public abstract class ApprovalTestBase {

    static final int[] TAB_ITEMS = {R.id.item_dashboard, R.id.item_photo, R.id.item_music, R.id.item_movie};

    protected TestBackend backend;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
    }

    /** Closes the test's pages, which also takes them off the app-wide EventBus. */
    @After
    public void stop() {
        Ui.closeAll();
        backend.stop();
    }

    /** Starts a flow as another user through the app's service (as a form does), then signs back in as me. */
    protected int startAs(String phone, int moduleId, int deptId, String applyKey, Map<String, Object> apply, String me) throws Exception {
        backend.loginAs(phone);
        int flowId = initiate(moduleId, deptId, applyKey, apply);
        backend.loginAs(me);
        return flowId;
    }

    /** Starts a flow as the signed-in user through the app's service. */
    protected int initiate(int moduleId, int deptId, String applyKey, Map<String, Object> apply) {
        Map<String, Object> map = new HashMap<>();
        map.put("deptId", deptId);
        map.put("moduleId", moduleId);
        map.put(applyKey, apply);
        assertEquals(200, IdeaApi.getApiService().initiation(map).blockingFirst().getCode());
        return Ui.lastFlow(backend.server).get("flowId").getAsInt();
    }

    /** Opens the module list as the add button does and taps a module: its form opens, with my department chosen. */
    protected static <T extends Fragment> T form(String module, Class<T> page) {
        T form = openForm(module, page);
        try {
            Ui.await(() -> Ui.texts(form.getView()).matches("(?s).*(总经办|研发部|市场部|财务部|人事行政部).*"));
        } catch (AssertionError e) {
            throw new AssertionError("no department on " + Ui.texts(form.getView()) + Ui.toast());
        }
        return form;
    }

    /** Opens the module list as the add button does and taps a module: its form opens. */
    protected static <T extends Fragment> T openForm(String module, Class<T> page) {
        ModuleListFragment modules = Ui.open(ModuleListFragment.class, new Bundle());
        Ui.await(() -> Ui.texts(modules.getView()).contains(module));
        Ui.tapText(modules.getView(), module);
        return Ui.next(modules, page);
    }

    /** Taps the form's submit button and waits for the "提交成功" toast; returns the new flow's saved form. */
    protected JsonObject submit(Fragment form) {
        return submit(form, R.id.submitBtn);
    }

    protected JsonObject submit(Fragment form, int button) {
        String before = backend.server.list("flows").toString();
        Ui.tap(form, button);
        Ui.await(() -> "提交成功".equals(Ui.toast()));
        JsonObject flow = Ui.lastFlow(backend.server);
        assertFalse(before.contains("\"flowId\":" + flow.get("flowId").getAsInt() + ","));
        return flow.getAsJsonObject("object");
    }

    /** Signs in as an approver with a stored handwritten signature and agrees to the flow (as FlowMessageFragment sends it). */
    protected void agreeAs(String phone, int flowId) throws Exception {
        backend.loginAs(phone);
        Map<String, Object> sign = new HashMap<>();
        sign.put("handWrittenSignature", "http://127.0.0.1/sign/" + phone + ".png");
        IdeaApi.getApiService().updateinfo(sign).blockingFirst();
        Map<String, Object> agree = new HashMap<>();
        agree.put("flowId", flowId);
        agree.put("type", 1);
        assertEquals(200, IdeaApi.getApiService().flowOperation(agree).blockingFirst().getCode());
    }

    protected JsonObject flow(int flowId) {
        return Ui.flow(backend.server, flowId);
    }

    protected static View tab(ApprovalFragment page, int index) {
        ViewPager pager = (ViewPager) Ui.view(page, R.id.view_pager);
        return ((FragmentAdapter<?>) pager.getAdapter()).getItem(index).getView();
    }

    protected static String rows(ApprovalFragment page, int index) {
        return Ui.texts(tab(page, index).findViewById(R.id.recyclerView));
    }

    /** Opens the approvals, goes to a tab and waits for its list to hold the text. */
    protected static ApprovalFragment list(int index, String text) {
        ApprovalFragment page = Ui.open(ApprovalFragment.class, Ui.args("toType", 0));
        ((BottomNavigationView) Ui.view(page, R.id.bottom_navigation)).setSelectedItemId(TAB_ITEMS[index]);
        try {
            Ui.await(() -> rows(page, index).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(text + " not in tab " + index + ": " + Ui.texts(tab(page, index)));
        }
        return page;
    }

    /** Taps the row showing the text in a tab and waits for the flow's detail to load. */
    protected static FlowDetailFragment openFlow(int index, String text) {
        ApprovalFragment page = list(index, text);
        View v = TestBackend.viewWithText(tab(page, index).findViewById(R.id.recyclerView), text);
        while (v.getId() != R.id.flowItem) {
            v = (View) v.getParent();
        }
        Ui.tap(v);
        FlowDetailFragment detail = Ui.next(page, FlowDetailFragment.class);
        Ui.await(() -> Ui.texts(detail.getView()).contains(text));
        return detail;
    }
}

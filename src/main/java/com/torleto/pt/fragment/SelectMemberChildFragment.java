/*
 * Shows three contact-source rows for member selection and reports the tapped one over EventBus
 * instead of opening a screen itself. initViews attaches the click listener and starts loading the
 * user's departments into data asynchronously. The internal-contact row posts a ChildListBean root
 * that wraps those departments. The external and project rows post the string constants declared
 * here.
 */
package com.torleto.pt.fragment;

import android.view.View;

import com.torleto.pt.R;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.dept.bean.DeptBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Page(anim = CoreAnim.none)
public class SelectMemberChildFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Posted as plain String events, so a receiver tells them apart by value.
     */
    public final static String EVENT_EXTERNAL_CONTACT = "showExternalContactSelectFragment";
    public final static String EVENT_PROJECT_CONTACT = "showProjectContactSelectFragment";
    /**
     * Filled by getAllDept. It stays empty until the request succeeds, and stays empty if the
     * request fails, since onFail does nothing.
     */
    private ArrayList<DeptBean.ChildListBean> data;

    @Override
    protected TitleBar initTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_member_child;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.rl_internal_contact).setOnClickListener(this);
        findViewById(R.id.rl_external_contact).setOnClickListener(this);
        findViewById(R.id.rl_project_contact).setOnClickListener(this);
        getAllDept();
    }

    private void getAllDept() {
        // A fresh list is created before the request, so a tap that arrives before the response
        // sees an empty list and gets the toast.
        data = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>();
        IdeaApi.getApiService().getAllDeptByUserId(map).compose(RxUtils.applySchedulers()).subscribe(new NewDefaultObserver<BasicResponse<List<DeptBean.ChildListBean>>>(false) {
            @Override
            public void onSuccess(BasicResponse<List<DeptBean.ChildListBean>> t) {
                if (t == null || t.getResult() == null) {
                    return;
                }
                data.addAll(t.getResult());
            }

            @Override
            public void onFail(Throwable e) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_internal_contact:
                // Example: with three departments loaded, the tap posts one bean named 组织架构 whose
                // child list holds those three; with none loaded, it shows the 暂无数据 toast instead.
                if (data != null && data.size() > 0) {
                    DeptBean.ChildListBean bean = new DeptBean.ChildListBean();
                    bean.setName("组织架构");
                    bean.setChildList(data);
                    EventBus.getDefault().post(bean);
                } else {
                    ToastUtils.toast("暂无数据");
                }

                break;
            case R.id.rl_external_contact:
                EventBus.getDefault().post(EVENT_EXTERNAL_CONTACT);
                break;
            case R.id.rl_project_contact:
                EventBus.getDefault().post(EVENT_PROJECT_CONTACT);
                break;
            default:
        }
    }

}

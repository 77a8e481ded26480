/*
 * Lists the user's companies plus a trailing personal entry, and on a tap asks the server to
 * switch identity to the chosen one. The list comes from the cached user info. A successful switch
 * records the chosen id and refreshes the user info through currentInfo; overFinish then
 * broadcasts the id and leaves the page. A failed request only shows the error message.
 */
package com.torleto.pt.activity.kaoqin.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.R;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.adapter.CompanyAdapter;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.EventBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.WidgetUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 切换身份：列出所在企业（已停用的不可选）和“个人用户”，选中后切换身份、刷新用户信息，
 * 并发送 MessageEvent(31)（tempInt：0 为个人，否则为企业 id）
 */
@Page(name = "切换身份")
public class CompanyListFragment extends BaseFragment {

    private CompanyAdapter adapter;
    /**
     * 切换到的企业 id，0 为个人用户
     */
    private int switchedCompanyId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_company_list;
    }

    @Override
    protected void initViews() {
        // The cached user info may be absent. In that case the current-identity line is left unset
        // and only the personal entry is listed.
        userInfoBean = MMKVUtils.getObject("userinfo", UserInfoBean.class);
        TextView currentTv = findViewById(R.id.tv_company_current);
        RecyclerView recyclerView = findViewById(R.id.rv_company_list);
        WidgetUtils.initRecyclerView(recyclerView, 0);
        adapter = new CompanyAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        List<BaseBean> list = new ArrayList<>();
        if (userInfoBean != null) {
            // switchIdentity 1 marks the personal identity; any other value shows the current
            // company's name.
            currentTv.setText("当前身份：" + (userInfoBean.getSwitchIdentity() == 1 ? "个人用户" : userInfoBean.getDeptName()));
            if (userInfoBean.getDeptVOS() != null) {
                list.addAll(userInfoBean.getDeptVOS());
            }
        }
        // The personal entry is a DeptVOSBean with id 0, appended last, so every row has the same
        // type and the click handler's cast needs no check.
        UserInfoBean.DeptVOSBean personal = new UserInfoBean.DeptVOSBean();
        personal.setId(0);
        personal.setDeptName("个人用户");
        list.add(personal);
        adapter.replaceData(list);
    }

    @Override
    protected void initListeners() {
        // 已停用的企业没有注册点击，不会到这里
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            UserInfoBean.DeptVOSBean bean = (UserInfoBean.DeptVOSBean) adapter.getData().get(position);
            switchIdentity(bean.getId());
        });
    }

    private void switchIdentity(int companyId) {
        Map<String, Object> map = new HashMap<>();
        // Id 0 sends switchIdentity 1 instead of a companyId. For example, the personal row sends
        // {switchIdentity: 1} and a company with id 12 sends {companyId: 12}.
        if (companyId == 0) {
            map.put("switchIdentity", 1);
        } else {
            map.put("companyId", companyId);
        }
        IdeaApi.getApiService().identity(map)
                .compose(RxUtils.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        // This is stored before the refresh starts because overFinish reads it
                        // afterwards to build the event.
                        switchedCompanyId = companyId;
                        // 刷新并缓存用户信息，完成后 overFinish
                        currentInfo("切换成功");
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    @Override
    public void overFinish() {
        EventBean eventBean = new EventBean();
        eventBean.setTempInt(switchedCompanyId);
        EventBus.getDefault().post(new MessageEvent(31, eventBean));
        // The event is posted before the page is popped, so listeners receive it while this page
        // is still on the stack.
        popToBack();
    }
}

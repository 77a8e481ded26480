/*
 * Shows a two-field form and posts it to the server as a new individual account entry. Butter
 * Knife binds the two text fields and the submit button. A tap on the button runs submitData,
 * which packs both texts into a map and calls addIndividualAccount through
 * RxUtils.applySchedulers. The observer closes this page and toasts on success, or toasts the
 * error message on failure.
 */
package com.torleto.pt.fragment;

import android.graphics.Color;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.torleto.pt.R;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.utils.ThemeUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xutil.resource.ResUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

@Page(name = "支付宝")
public class AccountZhiFuBaoFragment extends BaseFragment {

    @BindView(R.id.ed1)
    MultiLineEditText ed1;
    @BindView(R.id.ed2)
    MultiLineEditText ed2;
    @BindView(R.id.submitBtn)
    RoundButton submitBtn;


    @Override
    protected TitleBar initTitle() {
        // The status bar is styled white to match the white title bar set below. The close action
        // on the right pops this fragment, which is the same step taken after a successful submit.
        StatusBarUtils.initStatusBarStyle(getActivity(), false, Color.WHITE);
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("新增支付宝");
        titleBar.setTitleColor(getResources().getColor(R.color.home_gray));

        titleBar.setLeftImageDrawable(null);
        titleBar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));

        titleBar.setActionTextColor(ThemeUtils.resolveColor(Objects.requireNonNull(getActivity()), R.attr.colorAccent));
        titleBar.addAction(new TitleBar.ImageAction(R.mipmap.ic_close) {
            @Override
            public void performAction(View view) {
                popToBack();
            }
        });
        return titleBar;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_zhifubao_layout;
    }


    @OnClick({R.id.submitBtn})
    public void onClick(View v) {
        // Only submitBtn is registered in @OnClick, so the id check has one branch. Any id added
        // to the annotation needs its own branch here.
        int id = v.getId();
        if (id == R.id.submitBtn) {
            submitData();
        }
    }

    private void submitData() {
        Map<String, Object> map = new HashMap<>();
        map.put("name",ed1.getContentText());
        map.put("number",ed2.getContentText());
        // type is fixed at 3 for every request sent from this screen. name and number come from
        // ed1 and ed2 exactly as typed.
        map.put("type",3);
        IdeaApi.getApiService().addIndividualAccount(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse basicResponse) {
                        popToBack();
                        XToastUtils.toast("新增成功");

                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        XToastUtils.toast(throwable.getMessage());
                    }
                });
    }
}

/*
 * Collects a personal bank account through three text fields and sends it to the server. The title
 * bar has a back arrow and a close action that pops this page. A tap on the submit button reaches
 * onClick, which calls submitData. On success the page closes and a toast confirms it. On failure
 * the error message is toasted and the page stays open for another attempt.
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

@Page(name = "个人银行")
public class AccountBankFragment extends BaseFragment {


    @BindView(R.id.ed1)
    MultiLineEditText ed1;
    @BindView(R.id.ed2)
    MultiLineEditText ed2;
    @BindView(R.id.ed3)
    MultiLineEditText ed3;
    @BindView(R.id.submitBtn)
    RoundButton submitBtn;


    /**
     * Sets a white status bar and an immersive white title bar with gray title text, and uses the
     * accent color for action text.
     */
    @Override
    protected TitleBar initTitle() {
        StatusBarUtils.initStatusBarStyle(getActivity(), false, Color.WHITE);
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        //设置主标题文本
        titleBar.setTitle("新增个人银行信息");
        titleBar.setTitleColor(getResources().getColor(R.color.home_gray));
        //去除左侧图片按钮
        titleBar.setLeftImageDrawable(null);
         titleBar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));
        titleBar.setActionTextColor(ThemeUtils.resolveColor(Objects.requireNonNull(getActivity())
                , R.attr.colorAccent));
        // The close action pops the page without submitting anything.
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
        return R.layout.account_bank_layout;
    }

    @OnClick(R.id.submitBtn)
    public void onClick(View v) {
        // The id check makes sure only the submit button leads to submitData.
        if (v.getId() == R.id.submitBtn) {
            submitData();
        }
    }

    private void submitData() {

        // The map is sent as it is: ed1 as name, ed2 as number, ed3 as bank, with type 1.
        // AccountPublicFragment posts to the same endpoint with type 2 and an extra bankBranch, so
        // type tells the two kinds apart. No field is checked first, so blank text goes to the
        // server unchanged.
        final Map<String, Object> loginParams = new HashMap<>();
        loginParams.put("name", ed1.getContentText());
        loginParams.put("number", ed2.getContentText());
        loginParams.put("bank", ed3.getContentText());
        loginParams.put("type", 1);
        IdeaApi.getApiService().addIndividualAccount(loginParams)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        // When AccountListFragment opened this page, popping back resumes it, and
                        // its onResume reloads the list with the new account.
                        popToBack();
                        XToastUtils.toast("新增成功");
                    }

                    @Override
                    public void onFail(Throwable t) {
                        // The throwable's message is shown as it is, and the entered text stays so
                        // the user can retry.
                        XToastUtils.toast(t.getMessage());
                    }
                });

    }
}

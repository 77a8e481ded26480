/*
 * Second step of a password change: the user types the new password twice, and the submit button
 * is enabled only when both entries match and are at least 8 characters long. On submit, the
 * password goes through Md5Util.toLong and is posted with the SMS code and verification key from
 * the phontInfoBean argument. A stored token chooses the endpoint: updataPwd if there is one,
 * otherwise findPwd, which also sends the phone number. Either success closes every activity and
 * passes a re-login message to TokenUtils.handleLogoutSuccess. A failure only shows the error
 * message as a toast.
 */
package com.torleto.pt.fragment;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.torleto.pt.R;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.bean.PhontInfoBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.Md5Util;
import com.torleto.pt.utils.TokenUtils;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.resource.ResUtils;

import java.util.HashMap;
import java.util.Map;

@Page(name = "")
public class UpdataPwdFragment2 extends BaseFragment {

    @BindView(R.id.pwdEd1)
    MaterialEditText pwdEd1;
    @BindView(R.id.pwdEd2)
    MaterialEditText pwdEd2;
    @BindView(R.id.nextBtn3)
    SuperButton nextBtn3;
    /**
     * Verification data handed over by the previous step under the key phontInfoBean. It is read
     * once in initViews and used by both request builders, so it must be present before the button
     * can be clicked.
     */
    PhontInfoBean phontInfoBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_updata_pwd2;
    }

    @Override
    protected TitleBar initTitle() {
        // The title bar is immersive and transparent with only a back entry, so the translucent
        // status bar set in initViews shows through behind it.
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setBackgroundColor(Color.TRANSPARENT);
        titleBar.setTitle("");
        titleBar.setLeftText("返回");
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));
        titleBar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));
        return titleBar;
    }

    @Override
    protected void initViews() {
        StatusBarUtils.translucent(getActivity(), Color.TRANSPARENT);
        // Precondition: the fragment must be opened with arguments holding a PhontInfoBean under
        // this key. Without arguments getArguments() returns null and this line throws, and a
        // value of another type fails the cast.
        phontInfoBean = (PhontInfoBean) getArguments().get("phontInfoBean");
        // The button starts disabled because both fields are empty; only the two watchers below
        // can enable it.
        nextBtn3.setEnabled(false);
        pwdEd1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-checked after every edit of the first field. For example, "abcd1234" in both
                // fields enables the button, while "abcd123" (7 characters) or any mismatch
                // disables it.
                if (pwdEd1.getEditValue().equals(pwdEd2.getEditValue()) && pwdEd1.getEditValue().length() >= 8) {
                    nextBtn3.setEnabled(true);
                } else {
                    nextBtn3.setEnabled(false);
                }
            }
        });
        pwdEd2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the first watcher so editing either field updates the button. Equality
                // is tested first, so checking pwdEd2's length here gives the same result as
                // checking pwdEd1's.
                if (pwdEd1.getEditValue().equals(pwdEd2.getEditValue()) && pwdEd2.getEditValue().length() >= 8) {
                    nextBtn3.setEnabled(true);
                } else {
                    nextBtn3.setEnabled(false);
                }
            }
        });
    }


    /**
     * SingleClick here and the debouncing listener in the binding both filter rapid repeat taps,
     * which keeps a double tap from sending two requests.
     */
    @SingleClick
    @OnClick(R.id.nextBtn3)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.nextBtn3:
                // A non-empty stored token sends the logged-in change request; an empty or missing
                // token takes the forgotten-password request, which identifies the account by
                // phone.
                if (!StringUtils.isEmpty(TokenUtils.getToken())) {
                    updataPwd();
                } else {
                    findPwd();
                }
                break;
        }
    }

    private void updataPwd() {
        Map<String, Object> map = new HashMap<>();
        map.put("code", phontInfoBean.getMsgCode());
        // Only pwdEd1 is sent, because the button cannot be enabled unless pwdEd2 holds the same
        // text.
        map.put("password", Md5Util.toLong(pwdEd1.getEditValue()));
        map.put("verfiyKey", phontInfoBean.getVerfiyKey());
        IdeaApi.getApiService().updataPwd(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse basicResponse) {
                        // Every activity is closed before the logout handling runs, and
                        // TokenUtils.handleLogoutSuccess receives the message asking the user to
                        // sign in again.
                        XUtil.getActivityLifecycleHelper().exit();
                        TokenUtils.handleLogoutSuccess("修改成功,请重新登录");
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    private void findPwd() {
        Map<String, Object> map = new HashMap<>();
        // The payload is the same as in updataPwd plus the phone number, which is the only field
        // this request adds.
        map.put("code", phontInfoBean.getMsgCode());
        map.put("password", Md5Util.toLong(pwdEd1.getEditValue()));
        map.put("phone", phontInfoBean.getPhone());
        map.put("verfiyKey", phontInfoBean.getVerfiyKey());
        IdeaApi.getApiService().findPwd(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse basicResponse) {
                        XUtil.getActivityLifecycleHelper().exit();
                        TokenUtils.handleLogoutSuccess("修改成功,请重新登录");
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }
}

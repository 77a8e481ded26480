/*
 * Wires a registration form to three requests in a fixed order. The code button opens a slider
 * puzzle whose result triggers sendSms. The register button runs local checks, then verify, and
 * verify's returned key feeds regist. phone and code are captured when verify starts and passed
 * unchanged to regist, so later edits to those fields do not affect an ongoing registration. All
 * requests are tied to the fragment's lifecycle.
 */
package com.torleto.pt.fragment.regist;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.google.gson.Gson;
import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.PhoneBean;
import com.torleto.pt.blockpuzzle.widget.BlockPuzzleDialog;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.regist.bean.RegistBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.Md5Util;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.CountDownButton;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xutil.resource.ResUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册：手机号 → 滑块验证 → 短信验证码 → 两次输入密码 → 校验验证码取得 verfiyKey → 注册，成功后回到登录页
 */
@Page(name = "注册")
public class RegistFragment extends BaseFragment {

    private MaterialEditText phoneEd;
    private MaterialEditText codeEd;
    private MaterialEditText pwdEd1;
    private MaterialEditText pwdEd2;
    private CountDownButton getCodeBtn;
    private SuperButton registBtn;
    /**
     * Created on first use and reused, so its result listener is registered only once.
     */
    private BlockPuzzleDialog blockPuzzleDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_regist;
    }

    @Override
    protected TitleBar initTitle() {
        // Builds on the base title bar and makes it transparent, with no title and a back label
        // and icon.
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
        phoneEd = findViewById(R.id.et_regist_phone);
        codeEd = findViewById(R.id.et_regist_code);
        pwdEd1 = findViewById(R.id.et_regist_pwd1);
        pwdEd2 = findViewById(R.id.et_regist_pwd2);
        getCodeBtn = findViewById(R.id.btn_regist_get_code);
        registBtn = findViewById(R.id.btn_regist);

        // 手机号满11位才能获取验证码
        getCodeBtn.setEnabled(false);
        phoneEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked, so any 11 characters the field accepts enable the
                // button.
                getCodeBtn.setEnabled(s.length() == 11);
            }
        });
    }

    @Override
    protected void initListeners() {
        // The SMS request is never sent directly; it waits for the puzzle dialog to report a
        // result.
        getCodeBtn.setOnClickListener(v -> showBlockPuzzleDialog());
        registBtn.setOnClickListener(v -> {
            if (check()) {
                verify();
            }
        });
    }

    private boolean check() {
        // Field validation runs first and short-circuits, so a failure in one field skips the
        // length and match checks.
        if (!phoneEd.validate() || !codeEd.validate() || !pwdEd1.validate() || !pwdEd2.validate()) {
            return false;
        }
        // Length is checked on the first password only; the equality check that follows makes the
        // second one match it.
        if (pwdEd1.getEditValue().length() < 8) {
            XToastUtils.toast("密码不能少于8位");
            return false;
        }
        if (!pwdEd1.getEditValue().equals(pwdEd2.getEditValue())) {
            XToastUtils.toast("两次输入的密码不一致");
            return false;
        }
        return true;
    }

    private void showBlockPuzzleDialog() {
        if (blockPuzzleDialog == null) {
            blockPuzzleDialog = new BlockPuzzleDialog(getContext());
            blockPuzzleDialog.setOnResultsListener(this::sendSms);
        }
        blockPuzzleDialog.show();
    }

    private void sendSms(String captcha) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phoneEd.getEditValue());
        map.put("type", "register");
        // The captcha type and value are sent twice, as the first two call arguments and inside
        // the body map.
        map.put("CAPTCHA-TYP", "blockPuzzle");
        map.put("CAPTCHA-VER", captcha);
        IdeaApi.getApiService().sendSmsTest("blockPuzzle", captcha, map)
                .compose(RxUtils.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(new NewDefaultObserver<BasicResponse<PhoneBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<PhoneBean> response) {
                        XToastUtils.toast("验证码发送成功");
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * 校验验证码，成功时 data 为 verfiyKey
     */
    private void verify() {
        String phone = phoneEd.getEditValue();
        // The code is trimmed but the phone is not, and both values are passed on to regist
        // exactly as sent here.
        String code = codeEd.getEditValue().trim();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("type", "register");
        IdeaApi.getApiService().verify(map)
                .compose(RxUtils.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        // Any non-empty data counts as success; its string form becomes verfiyKey
                        // for the register call.
                        Object key = response.getData();
                        if (key == null || TextUtils.isEmpty(key.toString())) {
                            XToastUtils.toast("验证失败，请重新获取验证码");
                            return;
                        }
                        regist(phone, code, key.toString());
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    private void regist(String phone, String code, String verfiyKey) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        // Only the first password is used, after passing through Md5Util.toLong, not as typed.
        map.put("password", Md5Util.toLong(pwdEd1.getEditValue()));
        map.put("verfiyKey", verfiyKey);
        IdeaApi.getApiService().register(map)
                .compose(RxUtils.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        // Serializing data to JSON and parsing it back turns the generic response
                        // data into a RegistBean.
                        Gson gson = new Gson();
                        RegistBean registBean = response.getData() == null ? null
                                : gson.fromJson(gson.toJson(response.getData()), RegistBean.class);
                        // A missing body or a result of 0 or below is treated as failure, even
                        // though the request itself succeeded.
                        if (registBean == null || registBean.getResult() <= 0) {
                            XToastUtils.toast("注册失败");
                            return;
                        }
                        XToastUtils.toast("注册成功，请登录");
                        // On success the fragment closes, returning to the previous page.
                        popToBack();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }
}

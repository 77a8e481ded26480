/*
 * Runs the SMS-code step for two flows whose state is carried in a PhontInfoBean argument:
 * resetting a password and changing the login phone. On first entry the send button is clicked in
 * code, so a code goes out using the slider-captcha result brought from the previous page. Later
 * resends open a BlockPuzzleDialog to get a fresh result. Next stays disabled until at least four
 * characters are typed; it then verifies the code, stores the returned key and lets next() choose
 * where to go. The bean is shared and changed in place, so later pages and updatePhone read the
 * captcha result, code and key written here.
 */
package com.torleto.pt.fragment;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.PhoneBean;
import com.torleto.pt.blockpuzzle.widget.BlockPuzzleDialog;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.bean.PhontInfoBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.TokenUtils;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.CountDownButton;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.resource.ResUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 短信验证码：用带来的滑块结果向 phontInfoBean 的手机号发送验证码，校验后取得 verfiyKey。
 * forget_password → 设置新密码（UpdataPwdFragment2）；
 * change_information 且未 over → 原手机号已验证，去输入新手机号（UpdataPwdFragment1）；
 * change_information 且 over → 新手机号已验证，修改登录手机号后重新登录
 */
@Page(name = "")
public class GetMsgCodeFragment extends BaseFragment {

    /**
     * Compared against msgType. Any other value, forget_password included, takes the password
     * route in next().
     */
    private static final String CHANGE_INFORMATION = "change_information";

    private MaterialEditText codeEd;
    private CountDownButton getCodeBtn;
    private SuperButton nextBtn;
    /**
     * Taken from the arguments and changed in place: the captcha result, code and key are written
     * back to it, so the object handed to UpdataPwdFragment2 carries them.
     */
    private PhontInfoBean phontInfoBean;
    /**
     * 第一次发送用上一页带来的滑块结果，重新获取时再做一次滑块验证
     */
    private boolean firstSend = true;
    /**
     * Created on the first resend and then reused, so its result listener is registered only once.
     */
    private BlockPuzzleDialog blockPuzzleDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_get_msg_code;
    }

    @Override
    protected TitleBar initTitle() {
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
        // The arguments must hold a PhontInfoBean under this key, because it is dereferenced a few
        // lines below.
        phontInfoBean = (PhontInfoBean) getArguments().get("phontInfoBean");
        TextView titleTv = findViewById(R.id.tv_msg_code_title);
        TextView tipsTv = findViewById(R.id.tv_msg_code_tips);
        codeEd = findViewById(R.id.et_msg_code);
        getCodeBtn = findViewById(R.id.btn_msg_code_get);
        nextBtn = findViewById(R.id.btn_msg_code_next);

        // Only the change-phone flow changes the title: isOver true means the new number is being
        // checked, false means the current one. Other flows keep the layout's title.
        if (CHANGE_INFORMATION.equals(phontInfoBean.getMsgType())) {
            titleTv.setText(phontInfoBean.isOver() ? "验证新手机号" : "验证当前手机号");
        }
        tipsTv.setText("验证码已发送至 " + maskPhone(phontInfoBean.getPhone()));

        // Enabled by the watcher below once the trimmed text has at least four characters. For
        // example, " 12 3" trims to "12 3", which has length 4 and enables the button.
        nextBtn.setEnabled(false);
        codeEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                nextBtn.setEnabled(s.toString().trim().length() >= 4);
            }
        });
    }

    @Override
    protected void initListeners() {
        // firstSend flips to false on the first tap, so every later tap goes through the dialog
        // for a new captcha result.
        getCodeBtn.setOnClickListener(v -> {
            if (firstSend) {
                firstSend = false;
                sendSms(phontInfoBean.getBlockPuzzleResult());
            } else {
                showBlockPuzzleDialog();
            }
        });
        nextBtn.setOnClickListener(v -> {
            // validate() applies the edit text's configured checks, and only a passing value is
            // trimmed and sent.
            if (codeEd.validate()) {
                verify(codeEd.getEditValue().trim());
            }
        });
        // 第一次进入页面即发送，按钮开始倒计时；从下一步返回时不再自动发送
        if (firstSend) {
            getCodeBtn.performClick();
        }
    }

    private void showBlockPuzzleDialog() {
        if (blockPuzzleDialog == null) {
            blockPuzzleDialog = new BlockPuzzleDialog(getContext());
            // The new result replaces the stored one before sending, so the bean always holds the
            // latest captcha result.
            blockPuzzleDialog.setOnResultsListener(result -> {
                phontInfoBean.setBlockPuzzleResult(result);
                sendSms(result);
            });
        }
        blockPuzzleDialog.show();
    }

    private void sendSms(String captcha) {
        // The captcha type and result go both as the first two call arguments and inside the body
        // under CAPTCHA-TYP and CAPTCHA-VER.
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phontInfoBean.getPhone());
        map.put("type", phontInfoBean.getMsgType());
        map.put("CAPTCHA-TYP", "blockPuzzle");
        map.put("CAPTCHA-VER", captcha);
        IdeaApi.getApiService().sendSmsTest("blockPuzzle", captcha, map)
                .compose(RxUtils.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(new NewDefaultObserver<BasicResponse<PhoneBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<PhoneBean> response) {
                        // Success only shows a toast, and the reply's data is not used.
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
    private void verify(String code) {
        // Sends the same phone and type that sendSms used, together with the trimmed code.
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phontInfoBean.getPhone());
        map.put("code", code);
        map.put("type", phontInfoBean.getMsgType());
        IdeaApi.getApiService().verify(map)
                .compose(RxUtils.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        // A successful reply with null or empty data counts as a failure: the user
                        // is told to fetch a new code and stays on this page.
                        Object key = response.getData();
                        if (key == null || TextUtils.isEmpty(key.toString())) {
                            XToastUtils.toast("验证失败，请重新获取验证码");
                            return;
                        }
                        // Code and key are stored before next(), which either reads them in
                        // updatePhone or passes the bean on.
                        phontInfoBean.setMsgCode(code);
                        phontInfoBean.setVerfiyKey(key.toString());
                        next();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    private void next() {
        if (CHANGE_INFORMATION.equals(phontInfoBean.getMsgType())) {
            // isOver true means this is the second verification, the one for the new number.
            if (phontInfoBean.isOver()) {
                updatePhone();
            } else {
                // 原手机号已验证，输入新手机号
                PhontInfoBean bean = new PhontInfoBean();
                // The fresh bean carries only msgType, so the current number's phone, code and key
                // are not passed on.
                bean.setMsgType(CHANGE_INFORMATION);
                openPage(UpdataPwdFragment1.class, "phontInfoBean", bean);
            }
        } else {
            // The password flow hands over the same bean, which now holds phone, code and
            // verfiyKey.
            openPage(UpdataPwdFragment2.class, "phontInfoBean", phontInfoBean);
        }
    }

    /**
     * 把登录手机号改为已验证的新手机号，然后重新登录
     */
    private void updatePhone() {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phontInfoBean.getPhone());
        map.put("code", phontInfoBean.getMsgCode());
        map.put("verfiyKey", phontInfoBean.getVerfiyKey());
        // Unlike sendSms and verify, this request is not composed with bindToLifecycle, so leaving
        // the fragment does not cut the subscription.
        IdeaApi.getApiService().updataInfo(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        // Closes every activity and clears the cached userinfo before
                        // handleLogoutSuccess receives the message.
                        XUtil.getActivityLifecycleHelper().exit();
                        MMKVUtils.remove("userinfo");
                        TokenUtils.handleLogoutSuccess("手机号修改成功,请重新登录");
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * Only 11-character strings are masked. For example, "13812345678" keeps its first 3
     * characters and everything from index 7, giving "138****5678". Null becomes "" and other
     * lengths are shown unchanged.
     */
    private static String maskPhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}

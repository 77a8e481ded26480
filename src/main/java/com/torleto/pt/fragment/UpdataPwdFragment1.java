/*
 * Phone-entry step of a verification flow. The user types an 11-character phone number and passes
 * a block puzzle check; the page then opens GetMsgCodeFragment with a PhontInfoBean carrying the
 * phone, message type and puzzle result. The message type comes from the msgType argument, or from
 * a PhontInfoBean argument whose type is change_information. That case also changes the title and
 * shows two tip texts that include the stored user's phone. Views are bound through ButterKnife,
 * and both buttons stay disabled until the phone field holds exactly 11 characters.
 */
package com.torleto.pt.fragment;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torleto.pt.R;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.blockpuzzle.widget.BlockPuzzleDialog;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.bean.PhontInfoBean;
import com.torleto.pt.utils.MMKVUtils;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.CountDownButton;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xutil.resource.ResUtils;

@Page(name = "验证手机")
public class UpdataPwdFragment1 extends BaseFragment {

    @BindView(R.id.phone)
    MaterialEditText phone;
    @BindView(R.id.pwdEd1)
    MaterialEditText pwdEd1;
    @BindView(R.id.pwdEd2)
    MaterialEditText pwdEd2;
    @BindView(R.id.registCodeEd)
    MaterialEditText registCodeEd;
    @BindView(R.id.getCodeBtn)
    CountDownButton getCodeBtn;
    @BindView(R.id.nextBtn1)
    SuperButton nextBtn1;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.tipsTv1)
    TextView tipsTv1;
    @BindView(R.id.tipsTv2)
    TextView tipsTv2;
    private BlockPuzzleDialog blockPuzzleDialog;
    PhontInfoBean phontInfoBean;
    String msgType;

    @Override
    protected TitleBar initTitle() {
        // Builds on the base title bar: immersive and transparent, with an empty title and only a
        // back label and icon.
        TitleBar immersive = super.initTitle().setImmersive(true);
        immersive.setBackgroundColor(Color.TRANSPARENT);
        immersive.setTitle("");
        immersive.setLeftText("返回");
        immersive.setLeftTextColor(getResources().getColor(R.color.home_gray));
        immersive.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));
        return immersive;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_updata_pwd;
    }

    @Override
    protected void initViews() {
        // The user object is read from MMKV storage under the key userinfo; below it is used only
        // in the change_information branch.
        userInfoBean = MMKVUtils.getObject("userinfo", UserInfoBean.class);
        msgType = getArguments().getString("msgType");
        phontInfoBean = (PhontInfoBean) getArguments().get("phontInfoBean");
        if (phontInfoBean != null) {
            // Only change_information changes the page; any other type keeps the layout defaults
            // and the msgType argument.
            switch (phontInfoBean.getMsgType()) {
                case "change_information":
                    msgType = phontInfoBean.getMsgType();
                    titleTv.setText("修改登录手机号");
                    tipsTv1.setText("您正在修改登录手机号,请输入新手机号完成修改 \n当前手机号:" + userInfoBean.getPhone());
                    tipsTv2.setText("登录手机号修改后,原手机号将无法登录.不会影响你所在的组织架构,通讯录中的联系方式将同步修改.");
                    tipsTv1.setVisibility(View.VISIBLE);
                    tipsTv2.setVisibility(View.VISIBLE);
                    break;
            }
        }
        // Makes the status bar translucent so the immersive title bar is drawn under it.
        StatusBarUtils.translucent(getActivity(), 0);

        // Both buttons start disabled; only the watcher below turns them on.
        getCodeBtn.setEnabled(false);
        nextBtn1.setEnabled(false);
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabling depends only on length: any 11 characters enable both buttons. Further
                // checking happens in phone.validate() when next is tapped.
                if (s.length() == 11) {
                    getCodeBtn.setEnabled(true);
                    nextBtn1.setEnabled(true);
                } else {
                    getCodeBtn.setEnabled(false);
                    nextBtn1.setEnabled(false);
                }
            }
        });
    }

    @SingleClick
    @OnClick({R.id.getCodeBtn, R.id.nextBtn1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.getCodeBtn:
                break;
            case R.id.nextBtn1:
                // The puzzle opens only when the phone field passes validate().
                if (phone.validate()) {
                    showBlockPuzzleDialog();
                }
                break;
        }
    }


    private void showBlockPuzzleDialog() {
        // The dialog is created once. Its listener reads the phone text and msgType when the
        // puzzle is solved, not when the dialog was built.
        if (blockPuzzleDialog == null) {
            blockPuzzleDialog = new BlockPuzzleDialog(getContext());
            blockPuzzleDialog.setOnResultsListener(result -> {
                // A new bean is built for the next page, shadowing the field of the same name;
                // setOver(true) is sent along with the phone, type and puzzle result.
                PhontInfoBean phontInfoBean = new PhontInfoBean();
                phontInfoBean.setPhone(phone.getEditValue());
                phontInfoBean.setMsgType(msgType);
                phontInfoBean.setBlockPuzzleResult(result);
                phontInfoBean.setOver(true);
                openPage(GetMsgCodeFragment.class, "phontInfoBean", phontInfoBean);
            });
        }
        blockPuzzleDialog.show();
    }
}

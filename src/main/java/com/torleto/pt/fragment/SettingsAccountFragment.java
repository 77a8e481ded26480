/*
 * Account-settings screen with two rows: change the bound phone number or change the password. The
 * phone path asks for confirmation in a bottom sheet and then shows a block-puzzle dialog. The
 * puzzle result, the stored phone and the message type are then passed to GetMsgCodeFragment.
 */
package com.torleto.pt.fragment;

import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.torleto.pt.R;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.blockpuzzle.widget.BlockPuzzleDialog;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.bean.PhontInfoBean;
import com.torleto.pt.utils.MMKVUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

@Page(name = "账号设置")
public class SettingsAccountFragment extends BaseFragment {
    @BindView(R.id.setting_account_updata_phone)
    SuperTextView setting_account_updata_phone;
    @BindView(R.id.setting_account_updata_pwd)
    SuperTextView setting_account_updata_pwd;

    private BlockPuzzleDialog blockPuzzleDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings_account;
    }

    @Override
    protected void initViews() {
        // Loads the saved user under MMKV key "userinfo"; its phone is read later when the puzzle
        // completes.
        userInfoBean = MMKVUtils.getObject("userinfo", UserInfoBean.class);


    }

    @OnClick({R.id.setting_account_updata_phone, R.id.setting_account_updata_pwd})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_account_updata_phone:
                updataPhone();
                break;

            case R.id.setting_account_updata_pwd:
                // The password page is opened with msgType "forget_password".
                openNewPage(UpdataPwdFragment1.class,"msgType", "forget_password");
                break;
        }
    }

    private void updataPhone() {
        // Item 0 (修改) starts the puzzle check and item 1 (取消) only closes the sheet; the trailing
        // dismiss closes it in both cases.
        new BottomSheet.BottomListSheetBuilder(getActivity(), false)
                .setTitle("您正在对绑定手机号进行操作")
                .addItem("修改")
                .addItem("取消")
                .setIsCenter(true)
                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    switch (position) {
                        case 0://修改手机号
                            showBlockPuzzleDialog();
                            break;
                        case 1://取消
                            dialog.dismiss();
                            break;
                    }
                    dialog.dismiss();
                })
                .build()
                .show();
    }


    private void showBlockPuzzleDialog() {
        // The dialog and its result listener are created once and reused on later taps.
        if (blockPuzzleDialog == null) {
            blockPuzzleDialog = new BlockPuzzleDialog(getContext());
            // Each puzzle result opens GetMsgCodeFragment with a PhontInfoBean holding the stored
            // phone, msgType "change_information" and that result.
            blockPuzzleDialog.setOnResultsListener(result -> {
                PhontInfoBean phontInfoBean = new PhontInfoBean();
                phontInfoBean.setPhone(userInfoBean.getPhone());
                phontInfoBean.setMsgType("change_information");
                phontInfoBean.setBlockPuzzleResult(result);
                openPage(GetMsgCodeFragment.class, "phontInfoBean", phontInfoBean);

            });
        }
        blockPuzzleDialog.show();
    }
}

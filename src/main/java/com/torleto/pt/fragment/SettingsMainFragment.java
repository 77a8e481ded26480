/*
 * Main settings screen: it shows the installed app version and offers four rows. Three rows open
 * the personal, account and about pages; the fourth confirms logout. Logout closes every activity,
 * deletes the saved "userinfo" entry and passes a success message to TokenUtils.
 */
package com.torleto.pt.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torleto.pt.R;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.myself.MySelfSrttingFragment;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.TokenUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.XUtil;

/**
 * 设置页
 */
@Page(name = "我的设置")
public class SettingsMainFragment extends BaseFragment {

    @BindView(R.id.setting_main_account)
    SuperTextView setting_main_account;

    @BindView(R.id.setting_main_logout)
    SuperTextView setting_main_logout;

    @BindView(R.id.setting_ablout)
    SuperTextView setting_ablout;

    @BindView(R.id.setting_main_me)
    SuperTextView setting_main_me;

    @Override
    protected int getLayoutId(){
        return R.layout.fragment_settings_main;

    }

    @Override
    protected void initViews() {
        // The version comes from this package's PackageInfo.versionName. If the package lookup
        // fails, the stack trace is printed and the text is left as the layout set it.
        TextView tvAppVersion = (TextView) findViewById(R.id.tv_app_version);
        try {
            PackageManager manager = getContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getContext().getPackageName(), 0);
            String version = info.versionName;
            tvAppVersion.setText("当前版本号：v" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @OnClick({R.id.setting_main_me, R.id.setting_main_account, R.id.setting_main_logout,R.id.setting_ablout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_main_me:
                openNewPage(MySelfSrttingFragment.class);
                break;

            case R.id.setting_main_account:
                openNewPage(SettingsAccountFragment.class);
                break;

            case R.id.setting_main_logout:
            // On confirm, the dialog is dismissed, all activities are closed through the lifecycle
            // helper, then the stored user is removed and TokenUtils handles the logout message.
            DialogLoader.getInstance().showConfirmDialog(
                    getContext(),
                    getString(R.string.lab_logout_confirm),
                    getString(R.string.lab_yes),
                    (dialog, which) -> {
                        dialog.dismiss();
                        //销毁所有界面
                        XUtil.getActivityLifecycleHelper().exit();
                        MMKVUtils.remove("userinfo");
                        TokenUtils.handleLogoutSuccess("登出成功！");
                    },
                    getString(R.string.lab_no),
                    (dialog, which) -> dialog.dismiss());

                break;

            case R.id.setting_ablout:
                openNewPage(AboutFragment.class);
                break;
        }
    }


}

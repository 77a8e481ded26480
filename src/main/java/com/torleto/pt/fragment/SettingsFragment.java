/*
 * Shows the settings menu, where each row opens a page, a web view, the system notification screen
 * or a logout confirmation. The rows are @BindView fields, so they must be bound before
 * initListeners attaches the click handlers. Switching account and logging out share one
 * confirmation path and differ only in the prompt and the message passed to handleLogoutSuccess.
 */
package com.torleto.pt.fragment;

import android.content.Intent;
import android.net.Uri;

import butterknife.BindView;

import com.torleto.pt.R;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.core.webview.XPageWebViewFragment;
import com.torleto.pt.fragment.myself.MySelfSrttingFragment;
import com.torleto.pt.net.api.Api;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.TokenUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.XUtil;

/**
 * 设置：个人设置、隐私政策、消息推送、帮助与关于、切换账号、退出登录、修改密码
 */
@Page(name = "设置")
public class SettingsFragment extends BaseFragment {

    @BindView(R.id.menu_common)
    SuperTextView menuCommon;
    @BindView(R.id.menu_privacy)
    SuperTextView menuPrivacy;
    @BindView(R.id.menu_push)
    SuperTextView menuPush;
    @BindView(R.id.menu_helper)
    SuperTextView menuHelper;
    @BindView(R.id.menu_change_account)
    SuperTextView menuChangeAccount;
    @BindView(R.id.menu_logout)
    SuperTextView menuLogout;
    @BindView(R.id.menu_updata_pwd)
    SuperTextView menu_updata_pwd;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        menuCommon.setOnClickListener(v -> openNewPage(MySelfSrttingFragment.class));
        // Opens the policy address from Api.policy inside the app's web view page, not an external
        // browser.
        menuPrivacy.setOnClickListener(v -> XPageWebViewFragment.openUrl(this, Api.policy));
        menuPush.setOnClickListener(v -> goNotifySetting());
        menuHelper.setOnClickListener(v -> openNewPage(AboutFragment.class));
        // Same steps as logout. Only the prompt text and the message handed on after confirmation
        // differ.
        menuChangeAccount.setOnClickListener(v -> confirmLogout("确定要退出当前账号，登录其他账号吗？", "请登录其他账号"));
        menuLogout.setOnClickListener(v -> confirmLogout(getString(R.string.lab_logout_confirm), "登出成功！"));
        // 与账号设置中的修改密码相同：验证手机后设置新密码
        menu_updata_pwd.setOnClickListener(v -> openNewPage(UpdataPwdFragment1.class, "msgType", "forget_password"));
    }

    /**
     * 确认后关闭所有页面、清除缓存的用户信息并回到登录页
     */
    private void confirmLogout(String content, String tip) {
        DialogLoader.getInstance().showConfirmDialog(
                getContext(),
                content,
                getString(R.string.lab_yes),
                (dialog, which) -> {
                    // The dialog is dismissed first. Then every activity is closed and userinfo is
                    // removed before handleLogoutSuccess runs.
                    dialog.dismiss();
                    XUtil.getActivityLifecycleHelper().exit();
                    MMKVUtils.remove("userinfo");
                    TokenUtils.handleLogoutSuccess(tip);
                },
                getString(R.string.lab_no),
                (dialog, which) -> dialog.dismiss());
    }

    /**
     * 系统中本应用的通知设置，打不开时进应用详情
     */
    private void goNotifySetting() {
        String packageName = getContext().getPackageName();
        try {
            // The package is sent both under the platform's extra key and as the
            // app_package/app_uid pair. If no activity accepts the intent, startActivity throws
            // and control falls through to the app details screen.
            Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName);
            intent.putExtra("app_package", packageName);
            intent.putExtra("app_uid", getContext().getApplicationInfo().uid);
            startActivity(intent);
        } catch (Exception e) {
            // If the details screen cannot open either, the failure is only logged and the tap has
            // no visible effect.
            try {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", packageName, null));
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}

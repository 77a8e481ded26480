/*
 * Connects SettingsAccountFragment's two rows to its fields and routes their clicks to its
 * onClick, then undoes all of it on unbind. The views are kept in fields so their listeners can be
 * cleared later.
 */
package com.torleto.pt.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class SettingsAccountFragment_ViewBinding implements Unbinder {
  private SettingsAccountFragment target;

  private View phoneView;
  private View pwdView;

  /**
   * findRequiredView throws if either id is missing from source. DebouncingOnClickListener
   * forwards clicks to target.onClick.
   */
  public SettingsAccountFragment_ViewBinding(final SettingsAccountFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.setting_account_updata_phone, "field 'setting_account_updata_phone' and method 'onClick'");
    target.setting_account_updata_phone = Utils.castView(view, R.id.setting_account_updata_phone, "field 'setting_account_updata_phone'", SuperTextView.class);
    phoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_account_updata_pwd, "field 'setting_account_updata_pwd' and method 'onClick'");
    target.setting_account_updata_pwd = Utils.castView(view, R.id.setting_account_updata_pwd, "field 'setting_account_updata_pwd'", SuperTextView.class);
    pwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingsAccountFragment target = this.target;
    // unbind works once; a second call throws because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.setting_account_updata_phone = null;
    target.setting_account_updata_pwd = null;

    // Clearing the listeners drops the anonymous classes that still reference target.
    phoneView.setOnClickListener(null);
    phoneView = null;
    pwdView.setOnClickListener(null);
    pwdView = null;
  }
}

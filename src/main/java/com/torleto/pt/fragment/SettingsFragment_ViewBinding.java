/*
 * Fills SettingsFragment's seven SuperTextView fields from the given view and nulls them again on
 * unbind. No click listeners are attached here.
 */
package com.torleto.pt.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent from source or the view is not a SuperTextView, so a
    // layout missing any of these rows fails at bind time.
    target.menuCommon = Utils.findRequiredViewAsType(source, R.id.menu_common, "field 'menuCommon'", SuperTextView.class);
    target.menuPrivacy = Utils.findRequiredViewAsType(source, R.id.menu_privacy, "field 'menuPrivacy'", SuperTextView.class);
    target.menuPush = Utils.findRequiredViewAsType(source, R.id.menu_push, "field 'menuPush'", SuperTextView.class);
    target.menuHelper = Utils.findRequiredViewAsType(source, R.id.menu_helper, "field 'menuHelper'", SuperTextView.class);
    target.menuChangeAccount = Utils.findRequiredViewAsType(source, R.id.menu_change_account, "field 'menuChangeAccount'", SuperTextView.class);
    target.menuLogout = Utils.findRequiredViewAsType(source, R.id.menu_logout, "field 'menuLogout'", SuperTextView.class);
    target.menu_updata_pwd = Utils.findRequiredViewAsType(source, R.id.menu_updata_pwd, "field 'menu_updata_pwd'", SuperTextView.class);
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // A second unbind throws, since target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuCommon = null;
    target.menuPrivacy = null;
    target.menuPush = null;
    target.menuHelper = null;
    target.menuChangeAccount = null;
    target.menuLogout = null;
    target.menu_updata_pwd = null;
  }
}

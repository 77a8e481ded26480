/*
 * Binds SettingsMainFragment's four SuperTextView rows to its fields and sends each row's clicks
 * to its single onClick, which switches on the view id. Each bound view is kept so unbind can
 * detach its listener and release the fragment.
 */
package com.torleto.pt.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class SettingsMainFragment_ViewBinding implements Unbinder {
  private SettingsMainFragment target;

  private View meView;
  private View accountView;
  private View logoutView;
  private View aboutView;

  /**
   * The steps repeat for each row: find the required view, cast it into the target field, store
   * it, and attach a debouncing listener that calls target.onClick. A missing id or wrong view
   * type throws here.
   */
  public SettingsMainFragment_ViewBinding(final SettingsMainFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.setting_main_me, "field 'setting_main_me' and method 'onClick'");
    target.setting_main_me = Utils.castView(view, R.id.setting_main_me, "field 'setting_main_me'", SuperTextView.class);
    meView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_main_account, "field 'setting_main_account' and method 'onClick'");
    target.setting_main_account = Utils.castView(view, R.id.setting_main_account, "field 'setting_main_account'", SuperTextView.class);
    accountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_main_logout, "field 'setting_main_logout' and method 'onClick'");
    target.setting_main_logout = Utils.castView(view, R.id.setting_main_logout, "field 'setting_main_logout'", SuperTextView.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_ablout, "field 'setting_ablout' and method 'onClick'");
    target.setting_ablout = Utils.castView(view, R.id.setting_ablout, "field 'setting_ablout'", SuperTextView.class);
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes a second unbind call throw instead of running twice.
    SettingsMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.setting_main_me = null;
    target.setting_main_account = null;
    target.setting_main_logout = null;
    target.setting_ablout = null;

    // Removing each listener drops the anonymous class that still references the fragment.
    meView.setOnClickListener(null);
    meView = null;
    accountView.setOnClickListener(null);
    accountView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
  }
}

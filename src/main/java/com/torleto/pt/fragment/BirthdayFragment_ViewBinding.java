/*
 * Connects BirthdayFragment to its layout with ButterKnife. The constructor finds the two birthday
 * rows in the inflated view, stores them in the fragment's fields and forwards their clicks to the
 * fragment's onClick. It keeps both row views so that unbind can later detach the listeners and
 * clear the fragment's references; unbind may run only once.
 */
package com.torleto.pt.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class BirthdayFragment_ViewBinding implements Unbinder {
  private BirthdayFragment target;

  private View birthdayTv1View;

  private View birthdayTv2View;

  public BirthdayFragment_ViewBinding(final BirthdayFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in source, so the layout must contain both rows.
    view = Utils.findRequiredView(source, R.id.setting_account_birthdayTv1, "field 'setting_account_birthdayTv1' and method 'onClick'");
    target.setting_account_birthdayTv1 = Utils.castView(view, R.id.setting_account_birthdayTv1, "field 'setting_account_birthdayTv1'", SuperTextView.class);
    birthdayTv1View = view;
    // DebouncingOnClickListener collapses a rapid burst of taps into one delivered click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_account_birthdayTv2, "field 'setting_account_birthdayTv2' and method 'onClick'");
    target.setting_account_birthdayTv2 = Utils.castView(view, R.id.setting_account_birthdayTv2, "field 'setting_account_birthdayTv2'", SuperTextView.class);
    birthdayTv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BirthdayFragment target = this.target;
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.setting_account_birthdayTv1 = null;
    target.setting_account_birthdayTv2 = null;

    birthdayTv1View.setOnClickListener(null);
    birthdayTv1View = null;
    birthdayTv2View.setOnClickListener(null);
    birthdayTv2View = null;
  }
}

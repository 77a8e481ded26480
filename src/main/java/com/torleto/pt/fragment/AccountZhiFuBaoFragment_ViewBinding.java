/*
 * Butter Knife binding for AccountZhiFuBaoFragment. The constructor looks up ed1, ed2 and
 * submitBtn in source, stores them on the fragment, and routes submit clicks through a debouncing
 * listener to the fragment's onClick. unbind reverses this and can run only once per binding.
 */
package com.torleto.pt.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;

public class AccountZhiFuBaoFragment_ViewBinding implements Unbinder {
  private AccountZhiFuBaoFragment target;

  private View submitBtnView;

  @UiThread
  public AccountZhiFuBaoFragment_ViewBinding(final AccountZhiFuBaoFragment target, View source) {
    this.target = target;

    target.ed1 = Utils.findRequiredViewAsType(source, R.id.ed1, "field 'ed1'", MultiLineEditText.class);
    target.ed2 = Utils.findRequiredViewAsType(source, R.id.ed2, "field 'ed2'", MultiLineEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.submitBtn, "field 'submitBtn' and method 'onClick'");
    target.submitBtn = Utils.castView(view, R.id.submitBtn, "field 'submitBtn'", RoundButton.class);
    // The raw view is kept so unbind can detach the listener after the fragment's field has been
    // cleared.
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountZhiFuBaoFragment target = this.target;
    // A second unbind finds target already null and throws instead of touching the cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ed1 = null;
    target.ed2 = null;
    target.submitBtn = null;

    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}

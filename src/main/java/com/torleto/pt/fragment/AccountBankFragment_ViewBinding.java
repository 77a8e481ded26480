/*
 * Binds AccountBankFragment's three edit fields and submit button, and routes submit clicks to its
 * onClick.
 */
package com.torleto.pt.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;

public class AccountBankFragment_ViewBinding implements Unbinder {
  private AccountBankFragment target;

  private View submitBtnView;

  public AccountBankFragment_ViewBinding(final AccountBankFragment target, View source) {
    this.target = target;

    target.ed1 = Utils.findRequiredViewAsType(source, R.id.ed1, "field 'ed1'", MultiLineEditText.class);
    target.ed2 = Utils.findRequiredViewAsType(source, R.id.ed2, "field 'ed2'", MultiLineEditText.class);
    target.ed3 = Utils.findRequiredViewAsType(source, R.id.ed3, "field 'ed3'", MultiLineEditText.class);
    View view;
    // The button is looked up once as a plain View and kept in submitBtnView so its listener can
    // be removed later. It is then cast to RoundButton for the field.
    view = Utils.findRequiredView(source, R.id.submitBtn, "field 'submitBtn' and method 'onClick'");
    target.submitBtn = Utils.castView(view, R.id.submitBtn, "field 'submitBtn'", RoundButton.class);
    submitBtnView = view;
    // The debouncing listener filters out repeat taps that arrive almost at the same moment,
    // before calling the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AccountBankFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ed1 = null;
    target.ed2 = null;
    target.ed3 = null;
    target.submitBtn = null;

    // The listener is removed before the reference is dropped, so the button no longer holds a
    // listener that points at the fragment.
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}

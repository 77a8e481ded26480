/*
 * Wires AccountPublicFragment's four edit fields and submit button to views in a layout, and
 * undoes that on unbind.
 */
package com.torleto.pt.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;

public class AccountPublicFragment_ViewBinding implements Unbinder {
  private AccountPublicFragment target;

  private View submitBtnView;

  public AccountPublicFragment_ViewBinding(final AccountPublicFragment target, View source) {
    this.target = target;

    // Each required lookup throws, with the quoted field text in its message, when the id is
    // absent or the view has a different type. A layout without ed1 to ed4 therefore fails as soon
    // as binding runs.
    target.ed1 = Utils.findRequiredViewAsType(source, R.id.ed1, "field 'ed1'", MultiLineEditText.class);
    target.ed2 = Utils.findRequiredViewAsType(source, R.id.ed2, "field 'ed2'", MultiLineEditText.class);
    target.ed3 = Utils.findRequiredViewAsType(source, R.id.ed3, "field 'ed3'", MultiLineEditText.class);
    target.ed4 = Utils.findRequiredViewAsType(source, R.id.ed4, "field 'ed4'", MultiLineEditText.class);
    View view;
    // The button View is stored in submitBtnView so unbind can remove its listener later. It is
    // then cast to RoundButton for the field.
    view = Utils.findRequiredView(source, R.id.submitBtn, "field 'submitBtn' and method 'onClick'");
    target.submitBtn = Utils.castView(view, R.id.submitBtn, "field 'submitBtn'", RoundButton.class);
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Clicks pass through a debouncing listener before reaching onClick, which filters out
        // repeat taps that arrive almost at the same moment.
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AccountPublicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled after target is cleared, so a second unbind throws instead of running this
    // again.
    target.ed1 = null;
    target.ed2 = null;
    target.ed3 = null;
    target.ed4 = null;
    target.submitBtn = null;

    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}

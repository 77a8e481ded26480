/*
 * Butter Knife binding for AddBillingInfoFragment. The constructor looks up ed1 to ed6 and
 * submitBtn in source, stores them on the fragment, and sends submit clicks through a debouncing
 * listener to the fragment's onClick. unbind clears all seven fields and the listener, and can run
 * only once.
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

public class AddBillingInfoFragment_ViewBinding implements Unbinder {
  private AddBillingInfoFragment target;

  /**
   * Only the submit button has a listener, so it is the only view kept for unbind to detach.
   */
  private View submitBtnView;

  @UiThread
  public AddBillingInfoFragment_ViewBinding(final AddBillingInfoFragment target, View source) {
    this.target = target;

    target.ed1 = Utils.findRequiredViewAsType(source, R.id.ed1, "field 'ed1'", MultiLineEditText.class);
    target.ed2 = Utils.findRequiredViewAsType(source, R.id.ed2, "field 'ed2'", MultiLineEditText.class);
    target.ed3 = Utils.findRequiredViewAsType(source, R.id.ed3, "field 'ed3'", MultiLineEditText.class);
    target.ed4 = Utils.findRequiredViewAsType(source, R.id.ed4, "field 'ed4'", MultiLineEditText.class);
    target.ed5 = Utils.findRequiredViewAsType(source, R.id.ed5, "field 'ed5'", MultiLineEditText.class);
    target.ed6 = Utils.findRequiredViewAsType(source, R.id.ed6, "field 'ed6'", MultiLineEditText.class);
    View view;
    // The view is found once and then cast, so the same object serves as both the field and the
    // click source.
    view = Utils.findRequiredView(source, R.id.submitBtn, "field 'submitBtn' and method 'onClick'");
    target.submitBtn = Utils.castView(view, R.id.submitBtn, "field 'submitBtn'", RoundButton.class);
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
    AddBillingInfoFragment target = this.target;
    // A repeated unbind throws here because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ed1 = null;
    target.ed2 = null;
    target.ed3 = null;
    target.ed4 = null;
    target.ed5 = null;
    target.ed6 = null;
    target.submitBtn = null;

    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}

/*
 * Connects UpdataPwdFragment2's fields to the views found under the given root and routes clicks
 * on nextBtn3 to its onViewClicked. unbind reverses this and may be called only once.
 */
package com.torleto.pt.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;

public class UpdataPwdFragment2_ViewBinding implements Unbinder {
  private UpdataPwdFragment2 target;

  /**
   * The button is kept here so unbind can remove its click listener.
   */
  private View view7f0909f7;

  public UpdataPwdFragment2_ViewBinding(final UpdataPwdFragment2 target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.pwdEd1 = Utils.findRequiredViewAsType(source, R.id.pwdEd1, "field 'pwdEd1'", MaterialEditText.class);
    target.pwdEd2 = Utils.findRequiredViewAsType(source, R.id.pwdEd2, "field 'pwdEd2'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.nextBtn3, "field 'nextBtn3' and method 'onViewClicked'");
    target.nextBtn3 = Utils.castView(view, R.id.nextBtn3, "field 'nextBtn3'", SuperButton.class);
    view7f0909f7 = view;
    // The debouncing listener ignores clicks that follow right after one already handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    UpdataPwdFragment2 target = this.target;
    // A second unbind fails at once, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pwdEd1 = null;
    target.pwdEd2 = null;
    target.nextBtn3 = null;

    view7f0909f7.setOnClickListener(null);
    view7f0909f7 = null;
  }
}

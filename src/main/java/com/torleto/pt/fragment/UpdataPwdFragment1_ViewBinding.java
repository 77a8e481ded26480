/*
 * Binds UpdataPwdFragment1's @BindView fields to views under the given root and sends clicks on
 * the code and next buttons to its onViewClicked, following ButterKnife's Unbinder contract. The
 * constructor fails at once, through Utils, if a required view is missing or of the wrong type.
 * unbind clears every bound field and both listeners, and it may be called only once.
 */
package com.torleto.pt.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.button.CountDownButton;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;

public class UpdataPwdFragment1_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null after that marks the binding as cleared.
   */
  private UpdataPwdFragment1 target;

  /**
   * Kept so unbind can remove the click listener even after the target's own field has been set to
   * null.
   */
  private View getCodeBtnView;

  private View nextBtn1View;

  public UpdataPwdFragment1_ViewBinding(final UpdataPwdFragment1 target, View source) {
    this.target = target;

    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", MaterialEditText.class);
    target.pwdEd1 = Utils.findRequiredViewAsType(source, R.id.pwdEd1, "field 'pwdEd1'", MaterialEditText.class);
    target.pwdEd2 = Utils.findRequiredViewAsType(source, R.id.pwdEd2, "field 'pwdEd2'", MaterialEditText.class);
    target.registCodeEd = Utils.findRequiredViewAsType(source, R.id.registCodeEd, "field 'registCodeEd'", MaterialEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.getCodeBtn, "field 'getCodeBtn' and method 'onViewClicked'");
    target.getCodeBtn = Utils.castView(view, R.id.getCodeBtn, "field 'getCodeBtn'", CountDownButton.class);
    getCodeBtnView = view;
    // DebouncingOnClickListener drops a repeat tap that comes right after another, so a quick
    // double tap does not reach onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nextBtn1, "field 'nextBtn1' and method 'onViewClicked'");
    target.nextBtn1 = Utils.castView(view, R.id.nextBtn1, "field 'nextBtn1'", SuperButton.class);
    nextBtn1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    target.tipsTv1 = Utils.findRequiredViewAsType(source, R.id.tipsTv1, "field 'tipsTv1'", TextView.class);
    target.tipsTv2 = Utils.findRequiredViewAsType(source, R.id.tipsTv2, "field 'tipsTv2'", TextView.class);
  }

  @Override
  public void unbind() {
    UpdataPwdFragment1 target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phone = null;
    target.pwdEd1 = null;
    target.pwdEd2 = null;
    target.registCodeEd = null;
    target.getCodeBtn = null;
    target.nextBtn1 = null;
    target.titleTv = null;
    target.tipsTv1 = null;
    target.tipsTv2 = null;

    // The listeners are removed so the views stop calling into the fragment after unbind.
    getCodeBtnView.setOnClickListener(null);
    getCodeBtnView = null;
    nextBtn1View.setOnClickListener(null);
    nextBtn1View = null;
  }
}

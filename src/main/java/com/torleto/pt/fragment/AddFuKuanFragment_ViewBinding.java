/*
 * Wires AddFuKuanFragment's fields to the views of its inflated layout and sends six clickable
 * views to one target.onClick, passing the tapped view through so onClick can tell them apart. The
 * constructor fills fourteen fragment fields and also keeps the six clickable views in its own
 * fields. unbind() nulls the fragment fields, removes the listeners and drops its own references.
 * The two calls pair up: the fragment's view fields are usable only between construction and
 * unbind, and unbind can run only once per binding.
 */
package com.torleto.pt.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beardedhen.androidbootstrap.BootstrapEditText;
import com.torleto.pt.R;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

/**
 * Binds the payment form's views by id and routes the five clickable rows and the submit button to
 * target.onClick; unbind() undoes it.
 */
public class AddFuKuanFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which uses that null to detect and reject a second call.
   */
  private AddFuKuanFragment target;

  /**
   * These six hold the same objects as the matching fragment fields, so unbind() can still reach
   * the views after those fields are nulled.
   */
  private View submitBtnView;

  private View shoukuanInfoTvView;

  private View stvBmView;

  private View typeTvView;

  private View tvPayProjectView;

  private View tvPayFeeTypeView;

  /**
   * Every lookup is required, so fukuan_fragment must hold all of these ids or construction
   * throws.
   */
  public AddFuKuanFragment_ViewBinding(final AddFuKuanFragment target, View source) {
    this.target = target;

    // Reused for each clickable lookup: it is found untyped first so it can be stored and given a
    // listener, then cast into the fragment's field.
    View view;
    // When a required lookup fails, the quoted description is what the error message names.
    target.allTv = Utils.findRequiredViewAsType(source, R.id.allTv, "field 'allTv'", TextView.class);
    target.base_ed1 = Utils.findRequiredViewAsType(source, R.id.base_ed1, "field 'base_ed1'", MultiLineEditText.class);
    target.base_tv1 = Utils.findRequiredViewAsType(source, R.id.base_tv1, "field 'base_tv1'", TextView.class);
    target.moneyEd = Utils.findRequiredViewAsType(source, R.id.moneyEd, "field 'moneyEd'", BootstrapEditText.class);
    target.recycleriewImg = Utils.findRequiredViewAsType(source, R.id.recycleriewImg, "field 'recycleriewImg'", RecyclerView.class);
    // The description names both the field and onClick, since this view feeds both.
    view = Utils.findRequiredView(source, R.id.submitBtn, "field 'submitBtn' and method 'onClick'");
    // castView checks the type separately, while the untyped view is the one that gets the
    // listener.
    target.submitBtn = Utils.castView(view, R.id.submitBtn, "field 'submitBtn'", RoundButton.class);
    submitBtnView = view;
    // The debouncing listener drops rapid repeat taps, so one tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Calls through the captured constructor parameter, not this.target, so it does not depend
        // on the binding's field; only removing the listener in unbind() stops these calls.
        target.onClick(clicked);
      }
    });
    target.userEd = Utils.findRequiredViewAsType(source, R.id.userEd, "field 'userEd'", BootstrapEditText.class);
    view = Utils.findRequiredView(source, R.id.shoukuanInfoTv, "field 'shoukuanInfoTv' and method 'onClick'");
    target.shoukuanInfoTv = Utils.castView(view, R.id.shoukuanInfoTv, "field 'shoukuanInfoTv'", SuperTextView.class);
    shoukuanInfoTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.stvBm, "field 'stvBm' and method 'onClick'");
    target.stvBm = Utils.castView(view, R.id.stvBm, "field 'stvBm'", SuperTextView.class);
    stvBmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.typeTv, "field 'typeTv' and method 'onClick'");
    target.typeTv = Utils.castView(view, R.id.typeTv, "field 'typeTv'", SuperTextView.class);
    typeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The id tv_pay_project lands in the field tvProject, so renaming either one means changing
    // both the lookup and the cast.
    view = Utils.findRequiredView(source, R.id.tv_pay_project, "field 'tvProject' and method 'onClick'");
    target.tvProject = Utils.castView(view, R.id.tv_pay_project, "field 'tvProject'", SuperTextView.class);
    tvPayProjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Same pattern: the id tv_pay_fee_type lands in tvFeeType.
    view = Utils.findRequiredView(source, R.id.tv_pay_fee_type, "field 'tvFeeType' and method 'onClick'");
    target.tvFeeType = Utils.castView(view, R.id.tv_pay_fee_type, "field 'tvFeeType'", SuperTextView.class);
    tvPayFeeTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // etFeeType and llFeeType are plain lookups with no listener, so unbind() only nulls them.
    target.etFeeType = Utils.findRequiredViewAsType(source, R.id.et_pay_fee_type, "field 'etFeeType'", BootstrapEditText.class);
    target.llFeeType = Utils.findRequiredViewAsType(source, R.id.ll_et_pay_fee_type, "field 'llFeeType'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Read into a local so the field can be cleared first while the rest of the method still works
    // on the fragment.
    AddFuKuanFragment target = this.target;
    // A second unbind() throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any view is touched, so a second unbind() is refused even if a later step
    // here throws.
    this.target = null;

    // Nulls every field the constructor set, in the same order. Fragment code must not use these
    // views after this point.
    target.allTv = null;
    target.base_ed1 = null;
    target.base_tv1 = null;
    target.moneyEd = null;
    target.recycleriewImg = null;
    target.submitBtn = null;
    target.userEd = null;
    target.shoukuanInfoTv = null;
    target.stvBm = null;
    target.typeTv = null;
    target.tvProject = null;
    target.tvFeeType = null;
    target.etFeeType = null;
    target.llFeeType = null;

    // Listeners are cleared so the views no longer reference the fragment after unbind.
    submitBtnView.setOnClickListener(null);
    // Dropping the binding's own reference too lets the view be released even while this binding
    // object is still referenced.
    submitBtnView = null;
    shoukuanInfoTvView.setOnClickListener(null);
    shoukuanInfoTvView = null;
    stvBmView.setOnClickListener(null);
    stvBmView = null;
    typeTvView.setOnClickListener(null);
    typeTvView = null;
    tvPayProjectView.setOnClickListener(null);
    tvPayProjectView = null;
    tvPayFeeTypeView.setOnClickListener(null);
    tvPayFeeTypeView = null;
  }
}

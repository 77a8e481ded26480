/*
 * Connects an AddBuKaFragment's layout views to its fields and sends clicks on stvBm and submitBtn
 * to the fragment's single onClick. unbind later reverses this. The constructor needs an inflated
 * view tree that holds every listed id. unbind works only once per binding, since a second call
 * finds target null and throws.
 */
package com.torleto.pt.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class AddBuKaFragment_ViewBinding implements Unbinder {
  private AddBuKaFragment target;

  /**
   * Kept here so unbind can still remove this view's click listener after the fragment's own field
   * has been nulled.
   */
  private View stvBmView;

  private View submitBtnView;

  public AddBuKaFragment_ViewBinding(final AddBuKaFragment target, View source) {
    this.target = target;

    target.startTimeTv = Utils.findRequiredViewAsType(source, R.id.startTimeTv, "field 'startTimeTv'", SuperTextView.class);
    View view;
    // Fetched as a plain View first so one instance can both be cast into the field and receive
    // the listener; the quoted text goes into the exception if the id is absent.
    view = Utils.findRequiredView(source, R.id.stvBm, "field 'stvBm' and method 'onClick'");
    target.stvBm = Utils.castView(view, R.id.stvBm, "field 'stvBm'", SuperTextView.class);
    stvBmView = view;
    // Both listeners call the same onClick, so the fragment must tell stvBm and submitBtn apart by
    // the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.base_tv1 = Utils.findRequiredViewAsType(source, R.id.base_tv1, "field 'base_tv1'", TextView.class);
    target.base_ed1 = Utils.findRequiredViewAsType(source, R.id.base_ed1, "field 'base_ed1'", MultiLineEditText.class);
    view = Utils.findRequiredView(source, R.id.submitBtn, "field 'submitBtn' and method 'onClick'");
    target.submitBtn = Utils.castView(view, R.id.submitBtn, "field 'submitBtn'", RoundButton.class);
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AddBuKaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before anything else makes a repeated unbind fail fast rather than clear
    // everything twice.
    this.target = null;

    target.startTimeTv = null;
    target.stvBm = null;
    target.base_tv1 = null;
    target.base_ed1 = null;
    target.submitBtn = null;

    // Listeners are removed through the saved views because the fragment fields were already set
    // to null above.
    stvBmView.setOnClickListener(null);
    stvBmView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}

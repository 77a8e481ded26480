/*
 * Wires the layout's views into the fragment's fields by id and sends clicks on the start time,
 * department, end time and submit views to the fragment's onClick. The constructor does all
 * lookups and listener setup in one pass, and unbind reverses it. Unbind may be called only once,
 * after which the fragment's view fields are null.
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

/**
 * One instance belongs to one fragment and holds it until unbind.
 */
public class AddWaiChuFragment_ViewBinding implements Unbinder {
  private AddWaiChuFragment target;

  /**
   * The clickable views are kept apart from the fragment's fields so unbind can still remove their
   * listeners after those fields are nulled.
   */
  private View startTimeTvView;

  private View stvBmView;

  private View endTimeTvView;

  private View submitBtnView;

  public AddWaiChuFragment_ViewBinding(final AddWaiChuFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the inflated layout; the description
    // string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.startTimeTv, "field 'startTimeTv' and method 'onClick'");
    target.startTimeTv = Utils.castView(view, R.id.startTimeTv, "field 'startTimeTv'", SuperTextView.class);
    startTimeTvView = view;
    // The debouncing listener ignores repeat clicks that arrive before the previous click's
    // handling is re-enabled, so a fast double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.stvBm, "field 'stvBm' and method 'onClick'");
    target.stvBm = Utils.castView(view, R.id.stvBm, "field 'stvBm'", SuperTextView.class);
    stvBmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.endTimeTv, "field 'endTimeTv' and method 'onClick'");
    target.endTimeTv = Utils.castView(view, R.id.endTimeTv, "field 'endTimeTv'", SuperTextView.class);
    endTimeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without click handlers are found and cast in a single call.
    target.base_tv1 = Utils.findRequiredViewAsType(source, R.id.base_tv1, "field 'base_tv1'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
    target.base_ed1 = Utils.findRequiredViewAsType(source, R.id.base_ed1, "field 'base_ed1'", MultiLineEditText.class);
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
  public void unbind() {
    AddWaiChuFragment target = this.target;
    // Clearing target first makes a second unbind fail with IllegalStateException instead of
    // clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startTimeTv = null;
    target.stvBm = null;
    target.endTimeTv = null;
    target.base_tv1 = null;
    target.timeTv = null;
    target.base_ed1 = null;
    target.submitBtn = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // listeners that capture target.
    startTimeTvView.setOnClickListener(null);
    startTimeTvView = null;
    stvBmView.setOnClickListener(null);
    stvBmView = null;
    endTimeTvView.setOnClickListener(null);
    endTimeTvView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}

/*
 * Connects CarApplyFragment to its layout with ButterKnife. The constructor finds eight views in
 * the inflated source and writes them into the fragment's fields. The two time rows, the
 * department row and the submit button also get click listeners that forward to the fragment's
 * onClick. Those four views are kept so that unbind can detach their listeners. The duration label
 * and the three text inputs are bound without listeners. unbind clears all eight fields and the
 * four listeners, and it may run only once.
 */
package com.torleto.pt.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class CarApplyFragment_ViewBinding implements Unbinder {
  private CarApplyFragment target;

  private View startTimeTvView;

  private View endTimeTvView;

  private View stvBmView;

  private View submitBtnView;

  public CarApplyFragment_ViewBinding(final CarApplyFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source, so the layout must contain all
    // eight views with these types.
    view = Utils.findRequiredView(source, R.id.startTimeTv, "field 'startTimeTv' and method 'onClick'");
    target.startTimeTv = Utils.castView(view, R.id.startTimeTv, "field 'startTimeTv'", SuperTextView.class);
    startTimeTvView = view;
    // DebouncingOnClickListener collapses a rapid double tap into one delivered click, which also
    // covers submitBtn.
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
    // These views take no clicks, so only their fields are set.
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_car_apply_duration, "field 'tvDuration'", TextView.class);
    target.etTargetAddress = Utils.findRequiredViewAsType(source, R.id.et_car_apply_target, "field 'etTargetAddress'", EditText.class);
    target.etFollow = Utils.findRequiredViewAsType(source, R.id.et_car_apply_follow, "field 'etFollow'", EditText.class);
    target.etReason = Utils.findRequiredViewAsType(source, R.id.et_car_apply_reason, "field 'etReason'", EditText.class);
    view = Utils.findRequiredView(source, R.id.stvBm, "field 'stvBm' and method 'onClick'");
    target.stvBm = Utils.castView(view, R.id.stvBm, "field 'stvBm'", SuperTextView.class);
    stvBmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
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
    CarApplyFragment target = this.target;
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startTimeTv = null;
    target.endTimeTv = null;
    target.tvDuration = null;
    target.etTargetAddress = null;
    target.etFollow = null;
    target.etReason = null;
    target.stvBm = null;
    target.submitBtn = null;

    // Detaching each listener releases its captured reference to the fragment, so later clicks
    // reach nothing.
    startTimeTvView.setOnClickListener(null);
    startTimeTvView = null;
    endTimeTvView.setOnClickListener(null);
    endTimeTvView = null;
    stvBmView.setOnClickListener(null);
    stvBmView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}

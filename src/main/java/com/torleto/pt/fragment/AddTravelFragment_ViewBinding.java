/*
 * Connects AddTravelFragment's annotated fields and click handler to its inflated layout and later
 * undoes that link. The constructor looks up each id in the given source view, casts it to the
 * field's type and assigns it to the target. Eight of the rows also get a click listener that
 * forwards to target.onClick, and their views are kept in fields here so unbind can detach those
 * listeners. unbind may run only once, and afterwards every view field it touches on the fragment
 * is null.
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

public class AddTravelFragment_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; a null target marks the bindings as already cleared.
   */
  private AddTravelFragment target;

  /**
   * Clickable views are kept only so unbind can remove their listeners.
   */
  private View typeTvView;
  private View tvProjectNameView;
  private View startCityView;
  private View endCityView;
  private View startTimeTvView;
  private View stvBmView;
  private View endTimeTvView;
  private View submitBtnView;

  public AddTravelFragment_ViewBinding(AddTravelFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the field and method when the id is
    // missing from the layout, and castView throws when the view has the wrong class, so a layout
    // mismatch fails at bind time rather than on first use.
    view = Utils.findRequiredView(source, R.id.typeTv, "field 'typeTv' and method 'onClick'");
    target.typeTv = Utils.castView(view, R.id.typeTv, "field 'typeTv'", SuperTextView.class);
    typeTvView = view;
    // After one click is handled, further clicks on any debounced view are dropped until the reset
    // posted to the main thread runs, so a quick double tap on a row calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_project_name, "field 'tvProjectName' and method 'onClick'");
    target.tvProjectName = Utils.castView(view, R.id.tv_project_name, "field 'tvProjectName'", SuperTextView.class);
    tvProjectNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.startCity, "field 'startCity' and method 'onClick'");
    target.startCity = Utils.castView(view, R.id.startCity, "field 'startCity'", SuperTextView.class);
    startCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.endCity, "field 'endCity' and method 'onClick'");
    target.endCity = Utils.castView(view, R.id.endCity, "field 'endCity'", SuperTextView.class);
    endCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.startTimeTv, "field 'startTimeTv' and method 'onClick'");
    target.startTimeTv = Utils.castView(view, R.id.startTimeTv, "field 'startTimeTv'", SuperTextView.class);
    startTimeTvView = view;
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
    // These four rows are not clickable, so they are only looked up and cast in one step.
    target.base_tv1 = Utils.findRequiredViewAsType(source, R.id.base_tv1, "field 'base_tv1'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
    target.base_ed1 = Utils.findRequiredViewAsType(source, R.id.base_ed1, "field 'base_ed1'", MultiLineEditText.class);
    target.base_ed2 = Utils.findRequiredViewAsType(source, R.id.base_ed2, "field 'base_ed2'", MultiLineEditText.class);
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

  /**
   * A second call finds target null and throws; the fragment's fields are nulled first, then
   * listeners are removed from the retained views so they no longer reference the fragment.
   */
  @Override
  public void unbind() {
    AddTravelFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.typeTv = null;
    target.tvProjectName = null;
    target.startCity = null;
    target.endCity = null;
    target.startTimeTv = null;
    target.stvBm = null;
    target.endTimeTv = null;
    target.base_tv1 = null;
    target.timeTv = null;
    target.base_ed1 = null;
    target.base_ed2 = null;
    target.submitBtn = null;

    typeTvView.setOnClickListener(null);
    typeTvView = null;
    tvProjectNameView.setOnClickListener(null);
    tvProjectNameView = null;
    startCityView.setOnClickListener(null);
    startCityView = null;
    endCityView.setOnClickListener(null);
    endCityView = null;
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

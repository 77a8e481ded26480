/*
 * Binds the leave fragment's views for Butter Knife. The constructor looks up eight views by id
 * and assigns them to the fragment's fields. Five of them, the type, start time, end time,
 * department and submit views, get a click listener that forwards to the fragment's onClick(View),
 * which matches its @OnClick id list. Those five views are held here so unbind() can detach their
 * listeners before the fragment's fields are dropped. unbind() may run only once per binding.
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

public class AddLeaveFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind(); a second unbind() detects that and throws.
   */
  private AddLeaveFragment target;

  /**
   * Held only so unbind() can clear the listener on this view.
   */
  private View stv1View;

  private View startTimeTvView;

  private View endTimeTvView;

  private View stvBmView;

  private View submitBtnView;

  public AddLeaveFragment_ViewBinding(final AddLeaveFragment target, View source) {
    this.target = target;

    View view;
    // The two-step lookup keeps the plain View for the listener and the stored reference. castView
    // then checks the type and throws IllegalStateException on a mismatch, as findRequiredView
    // does when the id is absent.
    view = Utils.findRequiredView(source, R.id.stv1, "field 'stv1' and method 'onClick'");
    target.stv1 = Utils.castView(view, R.id.stv1, "field 'stv1'", SuperTextView.class);
    stv1View = view;
    // The debouncing listener ignores clicks until its reset, posted to the main thread, has run,
    // so a double tap opens one picker, not two.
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
    view = Utils.findRequiredView(source, R.id.endTimeTv, "field 'endTimeTv' and method 'onClick'");
    target.endTimeTv = Utils.castView(view, R.id.endTimeTv, "field 'endTimeTv'", SuperTextView.class);
    endTimeTvView = view;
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
    // Views without a click handler are looked up and type-checked in a single call, and nothing
    // of theirs is kept in this object.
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
    AddLeaveFragment target = this.target;
    // Reading and nulling target first makes a repeated call fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stv1 = null;
    target.startTimeTv = null;
    target.endTimeTv = null;
    target.stvBm = null;
    target.base_tv1 = null;
    target.timeTv = null;
    target.base_ed1 = null;
    target.submitBtn = null;

    // Clearing the listeners removes the anonymous listeners' hold on the fragment, so the views
    // no longer keep it reachable.
    stv1View.setOnClickListener(null);
    stv1View = null;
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

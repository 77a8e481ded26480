/*
 * Connects an AddJiaBanlFragment to its inflated layout. The constructor finds nine views in
 * source by id and assigns them to the fragment's fields. Clicks on six of them go to the
 * fragment's onClick(View), which tells them apart by id. Those six are the ids in the fragment's
 * @OnClick list. Each clickable view is kept in a field here so that unbind() can remove its
 * listener. unbind() nulls the fragment's view fields and may be called only once.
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

public class AddJiaBanlFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind(), so a second call finds it null and throws.
   */
  private AddJiaBanlFragment target;

  /**
   * Kept so unbind() can detach the listener after the fragment's own field has been cleared.
   */
  private View typeTvView;

  private View tvProjectNameView;

  private View startTimeTvView;

  private View stvBmView;

  private View endTimeTvView;

  private View submitBtnView;

  public AddJiaBanlFragment_ViewBinding(final AddJiaBanlFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id, and castView throws if the view is not a
    // SuperTextView, so a mismatched layout fails during binding.
    view = Utils.findRequiredView(source, R.id.typeTv, "field 'typeTv' and method 'onClick'");
    target.typeTv = Utils.castView(view, R.id.typeTv, "field 'typeTv'", SuperTextView.class);
    typeTvView = view;
    // The debouncing listener drops a tap that arrives while an earlier one is still pending,
    // which keeps a double tap from opening two dialogs or starting two submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The id and the field name differ here (tv_project_name and tvProjectName), and both appear
    // in the failure message.
    view = Utils.findRequiredView(source, R.id.tv_project_name, "field 'tvProjectName' and method 'onClick'");
    target.tvProjectName = Utils.castView(view, R.id.tv_project_name, "field 'tvProjectName'", SuperTextView.class);
    tvProjectNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.startTimeTv, "field 'startTimeTv' and method 'onClick'");
    target.startTimeTv = Utils.castView(view, R.id.startTimeTv, "field 'startTimeTv'", SuperTextView.class);
    startTimeTvView = view;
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
    view = Utils.findRequiredView(source, R.id.endTimeTv, "field 'endTimeTv' and method 'onClick'");
    target.endTimeTv = Utils.castView(view, R.id.endTimeTv, "field 'endTimeTv'", SuperTextView.class);
    endTimeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // These three views take no clicks, so they are bound directly by type and are not kept for
    // unbind.
    target.base_tv1 = Utils.findRequiredViewAsType(source, R.id.base_tv1, "field 'base_tv1'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
    target.base_ed1 = Utils.findRequiredViewAsType(source, R.id.base_ed1, "field 'base_ed1'", MultiLineEditText.class);
    // The submit button forwards to onClick, whose submitBtn case runs the validation and the
    // request.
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
    AddJiaBanlFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's fields are cleared first. Then the listeners are removed from the kept views,
    // because those listeners capture target.
    target.typeTv = null;
    target.tvProjectName = null;
    target.startTimeTv = null;
    target.stvBm = null;
    target.endTimeTv = null;
    target.base_tv1 = null;
    target.timeTv = null;
    target.base_ed1 = null;
    target.submitBtn = null;

    typeTvView.setOnClickListener(null);
    typeTvView = null;
    tvProjectNameView.setOnClickListener(null);
    tvProjectNameView = null;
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

/*
 * Wires FlowMessageFragment's fields to its layout's views and routes five clickable views to one
 * target.onClick, passing the tapped view through. The constructor fills eight fragment fields and
 * keeps the five clickable views privately. unbind() nulls those fields, removes the listeners and
 * drops its references, and it throws if called twice. One clickable view, iv_next, has no
 * fragment field, so it is reachable only through this binding.
 */
package com.torleto.pt.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

/**
 * Binds the approval comment page's views by id and routes the step row, the submit button and
 * the three signature views to target.onClick; unbind() undoes it.
 */
public class FlowMessageFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which uses that null to refuse a second call.
   */
  private FlowMessageFragment target;

  private View submitBtnView;

  private View tvSelectStepView;

  /**
   * These two hold the same views as ivSignature and tvSignature, so unbind() can reach them after
   * those fields are nulled.
   */
  private View ivFlowMessageSignatureView;

  private View tvFlowMessageSignatureView;

  /**
   * The only handle to iv_next, because the fragment never receives this view.
   */
  private View ivNextView;

  /**
   * Every lookup is required, so flow_message_fragment must hold all of these ids or construction
   * throws.
   */
  public FlowMessageFragment_ViewBinding(final FlowMessageFragment target, View source) {
    this.target = target;

    // Reused for each clickable lookup: it is stored, given a listener and then cast into the
    // fragment's field.
    View view;
    // When a required lookup fails, the quoted description is what the error message names.
    target.remarkEd = Utils.findRequiredViewAsType(source, R.id.remarkEd, "field 'remarkEd'", MultiLineEditText.class);
    view = Utils.findRequiredView(source, R.id.submitBtn, "field 'submitBtn' and method 'onClick'");
    target.submitBtn = Utils.castView(view, R.id.submitBtn, "field 'submitBtn'", RoundButton.class);
    submitBtnView = view;
    // The debouncing listener drops rapid repeat taps, so one tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSelectStep, "field 'tvSelectStep' and method 'onClick'");
    target.tvSelectStep = Utils.castView(view, R.id.tvSelectStep, "field 'tvSelectStep'", SuperTextView.class);
    tvSelectStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The field name and the id differ here, so the lookup and the cast must be changed together.
    view = Utils.findRequiredView(source, R.id.iv_flow_message_signature, "field 'ivSignature' and method 'onClick'");
    target.ivSignature = Utils.castView(view, R.id.iv_flow_message_signature, "field 'ivSignature'", ImageView.class);
    ivFlowMessageSignatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // rlSignature has no listener, so unbind() only nulls it.
    target.rlSignature = Utils.findRequiredViewAsType(source, R.id.rl_flow_message_signature, "field 'rlSignature'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_flow_message_signature, "field 'tvSignature' and method 'onClick'");
    target.tvSignature = Utils.castView(view, R.id.tv_flow_message_signature, "field 'tvSignature'", TextView.class);
    tvFlowMessageSignatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // llImg and rv are plain lookups with no click handling.
    target.llImg = Utils.findRequiredViewAsType(source, R.id.ll_flow_message_img, "field 'llImg'", LinearLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv_flow_message, "field 'rv'", RecyclerView.class);
    // The arrow has no field on the fragment. Only its listener is bound, so only the local
    // reference is kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_next, "method 'onClick'");
    ivNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local so the field can be cleared first while the rest of the method still works
    // on the fragment.
    FlowMessageFragment target = this.target;
    // A second unbind() throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views are touched, so a second unbind() is refused even if a later step
    // throws.
    this.target = null;

    // Nulls all eight fields the constructor set. iv_next has no field, so nothing is cleared for
    // it here.
    target.remarkEd = null;
    target.submitBtn = null;
    target.tvSelectStep = null;
    target.ivSignature = null;
    target.rlSignature = null;
    target.tvSignature = null;
    target.llImg = null;
    target.rv = null;

    // Listeners are cleared so the views no longer reference the fragment after unbind.
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
    tvSelectStepView.setOnClickListener(null);
    tvSelectStepView = null;
    ivFlowMessageSignatureView.setOnClickListener(null);
    ivFlowMessageSignatureView = null;
    tvFlowMessageSignatureView.setOnClickListener(null);
    tvFlowMessageSignatureView = null;
    // The only place where iv_next's listener is removed.
    ivNextView.setOnClickListener(null);
    ivNextView = null;
  }
}

/*
 * Looks up the layout views that AddNeedPropleFragment uses and stores them in its fields, then
 * routes clicks from five of them to the fragment's single onClick. The constructor must run with
 * the inflated layout before the fragment touches any bound field. unbind reverses every
 * assignment and listener and may be called only once. Between those two calls the fragment's
 * fields hold live views.
 */
package com.torleto.pt.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

/**
 * Holds the target and each clickable view so that unbind can later detach exactly the listeners
 * this constructor attached.
 */
public class AddNeedPropleFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null marks the binding as already cleared.
   */
  private AddNeedPropleFragment target;

  /**
   * Each of these View fields is kept only so unbind can remove its click listener.
   */
  private View needReasonTvView;

  private View needTypeView;

  private View needTimeView;

  private View stvBmView;

  private View submitBtnView;

  @UiThread
  public AddNeedPropleFragment_ViewBinding(final AddNeedPropleFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view is not the
    // given class, so the layout must contain every bound view.
    target.recycleriew = Utils.findRequiredViewAsType(source, R.id.recycleriew, "field 'recycleriew'", RecyclerView.class);
    target.stv1 = Utils.findRequiredViewAsType(source, R.id.stv1, "field 'stv1'", SuperTextView.class);
    target.stv2 = Utils.findRequiredViewAsType(source, R.id.stv2, "field 'stv2'", SuperTextView.class);
    target.stv3 = Utils.findRequiredViewAsType(source, R.id.stv3, "field 'stv3'", SuperTextView.class);
    View view;
    // The view is found and then cast in two steps because the same object is both stored in a
    // field and given a listener; the description text names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.needReasonTv, "field 'needReasonTv' and method 'onClick'");
    target.needReasonTv = Utils.castView(view, R.id.needReasonTv, "field 'needReasonTv'", SuperTextView.class);
    needReasonTvView = view;
    // The debouncing listener drops rapid repeat clicks and forwards the rest to the one onClick,
    // which has to tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.needType, "field 'needType' and method 'onClick'");
    target.needType = Utils.castView(view, R.id.needType, "field 'needType'", SuperTextView.class);
    needTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.edAddress = Utils.findRequiredViewAsType(source, R.id.edAddress, "field 'edAddress'", MultiLineEditText.class);
    target.requestEd = Utils.findRequiredViewAsType(source, R.id.requestEd, "field 'requestEd'", MultiLineEditText.class);
    target.dutyEd = Utils.findRequiredViewAsType(source, R.id.dutyEd, "field 'dutyEd'", MultiLineEditText.class);
    view = Utils.findRequiredView(source, R.id.needTime, "field 'needTime' and method 'onClick'");
    target.needTime = Utils.castView(view, R.id.needTime, "field 'needTime'", SuperTextView.class);
    needTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.stvSyq = Utils.findRequiredViewAsType(source, R.id.stvSyq, "field 'stvSyq'", SuperTextView.class);
    target.money1 = Utils.findRequiredViewAsType(source, R.id.money1, "field 'money1'", SuperTextView.class);
    target.money2 = Utils.findRequiredViewAsType(source, R.id.money2, "field 'money2'", SuperTextView.class);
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
  @CallSuper
  public void unbind() {
    // Copies the field to a local first so the field can be cleared before the views are released.
    AddNeedPropleFragment target = this.target;
    // A second unbind call fails here instead of dereferencing views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the destroyed view tree be garbage collected.
    target.recycleriew = null;
    target.stv1 = null;
    target.stv2 = null;
    target.stv3 = null;
    target.needReasonTv = null;
    target.needType = null;
    target.edAddress = null;
    target.requestEd = null;
    target.dutyEd = null;
    target.needTime = null;
    target.stvSyq = null;
    target.money1 = null;
    target.money2 = null;
    target.stvBm = null;
    target.submitBtn = null;

    // Removing each listener drops the anonymous class's reference to the fragment, which a view
    // could otherwise keep alive.
    needReasonTvView.setOnClickListener(null);
    needReasonTvView = null;
    needTypeView.setOnClickListener(null);
    needTypeView = null;
    needTimeView.setOnClickListener(null);
    needTimeView = null;
    stvBmView.setOnClickListener(null);
    stvBmView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}

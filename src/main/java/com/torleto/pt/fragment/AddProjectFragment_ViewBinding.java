/*
 * Looks up the views that AddProjectFragment declares and stores them in its fields, then sends
 * clicks from the department row, the submit button and the footer view to its single onClick. The
 * footer gets a listener but no field. unbind, allowed only once, clears the fields and removes
 * the three listeners.
 */
package com.torleto.pt.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class AddProjectFragment_ViewBinding implements Unbinder {
  private AddProjectFragment target;

  /**
   * These views are kept only so that unbind can detach their listeners.
   */
  private View stvBmView;

  private View submitBtnView;

  private View footTvView;

  @UiThread
  public AddProjectFragment_ViewBinding(final AddProjectFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has the wrong class.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", SwipeRecyclerView.class);
    View view;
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
    target.ed1 = Utils.findRequiredViewAsType(source, R.id.ed1, "field 'ed1'", MultiLineEditText.class);
    target.ed2 = Utils.findRequiredViewAsType(source, R.id.ed2, "field 'ed2'", MultiLineEditText.class);
    target.ed3 = Utils.findRequiredViewAsType(source, R.id.ed3, "field 'ed3'", MultiLineEditText.class);
    // footTv is only given a click handler, so the error text mentions the method and no field.
    view = Utils.findRequiredView(source, R.id.footTv, "method 'onClick'");
    footTvView = view;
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
    AddProjectFragment target = this.target;
    // A second unbind fails here, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.stvBm = null;
    target.submitBtn = null;
    target.ed1 = null;
    target.ed2 = null;
    target.ed3 = null;

    // Removing the listeners releases their references to the fragment.
    stvBmView.setOnClickListener(null);
    stvBmView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
    footTvView.setOnClickListener(null);
    footTvView = null;
  }
}

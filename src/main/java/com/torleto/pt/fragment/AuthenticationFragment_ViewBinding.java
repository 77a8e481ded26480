/*
 * Links AuthenticationFragment's bound fields to views in the given layout by id, and sends clicks
 * on submitView to onViewClicked through a debouncing listener. unbind nulls those fields and
 * removes the listener, and can run only once.
 */
package com.torleto.pt.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.button.RippleView;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class AuthenticationFragment_ViewBinding implements Unbinder {
  private AuthenticationFragment target;

  private View submitView;

  public AuthenticationFragment_ViewBinding(final AuthenticationFragment target, View source) {
    this.target = target;

    View view;
    target.recycleriew1 = Utils.findRequiredViewAsType(source, R.id.recycleriew1, "field 'recycleriew1'", RecyclerView.class);
    target.recycleriew2 = Utils.findRequiredViewAsType(source, R.id.recycleriew2, "field 'recycleriew2'", RecyclerView.class);
    target.stv_name = Utils.findRequiredViewAsType(source, R.id.stv_name, "field 'stv_name'", SuperTextView.class);
    target.stv_cardId = Utils.findRequiredViewAsType(source, R.id.stv_cardId, "field 'stv_cardId'", SuperTextView.class);
    // The raw view is kept so unbind can detach its click listener after the fragment's field is
    // cleared.
    view = Utils.findRequiredView(source, R.id.submitView, "field 'submitView' and method 'onViewClicked'");
    target.submitView = Utils.castView(view, R.id.submitView, "field 'submitView'", RippleView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthenticationFragment target = this.target;
    // target is nulled below, so a second unbind call fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleriew1 = null;
    target.recycleriew2 = null;
    target.stv_name = null;
    target.stv_cardId = null;
    target.submitView = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}

/*
 * Links BillingInformationListFragment's addTv and recyclerView fields to views in the given
 * layout by id, and sends addTv clicks to onClick through a debouncing listener. unbind clears the
 * fields and listener and may be called only once.
 */
package com.torleto.pt.fragment;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class BillingInformationListFragment_ViewBinding implements Unbinder {
  private BillingInformationListFragment target;

  private View addTvView;

  public BillingInformationListFragment_ViewBinding(final BillingInformationListFragment target,
      View source) {
    this.target = target;

    View view;
    // The raw addTv view is kept so unbind can remove its click listener.
    view = Utils.findRequiredView(source, R.id.addTv, "field 'addTv' and method 'onClick'");
    target.addTv = Utils.castView(view, R.id.addTv, "field 'addTv'", SuperTextView.class);
    addTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", SwipeRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillingInformationListFragment target = this.target;
    // A second unbind call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addTv = null;
    target.recyclerView = null;

    addTvView.setOnClickListener(null);
    addTvView = null;
  }
}

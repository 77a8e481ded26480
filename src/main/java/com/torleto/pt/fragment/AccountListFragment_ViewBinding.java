/*
 * Binds AccountListFragment's add row and list, and routes add-row clicks through a debouncing
 * listener to onClick.
 */
package com.torleto.pt.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class AccountListFragment_ViewBinding implements Unbinder {
  private AccountListFragment target;

  private View addTvView;

  public AccountListFragment_ViewBinding(final AccountListFragment target, View source) {
    this.target = target;

    View view;
    // The add row is kept as a plain View in addTvView so unbind can detach its listener. It is
    // cast to SuperTextView for the field.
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
  public void unbind() {
    AccountListFragment target = this.target;
    // Clearing target first makes a repeated unbind throw instead of touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addTv = null;
    target.recyclerView = null;

    // Only the add row was given a listener here, so it is the only one removed.
    addTvView.setOnClickListener(null);
    addTvView = null;
  }
}

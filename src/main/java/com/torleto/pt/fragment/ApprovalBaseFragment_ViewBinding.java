/*
 * ButterKnife binding for ApprovalBaseFragment. The constructor finds the state layout, recycler
 * view and refresh layout by id and assigns them into the target's fields; unbind clears them.
 * Because unbind nulls target, a second call throws IllegalStateException.
 */
package com.torleto.pt.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xuexiang.xui.widget.statelayout.MultipleStatusView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class ApprovalBaseFragment_ViewBinding implements Unbinder {
  private ApprovalBaseFragment target;

  public ApprovalBaseFragment_ViewBinding(ApprovalBaseFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent from source, and the quoted field name is
    // used in that error.
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'stateLayout'", MultipleStatusView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", SwipeRecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ApprovalBaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stateLayout = null;
    target.recyclerView = null;
    target.refreshLayout = null;
  }
}

/*
 * Wires ProjectsFragment's state layout, recycler and refresh layout to views found by id in the
 * given root, and clears them on unbind. Each lookup is required, so a missing or mistyped view
 * fails during binding. unbind drops the target first, so a second call throws
 * IllegalStateException.
 */
package com.torleto.pt.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xuexiang.xui.widget.statelayout.MultipleStatusView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class ProjectsFragment_ViewBinding implements Unbinder {
  private ProjectsFragment target;

  public ProjectsFragment_ViewBinding(ProjectsFragment target, View source) {
    this.target = target;

    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'stateLayout'", MultipleStatusView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", SwipeRecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ProjectsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released while the fragment object remains.
    target.stateLayout = null;
    target.recyclerView = null;
    target.refreshLayout = null;
  }
}

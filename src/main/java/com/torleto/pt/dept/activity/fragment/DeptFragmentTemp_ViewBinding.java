/*
 * Binds and releases the four annotated views of DeptFragmentTemp, looking each one up in the
 * given root view by its id and type.
 */
package com.torleto.pt.dept.activity.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xuexiang.xui.widget.statelayout.MultipleStatusView;

public class DeptFragmentTemp_ViewBinding implements Unbinder {
  private DeptFragmentTemp target;

  /**
   * findRequiredViewAsType fails if an id is missing from the layout or holds another view type,
   * so a layout change surfaces as soon as the fragment binds.
   */
  public DeptFragmentTemp_ViewBinding(DeptFragmentTemp target, View source) {
    this.target = target;

    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'stateLayout'", MultipleStatusView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mRvDept = Utils.findRequiredViewAsType(source, R.id.rv_dept, "field 'mRvDept'", RecyclerView.class);
    target.mRvDeptUser = Utils.findRequiredViewAsType(source, R.id.rv_dept_user, "field 'mRvDeptUser'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DeptFragmentTemp target = this.target;
    // A second unbind throws; after the first, the target's view fields are null, which the null
    // checks on refreshLayout account for.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stateLayout = null;
    target.refreshLayout = null;
    target.mRvDept = null;
    target.mRvDeptUser = null;
  }
}

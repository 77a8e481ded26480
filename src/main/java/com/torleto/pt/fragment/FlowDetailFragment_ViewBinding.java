/*
 * Connects a fragment to its layout by finding each required view by id and storing it, cast to
 * its expected type, in the fragment's fields. Four text views also get debounced click listeners
 * that forward to the fragment's single onClick. The constructor must run after the layout exists,
 * since it looks every view up in source. unbind reverses the work: it nulls the fragment's fields
 * and detaches the four listeners, and it can succeed only once.
 */
package com.torleto.pt.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.torleto.pt.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.tabbar.TabControlView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class FlowDetailFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment; unbind sets it to null, so a null here means the bindings are
   * already cleared.
   */
  private FlowDetailFragment target;

  /**
   * Kept so unbind can still reach this view and remove its listener after the fragment's own
   * field has been nulled.
   */
  private View pinglunTvView;

  private View moreTvView;

  private View cancelTvView;

  private View tvResubmitView;

  /**
   * A required view that is missing, or whose class does not match, makes the ButterKnife helper
   * throw, so a layout lacking any of these ids fails here rather than later.
   */
  public FlowDetailFragment_ViewBinding(final FlowDetailFragment target, View source) {
    this.target = target;

    View view;
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv_flow_detail, "field 'sv'", NestedScrollView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_flow_detail, "field 'tabLayout'", TabLayout.class);
    target.recyclerViewTop = Utils.findRequiredViewAsType(source, R.id.recyclerViewTop, "field 'recyclerViewTop'", SwipeRecyclerView.class);
    target.recyclerViewCenter = Utils.findRequiredViewAsType(source, R.id.recyclerViewCenter, "field 'recyclerViewCenter'", SwipeRecyclerView.class);
    target.recyclerViewBottom = Utils.findRequiredViewAsType(source, R.id.recyclerViewBottom, "field 'recyclerViewBottom'", SwipeRecyclerView.class);
    target.moduleName = Utils.findRequiredViewAsType(source, R.id.moduleName, "field 'moduleName'", TextView.class);
    target.data1 = Utils.findRequiredViewAsType(source, R.id.data1, "field 'data1'", TextView.class);
    target.data2 = Utils.findRequiredViewAsType(source, R.id.data2, "field 'data2'", TextView.class);
    target.companyNameTv = Utils.findRequiredViewAsType(source, R.id.companyNameTv, "field 'companyNameTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.stateTv = Utils.findRequiredViewAsType(source, R.id.stateTv, "field 'stateTv'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", RadiusImageView.class);
    // The description names both the field and the method, so a lookup failure reports both uses
    // of this id.
    view = Utils.findRequiredView(source, R.id.pinglunTv, "field 'pinglunTv' and method 'onClick'");
    target.pinglunTv = Utils.castView(view, R.id.pinglunTv, "field 'pinglunTv'", TextView.class);
    pinglunTvView = view;
    // Every clickable view gets its own listener instance, but they all call the same onClick,
    // which tells the views apart by their ids.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.moreTv, "field 'moreTv' and method 'onClick'");
    target.moreTv = Utils.castView(view, R.id.moreTv, "field 'moreTv'", TextView.class);
    moreTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelTv, "field 'cancelTv' and method 'onClick'");
    target.cancelTv = Utils.castView(view, R.id.cancelTv, "field 'cancelTv'", TextView.class);
    cancelTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_resubmit, "field 'tvResubmit' and method 'onClick'");
    target.tvResubmit = Utils.castView(view, R.id.tv_resubmit, "field 'tvResubmit'", TextView.class);
    tvResubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tabView = Utils.findRequiredViewAsType(source, R.id.tabView, "field 'tabView'", TabControlView.class);
  }

  @Override
  public void unbind() {
    FlowDetailFragment target = this.target;
    // A second unbind throws instead of silently doing nothing, because target has already been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.sv = null;
    target.tabLayout = null;
    target.recyclerViewTop = null;
    target.recyclerViewCenter = null;
    target.recyclerViewBottom = null;
    target.moduleName = null;
    target.data1 = null;
    target.data2 = null;
    target.companyNameTv = null;
    target.nameTv = null;
    target.stateTv = null;
    target.img = null;
    target.pinglunTv = null;
    target.moreTv = null;
    target.cancelTv = null;
    target.tvResubmit = null;
    target.tabView = null;

    // Listeners are removed before the references are dropped, so a click after unbind cannot
    // reach the fragment.
    pinglunTvView.setOnClickListener(null);
    pinglunTvView = null;
    moreTvView.setOnClickListener(null);
    moreTvView = null;
    cancelTvView.setOnClickListener(null);
    cancelTvView = null;
    tvResubmitView.setOnClickListener(null);
    tvResubmitView = null;
  }
}

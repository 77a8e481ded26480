/*
 * Binds the views of a KaoQinFragment1 layout to the fragment's fields and sends taps on the group
 * name text and the clock-in row to the fragment's onClick. The constructor looks up each view by
 * id in the given root and assigns it to the target, and it fails if a required view is absent or
 * has the wrong type. unbind later clears those fields and removes both click listeners, so it
 * must run once, after the constructor.
 */
package com.torleto.pt.activity.kaoqin.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.statelayout.MultipleStatusView;

public class KaoQinFragment1_ViewBinding implements Unbinder {
  private KaoQinFragment1 target;

  /**
   * The two clickable views are kept here only so unbind can remove their listeners; the fragment
   * itself holds groupNameTv but not the clock-in row.
   */
  private View groupNameTvClickView;

  private View llClockInClickView;

  public KaoQinFragment1_ViewBinding(final KaoQinFragment1 target, View source) {
    this.target = target;

    View view;
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'stateLayout'", MultipleStatusView.class);
    target.recyclerView2 = Utils.findRequiredViewAsType(source, R.id.recyclerView2, "field 'recyclerView2'", RecyclerView.class);
    target.headPic = Utils.findRequiredViewAsType(source, R.id.headPic, "field 'headPic'", RadiusImageView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", LinearLayout.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    // groupNameTv is both a bound field and a click source, so it is fetched once, cast for the
    // field, and then given a debouncing listener that filters rapid repeat taps.
    view = Utils.findRequiredView(source, R.id.groupNameTv, "field 'groupNameTv' and method 'onClick'");
    target.groupNameTv = Utils.castView(view, R.id.groupNameTv, "field 'groupNameTv'", TextView.class);
    groupNameTvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivTip = Utils.findRequiredViewAsType(source, R.id.iv_clock_in_tip, "field 'ivTip'", ImageView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_clock_in_tip, "field 'tvTip'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_clock_in_date, "field 'tvDate'", TextView.class);
    // The clock-in row is not stored on the fragment; it is looked up only to attach the shared
    // onClick handler, which tells it apart by view id.
    view = Utils.findRequiredView(source, R.id.ll_clock_in, "method 'onClick'");
    llClockInClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    KaoQinFragment1 target = this.target;
    // Nulling target first makes a second unbind fail with this exception instead of touching
    // views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.stateLayout = null;
    target.recyclerView2 = null;
    target.headPic = null;
    target.bottomLayout = null;
    target.nameTv = null;
    target.groupNameTv = null;
    target.ivTip = null;
    target.tvTip = null;
    target.tvDate = null;

    groupNameTvClickView.setOnClickListener(null);
    groupNameTvClickView = null;
    llClockInClickView.setOnClickListener(null);
    llClockInClickView = null;
  }
}

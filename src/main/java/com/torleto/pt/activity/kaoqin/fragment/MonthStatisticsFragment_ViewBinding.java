/*
 * Binds and releases the eleven SuperTextView rows of MonthStatisticsFragment. The constructor
 * looks up each of R.id.stv1 to R.id.stv11 in the given source view and assigns it to the field of
 * the same name. unbind sets every one of those fields to null and drops the fragment reference,
 * so the rows can no longer be reached after unbinding.
 */
package com.torleto.pt.activity.kaoqin.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class MonthStatisticsFragment_ViewBinding implements Unbinder {
  private MonthStatisticsFragment target;

  @UiThread
  public MonthStatisticsFragment_ViewBinding(MonthStatisticsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or if the view is not a
    // SuperTextView. Each label appears in that error, so a missing row is named directly.
    target.stv1 = Utils.findRequiredViewAsType(source, R.id.stv1, "field 'stv1'", SuperTextView.class);
    target.stv2 = Utils.findRequiredViewAsType(source, R.id.stv2, "field 'stv2'", SuperTextView.class);
    target.stv3 = Utils.findRequiredViewAsType(source, R.id.stv3, "field 'stv3'", SuperTextView.class);
    target.stv4 = Utils.findRequiredViewAsType(source, R.id.stv4, "field 'stv4'", SuperTextView.class);
    target.stv5 = Utils.findRequiredViewAsType(source, R.id.stv5, "field 'stv5'", SuperTextView.class);
    target.stv6 = Utils.findRequiredViewAsType(source, R.id.stv6, "field 'stv6'", SuperTextView.class);
    target.stv7 = Utils.findRequiredViewAsType(source, R.id.stv7, "field 'stv7'", SuperTextView.class);
    target.stv8 = Utils.findRequiredViewAsType(source, R.id.stv8, "field 'stv8'", SuperTextView.class);
    target.stv9 = Utils.findRequiredViewAsType(source, R.id.stv9, "field 'stv9'", SuperTextView.class);
    target.stv10 = Utils.findRequiredViewAsType(source, R.id.stv10, "field 'stv10'", SuperTextView.class);
    target.stv11 = Utils.findRequiredViewAsType(source, R.id.stv11, "field 'stv11'", SuperTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MonthStatisticsFragment target = this.target;
    // The stored target works as a once-only flag: after the first unbind it is null, and any
    // later call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the views be collected while the fragment object lives on. Any use
    // of these fields after unbind then fails with a null reference.
    target.stv1 = null;
    target.stv2 = null;
    target.stv3 = null;
    target.stv4 = null;
    target.stv5 = null;
    target.stv6 = null;
    target.stv7 = null;
    target.stv8 = null;
    target.stv9 = null;
    target.stv10 = null;
    target.stv11 = null;
  }
}

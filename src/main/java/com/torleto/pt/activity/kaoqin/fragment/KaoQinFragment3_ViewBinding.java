package com.torleto.pt.activity.kaoqin.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.statelayout.MultipleStatusView;

/**
 * Binds the fragment's recyclerView and stateLayout fields to views in the inflated layout.
 */
public class KaoQinFragment3_ViewBinding implements Unbinder {
  private KaoQinFragment3 target;

  @UiThread
  public KaoQinFragment3_ViewBinding(KaoQinFragment3 target, View source) {
    this.target = target;

    // Throws if either id is missing from the layout or has another view type, so the layout must
    // keep both.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'stateLayout'", MultipleStatusView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KaoQinFragment3 target = this.target;
    // A second unbind is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail at the check above.
    this.target = null;

    target.recyclerView = null;
    target.stateLayout = null;
  }
}

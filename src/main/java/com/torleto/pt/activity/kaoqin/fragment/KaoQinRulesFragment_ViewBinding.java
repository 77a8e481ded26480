/*
 * Binds and releases the one list view of KaoQinRulesFragment. The constructor looks up
 * R.id.recycleriew in the given source view, and unbind clears both the field and the stored
 * fragment reference.
 */
package com.torleto.pt.activity.kaoqin.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torleto.pt.R;

public class KaoQinRulesFragment_ViewBinding implements Unbinder {
  private KaoQinRulesFragment target;

  @UiThread
  public KaoQinRulesFragment_ViewBinding(KaoQinRulesFragment target, View source) {
    this.target = target;

    // Throws if the source has no view with that id or if that view is not a RecyclerView.
    target.recycleriew = Utils.findRequiredViewAsType(source, R.id.recycleriew, "field 'recycleriew'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KaoQinRulesFragment target = this.target;
    // A second unbind call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleriew = null;
  }
}

/*
 * Binds DeptFragment's views: the constructor looks up the required RecyclerView by id and assigns
 * it to choseUserRecyView. unbind clears that field and the target reference, and throws
 * IllegalStateException when called a second time.
 */
package com.torleto.pt.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torleto.pt.R;

public class DeptFragment_ViewBinding implements Unbinder {
  private DeptFragment target;

  @UiThread
  public DeptFragment_ViewBinding(DeptFragment target, View source) {
    this.target = target;

    target.choseUserRecyView = Utils.findRequiredViewAsType(source, R.id.choseUserRecyView, "field 'choseUserRecyView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeptFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.choseUserRecyView = null;
  }
}

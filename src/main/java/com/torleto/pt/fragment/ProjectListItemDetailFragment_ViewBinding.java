/*
 * Wires ProjectListItemDetailFragment's six view fields to views found by id in the given root,
 * and clears them again on unbind. Each lookup is required, so a missing view or a view of the
 * wrong type fails while binding rather than later. unbind drops the target reference first, so a
 * second call throws IllegalStateException.
 */
package com.torleto.pt.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class ProjectListItemDetailFragment_ViewBinding implements Unbinder {
  private ProjectListItemDetailFragment target;

  public ProjectListItemDetailFragment_ViewBinding(ProjectListItemDetailFragment target,
      View source) {
    this.target = target;

    // The string names the field in the error raised when R.id.tv1 is missing or is not a
    // SuperTextView.
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", SuperTextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", SuperTextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", SuperTextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", SuperTextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", SuperTextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", SwipeRecyclerView.class);
  }

  @Override
  public void unbind() {
    ProjectListItemDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released while the fragment object lives on.
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.nameTv = null;
    target.timeTv = null;
    target.recyclerView = null;
  }
}

/*
 * Connects WorkbenchFragment to its inflated layout. The constructor looks up each view by id in
 * source, casts it to the declared widget type and stores it in the fragment's fields. It also
 * gives five views debounced click listeners, and all five call the fragment's single
 * onViewClicked(View), which must tell them apart by the view passed in. The binding keeps its own
 * references to those five views so unbind can detach their listeners. Construct it once the
 * layout exists, and call unbind once when the views go away, because a second call throws.
 */
package com.torleto.pt.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xuexiang.xui.widget.statelayout.MultipleStatusView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class WorkbenchFragment_ViewBinding implements Unbinder {
  private WorkbenchFragment target;

  /**
   * Kept only so unbind can clear this view's click listener; the other four click fields follow
   * the same pattern.
   */
  private View fastTvClick;

  private View fastLayoutClick;

  private View noDataLayoutClick;

  private View kaoqinLayoutClick;

  private View rightBtnClick;

  public WorkbenchFragment_ViewBinding(WorkbenchFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the id is missing from source or the view is
    // not of the given class, so layout ids and field types must stay in step.
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'stateLayout'", MultipleStatusView.class);
    target.recyclerViewKaoQin = Utils.findRequiredViewAsType(source, R.id.recyclerViewKaoQin, "field 'recyclerViewKaoQin'", RecyclerView.class);
    View view;
    // This view is both stored in a field and given a click listener, so it is looked up once and
    // cast separately; the description string only appears in the failure message.
    view = Utils.findRequiredView(source, R.id.fastTv, "field 'fastTv' and method 'onViewClicked'");
    target.fastTv = Utils.castView(view, R.id.fastTv, "field 'fastTv'", TextView.class);
    fastTvClick = view;
    // DebouncingOnClickListener collapses taps that arrive before the first one has been handled,
    // so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fastLayout, "field 'fastLayout' and method 'onViewClicked'");
    target.fastLayout = Utils.castView(view, R.id.fastLayout, "field 'fastLayout'", LinearLayout.class);
    fastLayoutClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.noDataLayout, "field 'noDataLayout' and method 'onViewClicked'");
    target.noDataLayout = Utils.castView(view, R.id.noDataLayout, "field 'noDataLayout'", LinearLayout.class);
    noDataLayoutClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kaoqinLayout, "field 'kaoqinLayout' and method 'onViewClicked'");
    target.kaoqinLayout = Utils.castView(view, R.id.kaoqinLayout, "field 'kaoqinLayout'", LinearLayout.class);
    kaoqinLayoutClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.passageWayRecyclerView = Utils.findRequiredViewAsType(source, R.id.passageWayRecyclerView, "field 'passageWayRecyclerView'", RecyclerView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", SwipeRecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // rightBtn has no field in the fragment and is bound only for its click, so only its listener
    // is tracked.
    view = Utils.findRequiredView(source, R.id.rightBtn, "method 'onViewClicked'");
    rightBtnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WorkbenchFragment target = this.target;
    // target doubles as the bound flag: it is nulled before anything else is cleared, so a second
    // call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stateLayout = null;
    target.recyclerViewKaoQin = null;
    target.fastTv = null;
    target.fastLayout = null;
    target.noDataLayout = null;
    target.kaoqinLayout = null;
    target.passageWayRecyclerView = null;
    target.recyclerView = null;
    target.refreshLayout = null;

    // Listeners are removed as well as references, because each anonymous listener captured the
    // fragment and would keep it reachable from the view.
    fastTvClick.setOnClickListener(null);
    fastTvClick = null;
    fastLayoutClick.setOnClickListener(null);
    fastLayoutClick = null;
    noDataLayoutClick.setOnClickListener(null);
    noDataLayoutClick = null;
    kaoqinLayoutClick.setOnClickListener(null);
    kaoqinLayoutClick = null;
    rightBtnClick.setOnClickListener(null);
    rightBtnClick = null;
  }
}

/*
 * Attaches three views from an inflated layout to a ModuleListFragment's fields and clears them
 * again on unbind. The constructor looks up each view by id and casts it to its expected type,
 * failing if a view is absent. unbind nulls the stored target first, so a second unbind finds null
 * and throws.
 */
package com.torleto.pt.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xuexiang.xui.widget.statelayout.MultipleStatusView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class ModuleListFragment_ViewBinding implements Unbinder {
    private ModuleListFragment target;

    public ModuleListFragment_ViewBinding(ModuleListFragment target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.stateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'stateLayout'", MultipleStatusView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", SwipeRecyclerView.class);
    }

    @Override
    public void unbind() {
        ModuleListFragment target = this.target;
        // A second unbind lands here, because the first call already nulled this.target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.stateLayout = null;
        target.recyclerView = null;
    }
}

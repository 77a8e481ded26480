/*
 * Attaches ten views from the inflated layout to NoticeDetailFragment's fields and sends clicks on
 * btnView and tabRelayout to its onViewClicked. Those two views are kept in fields of their own so
 * unbind can remove their listeners after the target's fields are nulled. unbind clears the stored
 * target first, so a second unbind throws.
 */
package com.torleto.pt.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.button.ButtonView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class NoticeDetailFragment_ViewBinding implements Unbinder {
    private NoticeDetailFragment target;

    /**
     * Kept separately because target.btnView is nulled before the listener is removed.
     */
    private View btnViewClick;
    private View tabRelayoutClick;

    public NoticeDetailFragment_ViewBinding(NoticeDetailFragment target, View source) {
        this.target = target;

        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", LinearLayout.class);
        View view;
        // Fetched as a plain View first because the same reference is both cast into the field and
        // given the click listener.
        view = Utils.findRequiredView(source, R.id.btnView, "field 'btnView' and method 'onViewClicked'");
        target.btnView = Utils.castView(view, R.id.btnView, "field 'btnView'", ButtonView.class);
        btnViewClick = view;
        // ButterKnife's debouncing listener ignores further clicks that arrive in quick
        // succession, so one tap triggers one onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.readTv = Utils.findRequiredViewAsType(source, R.id.readTv, "field 'readTv'", TextView.class);
        target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
        // tabRelayout gets the same lookup, cast and debounced listener as btnView.
        view = Utils.findRequiredView(source, R.id.tabRelayout, "field 'tabRelayout' and method 'onViewClicked'");
        target.tabRelayout = Utils.castView(view, R.id.tabRelayout, "field 'tabRelayout'", RelativeLayout.class);
        tabRelayoutClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
        target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", SwipeRecyclerView.class);
    }

    @Override
    public void unbind() {
        // Read into a local first so this.target can be cleared before the fields are reset.
        NoticeDetailFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bottomLayout = null;
        target.btnView = null;
        target.readTv = null;
        target.tv1 = null;
        target.img = null;
        target.tabRelayout = null;
        target.tv2 = null;
        target.tv3 = null;
        target.webView = null;
        target.recyclerView = null;

        // Uses the saved view references, because the target's fields were already set to null
        // above.
        btnViewClick.setOnClickListener(null);
        btnViewClick = null;
        tabRelayoutClick.setOnClickListener(null);
        tabRelayoutClick = null;
    }
}

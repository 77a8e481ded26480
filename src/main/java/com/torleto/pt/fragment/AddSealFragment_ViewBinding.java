/*
 * Connects AddSealFragment's fields to its layout views: two lists, a department field, a type
 * field, a submit button and a text editor. Taps on four views are sent to the fragment's onClick.
 * The clickable views are kept in fields so that unbind can remove their listeners; unbind then
 * nulls every bound field and can run only once.
 */
package com.torleto.pt.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class AddSealFragment_ViewBinding implements Unbinder {
    private AddSealFragment target;

    /**
     * Kept only for unbind, which uses these references instead of the target's fields to remove
     * the click listeners.
     */
    private View stvBmClickView;
    private View typeTvClickView;
    private View submitBtnClickView;
    private View footTvClickView;

    public AddSealFragment_ViewBinding(final AddSealFragment target, View source) {
        this.target = target;

        View view;
        // recyclerView is bound as a SwipeRecyclerView and recycleriewImg as a plain RecyclerView;
        // each lookup fails through Utils if the id is absent or the view is of another type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", SwipeRecyclerView.class);
        target.recycleriewImg = Utils.findRequiredViewAsType(source, R.id.recycleriewImg, "field 'recycleriewImg'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.stvBm, "field 'stvBm' and method 'onClick'");
        target.stvBm = Utils.castView(view, R.id.stvBm, "field 'stvBm'", SuperTextView.class);
        stvBmClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.typeTv, "field 'typeTv' and method 'onClick'");
        target.typeTv = Utils.castView(view, R.id.typeTv, "field 'typeTv'", SuperTextView.class);
        typeTvClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.submitBtn, "field 'submitBtn' and method 'onClick'");
        target.submitBtn = Utils.castView(view, R.id.submitBtn, "field 'submitBtn'", RoundButton.class);
        submitBtnClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.base_ed2 = Utils.findRequiredViewAsType(source, R.id.base_ed2, "field 'base_ed2'", MultiLineEditText.class);
        // footTv is bound only for its click: the fragment has no field for it, so footTvClickView
        // is the only reference to that view.
        view = Utils.findRequiredView(source, R.id.footTv, "method 'onClick'");
        footTvClickView = view;
        // As with the other clickable views, taps are debounced and target.onClick receives the
        // footTv view itself, so the fragment tells it apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AddSealFragment target = this.target;
        // Throws if the bindings were already cleared, so each binding object can be unbound once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.recycleriewImg = null;
        target.stvBm = null;
        target.typeTv = null;
        target.submitBtn = null;
        target.base_ed2 = null;

        // Listeners are removed from all four clickable views, footTv included, because each
        // listener captures the target fragment.
        stvBmClickView.setOnClickListener(null);
        stvBmClickView = null;
        typeTvClickView.setOnClickListener(null);
        typeTvClickView = null;
        submitBtnClickView.setOnClickListener(null);
        submitBtnClickView = null;
        footTvClickView.setOnClickListener(null);
        footTvClickView = null;
    }
}

/*
 * Connects AddZhuanZhengFragment to its inflated layout. The constructor looks up each view by id,
 * assigns it to the fragment's field, and routes clicks on the two date fields, the department
 * field and the submit button to the fragment's onClick. unbind reverses this: it nulls the fields
 * and detaches the listeners, and it may be called only once.
 */
package com.torleto.pt.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class AddZhuanZhengFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null is what marks the binding as cleared.
     */
    private AddZhuanZhengFragment target;

    /**
     * The clickable views are kept here so that unbind can remove their listeners after the
     * fragment's fields are already null.
     */
    private View startTimeTvView;
    private View stvBmView;
    private View endTimeTvView;
    private View submitBtnView;

    public AddZhuanZhengFragment_ViewBinding(AddZhuanZhengFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout; the description names the
        // field and the method in that error.
        view = Utils.findRequiredView(source, R.id.startTimeTv, "field 'startTimeTv' and method 'onClick'");
        target.startTimeTv = Utils.castView(view, R.id.startTimeTv, "field 'startTimeTv'", SuperTextView.class);
        startTimeTvView = view;
        // The debouncing listener drops a second click that arrives before the first has been
        // handled, so one tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.stvBm, "field 'stvBm' and method 'onClick'");
        target.stvBm = Utils.castView(view, R.id.stvBm, "field 'stvBm'", SuperTextView.class);
        stvBmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.endTimeTv, "field 'endTimeTv' and method 'onClick'");
        target.endTimeTv = Utils.castView(view, R.id.endTimeTv, "field 'endTimeTv'", SuperTextView.class);
        endTimeTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These views have no click handler, so they are looked up and cast in one step and are
        // not stored for unbind.
        target.base_tv1 = Utils.findRequiredViewAsType(source, R.id.base_tv1, "field 'base_tv1'", TextView.class);
        target.base_ed1 = Utils.findRequiredViewAsType(source, R.id.base_ed1, "field 'base_ed1'", MultiLineEditText.class);
        target.recycleriewImg = Utils.findRequiredViewAsType(source, R.id.recycleriewImg, "field 'recycleriewImg'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.submitBtn, "field 'submitBtn' and method 'onClick'");
        target.submitBtn = Utils.castView(view, R.id.submitBtn, "field 'submitBtn'", RoundButton.class);
        submitBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AddZhuanZhengFragment target = this.target;
        // A second call to unbind fails here instead of running into null views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.startTimeTv = null;
        target.stvBm = null;
        target.endTimeTv = null;
        target.base_tv1 = null;
        target.base_ed1 = null;
        target.recycleriewImg = null;
        target.submitBtn = null;

        // Removing the listeners stops the views from holding references back to the fragment
        // after unbinding.
        startTimeTvView.setOnClickListener(null);
        startTimeTvView = null;
        stvBmView.setOnClickListener(null);
        stvBmView = null;
        endTimeTvView.setOnClickListener(null);
        endTimeTvView = null;
        submitBtnView.setOnClickListener(null);
        submitBtnView = null;
    }
}

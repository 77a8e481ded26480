/*
 * Connects an AddJieKuanFragment's view fields to views found under a layout root, and sends
 * clicks on five of those views to the fragment's single onClick method. The constructor does all
 * lookups and listener wiring at once, and unbind later undoes them. The class keeps the target
 * and the five clicked views between the two calls, so unbind can clear exactly what was set.
 * Unbind works only once, because it nulls the target it checks.
 */
package com.torleto.pt.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beardedhen.androidbootstrap.BootstrapEditText;
import com.torleto.pt.R;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class AddJieKuanFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null value marks the binding as already
     * cleared.
     */
    private AddJieKuanFragment target;

    /**
     * Each of these fields holds the exact view that received a listener, so unbind can detach it
     * without looking the view up again.
     */
    private View stvBmClickView;
    private View startTimeTvClickView;
    private View backTimeTvClickView;
    private View shoukuanInfoTvClickView;
    private View submitBtnClickView;

    public AddJieKuanFragment_ViewBinding(final AddJieKuanFragment target, View source) {
        this.target = target;

        // Throws if source has no view with this id, or if the view is not a RecyclerView; the
        // quoted text names the field in that error.
        target.recycleriewImg = Utils.findRequiredViewAsType(source, R.id.recycleriewImg, "field 'recycleriewImg'", RecyclerView.class);
        View view;
        // The raw View is found once, then cast for the field and kept for the listener, so the
        // field and the listener always refer to the same view.
        view = Utils.findRequiredView(source, R.id.stvBm, "field 'stvBm' and method 'onClick'");
        target.stvBm = Utils.castView(view, R.id.stvBm, "field 'stvBm'", SuperTextView.class);
        stvBmClickView = view;
        // The debouncing listener ignores a click that arrives before an earlier click has been
        // handled, so fast double taps run onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // All five views share this one handler, so target.onClick must tell them apart by
                // the clicked view's id.
                target.onClick(clickedView);
            }
        });
        target.allTv = Utils.findRequiredViewAsType(source, R.id.allTv, "field 'allTv'", TextView.class);
        target.ed1 = Utils.findRequiredViewAsType(source, R.id.ed1, "field 'ed1'", BootstrapEditText.class);
        target.ed2 = Utils.findRequiredViewAsType(source, R.id.ed2, "field 'ed2'", BootstrapEditText.class);
        view = Utils.findRequiredView(source, R.id.startTimeTv, "field 'startTimeTv' and method 'onClick'");
        target.startTimeTv = Utils.castView(view, R.id.startTimeTv, "field 'startTimeTv'", SuperTextView.class);
        startTimeTvClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.backTimeTv, "field 'backTimeTv' and method 'onClick'");
        target.backTimeTv = Utils.castView(view, R.id.backTimeTv, "field 'backTimeTv'", SuperTextView.class);
        backTimeTvClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.shoukuanInfoTv, "field 'shoukuanInfoTv' and method 'onClick'");
        target.shoukuanInfoTv = Utils.castView(view, R.id.shoukuanInfoTv, "field 'shoukuanInfoTv'", SuperTextView.class);
        shoukuanInfoTvClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.base_tv1 = Utils.findRequiredViewAsType(source, R.id.base_tv1, "field 'base_tv1'", TextView.class);
        target.base_ed1 = Utils.findRequiredViewAsType(source, R.id.base_ed1, "field 'base_ed1'", MultiLineEditText.class);
        view = Utils.findRequiredView(source, R.id.submitBtn, "field 'submitBtn' and method 'onClick'");
        target.submitBtn = Utils.castView(view, R.id.submitBtn, "field 'submitBtn'", RoundButton.class);
        submitBtnClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        AddJieKuanFragment target = this.target;
        // A second call to unbind fails here instead of silently clearing fields that may belong
        // to a new binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycleriewImg = null;
        target.stvBm = null;
        target.allTv = null;
        target.ed1 = null;
        target.ed2 = null;
        target.startTimeTv = null;
        target.backTimeTv = null;
        target.shoukuanInfoTv = null;
        target.base_tv1 = null;
        target.base_ed1 = null;
        target.submitBtn = null;

        // Removing each listener drops its captured reference to the fragment, so a view that
        // outlives the fragment does not keep it reachable.
        stvBmClickView.setOnClickListener(null);
        stvBmClickView = null;
        startTimeTvClickView.setOnClickListener(null);
        startTimeTvClickView = null;
        backTimeTvClickView.setOnClickListener(null);
        backTimeTvClickView = null;
        shoukuanInfoTvClickView.setOnClickListener(null);
        shoukuanInfoTvClickView = null;
        submitBtnClickView.setOnClickListener(null);
        submitBtnClickView = null;
    }
}

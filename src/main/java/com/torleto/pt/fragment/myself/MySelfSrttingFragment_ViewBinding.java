/*
 * Wires the MySelfSrttingFragment layout to its fields: it looks up one RadiusImageView and seven
 * SuperTextView rows in the source view, stores them on the fragment, and routes taps on the seven
 * rows to the fragment's single onClick(View), which must tell them apart by view id. The
 * constructor must run before the fragment touches those fields, and unbind() reverses every step
 * once; a second unbind() throws.
 */
package com.torleto.pt.fragment.myself;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class MySelfSrttingFragment_ViewBinding implements Unbinder {
    /**
     * Fragment that receives the bound views; unbind() sets it to null, which is how a repeated
     * unbind() is detected.
     */
    private MySelfSrttingFragment target;
    /**
     * Each of these seven fields keeps one clickable row so unbind() can still detach its listener
     * after the fragment's own fields are cleared.
     */
    private View view7f09008d;
    private View view7f0900e5;
    private View view7f0905d5;
    private View view7f0909ea;
    private View view7f090b20;
    private View view7f0900f3;
    private View view7f090d00;

    /**
     * Throws if any required id is absent from source or has the wrong type, and the quoted field
     * and method text is what the error reports. headPic gets no listener, so only the seven
     * SuperTextView rows are clickable through this binding.
     */
    public MySelfSrttingFragment_ViewBinding(final MySelfSrttingFragment target, View source) {
        this.target = target;
        target.headPic = (RadiusImageView) Utils.findRequiredViewAsType(source, R.id.headPic, "field 'headPic'", RadiusImageView.class);
        View view = Utils.findRequiredView(source, R.id.choseHeadImg, "field 'choseHeadImg' and method 'onClick'");
        target.choseHeadImg = (SuperTextView) Utils.castView(view, R.id.choseHeadImg, "field 'choseHeadImg'", SuperTextView.class);
        this.view7f0900e5 = view;
        // DebouncingOnClickListener drops further taps, on this or any other debounced view, until
        // the main thread has run once after the current tap, so a fast double tap calls
        // target.onClick only once. Every row below repeats this pattern with its own id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.nameTv, "field 'nameTv' and method 'onClick'");
        target.nameTv = (SuperTextView) Utils.castView(view2, R.id.nameTv, "field 'nameTv'", SuperTextView.class);
        this.view7f0909ea = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.sexTv, "field 'sexTv' and method 'onClick'");
        target.sexTv = (SuperTextView) Utils.castView(view3, R.id.sexTv, "field 'sexTv'", SuperTextView.class);
        this.view7f090b20 = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.birthdayTv, "field 'birthdayTv' and method 'onClick'");
        target.birthdayTv = (SuperTextView) Utils.castView(view4, R.id.birthdayTv, "field 'birthdayTv'", SuperTextView.class);
        this.view7f09008d = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.locationTv, "field 'locationTv' and method 'onClick'");
        target.locationTv = (SuperTextView) Utils.castView(view5, R.id.locationTv, "field 'locationTv'", SuperTextView.class);
        this.view7f0905d5 = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.companyNameTv, "field 'companyNameTv' and method 'onClick'");
        target.companyNameTv = (SuperTextView) Utils.castView(view6, R.id.companyNameTv, "field 'companyNameTv'", SuperTextView.class);
        this.view7f0900f3 = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view7 = Utils.findRequiredView(source, R.id.tv_signature, "field 'tvSignature' and method 'onClick'");
        target.tvSignature = (SuperTextView) Utils.castView(view7, R.id.tv_signature, "field 'tvSignature'", SuperTextView.class);
        this.view7f090d00 = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local so the fragment's fields can still be cleared after this.target is
        // nulled.
        MySelfSrttingFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.headPic = null;
        target.choseHeadImg = null;
        target.nameTv = null;
        target.sexTv = null;
        target.birthdayTv = null;
        target.locationTv = null;
        target.companyNameTv = null;
        target.tvSignature = null;
        // Listeners are detached as well as fields nulled because each anonymous listener holds
        // the fragment through the captured target, which would keep it reachable from the views
        // after teardown.
        this.view7f0900e5.setOnClickListener(null);
        this.view7f0900e5 = null;
        this.view7f0909ea.setOnClickListener(null);
        this.view7f0909ea = null;
        this.view7f090b20.setOnClickListener(null);
        this.view7f090b20 = null;
        this.view7f09008d.setOnClickListener(null);
        this.view7f09008d = null;
        this.view7f0905d5.setOnClickListener(null);
        this.view7f0905d5 = null;
        this.view7f0900f3.setOnClickListener(null);
        this.view7f0900f3 = null;
        this.view7f090d00.setOnClickListener(null);
        this.view7f090d00 = null;
    }
}

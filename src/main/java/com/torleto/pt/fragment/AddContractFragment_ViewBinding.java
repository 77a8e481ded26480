/*
 * Connects AddContractFragment to its layout. The constructor looks up each required view by id,
 * casts it and stores it in the fragment's fields, then wires the sign date row, the department
 * row and the submit button to target.onClick through debouncing listeners. unbind undoes all of
 * this and may run only once.
 */
package com.torleto.pt.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class AddContractFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared on unbind; null means the bindings are already cleared.
     */
    private AddContractFragment target;

    /**
     * The three clickable views are kept so unbind can detach their listeners; the submit button
     * is held only here and has no field on the fragment.
     */
    private View view7f090ce2;
    private View view7f090c14;
    private View view7f0900a3;

    public AddContractFragment_ViewBinding(final AddContractFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails when the id is absent from the layout, and uses the quoted
        // description in its error.
        target.tvContractName = Utils.findRequiredViewAsType(source, R.id.tv_contract_name, "field 'tvContractName'", SuperTextView.class);
        target.tvContractNum = Utils.findRequiredViewAsType(source, R.id.tv_contract_num, "field 'tvContractNum'", SuperTextView.class);
        target.tvContractA = Utils.findRequiredViewAsType(source, R.id.tv_contract_a, "field 'tvContractA'", SuperTextView.class);
        target.tvContractB = Utils.findRequiredViewAsType(source, R.id.tv_contract_b, "field 'tvContractB'", SuperTextView.class);
        target.etContractContent = Utils.findRequiredViewAsType(source, R.id.et_contract_content, "field 'etContractContent'", MultiLineEditText.class);
        // The sign date row is both a field and a click target, so it is found once, cast for the
        // field and kept for unbind.
        view = Utils.findRequiredView(source, R.id.tv_sign_date, "field 'tvSignDate' and method 'onClick'");
        target.tvSignDate = Utils.castView(view, R.id.tv_sign_date, "field 'tvSignDate'", SuperTextView.class);
        view7f090ce2 = view;
        // DebouncingOnClickListener filters out rapid repeat clicks, so a quick double tap calls
        // onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvHandleDepartment = Utils.findRequiredViewAsType(source, R.id.tv_contract_handle_department, "field 'tvHandleDepartment'", SuperTextView.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv_contract, "field 'rv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_contract_direct_department, "field 'tvDirectDepartment' and method 'onClick'");
        target.tvDirectDepartment = Utils.castView(view, R.id.tv_contract_direct_department, "field 'tvDirectDepartment'", SuperTextView.class);
        view7f090c14 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The submit button is needed only for its click, so it is neither cast nor stored on the
        // fragment.
        view = Utils.findRequiredView(source, R.id.bt_contract_submit, "method 'onClick'");
        view7f0900a3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AddContractFragment target = this.target;
        // A second unbind throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the fragment from reaching views of the old layout after
        // unbind.
        target.tvContractName = null;
        target.tvContractNum = null;
        target.tvContractA = null;
        target.tvContractB = null;
        target.etContractContent = null;
        target.tvSignDate = null;
        target.tvHandleDepartment = null;
        target.rv = null;
        target.tvDirectDepartment = null;

        // Removing the listeners stops these views from calling back into the fragment.
        view7f090ce2.setOnClickListener(null);
        view7f090ce2 = null;
        view7f090c14.setOnClickListener(null);
        view7f090c14 = null;
        view7f0900a3.setOnClickListener(null);
        view7f0900a3 = null;
    }
}

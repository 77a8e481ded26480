/*
 * Connects AddCaiGouFragment's two lists, its text rows, edit box and submit button from the
 * layout to the fragment's fields. Clicks on stvBm, typeTv, submitBtn and footTv all go to one
 * onClick, which must tell them apart by the view passed in. unbind clears the fields and
 * listeners and works only once per binding; a second call throws IllegalStateException.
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

public class AddCaiGouFragment_ViewBinding implements Unbinder {
  private AddCaiGouFragment target;

  private View stvBmView;

  private View typeTvView;

  private View submitBtnView;

  /**
   * footTv has no field on the fragment, so this reference is the only handle unbind has for
   * removing its listener.
   */
  private View footTvView;

  public AddCaiGouFragment_ViewBinding(final AddCaiGouFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view is of another type, so the
    // layout must declare every one of these ids with matching view classes.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", SwipeRecyclerView.class);
    target.recycleriewImg = Utils.findRequiredViewAsType(source, R.id.recycleriewImg, "field 'recycleriewImg'", RecyclerView.class);
    View view;
    // Looked up as a plain View so the same instance is cast into the field, stored for unbind and
    // given the listener.
    view = Utils.findRequiredView(source, R.id.stvBm, "field 'stvBm' and method 'onClick'");
    target.stvBm = Utils.castView(view, R.id.stvBm, "field 'stvBm'", SuperTextView.class);
    stvBmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.typeTv, "field 'typeTv' and method 'onClick'");
    target.typeTv = Utils.castView(view, R.id.typeTv, "field 'typeTv'", SuperTextView.class);
    typeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.allTv = Utils.findRequiredViewAsType(source, R.id.allTv, "field 'allTv'", SuperTextView.class);
    view = Utils.findRequiredView(source, R.id.submitBtn, "field 'submitBtn' and method 'onClick'");
    target.submitBtn = Utils.castView(view, R.id.submitBtn, "field 'submitBtn'", RoundButton.class);
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.base_ed2 = Utils.findRequiredViewAsType(source, R.id.base_ed2, "field 'base_ed2'", MultiLineEditText.class);
    // This view serves only as a click target: it is never cast or assigned to the fragment, and
    // the exception text names only the method.
    view = Utils.findRequiredView(source, R.id.footTv, "method 'onClick'");
    footTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AddCaiGouFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind throws before touching any field or listener.
    this.target = null;

    target.recyclerView = null;
    target.recycleriewImg = null;
    target.stvBm = null;
    target.typeTv = null;
    target.allTv = null;
    target.submitBtn = null;
    target.base_ed2 = null;

    // Each stored view has its listener removed and is then dropped. This includes footTv, which
    // the field-clearing block above leaves out because it has no field.
    stvBmView.setOnClickListener(null);
    stvBmView = null;
    typeTvView.setOnClickListener(null);
    typeTvView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
    footTvView.setOnClickListener(null);
    footTvView = null;
  }
}

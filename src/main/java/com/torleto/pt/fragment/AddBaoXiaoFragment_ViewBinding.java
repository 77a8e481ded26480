/*
 * Butter Knife binding for AddBaoXiaoFragment. The constructor finds views in source and writes
 * seven of them into the fragment's fields. It also connects four clickable views (stvBm,
 * addAccountTv, submitBtn and footTv) to the fragment's single onClick through debouncing
 * listeners. unbind nulls the fields, detaches every listener, and can run only once.
 */
package com.torleto.pt.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class AddBaoXiaoFragment_ViewBinding implements Unbinder {
  private AddBaoXiaoFragment target;

  /**
   * These four fields hold the clickable views so unbind can remove their listeners. There is one
   * field per view wired to onClick, not one per bound field.
   */
  private View stvBmView;

  private View addAccountTvView;

  private View submitBtnView;

  private View footTvView;

  @UiThread
  public AddBaoXiaoFragment_ViewBinding(final AddBaoXiaoFragment target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field if the layout lacks the id or the
    // view has another type. The layout and these fields must therefore change together.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", SwipeRecyclerView.class);
    target.recycleriewImg = Utils.findRequiredViewAsType(source, R.id.recycleriewImg, "field 'recycleriewImg'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.stvBm, "field 'stvBm' and method 'onClick'");
    target.stvBm = Utils.castView(view, R.id.stvBm, "field 'stvBm'", SuperTextView.class);
    stvBmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.allTv = Utils.findRequiredViewAsType(source, R.id.allTv, "field 'allTv'", SuperTextView.class);
    view = Utils.findRequiredView(source, R.id.addAccountTv, "field 'addAccountTv' and method 'onClick'");
    target.addAccountTv = Utils.castView(view, R.id.addAccountTv, "field 'addAccountTv'", SuperTextView.class);
    addAccountTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submitBtn, "field 'submitBtn' and method 'onClick'");
    target.submitBtn = Utils.castView(view, R.id.submitBtn, "field 'submitBtn'", RoundButton.class);
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.base_ed2 = Utils.findRequiredViewAsType(source, R.id.base_ed2, "field 'base_ed2'", MultiLineEditText.class);
    // footTv is only a click source and has no field on the fragment. The fragment can tell it
    // apart inside onClick only by view id.
    view = Utils.findRequiredView(source, R.id.footTv, "method 'onClick'");
    footTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddBaoXiaoFragment target = this.target;
    // Clearing target first makes a repeated unbind throw here instead of acting on views that are
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.recycleriewImg = null;
    target.stvBm = null;
    target.allTv = null;
    target.addAccountTv = null;
    target.submitBtn = null;
    target.base_ed2 = null;

    // Listeners are removed in the same order they were set. footTv is included even though no
    // fragment field was nulled for it.
    stvBmView.setOnClickListener(null);
    stvBmView = null;
    addAccountTvView.setOnClickListener(null);
    addAccountTvView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
    footTvView.setOnClickListener(null);
    footTvView = null;
  }
}

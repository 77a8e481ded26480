/*
 * Binds the invoicing fragment's views for Butter Knife. The constructor looks up nine views in
 * the inflated layout by id and stores each in the fragment's matching field. It also attaches a
 * click listener to four of them, and every one forwards to the fragment's single onClick(View),
 * so that method has to tell them apart by the view passed in. The four clickable views are also
 * held here so unbind() can detach their listeners. The constructor runs once after inflation and
 * unbind() once at teardown; a second unbind() throws.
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

public class AddKaiPiaoFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind() sets it to null, and that null also marks this binding as
   * already cleared.
   */
  private AddKaiPiaoFragment target;

  /**
   * Kept only so unbind() can remove the click listener. The fragment field holds the same view
   * under its cast type.
   */
  private View stvBmView;

  private View typeTvView;

  private View kaipiaoInfoTvView;

  private View submitBtnView;

  public AddKaiPiaoFragment_ViewBinding(final AddKaiPiaoFragment target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the field when the layout lacks this id or the view has
    // another type. A layout change therefore fails here at bind time instead of as a later null
    // dereference.
    target.recycleriewImg = Utils.findRequiredViewAsType(source, R.id.recycleriewImg, "field 'recycleriewImg'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.stvBm, "field 'stvBm' and method 'onClick'");
    target.stvBm = Utils.castView(view, R.id.stvBm, "field 'stvBm'", SuperTextView.class);
    stvBmView = view;
    // DebouncingOnClickListener ignores further clicks until a reset posted to the main thread has
    // run, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.allTv = Utils.findRequiredViewAsType(source, R.id.allTv, "field 'allTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.typeTv, "field 'typeTv' and method 'onClick'");
    target.typeTv = Utils.castView(view, R.id.typeTv, "field 'typeTv'", SuperTextView.class);
    typeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.moneyTv = Utils.findRequiredViewAsType(source, R.id.moneyTv, "field 'moneyTv'", SuperTextView.class);
    view = Utils.findRequiredView(source, R.id.kaipiaoInfoTv, "field 'kaipiaoInfoTv' and method 'onClick'");
    target.kaipiaoInfoTv = Utils.castView(view, R.id.kaipiaoInfoTv, "field 'kaipiaoInfoTv'", SuperTextView.class);
    kaipiaoInfoTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.base_tv1 = Utils.findRequiredViewAsType(source, R.id.base_tv1, "field 'base_tv1'", TextView.class);
    target.base_ed1 = Utils.findRequiredViewAsType(source, R.id.base_ed1, "field 'base_ed1'", MultiLineEditText.class);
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
    AddKaiPiaoFragment target = this.target;
    // Reading and clearing target first makes a repeated unbind() fail fast instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleriewImg = null;
    target.stvBm = null;
    target.allTv = null;
    target.typeTv = null;
    target.moneyTv = null;
    target.kaipiaoInfoTv = null;
    target.base_tv1 = null;
    target.base_ed1 = null;
    target.submitBtn = null;

    // Removing the listeners drops the anonymous listeners' references to the fragment, so these
    // views no longer keep it reachable.
    stvBmView.setOnClickListener(null);
    stvBmView = null;
    typeTvView.setOnClickListener(null);
    typeTvView = null;
    kaipiaoInfoTvView.setOnClickListener(null);
    kaipiaoInfoTvView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}

/*
 * Connects an AddHuanKuanFragment to its inflated layout. The constructor looks up nine views in
 * the source view by id and stores each in the fragment's matching field. Clicks on four of them
 * are routed to the fragment's single onClick(View). Those four views are also kept here so that
 * unbind() can detach their listeners later. unbind() may run only once per binding, and after it
 * the fragment's view fields are all null.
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

public class AddHuanKuanFragment_ViewBinding implements Unbinder {
  /**
   * Held so unbind() can clear the fragment's fields; unbind() sets it to null, which is how a
   * second call is detected.
   */
  private AddHuanKuanFragment target;

  /**
   * Kept only so unbind() can remove the click listener after the fragment's own field has been
   * cleared.
   */
  private View stvBmView;

  private View startTimeTvView;

  private View shoukuanInfoTvView;

  private View submitBtnView;

  public AddHuanKuanFragment_ViewBinding(final AddHuanKuanFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not a
    // RecyclerView, so a layout missing this id fails at bind time instead of leaving a null
    // field.
    target.recycleriewImg = Utils.findRequiredViewAsType(source, R.id.recycleriewImg, "field 'recycleriewImg'", RecyclerView.class);
    View view;
    // Clickable views are fetched untyped first, so the same View reference can be cast into the
    // fragment field and also kept for listener removal.
    view = Utils.findRequiredView(source, R.id.stvBm, "field 'stvBm' and method 'onClick'");
    target.stvBm = Utils.castView(view, R.id.stvBm, "field 'stvBm'", SuperTextView.class);
    stvBmView = view;
    // The debouncing listener drops a tap that arrives while an earlier one is still being
    // dispatched, then forwards to onClick, which branches on the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.startTimeTv, "field 'startTimeTv' and method 'onClick'");
    target.startTimeTv = Utils.castView(view, R.id.startTimeTv, "field 'startTimeTv'", SuperTextView.class);
    startTimeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // These views take no clicks, so they are bound directly by type and not kept for unbind.
    target.ed1 = Utils.findRequiredViewAsType(source, R.id.ed1, "field 'ed1'", BootstrapEditText.class);
    target.allTv = Utils.findRequiredViewAsType(source, R.id.allTv, "field 'allTv'", SuperTextView.class);
    view = Utils.findRequiredView(source, R.id.shoukuanInfoTv, "field 'shoukuanInfoTv' and method 'onClick'");
    target.shoukuanInfoTv = Utils.castView(view, R.id.shoukuanInfoTv, "field 'shoukuanInfoTv'", SuperTextView.class);
    shoukuanInfoTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.base_tv1 = Utils.findRequiredViewAsType(source, R.id.base_tv1, "field 'base_tv1'", TextView.class);
    target.base_ed1 = Utils.findRequiredViewAsType(source, R.id.base_ed1, "field 'base_ed1'", MultiLineEditText.class);
    view = Utils.findRequiredView(source, R.id.submitBtn, "field 'submitBtn' and method 'onClick'");
    target.submitBtn = Utils.castView(view, R.id.submitBtn, "field 'submitBtn'", RoundButton.class);
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AddHuanKuanFragment target = this.target;
    // A second unbind() on the same binding ends here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleriewImg = null;
    target.stvBm = null;
    target.startTimeTv = null;
    target.ed1 = null;
    target.allTv = null;
    target.shoukuanInfoTv = null;
    target.base_tv1 = null;
    target.base_ed1 = null;
    target.submitBtn = null;

    // The listeners are detached because the anonymous listeners capture target; without this the
    // views would keep calling into the fragment.
    stvBmView.setOnClickListener(null);
    stvBmView = null;
    startTimeTvView.setOnClickListener(null);
    startTimeTvView = null;
    shoukuanInfoTvView.setOnClickListener(null);
    shoukuanInfoTvView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}

/*
 * Connects AddQuitFragment's annotated fields to the views in its layout and sends taps on four of
 * those views to its onClick. The constructor looks up each required view by id and casts it to
 * the field's type. For clickable views it also keeps the view, so that unbind can remove the
 * listener later. unbind clears every field and listener and may run only once.
 */
package com.torleto.pt.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class AddQuitFragment_ViewBinding implements Unbinder {
  private AddQuitFragment target;

  private View startTimeTvView;
  private View endTimeTvView;
  private View stvBmView;
  private View submitBtnView;

  /**
   * Fails through Utils if an id is missing from source or has the wrong type; the description
   * strings name the field in that failure message.
   */
  public AddQuitFragment_ViewBinding(final AddQuitFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.startTimeTv, "field 'startTimeTv' and method 'onClick'");
    target.startTimeTv = Utils.castView(view, R.id.startTimeTv, "field 'startTimeTv'", SuperTextView.class);
    startTimeTvView = view;
    // ButterKnife's DebouncingOnClickListener drops a tap that follows another too closely, so a
    // double tap starts one action; every tap goes to target.onClick, which switches on the view
    // id.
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
    view = Utils.findRequiredView(source, R.id.stvBm, "field 'stvBm' and method 'onClick'");
    target.stvBm = Utils.castView(view, R.id.stvBm, "field 'stvBm'", SuperTextView.class);
    stvBmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // base_tv1 and base_ed1 take no clicks, so no view reference is kept for them.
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
    AddQuitFragment target = this.target;
    // A second call throws instead of clearing views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startTimeTv = null;
    target.endTimeTv = null;
    target.stvBm = null;
    target.base_tv1 = null;
    target.base_ed1 = null;
    target.submitBtn = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // anonymous listeners that capture the fragment.
    startTimeTvView.setOnClickListener(null);
    startTimeTvView = null;
    endTimeTvView.setOnClickListener(null);
    endTimeTvView = null;
    stvBmView.setOnClickListener(null);
    stvBmView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}

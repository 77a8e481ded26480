/*
 * Connects AddLingYongFragment's annotated fields and click handler to views of its inflated
 * layout. The constructor finds each required view by id, casts it to the field's type, and gives
 * stvBm, submitBtn and footTv a debouncing listener that forwards to target.onClick. Those three
 * views are kept so unbind can detach them; unbind nulls the four fields and listeners, and a
 * second call throws IllegalStateException.
 */
package com.torleto.pt.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class AddLingYongFragment_ViewBinding implements Unbinder {
  private AddLingYongFragment target;

  /**
   * Held only so unbind can remove the listeners it set.
   */
  private View stvBmClickView;
  private View submitBtnClickView;
  private View footTvClickView;

  public AddLingYongFragment_ViewBinding(final AddLingYongFragment target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the error raised when the id is missing from the
    // layout.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", SwipeRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.stvBm, "field 'stvBm' and method 'onClick'");
    target.stvBm = Utils.castView(view, R.id.stvBm, "field 'stvBm'", SuperTextView.class);
    stvBmClickView = view;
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
    // footTv has no field on the fragment, only its click binding, so this view is kept just for
    // unbind.
    view = Utils.findRequiredView(source, R.id.footTv, "method 'onClick'");
    footTvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddLingYongFragment target = this.target;
    // Clearing target first makes any later unbind call fail here instead of touching already
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.stvBm = null;
    target.submitBtn = null;
    target.base_ed2 = null;

    // Detaching the listeners stops the views calling onClick on a fragment whose bindings are
    // gone.
    stvBmClickView.setOnClickListener(null);
    stvBmClickView = null;
    submitBtnClickView.setOnClickListener(null);
    submitBtnClickView = null;
    footTvClickView.setOnClickListener(null);
    footTvClickView = null;
  }
}

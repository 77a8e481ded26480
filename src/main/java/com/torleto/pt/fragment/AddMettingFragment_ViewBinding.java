/*
 * Connects AddMettingFragment's fourteen view fields to its layout and sends seven clickable views
 * to its single onClick method. Start time, end time, the three add-user images, the department
 * row and the submit button each get a debouncing listener that forwards the clicked view, so
 * onClick has to tell them apart by view id. The four lists, address, topic and remark views are
 * only assigned. unbind nulls every field and detaches the seven listeners, and throws
 * IllegalStateException if called again.
 */
package com.torleto.pt.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class AddMettingFragment_ViewBinding implements Unbinder {
  private AddMettingFragment target;

  /**
   * One reference per listener set in the constructor, kept so unbind can detach each one.
   */
  private View startTimeTvClickView;
  private View endTimeTvClickView;
  private View addUser1ClickView;
  private View addUser2ClickView;
  private View addUser3ClickView;
  private View stvBmClickView;
  private View submitBtnClickView;

  public AddMettingFragment_ViewBinding(final AddMettingFragment target, View source) {
    this.target = target;

    View view;
    // Each clickable view follows the same steps: find it, cast it to the field type, remember it
    // for unbind, then attach a debounced listener.
    view = Utils.findRequiredView(source, R.id.startTimeTv, "field 'startTimeTv' and method 'onClick'");
    target.startTimeTv = Utils.castView(view, R.id.startTimeTv, "field 'startTimeTv'", SuperTextView.class);
    startTimeTvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.endTimeTv, "field 'endTimeTv' and method 'onClick'");
    target.endTimeTv = Utils.castView(view, R.id.endTimeTv, "field 'endTimeTv'", SuperTextView.class);
    endTimeTvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // recycleriewImg is cast to a plain RecyclerView while the three lists below are
    // SwipeRecyclerView; each cast class has to match its field's declared type.
    target.recycleriewImg = Utils.findRequiredViewAsType(source, R.id.recycleriewImg, "field 'recycleriewImg'", RecyclerView.class);
    target.recyclerView1 = Utils.findRequiredViewAsType(source, R.id.recyclerView1, "field 'recyclerView1'", SwipeRecyclerView.class);
    target.recyclerView2 = Utils.findRequiredViewAsType(source, R.id.recyclerView2, "field 'recyclerView2'", SwipeRecyclerView.class);
    target.recyclerView3 = Utils.findRequiredViewAsType(source, R.id.recyclerView3, "field 'recyclerView3'", SwipeRecyclerView.class);
    target.mettingAddress = Utils.findRequiredViewAsType(source, R.id.mettingAddress, "field 'mettingAddress'", MultiLineEditText.class);
    // The three add-user images share onClick with the time, department and submit views, so only
    // the view id separates them.
    view = Utils.findRequiredView(source, R.id.addUser1, "field 'addUser1' and method 'onClick'");
    target.addUser1 = Utils.castView(view, R.id.addUser1, "field 'addUser1'", ImageView.class);
    addUser1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addUser2, "field 'addUser2' and method 'onClick'");
    target.addUser2 = Utils.castView(view, R.id.addUser2, "field 'addUser2'", ImageView.class);
    addUser2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addUser3, "field 'addUser3' and method 'onClick'");
    target.addUser3 = Utils.castView(view, R.id.addUser3, "field 'addUser3'", ImageView.class);
    addUser3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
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
    // topic and base_ed2 are text inputs with no listener, so they need no entry in unbind's
    // listener cleanup.
    target.topic = Utils.findRequiredViewAsType(source, R.id.topic, "field 'topic'", MultiLineEditText.class);
    target.base_ed2 = Utils.findRequiredViewAsType(source, R.id.base_ed2, "field 'base_ed2'", MultiLineEditText.class);
  }

  /**
   * Drops all fourteen view references so the fragment holds no views once it is unbound.
   */
  @Override
  public void unbind() {
    AddMettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startTimeTv = null;
    target.endTimeTv = null;
    target.recycleriewImg = null;
    target.recyclerView1 = null;
    target.recyclerView2 = null;
    target.recyclerView3 = null;
    target.mettingAddress = null;
    target.addUser1 = null;
    target.addUser2 = null;
    target.addUser3 = null;
    target.stvBm = null;
    target.submitBtn = null;
    target.topic = null;
    target.base_ed2 = null;

    // Removing every listener stops a late click from reaching onClick after the fields above are
    // null.
    startTimeTvClickView.setOnClickListener(null);
    startTimeTvClickView = null;
    endTimeTvClickView.setOnClickListener(null);
    endTimeTvClickView = null;
    addUser1ClickView.setOnClickListener(null);
    addUser1ClickView = null;
    addUser2ClickView.setOnClickListener(null);
    addUser2ClickView = null;
    addUser3ClickView.setOnClickListener(null);
    addUser3ClickView = null;
    stvBmClickView.setOnClickListener(null);
    stvBmClickView = null;
    submitBtnClickView.setOnClickListener(null);
    submitBtnClickView = null;
  }
}

/*
 * Connects a PersonInfoFragment to its layout with Butter Knife. The constructor finds each
 * required view by id, casts it to the field's type, stores it in the fragment, and routes clicks
 * on the phone row to onViewClicked. unbind reverses this by nulling the fields, removing that
 * click listener and dropping the target.
 */
package com.torleto.pt.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class PersonInfoFragment_ViewBinding implements Unbinder {
  private PersonInfoFragment target;

  /**
   * The phone row, kept so that unbind can detach its click listener.
   */
  private View view;

  @UiThread
  public PersonInfoFragment_ViewBinding(final PersonInfoFragment target, View source) {
    this.target = target;

    View view;
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", AppCompatImageView.class);
    target.sexImg = Utils.findRequiredViewAsType(source, R.id.sexImg, "field 'sexImg'", AppCompatImageView.class);
    target.autographTv = Utils.findRequiredViewAsType(source, R.id.autographTv, "field 'autographTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.tempTv = Utils.findRequiredViewAsType(source, R.id.tempTv, "field 'tempTv'", TextView.class);
    // The phone row is looked up once as a plain View, so the same object is both stored in the
    // field and given the click listener.
    view = Utils.findRequiredView(source, R.id.phoneTv, "field 'phoneTv' and method 'onViewClicked'");
    target.phoneTv = Utils.castView(view, R.id.phoneTv, "field 'phoneTv'", SuperTextView.class);
    this.view = view;
    // The debouncing listener drops clicks that arrive right after an accepted one, so
    // onViewClicked is not run twice for one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.postTv = Utils.findRequiredViewAsType(source, R.id.postTv, "field 'postTv'", SuperTextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", SwipeRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonInfoFragment target = this.target;
    // Calling unbind twice fails here because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.sexImg = null;
    target.autographTv = null;
    target.nameTv = null;
    target.tempTv = null;
    target.phoneTv = null;
    target.postTv = null;
    target.recyclerView = null;

    view.setOnClickListener(null);
    view = null;
  }
}

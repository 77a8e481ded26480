/*
 * Connects the clock-in activity's fields to views looked up by id and routes clicks on four of
 * them to onViewClicked. The constructor assigns each field with a type check and wraps the four
 * clickable views in debouncing listeners. It also keeps those four views here so unbind can
 * detach their listeners. unbind clears every field and listener and may run only once per
 * binding.
 */
package com.torleto.pt.activity.kaoqin;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.TextureMapView;
import com.torleto.pt.R;
import com.torleto.pt.widget.layout.HrLayout;
import com.xuexiang.xui.widget.alpha.XUIAlphaImageView;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;

public class KaoQinOutActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private KaoQinOutActivity target;

  private View resultImgView;
  private View choseImgView;
  private View btnViewView;
  private View titleLayoutView;

  /**
   * Uses the window's decor view as the root for every lookup.
   */
  public KaoQinOutActivity_ViewBinding(KaoQinOutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public KaoQinOutActivity_ViewBinding(final KaoQinOutActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type throws, with the field named in the message.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mMapView, "field 'mMapView'", TextureMapView.class);
    target.mEt = Utils.findRequiredViewAsType(source, R.id.mEt, "field 'mEt'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.resultImg, "field 'resultImg' and method 'onViewClicked'");
    target.resultImg = Utils.castView(view, R.id.resultImg, "field 'resultImg'", XUIAlphaImageView.class);
    resultImgView = view;
    // The debouncing listener filters rapid repeat clicks before forwarding them to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.choseImg, "field 'choseImg' and method 'onViewClicked'");
    target.choseImg = Utils.castView(view, R.id.choseImg, "field 'choseImg'", XUIAlphaImageView.class);
    choseImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.hrLayout = Utils.findRequiredViewAsType(source, R.id.hrLayout, "field 'hrLayout'", HrLayout.class);
    target.myAddressTv = Utils.findRequiredViewAsType(source, R.id.myAddressTv, "field 'myAddressTv'", TextView.class);
    target.remarkTv = Utils.findRequiredViewAsType(source, R.id.remarkTv, "field 'remarkTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnView, "field 'btnView' and method 'onViewClicked'");
    target.btnView = Utils.castView(view, R.id.btnView, "field 'btnView'", ButtonView.class);
    btnViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.titleLayout, "field 'titleLayout' and method 'onViewClicked'");
    target.titleLayout = Utils.castView(view, R.id.titleLayout, "field 'titleLayout'", LinearLayout.class);
    titleLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    KaoQinOutActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapView = null;
    target.mEt = null;
    target.resultImg = null;
    target.choseImg = null;
    target.hrLayout = null;
    target.myAddressTv = null;
    target.remarkTv = null;
    target.btnView = null;
    target.titleLayout = null;

    // Listeners are detached so these views no longer call back into the released activity.
    resultImgView.setOnClickListener(null);
    resultImgView = null;
    choseImgView.setOnClickListener(null);
    choseImgView = null;
    btnViewView.setOnClickListener(null);
    btnViewView = null;
    titleLayoutView.setOnClickListener(null);
    titleLayoutView = null;
  }
}

/*
 * Binds the views of the attendance calendar layout to KaoQinFragment2's fields and routes taps on
 * five controls to the fragment's onClick. The constructor looks up each id in the given root,
 * assigns or casts it to the matching field, and fails if a required view is missing or has the
 * wrong type. The clicked views are also stored here, so unbind can clear every field and remove
 * each listener; unbind works once, and a second call throws.
 */
package com.torleto.pt.activity.kaoqin.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.torleto.pt.R;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.statelayout.MultipleStatusView;

public class KaoQinFragment2_ViewBinding implements Unbinder {
  private KaoQinFragment2 target;

  /**
   * One field per click source, filled in the constructor and used only by unbind to detach its
   * listener.
   */
  private View dataAddLayoutClickView;

  private View dataJianLayoutClickView;

  private View dataTvClickView;

  private View radio6ClickView;

  private View radio6TvClickView;

  /**
   * The source view must already hold every id bound here; the order of lookups matches no
   * dependency, and each view is independent.
   */
  public KaoQinFragment2_ViewBinding(final KaoQinFragment2 target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // Each clickable view is fetched once with a message naming both the field and the method,
    // cast for the fragment's field, and given a debouncing listener that forwards to onClick,
    // which tells the controls apart by view id.
    view = Utils.findRequiredView(source, R.id.dataAddLayout, "field 'dataAddLayout' and method 'onClick'");
    target.dataAddLayout = Utils.castView(view, R.id.dataAddLayout, "field 'dataAddLayout'", LinearLayout.class);
    dataAddLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dataJianLayout, "field 'dataJianLayout' and method 'onClick'");
    target.dataJianLayout = Utils.castView(view, R.id.dataJianLayout, "field 'dataJianLayout'", LinearLayout.class);
    dataJianLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The date text is clickable as well as bound, so it shares the same onClick entry point as
    // the month arrows.
    view = Utils.findRequiredView(source, R.id.dataTv, "field 'dataTv' and method 'onClick'");
    target.dataTv = Utils.castView(view, R.id.dataTv, "field 'dataTv'", TextView.class);
    dataTvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.banciTv = Utils.findRequiredViewAsType(source, R.id.banciTv, "field 'banciTv'", TextView.class);
    target.headPic = Utils.findRequiredViewAsType(source, R.id.headPic, "field 'headPic'", RadiusImageView.class);
    target.mCalendarLayout = Utils.findRequiredViewAsType(source, R.id.calendarLayout, "field 'mCalendarLayout'", CalendarLayout.class);
    target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendarView'", CalendarView.class);
    target.radio1 = Utils.findRequiredViewAsType(source, R.id.radio1, "field 'radio1'", RadioButton.class);
    target.radio2 = Utils.findRequiredViewAsType(source, R.id.radio2, "field 'radio2'", RadioButton.class);
    target.radio3 = Utils.findRequiredViewAsType(source, R.id.radio3, "field 'radio3'", RadioButton.class);
    target.radio4 = Utils.findRequiredViewAsType(source, R.id.radio4, "field 'radio4'", RadioButton.class);
    target.radio5 = Utils.findRequiredViewAsType(source, R.id.radio5, "field 'radio5'", RadioButton.class);
    // radio6 and radio6Tv both forward to the same onClick, where they take one branch that opens
    // the monthly statistics page.
    view = Utils.findRequiredView(source, R.id.radio6, "field 'radio6' and method 'onClick'");
    target.radio6 = Utils.castView(view, R.id.radio6, "field 'radio6'", RadioButton.class);
    radio6ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio6Tv, "field 'radio6Tv' and method 'onClick'");
    target.radio6Tv = Utils.castView(view, R.id.radio6Tv, "field 'radio6Tv'", RadioButton.class);
    radio6TvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // stateLayout is bound last; the fragment attaches its retry listener to it in initListeners,
    // not here.
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'stateLayout'", MultipleStatusView.class);
  }

  @Override
  public void unbind() {
    KaoQinFragment2 target = this.target;
    // Clearing target before the fields makes unbind fail fast on repeat calls rather than act on
    // already-cleared bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.dataAddLayout = null;
    target.dataJianLayout = null;
    target.dataTv = null;
    target.tv1 = null;
    target.banciTv = null;
    target.headPic = null;
    target.mCalendarLayout = null;
    target.mCalendarView = null;
    target.radio1 = null;
    target.radio2 = null;
    target.radio3 = null;
    target.radio4 = null;
    target.radio5 = null;
    target.radio6 = null;
    target.radio6Tv = null;
    target.stateLayout = null;

    // Removing the listeners stops the forwarding lambdas from holding the fragment after its
    // views are released.
    dataAddLayoutClickView.setOnClickListener(null);
    dataAddLayoutClickView = null;
    dataJianLayoutClickView.setOnClickListener(null);
    dataJianLayoutClickView = null;
    dataTvClickView.setOnClickListener(null);
    dataTvClickView = null;
    radio6ClickView.setOnClickListener(null);
    radio6ClickView = null;
    radio6TvClickView.setOnClickListener(null);
    radio6TvClickView = null;
  }
}

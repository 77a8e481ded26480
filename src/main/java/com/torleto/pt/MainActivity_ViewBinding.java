/*
 * Looks up MainActivity's views in a given root, writes them into the activity's fields, and
 * routes three of them to one click handler. unbind reverses every assignment. Every lookup is
 * required, so the activity's layout must already be inflated when this is constructed. The
 * binding keeps its own references to the clicked views, and unbind may run only once.
 */
package com.torleto.pt;

import android.view.View;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

/**
 * Binds activity_main's drawer, pager, bottom navigation and top bar to MainActivity fields and
 * sends the avatar, the "+" menu and the add-friend button to onViewClicked.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind. A null value is how a second unbind call is
   * detected.
   */
  private MainActivity target;

  /**
   * The clickable views are kept here too, because unbind nulls the activity's fields first and
   * still needs these views to remove their listeners.
   */
  private View userImgView;
  private View userControlView;
  private View ivAddFriendView;

  public MainActivity_ViewBinding(MainActivity target) {
    // Binds against the decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is absent or the view has a different type, and the
    // message quotes the field text. A layout change therefore fails at bind time rather than as a
    // later null.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigation'", BottomNavigationView.class);
    // Lookup and cast are split here because the untyped View is also the listener target and is
    // stored for unbind.
    view = Utils.findRequiredView(source, R.id.iv_add_friend, "field 'ivAddFriend' and method 'onViewClicked'");
    target.ivAddFriend = Utils.castView(view, R.id.iv_add_friend, "field 'ivAddFriend'", ImageView.class);
    ivAddFriendView = view;
    // The debouncing listener drops rapid repeat taps that come in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three listeners call the same onViewClicked, which has to tell the sources apart by
        // the view it is given, for example by its id.
        target.onViewClicked(p0);
      }
    });
    target.tipsTv = Utils.findRequiredViewAsType(source, R.id.tipsTv, "field 'tipsTv'", SuperTextView.class);
    view = Utils.findRequiredView(source, R.id.userControl, "field 'userControl' and method 'onViewClicked'");
    target.userControl = Utils.castView(view, R.id.userControl, "field 'userControl'", ImageView.class);
    userControlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.userImg, "field 'userImg' and method 'onViewClicked'");
    target.userImg = Utils.castView(view, R.id.userImg, "field 'userImg'", RadiusImageView.class);
    userImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", SuperTextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.viewPager = null;
    target.bottomNavigation = null;
    target.ivAddFriend = null;
    target.tipsTv = null;
    target.userControl = null;
    target.userImg = null;
    target.userName = null;

    // Listeners are cleared so the views no longer reference the activity after unbinding.
    ivAddFriendView.setOnClickListener(null);
    ivAddFriendView = null;
    userControlView.setOnClickListener(null);
    userControlView = null;
    userImgView.setOnClickListener(null);
    userImgView = null;
  }
}

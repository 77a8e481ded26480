/*
 * ButterKnife binding for ApprovalFragment. The constructor looks up the search box, view pager,
 * floating button and bottom navigation by id and stores them in the target's fields. unbind nulls
 * all four fields, and because it also clears target, it throws IllegalStateException if called a
 * second time.
 */
package com.torleto.pt.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torleto.pt.R;
import com.xuexiang.xui.widget.edittext.ClearEditText;

public class ApprovalFragment_ViewBinding implements Unbinder {
  private ApprovalFragment target;

  public ApprovalFragment_ViewBinding(ApprovalFragment target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is missing or its view is not of the
    // given class.
    target.searchEd = Utils.findRequiredViewAsType(source, R.id.searchEd, "field 'searchEd'", ClearEditText.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigation'", BottomNavigationView.class);
  }

  @Override
  public void unbind() {
    ApprovalFragment target = this.target;
    // The guard rejects a repeated unbind, since target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEd = null;
    target.viewPager = null;
    target.fab = null;
    target.bottomNavigation = null;
  }
}

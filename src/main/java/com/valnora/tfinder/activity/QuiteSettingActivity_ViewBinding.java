/*
 * Looks up the toolbar, tab strip and pager of QuiteSettingActivity's layout by id and stores them
 * in its fields; unbind sets them back to null. A missing view, or one of the wrong type, fails at
 * construction. A second unbind throws because target has already been cleared.
 */
package com.valnora.tfinder.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;

public class QuiteSettingActivity_ViewBinding implements Unbinder {
  private QuiteSettingActivity target;

  public QuiteSettingActivity_ViewBinding(QuiteSettingActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.chect_toolbar, "field 'toolbar'", Toolbar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    QuiteSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mTabLayout = null;
    target.mViewpager = null;
  }
}

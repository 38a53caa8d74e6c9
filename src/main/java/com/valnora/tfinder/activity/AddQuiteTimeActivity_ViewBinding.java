/*
 * Butter Knife binding for AddQuiteTimeActivity: the constructor finds each required view in
 * source by id and stores it, cast to its type, in the matching activity field, and unbind sets
 * those fields back to null. The activity reads these fields in initViews and bindListeners, so
 * binding must happen before either runs, as onCreate does.
 */
package com.valnora.tfinder.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;

public class AddQuiteTimeActivity_ViewBinding implements Unbinder {
  private AddQuiteTimeActivity target;

  public AddQuiteTimeActivity_ViewBinding(AddQuiteTimeActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has another type; the quoted text
    // names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mQuitetime = Utils.findRequiredViewAsType(source, R.id.quitetime, "field 'mQuitetime'", RelativeLayout.class);
    target.mQuitetimename = Utils.findRequiredViewAsType(source, R.id.quitetimename, "field 'mQuitetimename'", RelativeLayout.class);
    target.mQuiteday = Utils.findRequiredViewAsType(source, R.id.quiteday, "field 'mQuiteday'", RelativeLayout.class);
    target.mTimeName = Utils.findRequiredViewAsType(source, R.id.tv_timename, "field 'mTimeName'", TextView.class);
    target.addtime = Utils.findRequiredViewAsType(source, R.id.addtime, "field 'addtime'", TextView.class);
    target.mWeektime = Utils.findRequiredViewAsType(source, R.id.weektime, "field 'mWeektime'", TextView.class);
    target.mPageconfirm = Utils.findRequiredViewAsType(source, R.id.pageconfirm, "field 'mPageconfirm'", TextView.class);
    target.mDeletTime = Utils.findRequiredViewAsType(source, R.id.delet_time, "field 'mDeletTime'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AddQuiteTimeActivity target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mQuitetime = null;
    target.mQuitetimename = null;
    target.mQuiteday = null;
    target.mTimeName = null;
    target.addtime = null;
    target.mWeektime = null;
    target.mPageconfirm = null;
    target.mDeletTime = null;
  }
}

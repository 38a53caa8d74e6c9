/*
 * Holds the views of the main screen for MainActivity. The constructor looks up each view by id in
 * the given root and writes it into a field of the activity. unbind() clears those fields and can
 * run only once per binding.
 */
package com.valnora.tfinder.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;

/**
 * Keeps a reference to the activity until unbind() clears it, so the activity's views are held
 * only while the binding is active.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Each lookup uses ButterKnife's required-view check, so the screen fails at bind time if a
   * layout lacks one of these ids or has a view of another type there.
   */
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.add = Utils.findRequiredViewAsType(source, R.id.add, "field 'add'", ImageView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.mcontent, "field 'mContent'", FrameLayout.class);
    target.myGroup = Utils.findRequiredViewAsType(source, R.id.mygroup, "field 'myGroup'", RadioGroup.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.mtitle, "field 'mTitle'", TextView.class);
    target.mRbFinder = Utils.findRequiredViewAsType(source, R.id.rb_finder, "field 'mRbFinder'", RadioButton.class);
    target.mRbMap = Utils.findRequiredViewAsType(source, R.id.rb_map, "field 'mRbMap'", RadioButton.class);
    target.mRbPhoto = Utils.findRequiredViewAsType(source, R.id.rb_photo, "field 'mRbPhoto'", RadioButton.class);
    target.mRbMy = Utils.findRequiredViewAsType(source, R.id.rb_my, "field 'mRbMy'", RadioButton.class);
  }

  @Override
  public void unbind() {
    // The null check works as a one-shot guard: the first call clears target, so a second call
    // throws instead of clearing the fields again.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.add = null;
    target.mContent = null;
    target.myGroup = null;
    target.mTitle = null;
    target.mRbFinder = null;
    target.mRbMap = null;
    target.mRbPhoto = null;
    target.mRbMy = null;
  }
}

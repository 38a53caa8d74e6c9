/*
 * Wires AlarmDistanceActivity's annotated fields to views. The constructor looks up each id under
 * source and casts the view to the field's type, and unbind drops those references again.
 * ButterKnife.bind(this) in the activity's onCreate creates this binding.
 */
package com.valnora.tfinder.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;

public class AlarmDistanceActivity_ViewBinding implements Unbinder {
  private AlarmDistanceActivity target;

  public AlarmDistanceActivity_ViewBinding(AlarmDistanceActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type. Note that the row with id mfa feeds mFar.
    target.mNear = Utils.findRequiredViewAsType(source, R.id.near, "field 'mNear'", RelativeLayout.class);
    target.mMiddle = Utils.findRequiredViewAsType(source, R.id.middle, "field 'mMiddle'", RelativeLayout.class);
    target.mFar = Utils.findRequiredViewAsType(source, R.id.mfa, "field 'mFar'", RelativeLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSave = Utils.findRequiredViewAsType(source, R.id.save, "field 'mSave'", TextView.class);
    target.mNearimg = Utils.findRequiredViewAsType(source, R.id.nearimg, "field 'mNearimg'", ImageView.class);
    target.mMiddleimg = Utils.findRequiredViewAsType(source, R.id.middleimg, "field 'mMiddleimg'", ImageView.class);
    target.mFarimg = Utils.findRequiredViewAsType(source, R.id.farimg, "field 'mFarimg'", ImageView.class);
  }

  @Override
  public void unbind() {
    AlarmDistanceActivity target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNear = null;
    target.mMiddle = null;
    target.mFar = null;
    target.mToolbar = null;
    target.mSave = null;
    target.mNearimg = null;
    target.mMiddleimg = null;
    target.mFarimg = null;
  }
}

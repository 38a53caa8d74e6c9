/*
 * Butter Knife binding for AboutusActivity: the constructor finds the mVerson, mWebsite and
 * mToolbar views in source by id and stores them in the activity's fields, and unbind sets those
 * fields back to null.
 */
package com.valnora.tfinder.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;

public class AboutusActivity_ViewBinding implements Unbinder {
  private AboutusActivity target;

  public AboutusActivity_ViewBinding(AboutusActivity target, View source) {
    this.target = target;

    target.mVerson = Utils.findRequiredViewAsType(source, R.id.verson, "field 'mVerson'", TextView.class);
    target.mWebsite = Utils.findRequiredViewAsType(source, R.id.website, "field 'mWebsite'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    AboutusActivity target = this.target;
    // The target is cleared before the fields, so a second unbind throws IllegalStateException
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVerson = null;
    target.mWebsite = null;
    target.mToolbar = null;
  }
}

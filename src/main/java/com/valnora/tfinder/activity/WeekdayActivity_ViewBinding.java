/*
 * Binds the title, confirm button, toolbar and list from the given view into WeekdayActivity and
 * clears them on unbind. findRequiredViewAsType throws when an id is missing or its view has
 * another type. unbind nulls target first, so calling it twice throws IllegalStateException.
 */
package com.valnora.tfinder.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;

public class WeekdayActivity_ViewBinding implements Unbinder {
  private WeekdayActivity target;

  public WeekdayActivity_ViewBinding(WeekdayActivity target, View source) {
    this.target = target;

    target.mtitle = Utils.findRequiredViewAsType(source, R.id.mtitle, "field 'mtitle'", TextView.class);
    target.mConfirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'mConfirm'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecycle = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'mRecycle'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WeekdayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mtitle = null;
    target.mConfirm = null;
    target.mToolbar = null;
    target.mRecycle = null;
  }
}

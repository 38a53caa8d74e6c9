/*
 * Binds three views from the given source view into WifiActivity's fields when constructed and
 * nulls them again in unbind; the stored target reference also records whether the binding is
 * still live.
 */
package com.valnora.tfinder.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;

public class WifiActivity_ViewBinding implements Unbinder {
  private WifiActivity target;

  public WifiActivity_ViewBinding(WifiActivity target, View source) {
    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.wifidata, "field 'mRecycler'", RecyclerView.class);
    target.mFinish = Utils.findRequiredViewAsType(source, R.id.finish, "field 'mFinish'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    WifiActivity target = this.target;
    // Nulling target before clearing the fields makes a second unbind throw instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
    target.mFinish = null;
    target.mToolbar = null;
  }
}

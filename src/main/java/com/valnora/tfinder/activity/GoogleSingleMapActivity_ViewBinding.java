/*
 * Binds the single-map screen's two map containers, its map name label and its toolbar onto the
 * activity, and clears them on unbind.
 */
package com.valnora.tfinder.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;

public class GoogleSingleMapActivity_ViewBinding implements Unbinder {
  private GoogleSingleMapActivity target;

  /**
   * Each lookup is required: a missing id or a view of the wrong type makes Butter Knife throw,
   * naming the quoted field.
   */
  public GoogleSingleMapActivity_ViewBinding(GoogleSingleMapActivity target, View source) {
    this.target = target;

    target.mGaodell = Utils.findRequiredViewAsType(source, R.id.gaodell, "field 'mGaodell'", LinearLayout.class);
    target.mGooglell = Utils.findRequiredViewAsType(source, R.id.googlell, "field 'mGooglell'", LinearLayout.class);
    target.mMapName = Utils.findRequiredViewAsType(source, R.id.map_name, "field 'mMapName'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    GoogleSingleMapActivity target = this.target;
    // Clearing target first makes a repeated unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGaodell = null;
    target.mGooglell = null;
    target.mMapName = null;
    target.mToolbar = null;
  }
}

/*
 * ButterKnife binding for the map screen: the constructor finds the two map containers, the title
 * text and the toolbar in the given view and assigns them to the activity's fields, failing if any
 * is missing or of the wrong type. unbind clears those fields and may be called only once.
 */
package com.valnora.tfinder.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;

public class SingleMapActivity_ViewBinding implements Unbinder {
  private SingleMapActivity target;

  public SingleMapActivity_ViewBinding(SingleMapActivity target, View view) {
    this.target = target;

    target.mGaodell = Utils.findRequiredViewAsType(view, R.id.gaodell, "field 'mGaodell'", LinearLayout.class);
    target.mGooglell = Utils.findRequiredViewAsType(view, R.id.googlell, "field 'mGooglell'", LinearLayout.class);
    target.mMapName = Utils.findRequiredViewAsType(view, R.id.map_name, "field 'mMapName'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    SingleMapActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGaodell = null;
    target.mGooglell = null;
    target.mMapName = null;
    target.mToolbar = null;
  }
}

/*
 * Binds the device_img, gaodell and googlell layouts of a MapFragmentz to its fields from a root
 * view, and sets them to null on unbind. MapFragmentz treats a null mDeviceImg as the sign that
 * its view is gone.
 */
package com.valnora.tfinder.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;

public class MapFragmentz_ViewBinding implements Unbinder {
  private MapFragmentz target;

  public MapFragmentz_ViewBinding(MapFragmentz target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not a LinearLayout, so a layout that
    // lacks one fails at bind time.
    target.mDeviceImg = Utils.findRequiredViewAsType(source, R.id.device_img, "field 'mDeviceImg'", LinearLayout.class);
    target.mGaodell = Utils.findRequiredViewAsType(source, R.id.gaodell, "field 'mGaodell'", LinearLayout.class);
    target.mGooglell = Utils.findRequiredViewAsType(source, R.id.googlell, "field 'mGooglell'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MapFragmentz target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceImg = null;
    target.mGaodell = null;
    target.mGooglell = null;
  }
}

/*
 * Connects three LinearLayout fields of a GoogleMapFragmentz to views looked up by id under a root
 * view, and sets them back to null on unbind. The constructor does every lookup at once, and
 * unbind may run only once per binding.
 */
package com.valnora.tfinder.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;

public class GoogleMapFragmentz_ViewBinding implements Unbinder {
  private GoogleMapFragmentz target;

  public GoogleMapFragmentz_ViewBinding(GoogleMapFragmentz target, View source) {
    this.target = target;

    target.mDeviceImg = Utils.findRequiredViewAsType(source, R.id.device_img, "field 'mDeviceImg'", LinearLayout.class);
    target.mGooglell = Utils.findRequiredViewAsType(source, R.id.googlell, "field 'mGooglell'", LinearLayout.class);
    target.mGaodell = Utils.findRequiredViewAsType(source, R.id.gaodell, "field 'mGaodell'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GoogleMapFragmentz target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so a later unbind call fails the null
    // check above instead of touching the fragment again.
    this.target = null;

    target.mDeviceImg = null;
    target.mGooglell = null;
    target.mGaodell = null;
  }
}

/*
 * Connects the activity's view fields to its inflated layout. The constructor looks up each view
 * by id in source, checks it against the expected type, and stores it in the matching field of the
 * target. unbind sets all of those fields back to null. The activity's ButterKnife.bind call in
 * onCreate relies on this before any view is used.
 */
package com.valnora.tfinder.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;
import com.valnora.tfinder.widget.CircleImageView;
import com.valnora.tfinder.widget.RoundProgress;

public class DeviceDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value afterwards marks the bindings as cleared.
   */
  private DeviceDetailActivity target;

  public DeviceDetailActivity_ViewBinding(DeviceDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from the layout or the view has another
    // type, naming the quoted field in the message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mDeviceMap = Utils.findRequiredViewAsType(source, R.id.device_map, "field 'mDeviceMap'", RelativeLayout.class);
    target.mDeviceMode = Utils.findRequiredViewAsType(source, R.id.device_mode, "field 'mDeviceMode'", Switch.class);
    target.mDeviceSetting = Utils.findRequiredViewAsType(source, R.id.device_setting, "field 'mDeviceSetting'", RelativeLayout.class);
    target.mDeviceHelp = Utils.findRequiredViewAsType(source, R.id.device_help, "field 'mDeviceHelp'", RelativeLayout.class);
    target.mDistance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'mDistance'", TextView.class);
    target.mCallDevice = Utils.findRequiredViewAsType(source, R.id.calldevice, "field 'mCallDevice'", TextView.class);
    target.mDeviceaddress = Utils.findRequiredViewAsType(source, R.id.deviceaddress, "field 'mDeviceaddress'", TextView.class);
    target.mRoundprogress = Utils.findRequiredViewAsType(source, R.id.roundprogress, "field 'mRoundprogress'", RoundProgress.class);
    target.mCircleimg = Utils.findRequiredViewAsType(source, R.id.circleimg, "field 'mCircleimg'", CircleImageView.class);
    target.mDeviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'mDeviceName'", TextView.class);
    target.mDeviceAlarm = Utils.findRequiredViewAsType(source, R.id.device_alarm, "field 'mDeviceAlarm'", RelativeLayout.class);
    target.mBattery = Utils.findRequiredViewAsType(source, R.id.battery, "field 'mBattery'", TextView.class);
  }

  @Override
  public void unbind() {
    DeviceDetailActivity target = this.target;
    // A second unbind call fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this object no longer holds the activity or any of its views.
    this.target = null;

    target.mToolbar = null;
    target.mDeviceMap = null;
    target.mDeviceMode = null;
    target.mDeviceSetting = null;
    target.mDeviceHelp = null;
    target.mDistance = null;
    target.mCallDevice = null;
    target.mDeviceaddress = null;
    target.mRoundprogress = null;
    target.mCircleimg = null;
    target.mDeviceName = null;
    target.mDeviceAlarm = null;
    target.mBattery = null;
  }
}

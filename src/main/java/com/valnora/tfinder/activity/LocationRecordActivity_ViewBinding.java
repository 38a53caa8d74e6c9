/*
 * Connects each annotated view field of LocationRecordActivity to the view with the matching id
 * under the given root, and clears all of them on unbind. The constructor fills the fields and
 * unbind nulls them again; a second unbind throws.
 */
package com.valnora.tfinder.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;

public class LocationRecordActivity_ViewBinding implements Unbinder {
  private LocationRecordActivity target;

  public LocationRecordActivity_ViewBinding(LocationRecordActivity target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the id is missing or the view is of a
    // different type; the quoted field name appears in that error.
    target.mRecord = Utils.findRequiredViewAsType(source, R.id.record, "field 'mRecord'", TextView.class);
    target.mRecordRecycle = Utils.findRequiredViewAsType(source, R.id.record_recycle, "field 'mRecordRecycle'", RecyclerView.class);
    target.mSrollLeft = Utils.findRequiredViewAsType(source, R.id.sroll_left, "field 'mSrollLeft'", ImageView.class);
    target.mSrollRight = Utils.findRequiredViewAsType(source, R.id.sroll_right, "field 'mSrollRight'", ImageView.class);
    target.mDeviceImg = Utils.findRequiredViewAsType(source, R.id.device_img, "field 'mDeviceImg'", LinearLayout.class);
    target.mDeviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'mDeviceName'", TextView.class);
    target.mDeviceAddress = Utils.findRequiredViewAsType(source, R.id.device_address, "field 'mDeviceAddress'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mDateview = Utils.findRequiredViewAsType(source, R.id.dateview, "field 'mDateview'", LinearLayout.class);
    target.mLossrecord = Utils.findRequiredViewAsType(source, R.id.lossrecord, "field 'mLossrecord'", LinearLayout.class);
    target.mAdeviceName = Utils.findRequiredViewAsType(source, R.id.adevice_name, "field 'mAdeviceName'", TextView.class);
    target.mAdeviceTime = Utils.findRequiredViewAsType(source, R.id.adevice_time, "field 'mAdeviceTime'", TextView.class);
    target.mAdeviceAddress = Utils.findRequiredViewAsType(source, R.id.adevice_address, "field 'mAdeviceAddress'", TextView.class);
    target.mAdvicelossview = Utils.findRequiredViewAsType(source, R.id.advicelossview, "field 'mAdvicelossview'", LinearLayout.class);
    target.mIsconnected = Utils.findRequiredViewAsType(source, R.id.isconnected, "field 'mIsconnected'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageView.class);
    target.mGooglell = Utils.findRequiredViewAsType(source, R.id.googlell, "field 'mGooglell'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LocationRecordActivity target = this.target;
    // Clearing target before the fields are nulled is what makes a second unbind fail here instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views, so view access after
    // unbind fails with a NullPointerException.
    target.mRecord = null;
    target.mRecordRecycle = null;
    target.mSrollLeft = null;
    target.mSrollRight = null;
    target.mDeviceImg = null;
    target.mDeviceName = null;
    target.mDeviceAddress = null;
    target.mTime = null;
    target.mDateview = null;
    target.mLossrecord = null;
    target.mAdeviceName = null;
    target.mAdeviceTime = null;
    target.mAdeviceAddress = null;
    target.mAdvicelossview = null;
    target.mIsconnected = null;
    target.mToolbar = null;
    target.mBack = null;
    target.mGooglell = null;
  }
}

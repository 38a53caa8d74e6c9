/*
 * Holds the views of the phone-alarm settings screen for PhoneAlarmSettingActivity. The
 * constructor fills the toolbar, the two text labels, the two clickable rows and the reminder
 * switch from the given root by id. unbind() sets them back to null.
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

public class PhoneAlarmSettingActivity_ViewBinding implements Unbinder {
  private PhoneAlarmSettingActivity target;

  /**
   * Every lookup is required, so a layout missing any of these six ids, or using another view type
   * for one, fails here rather than later at first use.
   */
  public PhoneAlarmSettingActivity_ViewBinding(PhoneAlarmSettingActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAlarmname = Utils.findRequiredViewAsType(source, R.id.alarmname, "field 'mAlarmname'", TextView.class);
    target.mPhonealarmset = Utils.findRequiredViewAsType(source, R.id.phonealarmset, "field 'mPhonealarmset'", RelativeLayout.class);
    target.mTvTimename = Utils.findRequiredViewAsType(source, R.id.tv_timename, "field 'mTvTimename'", TextView.class);
    target.mPhonealarmtime = Utils.findRequiredViewAsType(source, R.id.phonealarmtime, "field 'mPhonealarmtime'", RelativeLayout.class);
    target.mSwReconnectTip = Utils.findRequiredViewAsType(source, R.id.sw_reconnect_tip, "field 'mSwReconnectTip'", Switch.class);
  }

  @Override
  public void unbind() {
    // The first call to unbind() clears target, so a second call throws instead of clearing fields
    // on an activity that is already released.
    PhoneAlarmSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mAlarmname = null;
    target.mPhonealarmset = null;
    target.mTvTimename = null;
    target.mPhonealarmtime = null;
    target.mSwReconnectTip = null;
  }
}

/*
 * Connects each view field of a DeviceSettingActivity to the view with the matching id inside a
 * source view, and later clears those fields again. The constructor does all fourteen lookups at
 * once, so binding fails as soon as any view is absent or has another type. unbind may succeed
 * only once, because the first call empties target and any later call finds it null and throws.
 */
package com.valnora.tfinder.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;
import com.valnora.tfinder.widget.CircleImageView;

public class DeviceSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and emptied by unbind; null here means the bindings are already
   * cleared.
   */
  private DeviceSettingActivity target;

  public DeviceSettingActivity_ViewBinding(DeviceSettingActivity target, View source) {
    this.target = target;

    // Each lookup searches source for the id and casts the view to the given class; the quoted
    // field text only names the field in the error raised when the view is missing or of the wrong
    // type.
    target.mBindSave = Utils.findRequiredViewAsType(source, R.id.bind_save, "field 'mBindSave'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mCirimg = Utils.findRequiredViewAsType(source, R.id.cirimg, "field 'mCirimg'", CircleImageView.class);
    target.mIvNamedel = Utils.findRequiredViewAsType(source, R.id.iv_namedel, "field 'mIvNamedel'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", EditText.class);
    target.mUnbind = Utils.findRequiredViewAsType(source, R.id.tv_unbind, "field 'mUnbind'", TextView.class);
    target.mBindTime = Utils.findRequiredViewAsType(source, R.id.bind_time, "field 'mBindTime'", TextView.class);
    target.mTrackerModel = Utils.findRequiredViewAsType(source, R.id.tracker_model, "field 'mTrackerModel'", TextView.class);
    target.rlRingSelect = Utils.findRequiredViewAsType(source, R.id.rl_ring_select, "field 'rlRingSelect'", RelativeLayout.class);
    target.tvDeviceRing = Utils.findRequiredViewAsType(source, R.id.tv_device_ring, "field 'tvDeviceRing'", TextView.class);
    target.rlSetSensitivity = Utils.findRequiredViewAsType(source, R.id.rl_set_sensitivity, "field 'rlSetSensitivity'", RelativeLayout.class);
    target.rlSwitchSensitivity = Utils.findRequiredViewAsType(source, R.id.rl_switch_sensitivity, "field 'rlSwitchSensitivity'", RelativeLayout.class);
    target.tvSensitivity = Utils.findRequiredViewAsType(source, R.id.tv_device_sensitivity, "field 'tvSensitivity'", TextView.class);
    target.switchSensitivity = Utils.findRequiredViewAsType(source, R.id.switch_sensitivity, "field 'switchSensitivity'", Switch.class);
  }

  @Override
  public void unbind() {
    DeviceSettingActivity target = this.target;
    // Reading target into a local and nulling the field before the resets means a second unbind
    // throws here instead of silently repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset to null, so the activity keeps no reference to
    // these views after unbinding.
    target.mBindSave = null;
    target.mToolbar = null;
    target.mCirimg = null;
    target.mIvNamedel = null;
    target.mName = null;
    target.mUnbind = null;
    target.mBindTime = null;
    target.mTrackerModel = null;
    target.rlRingSelect = null;
    target.tvDeviceRing = null;
    target.rlSetSensitivity = null;
    target.rlSwitchSensitivity = null;
    target.tvSensitivity = null;
    target.switchSensitivity = null;
  }
}

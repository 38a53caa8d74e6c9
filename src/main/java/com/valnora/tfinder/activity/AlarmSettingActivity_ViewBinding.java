/*
 * Connects AlarmSettingActivity's six annotated fields to views found by id under source, casting
 * each view to its field's type, and unbind sets them to null again. ButterKnife.bind in the
 * activity's onCreate creates this binding.
 */
package com.valnora.tfinder.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;

public class AlarmSettingActivity_ViewBinding implements Unbinder {
  private AlarmSettingActivity target;

  public AlarmSettingActivity_ViewBinding(AlarmSettingActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class makes the lookup throw, with the quoted field name
    // in the message.
    target.mMtitle = Utils.findRequiredViewAsType(source, R.id.mtitle, "field 'mMtitle'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAlarmdistance = Utils.findRequiredViewAsType(source, R.id.alarmdistance, "field 'mAlarmdistance'", TextView.class);
    target.mAlarmtime = Utils.findRequiredViewAsType(source, R.id.alarmtime, "field 'mAlarmtime'", TextView.class);
    target.mRldistance = Utils.findRequiredViewAsType(source, R.id.rldistance, "field 'mRldistance'", RelativeLayout.class);
    target.mRltime = Utils.findRequiredViewAsType(source, R.id.rltime, "field 'mRltime'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AlarmSettingActivity target = this.target;
    // Because target is cleared first, a second call throws rather than running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMtitle = null;
    target.mToolbar = null;
    target.mAlarmdistance = null;
    target.mAlarmtime = null;
    target.mRldistance = null;
    target.mRltime = null;
  }
}

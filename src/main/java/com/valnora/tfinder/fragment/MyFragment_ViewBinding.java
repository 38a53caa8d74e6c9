/*
 * Binds eleven views of a MyFragment layout to its fields by id and releases them on unbind. The
 * constructor must run before MyFragment attaches its click listeners, because those calls
 * dereference these fields, and after unbind every field is null again.
 */
package com.valnora.tfinder.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;
import com.valnora.tfinder.widget.CircleImageViewtTwo;

public class MyFragment_ViewBinding implements Unbinder {
  private MyFragment target;

  public MyFragment_ViewBinding(MyFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view has another type; the quoted string
    // names the field in that error.
    target.mQuiteset = Utils.findRequiredViewAsType(source, R.id.quiteset, "field 'mQuiteset'", RelativeLayout.class);
    target.mTrakerImg = Utils.findRequiredViewAsType(source, R.id.traker_img, "field 'mTrakerImg'", CircleImageViewtTwo.class);
    target.mTrakerName = Utils.findRequiredViewAsType(source, R.id.traker_name, "field 'mTrakerName'", TextView.class);
    target.mTrakerTips = Utils.findRequiredViewAsType(source, R.id.traker_tips, "field 'mTrakerTips'", TextView.class);
    target.mAlarmset = Utils.findRequiredViewAsType(source, R.id.alarmset, "field 'mAlarmset'", RelativeLayout.class);
    target.mHelp = Utils.findRequiredViewAsType(source, R.id.help, "field 'mHelp'", RelativeLayout.class);
    target.mAdvice = Utils.findRequiredViewAsType(source, R.id.advice, "field 'mAdvice'", RelativeLayout.class);
    target.mAboutus = Utils.findRequiredViewAsType(source, R.id.aboutus, "field 'mAboutus'", RelativeLayout.class);
    target.mLogout = Utils.findRequiredViewAsType(source, R.id.logout, "field 'mLogout'", Button.class);
    target.mBackrl = Utils.findRequiredViewAsType(source, R.id.backrl, "field 'mBackrl'", RelativeLayout.class);
    target.mMap = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMap'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is cleared before the fields, so a second call fails the null check with
    // "Bindings already cleared." instead of running twice.
    MyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once every field is null, any code that runs after onDestroyView must not assume these views
    // still exist.
    target.mQuiteset = null;
    target.mTrakerImg = null;
    target.mTrakerName = null;
    target.mTrakerTips = null;
    target.mAlarmset = null;
    target.mHelp = null;
    target.mAdvice = null;
    target.mAboutus = null;
    target.mLogout = null;
    target.mBackrl = null;
    target.mMap = null;
  }
}

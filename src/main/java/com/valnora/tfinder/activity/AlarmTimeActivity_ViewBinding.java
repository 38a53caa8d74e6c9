/*
 * Binds AlarmTimeActivity's seek bar, save text and toolbar fields by id under source, casting
 * each view to its field's type. unbind clears the fields and the target.
 */
package com.valnora.tfinder.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;

public class AlarmTimeActivity_ViewBinding implements Unbinder {
  private AlarmTimeActivity target;

  public AlarmTimeActivity_ViewBinding(AlarmTimeActivity target, View source) {
    this.target = target;

    // A lookup throws with the quoted field name if the id is missing or the view is of another
    // class.
    target.mSeekbar = Utils.findRequiredViewAsType(source, R.id.mseekbar, "field 'mSeekbar'", SeekBar.class);
    target.mSave = Utils.findRequiredViewAsType(source, R.id.save, "field 'mSave'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    AlarmTimeActivity target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSeekbar = null;
    target.mSave = null;
    target.mToolbar = null;
  }
}

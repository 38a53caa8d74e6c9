/*
 * ButterKnife binding for the ring screen: the constructor finds the toolbar, ring list and save
 * button in the given view tree and assigns them to the activity's fields, failing if any is
 * missing or of the wrong type. unbind clears those fields and may be called only once.
 */
package com.valnora.tfinder.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;

public class SetDeviceRingActivity_ViewBinding implements Unbinder {
  private SetDeviceRingActivity target;

  public SetDeviceRingActivity_ViewBinding(SetDeviceRingActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvDeviceList = Utils.findRequiredViewAsType(source, R.id.rv_device_list, "field 'rvDeviceList'", RecyclerView.class);
    target.ringSave = Utils.findRequiredViewAsType(source, R.id.ring_save, "field 'ringSave'", TextView.class);
  }

  @Override
  public void unbind() {
    SetDeviceRingActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rvDeviceList = null;
    target.ringSave = null;
  }
}

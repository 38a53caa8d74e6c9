/*
 * Binds RingActivity's toolbar, ring list and save button to its fields by view id. unbind clears
 * them and throws if it is called a second time.
 */
package com.valnora.tfinder.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;

public class RingActivity_ViewBinding implements Unbinder {
  private RingActivity target;

  public RingActivity_ViewBinding(RingActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent under source or its view has a different class.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRingRecycle = Utils.findRequiredViewAsType(source, R.id.ring_recycle, "field 'mRingRecycle'", RecyclerView.class);
    target.mRingSave = Utils.findRequiredViewAsType(source, R.id.ring_save, "field 'mRingSave'", TextView.class);
  }

  @Override
  public void unbind() {
    RingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRingRecycle = null;
    target.mRingSave = null;
  }
}

/*
 * Connects QuiteTimeFragment's add row, recycler and switch to the inflated layout, requiring each
 * view to exist with the matching type, and nulls them again on unbind. A second unbind throws,
 * because target is cleared on the first.
 */
package com.valnora.tfinder.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;

public class QuiteTimeFragment_ViewBinding implements Unbinder {
  private QuiteTimeFragment target;

  public QuiteTimeFragment_ViewBinding(QuiteTimeFragment target, View source) {
    this.target = target;

    target.mRlAddquitetime = Utils.findRequiredViewAsType(source, R.id.rl_addquitetime, "field 'mRlAddquitetime'", RelativeLayout.class);
    target.mRecycle = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'mRecycle'", RecyclerView.class);
    target.mSafetyperiod = Utils.findRequiredViewAsType(source, R.id.safetyperiod, "field 'mSafetyperiod'", Switch.class);
  }

  @Override
  public void unbind() {
    QuiteTimeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's adapter is not one of these fields and stays set after unbind.
    target.mRlAddquitetime = null;
    target.mRecycle = null;
    target.mSafetyperiod = null;
  }
}

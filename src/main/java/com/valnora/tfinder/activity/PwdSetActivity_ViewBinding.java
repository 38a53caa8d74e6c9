/*
 * Wires the views of PwdSetActivity's layout into that activity's fields, and later releases them.
 * The constructor finds each view by id under the given root view and casts it to the field's
 * type. unbind then sets the same fields back to null. The two steps must run in that order, and
 * unbind may run only once for each binding.
 */
package com.valnora.tfinder.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;

public class PwdSetActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from construction until the first unbind; null after that means the binding
   * is spent.
   */
  private PwdSetActivity target;

  public PwdSetActivity_ViewBinding(PwdSetActivity target, View source) {
    this.target = target;

    // Each lookup is required. An id that is missing, or that points to a view of another class,
    // fails here with the quoted field name in the message instead of leaving the field null.
    target.mRgPsw = Utils.findRequiredViewAsType(source, R.id.rg_psw, "field 'mRgPsw'", EditText.class);
    target.mFork = Utils.findRequiredViewAsType(source, R.id.fork, "field 'mFork'", ImageView.class);
    target.mRgPswAgin = Utils.findRequiredViewAsType(source, R.id.rg_psw_agin, "field 'mRgPswAgin'", EditText.class);
    target.mAgainFork = Utils.findRequiredViewAsType(source, R.id.again_fork, "field 'mAgainFork'", ImageView.class);
    target.mComplete = Utils.findRequiredViewAsType(source, R.id.complete, "field 'mComplete'", Button.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTipsimg = Utils.findRequiredViewAsType(source, R.id.tipsimg, "field 'mTipsimg'", ImageView.class);
    target.mRegisterTips = Utils.findRequiredViewAsType(source, R.id.register_tips, "field 'mRegisterTips'", TextView.class);
    target.mRegistertipsRl = Utils.findRequiredViewAsType(source, R.id.registertips_rl, "field 'mRegistertipsRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PwdSetActivity target = this.target;
    // The first call has already cleared target, so a second call has nothing to release and is
    // rejected as a lifecycle error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRgPsw = null;
    target.mFork = null;
    target.mRgPswAgin = null;
    target.mAgainFork = null;
    target.mComplete = null;
    target.mToolbar = null;
    target.mTipsimg = null;
    target.mRegisterTips = null;
    target.mRegistertipsRl = null;
  }
}

/*
 * Binds the reset-password screen's views to fields of ResetPasswordActivity and clears them
 * again. The constructor looks up six ids under the source view and casts each to its field's
 * class, and unbind nulls the same six fields.
 */
package com.valnora.tfinder.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;

  /**
   * Each lookup throws at bind time if the id is missing under source or its view is not of the
   * requested class, so a layout edit cannot leave one of these fields silently null.
   */
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAccount = Utils.findRequiredViewAsType(source, R.id.rs_account, "field 'mAccount'", EditText.class);
    target.mCode = Utils.findRequiredViewAsType(source, R.id.rs_code, "field 'mCode'", EditText.class);
    target.mGetCode = Utils.findRequiredViewAsType(source, R.id.rs_getcode, "field 'mGetCode'", TextView.class);
    target.mConfirm = Utils.findRequiredViewAsType(source, R.id.rs_confirm, "field 'mConfirm'", TextView.class);
    target.mFork = Utils.findRequiredViewAsType(source, R.id.fork, "field 'mFork'", ImageView.class);
  }

  @Override
  public void unbind() {
    ResetPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind call throws instead of running
    // again.
    this.target = null;

    target.mToolbar = null;
    target.mAccount = null;
    target.mCode = null;
    target.mGetCode = null;
    target.mConfirm = null;
    target.mFork = null;
  }
}

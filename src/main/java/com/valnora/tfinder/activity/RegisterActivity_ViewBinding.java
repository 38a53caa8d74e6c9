/*
 * Fills RegisterActivity's ten view fields from its layout by id, and later clears them.
 * Construction fails at the first id that is missing or that points to a view of another class,
 * and the failure message names the field. unbind nulls target first, so a second call throws
 * instead of running again. It then releases every field so the activity no longer holds its
 * views.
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

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind.
   */
  private RegisterActivity target;

  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRg_account = Utils.findRequiredViewAsType(source, R.id.rg_account, "field 'mRg_account'", EditText.class);
    target.mRgCode = Utils.findRequiredViewAsType(source, R.id.rg_code, "field 'mRgCode'", EditText.class);
    // The register button's field is named regist while its id is rg; the quoted text is the field
    // name used in failure messages.
    target.regist = Utils.findRequiredViewAsType(source, R.id.rg, "field 'regist'", Button.class);
    target.mGetcode = Utils.findRequiredViewAsType(source, R.id.getcode, "field 'mGetcode'", TextView.class);
    target.mRegisterTips = Utils.findRequiredViewAsType(source, R.id.register_tips, "field 'mRegisterTips'", TextView.class);
    target.mRegistertipsRl = Utils.findRequiredViewAsType(source, R.id.registertips_rl, "field 'mRegistertipsRl'", RelativeLayout.class);
    target.mFork = Utils.findRequiredViewAsType(source, R.id.fork, "field 'mFork'", ImageView.class);
    target.mPrivacy = Utils.findRequiredViewAsType(source, R.id.privacy, "field 'mPrivacy'", TextView.class);
    target.mPhoneimg = Utils.findRequiredViewAsType(source, R.id.phoneimg, "field 'mPhoneimg'", ImageView.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRg_account = null;
    target.mRgCode = null;
    target.regist = null;
    target.mGetcode = null;
    target.mRegisterTips = null;
    target.mRegistertipsRl = null;
    target.mFork = null;
    target.mPrivacy = null;
    target.mPhoneimg = null;
  }
}

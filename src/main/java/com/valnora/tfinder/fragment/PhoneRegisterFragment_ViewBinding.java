/*
 * Connects PhoneRegisterFragment's annotated view fields to the views in an inflated layout and
 * releases them again. The constructor looks up each id in source and casts the view to the
 * field's type, and it fails if a view is missing or has another type. unbind nulls the same
 * fields and can be called only once, because a second call finds target already cleared and
 * throws.
 */
package com.valnora.tfinder.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;

public class PhoneRegisterFragment_ViewBinding implements Unbinder {
  private PhoneRegisterFragment target;

  public PhoneRegisterFragment_ViewBinding(PhoneRegisterFragment target, View source) {
    this.target = target;

    target.mRgAccount = Utils.findRequiredViewAsType(source, R.id.rg_account, "field 'mRgAccount'", EditText.class);
    target.mFork = Utils.findRequiredViewAsType(source, R.id.fork, "field 'mFork'", ImageView.class);
    target.mCodeimg = Utils.findRequiredViewAsType(source, R.id.codeimg, "field 'mCodeimg'", ImageView.class);
    target.mRgCode = Utils.findRequiredViewAsType(source, R.id.rg_code, "field 'mRgCode'", EditText.class);
    target.mGetcode = Utils.findRequiredViewAsType(source, R.id.getcode, "field 'mGetcode'", TextView.class);
    target.regist = Utils.findRequiredViewAsType(source, R.id.rg, "field 'regist'", Button.class);
    target.mPrivacy = Utils.findRequiredViewAsType(source, R.id.privacy, "field 'mPrivacy'", TextView.class);
  }

  @Override
  public void unbind() {
    PhoneRegisterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind call fail instead of
    // quietly running again.
    this.target = null;

    target.mRgAccount = null;
    target.mFork = null;
    target.mCodeimg = null;
    target.mRgCode = null;
    target.mGetcode = null;
    target.regist = null;
    target.mPrivacy = null;
  }
}

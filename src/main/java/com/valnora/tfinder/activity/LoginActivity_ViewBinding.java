/*
 * Connects LoginActivity's view fields to its inflated layout. The constructor looks up each id
 * under the source view and casts the result to the field's type, and the ButterKnife helper fails
 * when a view is missing or has another type. unbind clears the stored target first, then nulls
 * each of the twelve fields.
 */
package com.valnora.tfinder.activity;

import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * LoginActivity calls ButterKnife.bind after setContentView, so every id looked up here must
   * exist in activity_login.
   */
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mLgAccount = Utils.findRequiredViewAsType(source, R.id.lg_account, "field 'mLgAccount'", TextInputEditText.class);
    target.mLgPsw = Utils.findRequiredViewAsType(source, R.id.lg_psw, "field 'mLgPsw'", TextInputEditText.class);
    target.login = Utils.findRequiredViewAsType(source, R.id.lg_login, "field 'login'", Button.class);
    target.mRegister = Utils.findRequiredViewAsType(source, R.id.lg_register, "field 'mRegister'", TextView.class);
    target.forgetPsw = Utils.findRequiredViewAsType(source, R.id.lg_forget, "field 'forgetPsw'", TextView.class);
    target.mLgQq = Utils.findRequiredViewAsType(source, R.id.lg_qq, "field 'mLgQq'", TextView.class);
    target.mLgWx = Utils.findRequiredViewAsType(source, R.id.lg_wx, "field 'mLgWx'", TextView.class);
    target.mLgFacebook = Utils.findRequiredViewAsType(source, R.id.lg_facebook, "field 'mLgFacebook'", TextView.class);
    target.mFork = Utils.findRequiredViewAsType(source, R.id.fork, "field 'mFork'", ImageView.class);
    target.mIvPassword = Utils.findRequiredViewAsType(source, R.id.iv_password, "field 'mIvPassword'", ImageView.class);
    target.mLgTwitter = Utils.findRequiredViewAsType(source, R.id.lg_twitter, "field 'mLgTwitter'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A null target marks a completed unbind, so a second call throws IllegalStateException
    // instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mLgAccount = null;
    target.mLgPsw = null;
    target.login = null;
    target.mRegister = null;
    target.forgetPsw = null;
    target.mLgQq = null;
    target.mLgWx = null;
    target.mLgFacebook = null;
    target.mFork = null;
    target.mIvPassword = null;
    target.mLgTwitter = null;
  }
}

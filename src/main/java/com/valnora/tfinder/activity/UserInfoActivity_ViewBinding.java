/*
 * Puts the UserInfoActivity views into its fields by id and releases them again. The constructor
 * looks up each id in source and casts the view to the field's type. unbind nulls every field it
 * set so the activity no longer holds the views. It nulls target first, so a repeated unbind
 * throws IllegalStateException.
 */
package com.valnora.tfinder.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;
import com.valnora.tfinder.widget.CircleImageView;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
    this.target = target;

    // Most profile items come in pairs: a TextView that holds the value and the RelativeLayout row
    // around it, for name, phone, wechat, qq, facebook and twitter. The picture is a
    // CircleImageView inside imgrl.
    target.mMtitle = Utils.findRequiredViewAsType(source, R.id.mtitle, "field 'mMtitle'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mUserimg = Utils.findRequiredViewAsType(source, R.id.userimg, "field 'mUserimg'", CircleImageView.class);
    target.mImgrl = Utils.findRequiredViewAsType(source, R.id.imgrl, "field 'mImgrl'", RelativeLayout.class);
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsername'", TextView.class);
    target.mNamerl = Utils.findRequiredViewAsType(source, R.id.namerl, "field 'mNamerl'", RelativeLayout.class);
    target.mUserphone = Utils.findRequiredViewAsType(source, R.id.userphone, "field 'mUserphone'", TextView.class);
    target.mPhonerl = Utils.findRequiredViewAsType(source, R.id.phonerl, "field 'mPhonerl'", RelativeLayout.class);
    target.mWechat = Utils.findRequiredViewAsType(source, R.id.wechat, "field 'mWechat'", TextView.class);
    target.mWechatrl = Utils.findRequiredViewAsType(source, R.id.wechatrl, "field 'mWechatrl'", RelativeLayout.class);
    target.mQq = Utils.findRequiredViewAsType(source, R.id.qq, "field 'mQq'", TextView.class);
    target.mQQrl = Utils.findRequiredViewAsType(source, R.id.qqrl, "field 'mQQrl'", RelativeLayout.class);
    target.mFacebook = Utils.findRequiredViewAsType(source, R.id.facebook, "field 'mFacebook'", TextView.class);
    target.mFacebookrl = Utils.findRequiredViewAsType(source, R.id.facebookrl, "field 'mFacebookrl'", RelativeLayout.class);
    target.mTwitter = Utils.findRequiredViewAsType(source, R.id.twitter, "field 'mTwitter'", TextView.class);
    target.mTwitterrl = Utils.findRequiredViewAsType(source, R.id.twitterrl, "field 'mTwitterrl'", RelativeLayout.class);
    // The save control comes from the bind_save id but goes into the field tvSave, so the layout
    // id and the field name differ here.
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.bind_save, "field 'tvSave'", TextView.class);
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // Guards against a second unbind. The list of fields below must match the constructor, so that
    // no view reference is left behind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMtitle = null;
    target.mToolbar = null;
    target.mUserimg = null;
    target.mImgrl = null;
    target.mUsername = null;
    target.mNamerl = null;
    target.mUserphone = null;
    target.mPhonerl = null;
    target.mWechat = null;
    target.mWechatrl = null;
    target.mQq = null;
    target.mQQrl = null;
    target.mFacebook = null;
    target.mFacebookrl = null;
    target.mTwitter = null;
    target.mTwitterrl = null;
    target.tvSave = null;
  }
}

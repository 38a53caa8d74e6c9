/*
 * Binds the splash ImageView into SplashActivity and clears it on unbind. unbind nulls target on
 * its first call, so a second call throws IllegalStateException.
 */
package com.valnora.tfinder.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.mSplash = Utils.findRequiredViewAsType(source, R.id.splash, "field 'mSplash'", ImageView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSplash = null;
  }
}

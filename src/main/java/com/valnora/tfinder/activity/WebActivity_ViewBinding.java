/*
 * Fills WebActivity's web view, title and toolbar fields from the given view and clears them on
 * unbind. Each lookup throws if its id is missing or its view has another type. A second unbind
 * throws IllegalStateException because target is already null.
 */
package com.valnora.tfinder.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  public WebActivity_ViewBinding(WebActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    target.mMtitle = Utils.findRequiredViewAsType(source, R.id.mtitle, "field 'mMtitle'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    WebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mMtitle = null;
    target.mToolbar = null;
  }
}

/*
 * Holds the toolbar and WebView of PrivacyActivity. The constructor fills them from the given root
 * by id, and unbind() clears both fields once.
 */
package com.valnora.tfinder.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;

public class PrivacyActivity_ViewBinding implements Unbinder {
  private PrivacyActivity target;

  public PrivacyActivity_ViewBinding(PrivacyActivity target, View source) {
    this.target = target;

    // Both lookups are required, so a layout without either id fails at bind time.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    // The null check makes a second unbind() throw instead of silently doing nothing.
    PrivacyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mWebView = null;
  }
}

/*
 * Binds ScanActivity's twelve views to its fields by id and clears them again. The constructor
 * looks up each id under source and casts it to the field's class. unbind nulls all twelve fields,
 * and it throws IllegalStateException if the bindings were already cleared.
 */
package com.valnora.tfinder.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;

public class ScanActivity_ViewBinding implements Unbinder {
  private ScanActivity target;

  public ScanActivity_ViewBinding(ScanActivity target, View source) {
    this.target = target;

    // Every lookup here throws at bind time if the id is absent under source or its view is not of
    // the requested class. Layout edits must therefore keep these ids and view types, including
    // scan_recyeler as written.
    target.mRecycle = Utils.findRequiredViewAsType(source, R.id.scan_recyeler, "field 'mRecycle'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mScanTips = Utils.findRequiredViewAsType(source, R.id.scan_tips, "field 'mScanTips'", LinearLayout.class);
    target.mScanView = Utils.findRequiredViewAsType(source, R.id.scan_view, "field 'mScanView'", LinearLayout.class);
    target.mConnectingview = Utils.findRequiredViewAsType(source, R.id.connectingview, "field 'mConnectingview'", LinearLayout.class);
    target.mSearchimg = Utils.findRequiredViewAsType(source, R.id.searchimg, "field 'mSearchimg'", ImageView.class);
    target.mSearchrl = Utils.findRequiredViewAsType(source, R.id.searchrl, "field 'mSearchrl'", RelativeLayout.class);
    target.mReconnect = Utils.findRequiredViewAsType(source, R.id.reconnect, "field 'mReconnect'", Button.class);
    target.mConnectfailview = Utils.findRequiredViewAsType(source, R.id.connectfailview, "field 'mConnectfailview'", LinearLayout.class);
    target.mMove = Utils.findRequiredViewAsType(source, R.id.move, "field 'mMove'", ImageView.class);
    target.mOrview = Utils.findRequiredViewAsType(source, R.id.orview, "field 'mOrview'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ScanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw instead of running again. The local
    // copy still lets the fields below be reset.
    this.target = null;

    target.mRecycle = null;
    target.toolbar = null;
    target.mRefresh = null;
    target.mScanTips = null;
    target.mScanView = null;
    target.mConnectingview = null;
    target.mSearchimg = null;
    target.mSearchrl = null;
    target.mReconnect = null;
    target.mConnectfailview = null;
    target.mMove = null;
    target.mOrview = null;
  }
}

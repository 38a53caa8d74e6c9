/*
 * Shows the privacy text in a WebView, loaded from an HTML file in the app's assets. The file
 * depends on the device language. The toolbar's up arrow closes the screen.
 */
package com.valnora.tfinder.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valnora.tfinder.R;
import com.valnora.tfinder.utils.TimeTool;

public class PrivacyActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.webView)
    WebView mWebView;

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        ButterKnife.bind(this);
        initToolbar();
        // The Chinese page loads when TimeTool.isZh() is true. Every other language gets the
        // English file.
        if (TimeTool.isZh()) {
            mWebView.loadUrl("file:///android_asset/privacy.html");
        } else {
            mWebView.loadUrl("file:///android_asset/privacyen.html");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

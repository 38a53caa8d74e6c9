/*
 * Shows a help page from the app's bundled assets in a WebView under a toolbar whose up arrow
 * closes the screen. Which page file loads depends on TimeTool.isZh().
 */
package com.valnora.tfinder.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valnora.tfinder.R;
import com.valnora.tfinder.utils.TimeTool;

public class WebActivity extends BaseActivity{
    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.mtitle)
    TextView mMtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        initToolbar();
        loadHelpPage();
    }



    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    private void loadHelpPage() {
        // JavaScript is switched on before the page loads, so scripts in the asset pages run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        if (TimeTool.isZh()){
            mWebView.loadUrl("file:///android_asset/issuepage.html");
        }else {
            mWebView.loadUrl("file:///android_asset/issuepageen.html");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is the toolbar's up arrow, and finishing returns to the previous screen. The super
        // call still handles every other item.
        if (item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

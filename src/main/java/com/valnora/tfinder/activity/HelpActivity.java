/*
 * Shows the bundled help page in a WebView under a toolbar with an up button. It reuses the
 * privacy screen's layout and picks the Chinese or English HTML asset according to TimeTool.isZh.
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

public class HelpActivity extends BaseActivity {

    @BindView(R.id.webView) WebView webView;
    @BindView(R.id.toolbar) Toolbar toolbar;


    private void initToolbar(){

        //替换Toolbar为ActionBar
        toolbar.setTitle(getString(R.string.help));
        // setSupportActionBar must run before getSupportActionBar, which would otherwise not
        // return this toolbar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy);
        ButterKnife.bind(this);
        initToolbar();
        // Loads a local asset file, so the page needs no network access.
        webView.loadUrl(TimeTool.isZh()?"file:///android_asset/Help_zh.html":"file:///android_asset/Help_en.html");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes the screen, and the event is still passed on to super.
                finish();// 返回事件
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}

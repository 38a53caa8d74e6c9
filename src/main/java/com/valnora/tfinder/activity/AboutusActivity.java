/*
 * Shows an about screen with a back-arrow toolbar, the installed app's version name from the
 * package manager, and the website text from resources.
 */
package com.valnora.tfinder.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valnora.tfinder.R;

/**
 * 关于我们: 应用版本及网站
 */
public class AboutusActivity extends BaseActivity {
    @BindView(R.id.verson)
    TextView mVerson;
    @BindView(R.id.website)
    TextView mWebsite;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private void initToolbar() {
        mToolbar.setTitle(getString(R.string.about));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        // This must follow setContentView, because the bound views live in that layout;
        // initToolbar and both setText calls need them bound.
        ButterKnife.bind(this);
        initToolbar();
        try {
            // Flags 0 asks for no extra package details; versionName is read from this app's own
            // package.
            mVerson.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package is always installed; the layout's text stays otherwise.
        }
        mWebsite.setText(R.string.website);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in initToolbar arrives as android.R.id.home and simply closes this
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

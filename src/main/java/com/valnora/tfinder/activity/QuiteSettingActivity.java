/*
 * Shows a screen with a toolbar and two swipeable tabs: one holds a QuiteSiteFragment and the
 * other a QuiteTimeFragment, labelled with the silent-region and silent-period strings. onCreate
 * inflates the layout, binds the views and builds the titles before it calls initTabs. That order
 * matters because initTabs reads the bound views and hands the titles to the adapter. The
 * toolbar's up arrow closes the screen.
 */
package com.valnora.tfinder.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valnora.tfinder.R;
import com.valnora.tfinder.adapter.QuiteModelAdapter;
import com.valnora.tfinder.fragment.QuiteSiteFragment;
import com.valnora.tfinder.fragment.QuiteTimeFragment;

public class QuiteSettingActivity extends BaseActivity {
    @BindView(R.id.chect_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewpager;
    QuiteSiteFragment siteFragment;
    QuiteTimeFragment timeFragment;
    private String[] titles;
    private QuiteModelAdapter modelAdapter;


    private void initTabs() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        siteFragment = new QuiteSiteFragment();
        timeFragment = new QuiteTimeFragment();
        // The array order sets the tab order: index 0 is the site page and index 1 is the time
        // page, matching the order of titles.
        Fragment[] fragments = new Fragment[]{siteFragment, timeFragment};
        modelAdapter = new QuiteModelAdapter(getSupportFragmentManager(), fragments);
        modelAdapter.setTitles(titles);
        mViewpager.setAdapter(modelAdapter);
        // setupWithViewPager builds the tabs from the pager's adapter, so it has to come after
        // setAdapter.
        mTabLayout.setupWithViewPager(mViewpager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quietmodel);
        ButterKnife.bind(this);
        titles = new String[]{getString(R.string.silentregion), getString(R.string.silentperiod)};
        initTabs();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Pages come from a fragment array, while the page count and tab titles come from a separately set
 * title array; setTitles must run before the pager asks for the count, and the fragment array
 * needs at least as many entries as there are titles.
 */
package com.valnora.tfinder.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class QuiteModelAdapter extends FragmentPagerAdapter {
    Fragment[] fragments;
    private String[] titles;

    public QuiteModelAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    public void setTitles(String[] titles){
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}

/*
 * Serves a fixed fragment array as pager pages, position i giving fragments[i] and the page count
 * the array length; the protected constructor limits creation to subclasses and this package.
 */
package com.valnora.tfinder.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FraAdapter extends FragmentPagerAdapter {
    private Fragment[] fragments;

    @Override
    public Fragment getItem(int i) {
        return fragments[i];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    protected FraAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }
}

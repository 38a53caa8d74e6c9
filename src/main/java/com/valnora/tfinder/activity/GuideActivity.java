/*
 * Runs the first-run guide as a five-page ViewPager. The page images are chosen by the device
 * language, and a page indicator follows swipes. The start button opens the login screen and
 * closes the guide. onCreate builds the pages and then attaches the listeners.
 */
package com.valnora.tfinder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valnora.tfinder.R;
import com.valnora.tfinder.adapter.GuideAdapter;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GuideActivity extends BaseActivity {

    @BindView(R.id.viewpager)
    ViewPager mViewpager;
    @BindView(R.id.start)
    Button mStart;
    @BindView(R.id.pageIndicatorView)
    PageIndicatorView mPageIndicatorView;
    private GuideAdapter pageAdapter;



    /**
     * Sets up the start button and keeps the indicator in step with the pager.
     */
    private void bindListeners(){

        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuideActivity.this,LoginActivity.class);
                startActivity(intent);
                // Finishing removes the guide from the back stack, so pressing back on the login
                // screen does not return here.
                finish();
            }
        });


        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the selected page is forwarded, so the indicator moves once a page settles,
                // not during the drag.
                mPageIndicatorView.setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Inflates the five guide layouts with no parent, because the adapter attaches them to the
     * pager itself. Each layout's container then gets a background for the current language.
     */
    private void setupPages(){

        List<View> pages = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(this);

        // The language comes from the resources' current configuration, so it follows the locale
        // the app is running with.
        Locale locale = this.getResources().getConfiguration().locale;
        String language = locale.getLanguage();


        View page1 = inflater.inflate(R.layout.activity_guide1, null);
        View page2 = inflater.inflate(R.layout.activity_guide2, null);
        View page3 = inflater.inflate(R.layout.activity_guide3, null);
        View page4 = inflater.inflate(R.layout.activity_guide4, null);
        View page5 = inflater.inflate(R.layout.activity_guide5, null);
        LinearLayout guide1 = page1.findViewById(R.id.guide1);
        LinearLayout guide2 = page2.findViewById(R.id.guide2);
        LinearLayout guide3 = page3.findViewById(R.id.guide3);
        LinearLayout guide4 = page4.findViewById(R.id.guide4);
        LinearLayout guide5 = page5.findViewById(R.id.guide5);
        // Any language code starting with "zh" gets the Chinese images, and every other language
        // gets the _en set. For example "zh" picks guide1, while "en" or "fr" picks guide1_en.
        if (language.startsWith("zh")){
            guide1.setBackground(getDrawable(R.drawable.guide1));
            guide2.setBackground(getDrawable(R.drawable.guide2));
            guide3.setBackground(getDrawable(R.drawable.guide3));
            guide4.setBackground(getDrawable(R.drawable.guide4));
            guide5.setBackground(getDrawable(R.drawable.guide5));
        }else {
            guide1.setBackground(getDrawable(R.drawable.guide1_en));
            guide2.setBackground(getDrawable(R.drawable.guide2_en));
            guide3.setBackground(getDrawable(R.drawable.guide3_en));
            guide4.setBackground(getDrawable(R.drawable.guide4_en));
            guide5.setBackground(getDrawable(R.drawable.guide5_en));
        }


        pages.add(page1);
        pages.add(page2);
        pages.add(page3);
        pages.add(page4);
        pages.add(page5);

        // The list order sets the page order, and each position matches the index the indicator
        // receives in onPageSelected.
        pageAdapter = new GuideAdapter(this,pages);
        mViewpager.setAdapter(pageAdapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);

        setupPages();
        bindListeners();


    }
}

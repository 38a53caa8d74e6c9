/*
 * Every activity extending this class gets its status bar colored with colorWhite right after the
 * platform onCreate runs, with the library's light-status-bar flag set to true.
 */
package com.valnora.tfinder.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.githang.statusbar.StatusBarCompat;
import com.valnora.tfinder.R;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorWhite), true);
    }
}

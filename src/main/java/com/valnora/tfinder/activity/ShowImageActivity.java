package com.valnora.tfinder.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valnora.tfinder.R;

/**
 * Shows the picture whose Uri is the intent's data (picked in the camera screen's gallery).
 */
public class ShowImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        ImageView image = findViewById(R.id.image);
        Glide.with(this).load(getIntent().getData()).into(image);
    }
}

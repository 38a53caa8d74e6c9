package com.valnora.tfinder.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round avatar of the "me" page: a CircleImageView without borders.
 */
public class CircleImageViewtTwo extends CircleImageView {

    public CircleImageViewtTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

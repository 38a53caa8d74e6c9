// Stand-in for PageIndicatorView: a page indicator view that keeps the selected page.
package com.rd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {
    int selection;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelection(int position) {
        selection = position;
        invalidate();
    }
}

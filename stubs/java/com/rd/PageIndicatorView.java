// Stand-in for PageIndicatorView: a page indicator view that keeps the selected page.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** One dot per page of the ViewPager beside it in its parent; the selected one is darker. */
public class PageIndicatorView extends View {
    int selection;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int diameter;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        diameter = Math.round(8 * getResources().getDisplayMetrics().density);
    }

    public void setSelection(int position) {
        selection = position;
        invalidate();
    }

    private int count() {
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewPager && ((ViewPager) child).getAdapter() != null) {
                return ((ViewPager) child).getAdapter().getCount();
            }
        }
        return 0;
    }

    /** Each dot sits in a square twice its diameter: the gaps between dots and the padding round them. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(count() * 2 * diameter, widthMeasureSpec),
                resolveSize(2 * diameter, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0, n = count(); i < n; i++) {
            paint.setColor(i == selection ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle((2 * i + 1) * diameter, diameter, diameter / 2f, paint);
        }
    }
}

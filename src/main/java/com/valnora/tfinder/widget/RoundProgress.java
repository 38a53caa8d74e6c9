/*
 * Paints a stroked ring in two passes: a full circle in the line colour, then an arc in the main
 * colour whose sweep is progress percent of 360 degrees. setProgress clamps the value and
 * invalidates. onDraw works out the oval from the current size and padding, so the ring follows
 * any resize.
 */
package com.valnora.tfinder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.valnora.tfinder.R;
import com.valnora.tfinder.utils.DensityUtil;

/**
 * A ring showing progress 0 to 100 clockwise from the top, over a grey full ring.
 */
public class RoundProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtil.dip2px(context, 3));
    }

    /** Values outside 0..100 are clamped. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Half the stroke width is taken off so that the stroke, which is centred on the circle,
        // stays inside the view. For example, 100 px across with a 9 px stroke gives radius 45.5.
        float radius = (Math.min(width, height) - paint.getStrokeWidth()) / 2;
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorLine));
        // A sweep of 360 draws the whole background ring, and useCenter false keeps it an outline
        // rather than a filled wedge.
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.main_color));
        // Angle 0 points to 3 o'clock and sweeps run clockwise, so -90 starts at the top. Progress
        // 25 gives 9000 / 100f = 90 degrees, and dividing by 100f keeps fractional degrees.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
    }
}

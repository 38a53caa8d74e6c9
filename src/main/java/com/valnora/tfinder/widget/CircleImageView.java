/*
 * ImageView that clips its drawable to a circle centred in the padded area and strokes up to two
 * concentric rings around it. Each setter stores a width or a colour and calls invalidate. onDraw
 * works out all the geometry from the current size on every draw, so the setters may be called in
 * any order and before layout. The picture shrinks inward to make room for the rings, while the
 * outer edge stays at the same radius.
 */
package com.valnora.tfinder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView showing its picture (centre-cropped) in a circle, with an optional border and an
 * optional second border outside it. Border widths are in pixels.
 */
public class CircleImageView extends ImageView {
    /**
     * One paint serves both rings, and drawRing sets its width and colour before each use.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The Path is kept between frames and reset on each draw, which avoids creating objects in
     * onDraw.
     */
    private final Path clip = new Path();
    private int borderWidth;
    private int borderColor;
    private int secondBorderWidth;
    private int secondBorderColor;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Centre-crop fills the view before clipping, so a non-square picture is cut to fit the
        // circle rather than squashed.
        setScaleType(ScaleType.CENTER_CROP);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColorResource(int colorRes) {
        borderColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    public void setSecondBorderWidth(int secondBorderWidth) {
        this.secondBorderWidth = secondBorderWidth;
        invalidate();
    }

    public void setSecondBorderColorResource(int colorRes) {
        secondBorderColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        // This is the radius of the largest circle that fits; for example, a 100 x 80 content area
        // gives 40.
        float radius = Math.min(width, height) / 2;
        // The second border is the outer ring, the border lies inside it, the picture inside both.
        clip.reset();
        // For example, radius 40, secondBorderWidth 4 and borderWidth 2 clip the picture to radius
        // 34.
        clip.addCircle(cx, cy, radius - secondBorderWidth - borderWidth, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        // A stroke is centred on its circle, so half its width is taken off the radius. With the
        // numbers above, this ring is drawn at radius 35 and covers 34 to 36, and the outer ring
        // is drawn at 38 and covers 36 to 40.
        drawRing(canvas, cx, cy, radius - secondBorderWidth - borderWidth / 2f, borderWidth, borderColor);
        drawRing(canvas, cx, cy, radius - secondBorderWidth / 2f, secondBorderWidth, secondBorderColor);
    }

    private void drawRing(Canvas canvas, float cx, float cy, float radius, int width, int color) {
        // A width of zero, the default, skips the ring; a stroke of width 0 would otherwise be
        // drawn as a hairline.
        if (width > 0) {
            borderPaint.setStrokeWidth(width);
            borderPaint.setColor(color);
            canvas.drawCircle(cx, cy, radius, borderPaint);
        }
    }
}

/*
 * Strokes a circle around a given avatar ImageView, finding it by comparing window positions
 * rather than through layout rules. The width is whatever the parent's spec offers. onDraw reads
 * the avatar's place and size again on every draw.
 */
package com.valnora.tfinder.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.valnora.tfinder.R;
import com.valnora.tfinder.utils.DensityUtil;

/**
 * Drawn over the profile header: a ring around the avatar. It is as tall as the header (the
 * avatar's parent, measured before it) and takes no touches, so the header and avatar stay clickable.
 */
public class MyView extends View {
    private final ImageView avatar;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int gap;
    private final int[] ownLocation = new int[2];
    private final int[] avatarLocation = new int[2];

    public MyView(Context context, Activity activity, ImageView avatar) {
        super(context);
        this.avatar = avatar;
        // The gap is the space in pixels between the avatar's edge and the ring.
        gap = DensityUtil.dip2px(context, 6);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtil.dip2px(context, 2));
        paint.setColor(ContextCompat.getColor(context, R.color.main_color));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int headerHeight = ((View) avatar.getParent()).getMeasuredHeight();
        // resolveSize lets an exact height spec replace the header height, or an at-most spec cap
        // it.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(headerHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before the avatar is laid out, its size is 0 and its position means nothing, so nothing
        // is drawn.
        if (avatar.getWidth() == 0) {
            return;
        }
        getLocationInWindow(ownLocation);
        avatar.getLocationInWindow(avatarLocation);
        // Subtracting this view's window position from the avatar's puts the avatar's centre in
        // this view's coordinates; for example, avatar x 200, own x 0 and avatar width 80 give cx
        // 240.
        float cx = avatarLocation[0] - ownLocation[0] + avatar.getWidth() / 2f;
        float cy = avatarLocation[1] - ownLocation[1] + avatar.getHeight() / 2f;
        // The longer avatar side sets the radius; for example, an 80 x 80 avatar with a 12 px gap
        // gives a radius of 52.
        canvas.drawCircle(cx, cy, Math.max(avatar.getWidth(), avatar.getHeight()) / 2f + gap, paint);
    }
}

/*
 * Fills its bounds with the main_bg_highlight color, except for a circle of the given radius
 * centered on the middle of the top edge. This leaves a half-circle notch cut into the top.
 * onBoundsChange rebuilds the rectangle and the circle path whenever the bounds change, and draw
 * uses both.
 */
package com.galbevia.android.controllers;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CircleClippedDrawable extends Drawable {
    private Path clipPath;
    private float clipRadius;
    private Paint backGroundPaint;
    private RectF backGroundRect;
    private VdbColors vdbColors;

    public CircleClippedDrawable(float radius, VdbColors colors){
        clipRadius = radius;
        vdbColors = colors;
        backGroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backGroundPaint.setStyle(Paint.Style.FILL);
        backGroundPaint.setColor(vdbColors.main_bg_highlight);
        backGroundRect = new RectF();
        clipPath = new Path();
    }

    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        super.onBoundsChange(bounds);
        backGroundRect.left = bounds.left;
        backGroundRect.top = bounds.top;
        backGroundRect.right = bounds.right;
        backGroundRect.bottom = bounds.bottom;

        clipPath.reset();
        // For bounds 0,0,400,100 and radius 30, the circle is centered at (200, 0), so the notch
        // is 60 px wide and 30 px deep.
        clipPath.addCircle(bounds.exactCenterX(), bounds.top, clipRadius, Path.Direction.CW);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // DIFFERENCE removes the circle from the clip, so the rectangle is painted everywhere
        // except inside it.
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        canvas.drawRect(backGroundRect, backGroundPaint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Translucent because the notch leaves pixels of whatever lies behind uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}

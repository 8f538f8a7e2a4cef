/*
 * A button background that draws the body, a halo ring, a drop shadow and an outline, with colours
 * chosen by the view's current state. The setters store a value and call invalidateSelf.
 * onStateChange turns the view's state into two flags: active and enabled. draw() takes room from
 * the bounds for the halo and the shadow, then draws halo, shadow, fill and outline in that order,
 * using one shared Path and two shared Paints. drawShape applies the drawable's alpha and colour
 * filter to each part and builds the oval or the rounded rectangle.
 */
package com.galbevia.android.controllers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galbevia.android.utils.ViewUtils;

/**
 * Stateful button background built by VdbButtonWidget.create(): an oval or a (partly) rounded
 * rectangle filled with one colour or a top/bottom gradient per state, with an optional outline,
 * a drop shadow under it (static state only, unless asked) and a halo ring around it. Selected,
 * activated, checked and pressed count as active, as in the widget's own state lists.
 */
public class VdbButtonDrawable extends Drawable {

    /**
     * Shape codes of this drawable; the widget maps its own SHAPE_* constants onto them.
     */
    public static final int SHAPE_OVAL = 0;
    public static final int SHAPE_RECTANGLE = 1;

    /**
     * With the gradient type, only the first two colours are used; an array with a single colour
     * is drawn solid.
     */
    public static final int BACKGROUND_SOLID = 0;
    public static final int BACKGROUND_GRADIENT = 1;

    private int shape = SHAPE_RECTANGLE;
    private int backgroundType = BACKGROUND_SOLID;
    private int cornerRadius;
    /**
     * Which corners take the radius, in the order top-left, top-right, bottom-right, bottom-left.
     */
    private boolean[] cornerVisibility = new boolean[] {true, true, true, true};
    /**
     * In each colour array, index 0 is the solid colour or the top of the gradient, and index 1 is
     * the bottom.
     */
    private int[] selectedColors;
    private int[] unSelectedColors;
    /**
     * Used only while disabled and only if set; otherwise a disabled button falls back to the
     * active or static colours.
     */
    private int[] disabledColors;
    private int strokeSize;
    /**
     * A stroke colour of 0 for the current state means no outline is drawn.
     */
    private int selectedStrokeColor;
    private int unSelectedStrokeColor;
    /**
     * A colour of 0 switches the shadow or the halo off.
     */
    private int shadowColor;
    private int haloColor;
    private boolean shadowInActiveState;

    /**
     * The shadow is 1dp deep and the halo ring is 4dp wide, converted to pixels when the drawable
     * is created.
     */
    private final int shadowOffset = ViewUtils.parseDpValues(1);
    private final int haloPadding = ViewUtils.parseDpValues(4);

    private boolean active;
    /**
     * Starts as enabled, so a drawable that has not yet received a state is drawn with its normal
     * colours.
     */
    private boolean enabled = true;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    /**
     * The drawable's own alpha, from 0 to 255, which drawShape applies to every part.
     */
    private int alpha = 255;
    private ColorFilter colorFilter;

    public VdbButtonDrawable() {
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setShape(int shape) {
        this.shape = shape;
        invalidateSelf();
    }

    public void setBackgroundType(int backgroundType) {
        this.backgroundType = backgroundType;
        invalidateSelf();
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidateSelf();
    }

    public void setCornerRadiusVisibility(boolean visible) {
        setCornerRadiusVisibility(visible, visible, visible, visible);
    }

    public void setCornerRadiusVisibility(boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        // A new array is stored, so later calls do not change an array that an earlier call set.
        cornerVisibility = new boolean[] {topLeft, topRight, bottomRight, bottomLeft};
        invalidateSelf();
    }

    public void setSelectedColors(int[] colors) {
        selectedColors = colors;
        invalidateSelf();
    }

    public void setUnSelectedColors(int[] colors) {
        unSelectedColors = colors;
        invalidateSelf();
    }

    public void setDisabledColors(int[] colors) {
        disabledColors = colors;
        invalidateSelf();
    }

    public void setStrokeSize(int strokeSize) {
        this.strokeSize = strokeSize;
        invalidateSelf();
    }

    public void setSelectedStrokeColor(int color) {
        selectedStrokeColor = color;
        invalidateSelf();
    }

    public void setUnSelectedStrokeColor(int color) {
        unSelectedStrokeColor = color;
        invalidateSelf();
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        invalidateSelf();
    }

    public void setHaloColor(int color) {
        haloColor = color;
        invalidateSelf();
    }

    /**
     * By default the shadow only shows in the static state; after this call it shows in both.
     */
    public void showShadowInActiveState() {
        shadowInActiveState = true;
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Enabled only if state_enabled is in the set, so an empty state set counts as disabled
        // and not active; for example {state_enabled, state_pressed} gives enabled and active.
        boolean newActive = false;
        boolean newEnabled = false;
        for (int s : state) {
            if (s == android.R.attr.state_selected || s == android.R.attr.state_activated
                    || s == android.R.attr.state_checked || s == android.R.attr.state_pressed) {
                newActive = true;
            } else if (s == android.R.attr.state_enabled) {
                newEnabled = true;
            }
        }
        boolean changed = newActive != active || newEnabled != enabled;
        active = newActive;
        enabled = newEnabled;
        if (changed) {
            invalidateSelf();
        }
        // Returning true only on a real change means the view redraws only when the active or
        // enabled flag flips.
        return changed;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (getBounds().isEmpty()) {
            return;
        }
        // Room is kept around the body for the halo, and under it for the shadow.
        int inset = haloColor != 0 ? haloPadding : 0;
        rect.set(getBounds());
        rect.inset(inset, inset);
        if (shadowColor != 0) {
            rect.bottom -= shadowOffset;
        }

        if (haloColor != 0) {
            // A ring filling the room kept around the body.
            RectF haloRect = new RectF(getBounds());
            // The ring's centre line is inset by half its width, so a 12px stroke with a 6px inset
            // covers exactly the 0 to 12px margin; its radius grows by the same half-width so the
            // ring follows the body's corners.
            haloRect.inset(haloPadding / 2f, haloPadding / 2f);
            strokePaint.setStrokeWidth(haloPadding);
            strokePaint.setColor(haloColor);
            drawShape(canvas, haloRect, strokePaint, cornerRadius + haloPadding / 2f);
        }

        if (shadowColor != 0 && (!active || shadowInActiveState)) {
            // The shadow is the body's shape moved down by shadowOffset, so only the strip kept
            // under the body shows.
            RectF shadowRect = new RectF(rect);
            shadowRect.offset(0, shadowOffset);
            fillPaint.setShader(null);
            fillPaint.setColor(shadowColor);
            drawShape(canvas, shadowRect, fillPaint, cornerRadius);
        }

        // Disabled colours take priority when present; otherwise the active flag picks the
        // selected or unselected colours.
        int[] colors = !enabled && disabledColors != null ? disabledColors
                : active ? selectedColors : unSelectedColors;
        if (colors != null && colors.length > 0) {
            if (backgroundType == BACKGROUND_GRADIENT && colors.length > 1) {
                // Opaque base colour, so the gradient's own alpha is the one drawn.
                fillPaint.setColor(Color.BLACK);
                // The gradient runs straight down, from the body's top edge to its bottom edge.
                fillPaint.setShader(new LinearGradient(0, rect.top, 0, rect.bottom,
                        colors[0], colors[1], Shader.TileMode.CLAMP));
            } else {
                fillPaint.setShader(null);
                fillPaint.setColor(colors[0]);
            }
            drawShape(canvas, rect, fillPaint, cornerRadius);
            // The shader is cleared after use, so the paint holds no gradient into the next part
            // or the next draw.
            fillPaint.setShader(null);
        }

        int strokeColor = active ? selectedStrokeColor : unSelectedStrokeColor;
        if (strokeSize > 0 && strokeColor != 0) {
            // The outline is drawn inside the body so its full width stays in bounds.
            RectF strokeRect = new RectF(rect);
            // Example: a 4px stroke is inset by 2px and drawn with a corner radius 2px smaller,
            // clamped at 0, so the outline follows the body's curve inside it.
            strokeRect.inset(strokeSize / 2f, strokeSize / 2f);
            strokePaint.setStrokeWidth(strokeSize);
            strokePaint.setColor(strokeColor);
            drawShape(canvas, strokeRect, strokePaint, Math.max(0, cornerRadius - strokeSize / 2f));
        }
    }

    private void drawShape(Canvas canvas, RectF bounds, Paint paint, float radius) {
        // Scales the colour's own alpha by the drawable's alpha; an opaque colour with alpha 128
        // draws at 255 * 128 / 255 = 128. Each part sets its colour just before this call, so the
        // scaling does not build up across parts.
        paint.setAlpha(paint.getAlpha() * alpha / 255);
        paint.setColorFilter(colorFilter);
        if (shape == SHAPE_OVAL) {
            canvas.drawOval(bounds, paint);
            return;
        }
        // Eight values, an x and a y radius per corner, in the same top-left, top-right,
        // bottom-right, bottom-left order as cornerVisibility.
        float[] radii = new float[8];
        for (int i = 0; i < 4; i++) {
            float r = cornerVisibility[i] ? radius : 0;
            radii[i * 2] = r;
            radii[i * 2 + 1] = r;
        }
        path.reset();
        path.addRoundRect(bounds, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Rounded corners, the halo margin and the shadow strip leave pixels uncovered, so the
        // drawable reports itself as translucent.
        return PixelFormat.TRANSLUCENT;
    }
}

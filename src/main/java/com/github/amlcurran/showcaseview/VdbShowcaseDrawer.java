/*
 * Draws the parent's showcase and then strokes a white ring around the same centre, using the
 * radius it inherits from StandardShowcaseDrawer.
 */
package com.github.amlcurran.showcaseview;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The app's showcase look: the standard dimmed overlay with its open circle, outlined by a thin
 * white ring so the highlighted control stands out. It sits in the library's package to extend
 * StandardShowcaseDrawer.
 */
public class VdbShowcaseDrawer extends StandardShowcaseDrawer {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VdbShowcaseDrawer(Resources resources, Resources.Theme theme) {
        super(resources, theme);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        // The stroke is 2 dp converted to pixels; at density 3 that is 6 px.
        ringPaint.setStrokeWidth(2 * resources.getDisplayMetrics().density);
    }

    @Override
    public void draw(Canvas canvas, float x, float y) {
        super.draw(canvas, x, y);
        // With a NaN coordinate the ring is skipped, but the parent's draw above still runs.
        if (!Float.isNaN(x) && !Float.isNaN(y)) {
            canvas.drawCircle(x, y, radius, ringPaint);
        }
    }
}

// Stand-in for the ShowcaseView library's StandardShowcaseDrawer (com.github.amlcurran.showcaseview),
// which the build does not use; public here so the app's VdbShowcaseDrawer can extend it. It dims
// the whole overlay and clears a circle around the target.
package com.github.amlcurran.showcaseview;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * The theme is ignored and the radius fixed at 48 dp, whereas the library's drawer loads its
 * showcase ring drawable with the theme and reads its radius from its own resources.
 */
public class StandardShowcaseDrawer implements ShowcaseDrawer {

    protected final Resources resources;
    protected final Paint backgroundPaint = new Paint();
    protected final Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float radius;

    public StandardShowcaseDrawer(Resources resources, Resources.Theme theme) {
        this.resources = resources;
        backgroundPaint.setColor(Color.argb(0xCC, 0, 0, 0));
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        radius = 48 * resources.getDisplayMetrics().density;
    }

    @Override
    public void setBackgroundColour(int colour) {
        backgroundPaint.setColor(colour);
    }

    @Override
    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public float getRadius() {
        return radius;
    }

    @Override
    public void draw(Canvas canvas, float x, float y) {
        // Drawn in its own layer so the cleared circle shows what lies under the overlay.
        int layer = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), backgroundPaint);
        if (!Float.isNaN(x) && !Float.isNaN(y)) {
            canvas.drawCircle(x, y, radius, eraserPaint);
        }
        canvas.restoreToCount(layer);
    }
}

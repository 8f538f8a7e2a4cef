// Stand-in for the ShowcaseView library's drawer interface (com.github.amlcurran.showcaseview), which
// the build does not use: paints the overlay's background with the showcased spot left open.
package com.github.amlcurran.showcaseview;

import android.graphics.Canvas;

public interface ShowcaseDrawer {

    void setBackgroundColour(int colour);

    void setRadius(float radius);

    float getRadius();

    /**
     * Dims the canvas except for the circle around (x, y); a null target (x or y NaN) leaves
     * nothing open.
     */
    void draw(Canvas canvas, float x, float y);
}

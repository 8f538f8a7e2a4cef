// Stand-in for the ShowcaseView library's targets (com.github.amlcurran.showcaseview.targets), which
// the build does not use: what the showcase overlay points at.
package com.github.amlcurran.showcaseview.targets;

import android.graphics.Point;

/**
 * Lacks the library's Target.NONE constant.
 */
public interface Target {

    /**
     * Centre of the target in window coordinates, or null when it cannot be placed now.
     */
    Point getPoint();
}

// Stand-in for the ShowcaseView library's ViewTarget (com.github.amlcurran.showcaseview.targets),
// which the build does not use: targets a view of an activity, found by id.
package com.github.amlcurran.showcaseview.targets;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

public class ViewTarget implements Target {

    private final View view;

    public ViewTarget(View view) {
        this.view = view;
    }

    public ViewTarget(int viewId, Activity activity) {
        this(activity.findViewById(viewId));
    }

    @Override
    public Point getPoint() {
        // Gives null for a missing or hidden view, whereas the library's ViewTarget always
        // computes the centre.
        if (view == null || !view.isShown()) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Point(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
    }
}

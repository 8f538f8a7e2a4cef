/*
 * Receives the new and previous horizontal and vertical scroll offsets of a view.
 */
package com.galbevia.android.controllers;

import android.view.View;

public interface OnScrollListener {
    void onScrollChanged(View view, int l, int t, int oldl, int oldt);
}

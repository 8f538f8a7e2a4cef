/*
 * Receives a row move from one adapter position to another.
 */
package com.galbevia.android.adapters;

public interface ItemTouchListener {
    void onItemMove(int fromPosition, int toPosition);
}

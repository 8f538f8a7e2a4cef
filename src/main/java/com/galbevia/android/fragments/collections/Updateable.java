/*
 * Contract for components told to refresh themselves for a new price mode.
 */
package com.galbevia.android.fragments.collections;

public interface Updateable {
    void update(int priceMode);
}

/*
 * Callback asking a listener to refresh its tabs for a price mode.
 */
package com.galbevia.android.fragments.collections;

public interface OnUpdateTabsListener {
    void updateTabs(int priceMode);
}

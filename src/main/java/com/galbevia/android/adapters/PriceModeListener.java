/*
 * Declares a callback that receives a newly chosen integer price mode.
 */
package com.galbevia.android.adapters;

public interface PriceModeListener {

    void onPriceModeChanged(final int mode);
}

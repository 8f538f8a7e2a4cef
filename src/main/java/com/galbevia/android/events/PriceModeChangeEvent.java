package com.galbevia.android.events;

/**
 * Event carrying the newly selected price mode.
 */

public class PriceModeChangeEvent {
    /**
     * Defaults to 0, though the constructor always overwrites it.
     */
    private int mPriceMode = 0;

    /**
     * Constructor
     */
    public PriceModeChangeEvent (int priceMode) {
        super();
        mPriceMode = priceMode;
    }

    /**
     * Returns the value of the price mode.
     */
    public int getPriceMode () {
        return mPriceMode;
    }
}

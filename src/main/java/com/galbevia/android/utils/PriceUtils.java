/*
 * Formats a price string without decimals; a zero value gives an empty string.
 */
package com.galbevia.android.utils;

public class PriceUtils {
    public static String getAuctionFormattedPrice(String value) {
        long val = FloatUtils.getLongValue(value);
        return val == 0 ? "" : Utils.noDecimalFormatter().format(val);
    }
}

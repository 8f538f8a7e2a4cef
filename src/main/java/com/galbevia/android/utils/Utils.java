/*
 * Holds static string and number formatting helpers; each formatter is built lazily on first
 * request and the same instance is handed back afterwards.
 */
package com.galbevia.android.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.Locale;

public class Utils {

    private static DecimalFormat decimalFormat = null;
    private static DecimalFormat decimalFormat1 = null;
    private static DecimalFormat decimalFormat2 = null;



    /**
     * A null or empty string comes back unchanged; otherwise one character is dropped, so "abc"
     * becomes "ab".
     */
    public static String removeLastCharacter(String str) {
        String result = str;
        if(!TextUtils.isEmpty(str)) {
            result = str.substring(0, str.length() - 1);
        }
        return result;
    }



    public static DecimalFormat decimalFormat() {
        if (decimalFormat == null) {
            // "#.##" keeps at most two optional decimals, so 3.14159 formats as "3.14" and 2.0 as
            // "2".
            decimalFormat = new DecimalFormat("#.##");
        }
        return decimalFormat;
    }

    public static DecimalFormat doubleDecimalFormatter() {
        if (decimalFormat1 == null) {
            // US locale gives comma grouping and a dot separator; with exactly two decimals,
            // 1234.5 formats as "1,234.50".
            decimalFormat1 = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
            decimalFormat1.setMaximumFractionDigits(2);
            decimalFormat1.setMinimumFractionDigits(2);
        }
        return decimalFormat1;
    }

    public static DecimalFormat noDecimalFormatter() {
        if (decimalFormat2 == null) {
            decimalFormat2 = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
            // No decimals are kept, so 1234.6 rounds to "1,235".
            decimalFormat2.setMaximumFractionDigits(0);
        }
        return decimalFormat2;
    }
}

package com.galbevia.android.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects edits whose resulting value falls outside [min, max], with the bounds accepted in either
 * order, unless more digits typed after it can still bring it into range.
 */
public class InputFilterMinMax implements InputFilter {

    private final float min;
    private final float max;

    public InputFilterMinMax(String minString, String maxString) {
        this.min = FloatUtils.getFormattedFloatValue(minString);
        this.max = FloatUtils.getFormattedFloatValue(maxString);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // The candidate is the existing text with the edit applied at dstart..dend, so edits
            // in the middle and deletions are judged on the resulting string.
            String newVal = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString();
            // Unparsable text becomes 0 with a toast rather than throwing, so it passes only if 0
            // is in range.
            float input = FloatUtils.getFormattedFloatValue(newVal);
            if (isInRange(min, max, input) || canGrowIntoRange(newVal, input))
                return null;
        } catch (NumberFormatException ignored) {
        }
        // An empty return drops the typed characters.
        return "";
    }

    private boolean isInRange(float a, float b, float c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

    /**
     * Whether the start of an unsigned number can still reach the range, as "1" can reach 15 with
     * a minimum of 10: digits typed after a whole number give values from input * 10^n up to
     * (input + 1) * 10^n, and after a point stay within one unit of the last decimal.
     */
    private boolean canGrowIntoRange(String text, float input) {
        float low = Math.min(min, max);
        float high = Math.max(min, max);
        if (!text.matches("\\d*\\.?\\d*")) return false;
        int point = text.indexOf('.');
        if (point >= 0) {
            return input <= high && input + Math.pow(10, point + 1 - text.length()) > low;
        }
        for (float scale = 1; input * scale <= high; scale *= 10) {
            if ((input + 1) * scale > low) return true;
        }
        return false;
    }
}

/*
 * An InputFilter that rebuilds the text an edit would leave and accepts the edit only if that
 * whole text matches a pattern compiled once from the two digit limits.
 */
package com.galbevia.android.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rejects edits that would leave more than digitsBeforeZero integer digits or more than
 * digitsAfterZero decimal digits.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final Pattern mPattern;

    public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
        // Both digit groups allow zero digits, so empty text, "." and "12." all pass; with limits
        // 3 and 2, "123.45" passes while "1234" and "1.234" fail, and signs or commas never match.
        mPattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}(\\.[0-9]{0," + digitsAfterZero + "})?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The edit is judged on the text it would produce, so deletions and edits in the middle
        // are checked too.
        String newVal = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length()).toString();
        Matcher matcher = mPattern.matcher(newVal);
        if (matcher.matches()) {
            // Null tells the framework to keep the edit exactly as typed.
            return null;
        }
        // An empty return drops the typed characters.
        return "";
    }
}

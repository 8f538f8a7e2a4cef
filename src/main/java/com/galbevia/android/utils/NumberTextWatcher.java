/*
 * Reformats a number typed into an EditText as it is edited, adding grouping separators, capping
 * decimals and keeping an optional prefix and suffix. On each edit onTextChanged records whether a
 * decimal separator is present and hands a cleaned copy to the optional listener. afterTextChanged
 * then strips separators, prefix and suffix, reformats through parseNumber, writes the text back
 * and shifts the cursor. parseNumber picks its formatter from the flag that onTextChanged set.
 */
package com.galbevia.android.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

public class NumberTextWatcher implements TextWatcher
{
    private final EditText et;
    /**
     * Shows the decimal separator even with no fraction digits, so "12." survives reformatting
     * while a decimal is being typed.
     */
    private final DecimalFormat df;
    private final DecimalFormat dfnd;
    private boolean hasFractionalPart;

    /**
     * Exactly 2 selects the two-decimal rules in afterTextChanged; any other value, including this
     * default, selects the general rules.
     */
    private int noOfDecimals = 0;

    /**
     * When false, afterTextChanged leaves the text alone, but onTextChanged still updates the flag
     * and notifies the listener.
     */
    private boolean formatAfterTextChanged = true;

    private OnNumberTextChanged mListener;
    private static final String TAG = NumberTextWatcher.class.getSimpleName();

    private String prefix = "";
    private String suffix = "";

    public void setTextListener(OnNumberTextChanged listener)
    {
        mListener = listener;
    }

    public interface OnNumberTextChanged
    {
        void textChanged(String value);
    }

    public void setFormatAfterTextChanged(boolean formatAfterTextChanged)
    {
        this.formatAfterTextChanged = formatAfterTextChanged;
    }

    public NumberTextWatcher(EditText et)
    {
        df = new DecimalFormat("#,###.##");
        df.setDecimalSeparatorAlwaysShown(true);
        dfnd = new DecimalFormat("#,###");
        this.et = et;
        hasFractionalPart = false;
    }

    public NumberTextWatcher(EditText et, String prefix, String suffix)
    {
        noOfDecimals = 2;
        df = new DecimalFormat("#,###.##");
        df.setDecimalSeparatorAlwaysShown(true);

        // Forces '.' as the decimal separator; the grouping separator still comes from the default
        // locale.
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(decimalFormatSymbols);

        dfnd = new DecimalFormat("#,###");
        dfnd.setDecimalFormatSymbols(decimalFormatSymbols);
        this.et = et;
        hasFractionalPart = false;
        this.prefix = prefix;
        this.suffix = suffix;
    }

    public NumberTextWatcher(EditText et, String prefix, String suffix, int noOfDecimals)
    {
        this.noOfDecimals = noOfDecimals;
        // One optional fraction digit per decimal, e.g. 3 gives "#,###.###".
        StringBuilder pattern = new StringBuilder("#,###.");
        for (int i = 0; i < noOfDecimals; i++) {
            pattern.append("#");
        }
        df = new DecimalFormat(pattern.toString());
        df.setDecimalSeparatorAlwaysShown(true);

        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(decimalFormatSymbols);

        dfnd = new DecimalFormat("#,###");
        dfnd.setDecimalFormatSymbols(decimalFormatSymbols);
        this.et = et;
        hasFractionalPart = false;
        this.prefix = prefix;
        this.suffix = suffix;
    }

    public void afterTextChanged(Editable s)
    {
        if (!formatAfterTextChanged) {
            return;
        }

        // Detached so the setText calls below don't re-enter this watcher; it is reattached at the
        // end even when parsing throws.
        et.removeTextChangedListener(this);

        try {

            // Length and cursor before the rewrite, used to shift the cursor by the number of
            // characters the reformat adds or removes.
            int inilen = et.getText().length();

            String v = s.toString().replace(String.valueOf(df.getDecimalFormatSymbols().getGroupingSeparator()), "");
            v = v.replace(prefix, "");
            v = v.replace(suffix, "");
            int cp = et.getSelectionStart();

            // The checks run in sequence on the possibly reformatted value: "1234.5" becomes
            // "1,234.5", "1,234.50" is left as "1234.50", "12.100" loses its last zero, "12.001"
            // formats to "12." and is padded to "12.00", and "1234" becomes "1,234".
            if (noOfDecimals == 2) {

                if (v.length() >= 2 && v.charAt(v.length() - 2) == '.') {
                    if (v.charAt(v.length() - 1) == '0') {
                        et.setText(v);
                    } else {
                        v = parseNumber(v);
                    }
                }

                if (v.length() >= 3 && v.charAt(v.length() - 3) == '.') {
                    if (v.charAt(v.length() - 1) == '0' || v.charAt(v.length() - 2) == '0') {
                        et.setText(v);
                    } else {
                        v = parseNumber(v);
                    }
                }

                if (v.length() >= 4 && v.charAt(v.length() - 4) == '.') {
                    if ((v.charAt(v.length() - 3) == '0' || v.charAt(v.length() - 2) == '0') && v.charAt(v.length() - 1) == '0') {
                        StringBuilder sb = new StringBuilder(v);
                        sb.deleteCharAt(v.length() - 1);
                        v = sb.toString();
                    } else {
                        v = parseNumber(v);
                        if (v.charAt(v.length() - 1) == '.')
                            v = v + "00";
                        else if (v.charAt(v.length() - 2) == '.') {
                            v = v + "0";
                        }
                    }
                }

                if (v.indexOf('.') < 0) {
                    v = parseNumber(v);
                }
            } else {
                // Values shorter than two characters are only wrapped in prefix and suffix;
                // otherwise "3.00" drops to "3.0" and "12345" becomes "12,345".
                if (v.length() >= 2)
                {
                    if (v.charAt(v.length() - 2) == '.') {
                        if (v.charAt(v.length() - 1) == '0') {
                            et.setText(v);
                        } else {
                            v = parseNumber(v);
                        }
                    } else if (v.length() >= 3 && v.charAt(v.length() - 3) == '.') {
                        if ((v.charAt(v.length() - 2) == '0') && v.charAt(v.length() - 1) == '0') {
                            StringBuilder sb = new StringBuilder(v);
                            sb.deleteCharAt(v.length() - 1);
                            v = sb.toString();
                        } else {
                            v = parseNumber(v);
                            if (v.charAt(v.length() - 1) == '.')
                                v = v + "0";
                        }
                    } else
                        v = parseNumber(v);
                }
            }

            v = prefix + v + suffix;
            et.setText(v);
            // Typing the fourth digit of "1234" with the cursor at 4 gives "1,234", which moves
            // the cursor to 5.
            int curpos = cp + (et.getText().length() - inilen);

            if (curpos > 0 && curpos <= et.getText().length()) {
                et.setSelection(curpos);
            } else {
                if (et.getText().length() > 0) {
                    et.setSelection(et.getText().length() - 1);
                }
            }
        } catch (NumberFormatException nfe) {}

        et.addTextChangedListener(this);
    }

    /**
     * Parses with df, formats with df or dfnd depending on hasFractionalPart, and returns "" for
     * text that won't parse, such as an empty string.
     */
    String parseNumber(String v)
    {
        try {
            Number n = df.parse(v);
            if (hasFractionalPart) {
                v = df.format(n);
            } else {
                v = dfnd.format(n);
            }
        } catch (ParseException e) {
            v = "";
        }
        return v;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        String newString = s.toString();
        hasFractionalPart = newString.contains(String.valueOf(df.getDecimalFormatSymbols().getDecimalSeparator()));
        if (mListener != null) {
            // Drops non-digit, non-dot runs and any dot not followed by a digit: "$1,234.5"
            // becomes "1234.5" and "12." becomes "12". The listener sees the text before
            // afterTextChanged reformats it.
            newString = newString.replaceAll("[^\\d.]+|\\.(?!\\d)", "");
            mListener.textChanged(newString);
        }
    }
}

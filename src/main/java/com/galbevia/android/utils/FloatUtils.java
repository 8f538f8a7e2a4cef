/*
 * Parses numeric strings and returns 0 instead of throwing when parsing fails. Each failure prints
 * the stack trace and logs the exception with the raw input to Crashlytics. getFormattedFloatValue
 * and formatPrice also show a short toast, while getFloatValue and getLongValue stay silent to the
 * user.
 */
package com.galbevia.android.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.galbevia.android.IlluminexApplication;

public class FloatUtils {

    public static float getFormattedFloatValue(String number) {
        // Null or empty input returns 0 before parsing, so a cleared field shows no toast.
        if (TextUtils.isEmpty(number)) {
            return 0;
        }
        float price = 0;
        try {
            price = Float.parseFloat(number);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.log(e + ":" + number);
            Toast.makeText(IlluminexApplication.getContext(),
                    "Please enter a valid input.", Toast.LENGTH_SHORT).show();
        }
        return price;
    }

    public static float formatPrice(String number) {
        float price = 0;
        try {
            // There is no empty check here, so an empty string reaches parseFloat and brings up
            // the invalid-price toast.
            price = Float.parseFloat(number);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.log(e + ":" + number);
            Toast.makeText(IlluminexApplication.getContext(),
                    "Please enter a valid price.", Toast.LENGTH_SHORT).show();
        }
        return price;
    }

    public static float getFloatValue(String number) {
        float price = 0;
        try {
            price = Float.parseFloat(number);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.log(e + ":" + number);
        }
        return price;
    }

    public static Long getLongValue(String number) {
        long price = 0;
        try {
            // Accepts only whole numbers, so "12.5" fails and gives 0; the primitive is boxed into
            // a Long on return.
            price = Long.parseLong(number);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.log(e + ":" + number);
        }
        return price;
    }
}

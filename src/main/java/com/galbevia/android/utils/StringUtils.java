/*
 * String helpers: locale-fixed number formatting, choosing request or memo labels from the
 * signed-in user's role and mode, prefixing currency symbols and picking an auction image link.
 */
package com.galbevia.android.utils;

import android.content.Context;

import com.galbevia.android.R;
import com.galbevia.android.models.AuctionItem;
import com.galbevia.android.models.SignedUser;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class StringUtils {

    /**
     * Always formats with US separators regardless of device locale, e.g. 1234.5f with 2 and 2
     * gives "1,234.50".
     */
    public static String getFormattedValue(Float value, int maxValue, int minValue) {
        NumberFormat formatter = NumberFormat.getInstance(Locale.US);
        formatter.setMaximumFractionDigits(maxValue);
        formatter.setMinimumFractionDigits(minValue);
        return formatter.format(value);
    }

    public static String getFormattedValue(Float value) {
        return getFormattedValue(value, 2, 2);
    }


    /**
     * Returns the request label when a user is signed in and either the retail buy-request or the
     * purchase-agent orange-mode check passes; otherwise returns the memo label.
     */
    public static String getMemoString(SearchPreferences searchPreferences, Context context, int preferredMode) {

        if (SignedUser.getUser() != null && (
                SignedUser.getUser().isRetailBuyRequestAndOrangeMode(searchPreferences, preferredMode) ||
                        SignedUser.getUser().isPurchaseAgentAndOrangeMode(searchPreferences, preferredMode)
        )) {
            return context.getString(R.string.request);
        }
        return context.getString(R.string.memo);
    }

    public static String getMemoStringForPurchasingAgent(SearchPreferences searchPreferences, Context context, int preferredMode) {

        if (SignedUser.getUser() != null && SignedUser.getUser().isPurchaseAgentAndOrangeMode(searchPreferences, preferredMode)) {
            return context.getString(R.string.request);
        }
        return context.getString(R.string.memo);
    }

    public static String getSalesPersonMessage(SearchPreferences searchPreferences, Context context, String format, int preferredMode) {
        // Only a purchase agent with preferredMode exactly 2 gets the purchase-agent wording;
        // format is passed as the format argument in both cases.
        if (SignedUser.getUser() != null && SignedUser.getUser().isPurchaseAgent() && preferredMode == 2) {
            return context.getString(R.string.salesperson_message_for_pa, format);
        }
        return context.getString(R.string.salesperson_message, format);
    }


    /**
     * Turns a lone "." into an empty string; text must not be null.
     */
    public static String formatEmptyString(String text) {
        return text.equals(".") ? "" : text;
    }


    public static String getCurrencyFormattedValue(SearchPreferences searchPreferences, float value, int currencyType) {
        String priceValue = Utils.doubleDecimalFormatter().format(value);
        return String.format("%s%s", SignedUser.getCurrencySymbol(currencyType), priceValue);
    }

    /**
     * Prepends the currency symbol with no space and leaves the value unformatted, unlike the
     * float overload.
     */
    public static String getCurrencyFormattedValue(SearchPreferences searchPreferences, String value, int currencyType) {
        return String.format("%s%s", SignedUser.getCurrencySymbol(currencyType), value);
    }

    /**
     * Returns the link of the first media with order 1, or an empty string when none has it.
     */
    public static String getImageUrl(List<AuctionItem.Media> list) {
        String url = "";
        for (AuctionItem.Media l : list) {
            if (l.order == 1) {
                url = l.link;
                break;
            }
        }
        return url;
    }
}

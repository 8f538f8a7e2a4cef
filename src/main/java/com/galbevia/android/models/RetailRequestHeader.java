/*
 * For one item and one price mode, produces the header items to show and a map from each item's
 * name to its display value. getInstance picks the menu for the product type and filters its
 * header section by price mode. It then fills three map keys whose suffix (" DH" or " JDH")
 * matches the item names in that section, so a screen can look up each shown item's value by its
 * name.
 */
package com.galbevia.android.models;

import android.app.Activity;
import android.text.TextUtils;

import com.galbevia.android.CustomSettings;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the header rows of a retail request: the detail header items of the menu shown in the
 * current price mode (the jewelry detail header for jewelry) and their values by item name.
 */
public class RetailRequestHeader {

    /**
     * This one instance is returned by every getInstance call, and its two fields are reassigned
     * on each call.
     */
    private static RetailRequestHeader retailRequestHeader;

    public ArrayList<CustomMenu.MenuItem> headerItems;
    public HashMap<String, String> retailHeaderMap;

    /**
     * Builds a fresh item list and map on each call, so callers may change them. productType picks
     * the menu. The retail total is the request's offer when a stock item is given, and the
     * item's markup price otherwise.
     */
    public static RetailRequestHeader getInstance(SearchPreferences searchPreferences, Activity activity, Diamond diamond,
                                                  StockRequest.StockItem stockItem, String productType, int priceMode) {
        if (retailRequestHeader == null) {
            retailRequestHeader = new RetailRequestHeader();
        }

        // Only an exact "jewelry" selects the jewelry header and the " JDH" suffix. Any other
        // type, including null, uses the detail header and " DH".
        boolean isJewelry = TextUtils.equals(productType, "jewelry");
        CustomMenu.Menu menu = CustomSettings.getCustomMenu(productType);
        CustomMenu.SearchItem header = isJewelry ? menu.jewelryDetailHeader : menu.detailHeader;
        // A menu without this section gives an empty list rather than null, so callers can iterate
        // without a check.
        retailRequestHeader.headerItems = header != null
                ? ViewUtils.filteredMenuItemsOnPriceMode(searchPreferences, header.getMenuItems(), priceMode)
                : new ArrayList<>();

        // The suffix must match the item names in the header section for lookups to find a value:
        // "Stock DH" in DetailHeader, or "Stock JDH" in JewelryDetailHeader.
        String suffix = isJewelry ? " JDH" : " DH";
        // diamond is dereferenced on every path from here on, so it must not be null, even when a
        // stock item supplies the retail price.
        String retailPrice = stockItem != null && !TextUtils.isEmpty(stockItem.offer_total_sales_price)
                ? ViewUtils.getCurrencyFormattedValue(searchPreferences, stockItem.offer_total_sales_price, priceMode, 0)
                : diamond.getDiamondMarkUpPrice(searchPreferences, 0, isJewelry, priceMode);
        retailRequestHeader.retailHeaderMap = new HashMap<>();
        // The map always gets these three keys, whether or not the filtered header lists them.
        retailRequestHeader.retailHeaderMap.put("Stock" + suffix, diamond.getFullStockNumber(searchPreferences, activity, priceMode));
        retailRequestHeader.retailHeaderMap.put("TotalPrice" + suffix, diamond.getDiamondTotalPrice(searchPreferences, 0, isJewelry, priceMode));
        retailRequestHeader.retailHeaderMap.put("TotalPriceRetail" + suffix, retailPrice);
        return retailRequestHeader;
    }
}

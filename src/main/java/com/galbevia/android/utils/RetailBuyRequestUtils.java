/*
 * Builds the collapsed menu title for a search item: plain "Details", or "Details - <short name>
 * <count>" when a price-mode-filtered submenu is named "Stock JDH" or "Stock DH".
 */
package com.galbevia.android.utils;

import android.text.TextUtils;

import com.galbevia.android.models.CustomMenu;

import java.util.List;

public class RetailBuyRequestUtils {

    public static String getCollapseMenuTitle(SearchPreferences searchPreferences, CustomMenu.SearchItem menuItem, String requestCount, int preferredTheme) {
        if (menuItem != null) {
            List<CustomMenu.MenuItem> menuItems = ViewUtils.filteredMenuItemsOnPriceMode(searchPreferences, menuItem.getMenuItems(), preferredTheme);
            for (CustomMenu.MenuItem submenu : menuItems) {
                // The first matching submenu wins; a null item or no match falls back to plain
                // "Details".
                if (TextUtils.equals(submenu.getName(), "Stock JDH") || TextUtils.equals(submenu.getName(), "Stock DH")) {
                    return getFormattedMenuTitle("Details", submenu.getShortName(), requestCount);
                }
            }
        }
        return "Details";
    }

    private static String getFormattedMenuTitle(String menuItem, String label, String requestCount) {
        return String.format("%s - %s %s", menuItem, label, requestCount);
    }
}

/*
 * Turns the SearchWheel section of a product type's menu into wheel buttons, and translates
 * between an item's name, its short title and its long title. Every lookup goes through getItems,
 * which reads the menu for the remembered product type and keeps only the items shown in the given
 * price mode; a missing wheel gives an empty list. The product type is state held on the one
 * shared instance, so results depend on which type was set last.
 */
package com.galbevia.android.models;

import android.text.TextUtils;

import com.galbevia.android.CustomSettings;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;

/**
 * Reads the search wheel of the menu (its SearchWheel section). Each wheel item has a unique name
 * such as "Shape W", the short title shown on the wheel and the long title shown in the toolbar.
 * The title lookups use the product type given to the last isSearchWheelCustomized, getAnchor or
 * getButtons call, as the wheel that is on screen.
 */
public class SearchWheelCustomization {
    private static SearchWheelCustomization searchWheelCustomization;

    /**
     * Starts as "diamond", so title lookups made before any setting call read the diamond menu.
     */
    private String productTypeString = "diamond";

    public static SearchWheelCustomization getInstance() {
        if (searchWheelCustomization == null) {
            searchWheelCustomization = new SearchWheelCustomization();
        }
        return searchWheelCustomization;
    }

    /**
     * True when the menu of this product type defines a search wheel with at least one item.
     */
    public boolean isSearchWheelCustomized(String productTypeString) {
        // The type is remembered even when the result is false, so later title lookups read this
        // menu.
        this.productTypeString = productTypeString;
        CustomMenu.SearchItem searchWheel = CustomSettings.getCustomMenu(productTypeString).searchWheel;
        return searchWheel != null && searchWheel.getMenuItems() != null && !searchWheel.getMenuItems().isEmpty();
    }

    /**
     * The short titles of the wheel items shown in this price mode, in menu order, or the default
     * buttons when the wheel is not customized. The menu is picked by productTypeString;
     * productIndex, the same product type as a preference index, is not needed for it.
     */
    public String[] getButtons(SearchPreferences searchPreferences, int productIndex, String[] defaultButtons, String productTypeString, int priceMode) {
        // Also records productTypeString, which getItems relies on just below.
        if (!isSearchWheelCustomized(productTypeString)) {
            return defaultButtons;
        }
        // The price-mode filter can leave fewer buttons than wheel items, or none at all; none
        // gives an empty array, not the defaults.
        ArrayList<CustomMenu.MenuItem> items = getItems(searchPreferences, priceMode);
        String[] buttons = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            buttons[i] = items.get(i).getShortName();
        }
        return buttons;
    }

    /**
     * Maps a default anchor such as "Shape" to its wheel item name "Shape W". An anchor that is
     * already an item name is kept; one with no matching item gives the first item shown.
     */
    public String getAnchor(SearchPreferences searchPreferences, String anchor, String productTypeString, int priceMode) {
        this.productTypeString = productTypeString;
        ArrayList<CustomMenu.MenuItem> items = getItems(searchPreferences, priceMode);
        for (CustomMenu.MenuItem item : items) {
            // Example: the anchor "Shape" matches an item named "Shape" or "Shape W"; the first
            // match in menu order wins.
            if (TextUtils.equals(item.getName(), anchor) || TextUtils.equals(item.getName(), anchor + " W")) {
                return item.getName();
            }
        }
        // With no items shown, the anchor comes back unchanged.
        return items.isEmpty() ? anchor : items.get(0).getName();
    }

    /**
     * The short title of the named item, or "" when the item is not shown in this price mode.
     */
    public String getShortTitle(SearchPreferences searchPreferences, String name, int priceMode) {
        CustomMenu.MenuItem item = findByName(searchPreferences, name, priceMode);
        return item != null ? item.getShortName() : "";
    }

    /**
     * The long title of the named item, or "" when the item is not shown in this price mode.
     */
    public String getLongTitle(SearchPreferences searchPreferences, String name, int priceMode) {
        CustomMenu.MenuItem item = findByName(searchPreferences, name, priceMode);
        return item != null ? item.getLongName() : "";
    }

    /**
     * The item name behind a short title shown on the wheel, or "" when no shown item has it.
     */
    public String getUniqueKey(SearchPreferences searchPreferences, String shortTitle, int priceMode) {
        // Short titles are not checked for uniqueness, so the first item in menu order with this
        // title wins.
        for (CustomMenu.MenuItem item : getItems(searchPreferences, priceMode)) {
            if (TextUtils.equals(item.getShortName(), shortTitle)) {
                return item.getName();
            }
        }
        return "";
    }

    /**
     * Returns null when no item shown in this price mode has the name; the public callers turn
     * that into "".
     */
    private CustomMenu.MenuItem findByName(SearchPreferences searchPreferences, String name, int priceMode) {
        for (CustomMenu.MenuItem item : getItems(searchPreferences, priceMode)) {
            if (TextUtils.equals(item.getName(), name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Re-reads the menu and re-filters on every call; nothing is cached here.
     */
    private ArrayList<CustomMenu.MenuItem> getItems(SearchPreferences searchPreferences, int priceMode) {
        CustomMenu.SearchItem searchWheel = CustomSettings.getCustomMenu(productTypeString).searchWheel;
        if (searchWheel == null) {
            return new ArrayList<>();
        }
        return ViewUtils.filterItemsOnPriceMode(searchPreferences, searchWheel.getMenuItems(), priceMode);
    }
}

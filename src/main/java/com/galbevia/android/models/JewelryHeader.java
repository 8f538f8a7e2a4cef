/*
 * Works out which jewellery header fields to show for the current price mode. getInstance walks
 * the named menu's jewelryDetailHeader items and records, under each item name, a Description
 * holding Visible or Invisible and the item's short name. The map is rebuilt on every call inside
 * one shared object.
 */
package com.galbevia.android.models;

import com.galbevia.android.CustomSettings;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.ViewUtils;

import java.util.Arrays;
import java.util.HashMap;

public class JewelryHeader {

    public static final String TOTALPRICE_JDH = "TotalPrice JDH";
    public static final String STOCK_JDH = "Stock JDH";
    public static final String VISIBLE = "Visible";
    public static final String INVISIBLE = "Invisible";

    private static JewelryHeader jewelryHeader;

    public HashMap<String, Description> headerMap;


    /**
     * A new map is made on each call, so nothing carries over between price modes, and with no
     * jewelryDetailHeader the map is empty. An item is Visible only when its price-mode list
     * contains the exact string ViewUtils returns for currentPriceMode; an item listing two modes
     * matches either one and no other. Items sharing a name overwrite each other, so the last one
     * wins.
     */
    public static JewelryHeader getInstance(SearchPreferences sp, String menuName, int currentPriceMode) {
        if (jewelryHeader == null) {
            jewelryHeader = new JewelryHeader();
        }

        jewelryHeader.headerMap = new HashMap<>();
        String priceModeString = ViewUtils.getPriceModeString(currentPriceMode);

        if(CustomSettings.getCustomMenu(menuName).jewelryDetailHeader != null) {
            for(CustomMenu.MenuItem item : CustomSettings.getCustomMenu(menuName).jewelryDetailHeader.getMenuItems()) {
                if(Arrays.asList(item.getPricemodes()).contains(priceModeString)) {
                    Description obj = new Description(VISIBLE, item.getShortName());
                    jewelryHeader.headerMap.put(item.getName(), obj);
                } else {
                    Description obj = new Description(INVISIBLE, item.getShortName());
                    jewelryHeader.headerMap.put(item.getName(), obj);
                }
            }
        }

        return jewelryHeader;
    }

    /**
     * Pair of a visibility word, VISIBLE or INVISIBLE, and a short name, both set by the
     * constructor and read through getters.
     */
    public static class Description {

        String visibilityStatus;
        String shortName;

        public Description(String visibilityStatus, String shortName) {
            this.visibilityStatus = visibilityStatus;
            this.shortName = shortName;
        }

        public String getVisibilityStatus() {
            return visibilityStatus;
        }

        public String getShortName() {
            return shortName;
        }
    }


}

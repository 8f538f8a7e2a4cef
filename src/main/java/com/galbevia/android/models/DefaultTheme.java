/*
 * Maps a menu type string to a VdbColors set taken from that product's default theme singleton.
 */
package com.galbevia.android.models;

import com.galbevia.android.controllers.VdbColors;

/**
 * Picks the default theme colors for a menu type, falling back to the diamond theme.
 */

public class DefaultTheme {


    public static VdbColors getColors(String menuType) {
        // This runs before the switch, so an unmatched type keeps these diamond colors; for a null
        // menuType, the String switch throws NullPointerException.
        VdbColors vdbColors = DiamondDefaultTheme.getInstance().getColors(menuType);
        switch (menuType) {
            case "diamond":
                vdbColors = DiamondDefaultTheme.getInstance().getColors(menuType);
                break;
            case "jewelry":
                vdbColors = JewelryDefaultTheme.getInstance().getColors(menuType);
                break;
            case "lab_grown_diamond":
                vdbColors = LabgrownDefaultTheme.getInstance().getColors(menuType);
                break;
            case "gemstone":
                vdbColors = GemstoneDefaultTheme.getInstance().getColors(menuType);
                break;
        }
        return vdbColors;
    }
}

/*
 * Builds detail-setting data for one jewellery item: one shared object holds the menu items
 * allowed for the current price mode and a map of four display values read from the item.
 * getInstance refreshes both parts on each call and returns the same object every time, so a
 * caller holding an earlier result sees the newest item's values.
 */
package com.galbevia.android.models;

import android.content.Context;
import android.text.TextUtils;

import com.galbevia.android.CustomSettings;
import com.galbevia.android.R;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class JewelryDetailSetting {

    private static JewelryDetailSetting jewelryDetailSetting;

    public static final String METAL_JDS = "Metal JDS";
    public static final String CTW_JDS = "Ctw JDS";
    public static final String TOTALSTONES_JDS = "TotalStones JDS";
    public static final String BRAND_JDS = "Brand JDS";

    public ArrayList<CustomMenu.MenuItem> settingItems;
    public HashMap<String, String> settingDetailMap = new HashMap<>();

    /**
     * settingItems is replaced only when the named menu defines a jewelryDetailSetting; otherwise
     * the list from the previous call, or null on the first, stays. jewelry must be non-null
     * because setMap reads it directly.
     */
    public static JewelryDetailSetting getInstance(SearchPreferences sp, Context context, Diamond jewelry, String menuName, int currentPriceMode) {
        if(jewelryDetailSetting == null) {
            jewelryDetailSetting = new JewelryDetailSetting();
        }
        if(CustomSettings.getCustomMenu(menuName).jewelryDetailSetting != null) {
            jewelryDetailSetting.settingItems = ViewUtils.filteredMenuItemsOnPriceMode(sp, CustomSettings.getCustomMenu(menuName).jewelryDetailSetting.getMenuItems(), currentPriceMode);
        }

        setMap(context, jewelry);

        return jewelryDetailSetting;
    }

    /**
     * Overwrites the same four keys on each call, so the map never grows past them. Only the carat
     * value has a fallback: a null or empty formatted carat becomes the default_hyphen_value
     * string resource, while metals, total stones and brand are stored as returned, null included.
     */
    private static void setMap(Context context, Diamond jewelry) {
        jewelryDetailSetting.settingDetailMap.put(METAL_JDS, jewelry.getMetals());
        jewelryDetailSetting.settingDetailMap.put(CTW_JDS, TextUtils.isEmpty(jewelry.getCaratFormatted()) ? context.getResources().getString(R.string.default_hyphen_value) : jewelry.getCaratFormatted());
        jewelryDetailSetting.settingDetailMap.put(TOTALSTONES_JDS, jewelry.getTotalStones());
        jewelryDetailSetting.settingDetailMap.put(BRAND_JDS, jewelry.getBrand());
    }

}

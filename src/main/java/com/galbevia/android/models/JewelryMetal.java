/*
 * Describes one metal option as read by Gson: a short code, a name and a list of carat numbers.
 * getDrawableRes turns the short code into a background drawable. MetalOptions wraps a list of
 * metals in a data object, so a response shaped as data.metals deserialises straight into it.
 */
package com.galbevia.android.models;

import com.google.gson.annotations.SerializedName;
import com.galbevia.android.R;

import java.util.List;

public class JewelryMetal {

    /**
     * Gson reads the JSON key "short" into this field, since short is a Java keyword and cannot be
     * used as a field name.
     */
    @SerializedName("short")
    private String shortName;
    private String name;
    private List<Integer> carats;

    private static final String MIX = "MIX";
    private static final String SILVER = "SL";
    private static final String PLATINUM = "PL";
    private static final String ROSE_GOLD = "RG";
    private static final String YELLOW_GOLD = "YG";
    private static final String WHITE_GOLD = "WG";
    private static final String OTHER = "Other";

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Integer> getCarats() {
        return carats;
    }

    public void setCarats(List<Integer> carats) {
        this.carats = carats;
    }

    /**
     * False for both a missing and an empty carat list, so callers need not null-check getCarats
     * first.
     */
    public boolean hasCarats() {
        return carats != null && !carats.isEmpty();
    }

    /**
     * Compares the code case-insensitively, so "yg" and "YG" both give the yellow gold drawable,
     * and "SL" and "PL" share the platinum drawable. A null or unmatched code returns 0, which is
     * not a valid Android resource ID, so callers must check for it before using the result.
     */
    public int getDrawableRes() {
        if (shortName == null) {
            return 0;
        }
        if (shortName.equalsIgnoreCase(MIX)) {
            return R.drawable.jew_metal_mix_bg;
        } else if (shortName.equalsIgnoreCase(SILVER) || shortName.equalsIgnoreCase(PLATINUM)) {
            return R.drawable.jew_metal_platinum_bg;
        } else if (shortName.equalsIgnoreCase(ROSE_GOLD)) {
            return R.drawable.jew_metal_rosegold_bg;
        } else if (shortName.equalsIgnoreCase(YELLOW_GOLD)) {
            return R.drawable.jew_metal_yellowgold_bg;
        } else if (shortName.equalsIgnoreCase(WHITE_GOLD)) {
            return R.drawable.jew_metal_whitegold_bg;
        } else if (shortName.equalsIgnoreCase(OTHER)) {
            return R.drawable.jew_metal_other_bg;
        }
        return 0;
    }

    public static class MetalOptions {
        public Data data;

        public class Data {
            @SerializedName("metals")
            public List<JewelryMetal> metals;

        }
    }
}

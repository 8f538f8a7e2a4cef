/*
 * Persists app settings in SharedPreferences and translates between collection names, numeric
 * theme codes, style resources and menu theme keys. Most values live in the ADMIN_PREFERENCES
 * file, while the jewelry type list is stored as Gson JSON in the SEARCH_PREFERENCES file. The
 * price display mode is kept per signed-in user by appending the user id to its key; theme,
 * company, group, token and migration settings use fixed keys and do not vary by user. The
 * collection-based lookups accept canonical names and plural aliases, and fall back to the stored
 * theme for empty or unknown input.
 */
package com.galbevia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbevia.android.IlluminexApplication;
import com.galbevia.android.R;
import com.galbevia.android.models.JewelryType;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.models.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SearchPreferences {

    public static final String GREEN = "green";
    public static final String WHITE = "white";
    public static final String ORANGE = "orange";
    public static final String COMPANY_ID = "COMPANY_ID";

    public static final String SEARCH_PREFERENCES = "SEARCH_PREFERENCES";
    /**
     * Canonical collection names; the switches below also accept "gemstones", "lab_grown_diamonds"
     * and "diamonds" as aliases.
     */
    public static final String SEARCH_DIAMONDS_COLLECTION = "diamond";
    public static final String SEARCH_GEMS_COLLECTION = "gemstone";
    public static final String SEARCH_JEWELRY_COLLECTION = "jewelry";
    public static final String SEARCH_LABGROWN_COLLECTION = "lab_grown_diamond";
    private static final String SEARCH_MODE = "SEARCH_MODE";

    public static final String CUSTOM_MENU_ENABLED = "CUSTOM_MENU_ENABLED";
    public static final String CUSTOM_THEM_ENABLED = "CUSTOM_THEME_ENABLED";
    public static final String DIAMOND_RETAIL_THEME = "menu_retail";
    public static final String GEMSTONE_RETAIL_THEME = "menu_gems";
    private static final String CUSTOM_JEWELRY_STYLES = "CUSTOM_JEWELRY_STYLES";

    private static final String THEME_MODE = "THEME_MODE";

    /**
     * Price display modes stored under the per-user search mode key; getSearchMode(int) passes
     * through only these three.
     */
    public static final int PREF_DONT_SHOW_PRICE = 0;
    public static final int PREF_SHOW_BASE_PRICE = 1;
    public static final int PREF_SHOW_MARKUP_PRICE = 2;

    /**
     * Theme codes stored under THEME_MODE and mapped below to styles, collection names and menu
     * keys.
     */
    public static final int DIAMOND_PREF = 0;
    public static final int GEMS_PREF = 1;
    public static final int JEWELRY_PREF = 2;
    public static final int LABGROWN_PREF = 3;

    private static final String GROUPS_SEARCH = "GROUPS_SEARCH";

    public static final String PERFORM_MIGRATION = "PERFORM_MIGRATION";

    public static final String JEWELRY_RETAIL_THEME = "menu_jewelry";
    public static final String LABGROWN_RETAIL_THEME = "menu_retail_lab_grown";

    public static final String SHOW_MODE_SELECTION = "SHOW_MODE_SELECTION";

    private static final String FCM_TOKEN = "FCM_TOKEN";
    public static final String CERT_NUMBER = "CERT_NUMBER";

    private static final String ADMIN_PREFERENCES = "ADMIN_PREFERENCES";

    /**
     * Set by SearchPreferences_MembersInjector; the methods here take their context as a parameter
     * or from the application instead.
     */
    @Inject
    Context context;


    /**
     * Does nothing without a signed-in user; the key carries the user id, so user 42 writes
     * "SEARCH_MODE42".
     */
    public void setSearchMode(Context context, int mode)
    {
        User user = SignedUser.getUser();
        if (user == null) {
            return;
        }
        String userId = String.valueOf(user.getUserId());
        SharedPreferences sharedpreferences = context.getSharedPreferences(ADMIN_PREFERENCES, 0);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt(SEARCH_MODE + userId, mode);
        editor.apply();
    }

    /**
     * Reads with the application context rather than a passed one; returns 1
     * (PREF_SHOW_BASE_PRICE) when nobody is signed in or nothing is stored.
     */
    public int getSearchMode()
    {
        Context context = IlluminexApplication.getContext();
        User user = SignedUser.getUser();
        if (user == null) {
            return 1;
        }
        String userId = String.valueOf(user.getUserId());
        SharedPreferences sharedpreferences = context.getSharedPreferences(ADMIN_PREFERENCES, 0);
        return sharedpreferences.getInt(SEARCH_MODE + userId, 1);
    }

    /**
     * Gems and jewelry get their own styles; diamond, lab-grown and any unrecognized stored code
     * all map to RetailTheme.
     */
    public static int getPreferredThemeID()
    {
        int theme = getPreferredTheme();
        if (theme == GEMS_PREF) {
            return R.style.GemsTheme;
        } else if (theme == JEWELRY_PREF) {
            return R.style.JewelryTheme;
        } else {
            return R.style.RetailTheme;
        }
    }

    /**
     * Returns true until setPerformMigration stores false.
     */
    public static boolean performMigration(Context context) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(ADMIN_PREFERENCES, 0);
        return sharedpreferences.getBoolean(PERFORM_MIGRATION, true);
    }
    public static void setPerformMigration(Context context, boolean value)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences(ADMIN_PREFERENCES, 0);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(PERFORM_MIGRATION, value);
        editor.apply();
    }

    /**
     * Uses commit, so the write completes synchronously on the calling thread, unlike the apply
     * calls used by most setters.
     */
    public static void setPreferredTheme(Context context, int mode)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences(ADMIN_PREFERENCES, 0);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt(THEME_MODE, mode);
        editor.commit();
    }

    public static void setCustomThemeEnabled(Context context, boolean enabled)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences(ADMIN_PREFERENCES, 0);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(CUSTOM_THEM_ENABLED, enabled);
        editor.apply();
    }

    public static void setCustomMenuEnabled(Context context, boolean enabled)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences(ADMIN_PREFERENCES, 0);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(CUSTOM_MENU_ENABLED, enabled);
        editor.apply();
    }

    public static void setCertNumber(Context context, String certNumber)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences(ADMIN_PREFERENCES, 0);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(CERT_NUMBER, certNumber);
        editor.apply();
    }

    public static void setFcmToken(Context context, String token)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences(ADMIN_PREFERENCES, 0);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(FCM_TOKEN, token);
        editor.apply();
    }

    /**
     * Empty string when no token has been stored.
     */
    public static String getFcmToken(Context context) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(ADMIN_PREFERENCES, 0);
        return sharedpreferences.getString(FCM_TOKEN, "");
    }

    /**
     * Empty string when no cert number has been stored.
     */
    public static String getCertNumber(Context context){
        SharedPreferences sharedpreferences = context.getSharedPreferences(ADMIN_PREFERENCES, 0);
        return sharedpreferences.getString(CERT_NUMBER, "");
    }

    /**
     * Stored under a fixed key, so it is the same for every signed-in user; removed by
     * clearCustomThemePrefs.
     */
    public static void setCompanyId(Context context, int companyId)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences(ADMIN_PREFERENCES, 0);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt(COMPANY_ID, companyId);
        editor.apply();
    }

    /**
     * Stored as a comma-joined string, e.g. [3, 7] becomes "3,7"; an empty list is stored as ""
     * and reads back as an empty list, not as a missing key.
     */
    public static void setPreferredGroupIds(Context context, List<Integer> newValue)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences(ADMIN_PREFERENCES, 0);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        String value = TextUtils.join(",", newValue);
        editor.putString(GROUPS_SEARCH, value);
        editor.apply();
    }

    /**
     * Removes the key so getPreferredGroupsIds takes its missing-key path, unlike storing an empty
     * list.
     */
    public static void clearPreferredGroupIds(Context context)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences(ADMIN_PREFERENCES, 0);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.remove(GROUPS_SEARCH);
        editor.apply();
    }

    /**
     * Removes both the custom theme flag and the company id in one synchronous commit, so
     * afterwards getCustomThemeEnabled returns false and getCompanyId returns 0.
     */
    public static void clearCustomThemePrefs(Context context)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences(ADMIN_PREFERENCES, 0);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.remove(CUSTOM_THEM_ENABLED);
        editor.remove(COMPANY_ID);
        editor.commit();
    }

    /**
     * False until setCustomThemeEnabled stores true, and again after clearCustomThemePrefs.
     */
    public static boolean getCustomThemeEnabled(Context context){
        SharedPreferences sharedpreferences = context.getSharedPreferences(ADMIN_PREFERENCES, 0);
        return sharedpreferences.getBoolean(CUSTOM_THEM_ENABLED, false);
    }

    /**
     * Returns 0 when unset or cleared.
     */
    public static int getCompanyId(Context context){
        SharedPreferences sharedpreferences = context.getSharedPreferences(ADMIN_PREFERENCES, 0);
        return sharedpreferences.getInt(COMPANY_ID, 0);
    }

    /**
     * Defaults to DIAMOND_PREF when no theme has been stored.
     */
    public static int getPreferredTheme()
    {
        SharedPreferences sharedpreferences = IlluminexApplication.getContext().getSharedPreferences(ADMIN_PREFERENCES, 0);
        return sharedpreferences.getInt(THEME_MODE, DIAMOND_PREF);
    }

    /**
     * Lab-grown maps to RetailTheme like diamonds; empty, null or unrecognized collections fall
     * back to the stored theme.
     */
    public static int getPreferredThemeID(String collection)
    {
        if (TextUtils.isEmpty(collection)) {
            return getPreferredThemeID();
        }
        // Cases match exactly and case-sensitively, so "Gemstone" falls through to the stored
        // theme.
        switch (collection)
        {
            case "gemstones":
            case SearchPreferences.SEARCH_GEMS_COLLECTION:
                return R.style.GemsTheme;
            case SearchPreferences.SEARCH_JEWELRY_COLLECTION:
                return R.style.JewelryTheme;
            case "lab_grown_diamonds":
            case SearchPreferences.SEARCH_LABGROWN_COLLECTION:
                return R.style.RetailTheme;
            case "diamonds":
            case SearchPreferences.SEARCH_DIAMONDS_COLLECTION:
                return R.style.RetailTheme;
        }
        return getPreferredThemeID();
    }

    /**
     * The initial DIAMOND_PREF is replaced in every branch; e.g. "gemstones" gives GEMS_PREF and
     * an unknown name gives the stored theme code.
     */
    public static int getPreferredTheme(String collection)
    {
        if (TextUtils.isEmpty(collection)) {
            return getPreferredTheme();
        }
        int theme = DIAMOND_PREF;
        switch (collection)
        {
            case "lab_grown_diamonds":
            case SearchPreferences.SEARCH_LABGROWN_COLLECTION:
                theme = SearchPreferences.LABGROWN_PREF;
                break;
            case "diamonds":
            case SearchPreferences.SEARCH_DIAMONDS_COLLECTION:
                theme = SearchPreferences.DIAMOND_PREF;
                break;
            case "gemstones":
            case SearchPreferences.SEARCH_GEMS_COLLECTION:
                theme = SearchPreferences.GEMS_PREF;
                break;
            case SearchPreferences.SEARCH_JEWELRY_COLLECTION:
                theme = SearchPreferences.JEWELRY_PREF;
                break;
            default:
                theme = getPreferredTheme();
                break;
        }
        return theme;
    }

    /**
     * A stored code outside 0 to 3 matches no case and yields an empty string.
     */
    public static String getPreferredThemeName()
    {
        String theme = "";
        switch (getPreferredTheme())
        {
            case LABGROWN_PREF:
                theme = SEARCH_LABGROWN_COLLECTION;
                break;
            case DIAMOND_PREF:
                theme = SEARCH_DIAMONDS_COLLECTION;
                break;
            case GEMS_PREF:
                theme = SEARCH_GEMS_COLLECTION;
                break;
            case JEWELRY_PREF:
                theme = SEARCH_JEWELRY_COLLECTION;
                break;
        }
        return theme;
    }

    /**
     * Normalizes aliases to canonical names, e.g. "lab_grown_diamonds" becomes
     * "lab_grown_diamond"; anything else falls back to the stored theme's name.
     */
    public static String getPreferredThemeName(String collection)
    {
        if (TextUtils.isEmpty(collection)) {
            return getPreferredThemeName();
        }
        String theme = "";
        switch (collection)
        {
            case "lab_grown_diamonds":
            case SearchPreferences.SEARCH_LABGROWN_COLLECTION:
                theme = SearchPreferences.SEARCH_LABGROWN_COLLECTION;
                break;
            case "diamonds":
            case SearchPreferences.SEARCH_DIAMONDS_COLLECTION:
                theme = SearchPreferences.SEARCH_DIAMONDS_COLLECTION;
                break;
            case "gemstones":
            case SearchPreferences.SEARCH_GEMS_COLLECTION:
                theme = SearchPreferences.SEARCH_GEMS_COLLECTION;
                break;
            case SearchPreferences.SEARCH_JEWELRY_COLLECTION:
                theme = SearchPreferences.SEARCH_JEWELRY_COLLECTION;
                break;
            default:
                theme = getPreferredThemeName();
                break;
        }
        return theme;
    }


    /**
     * Valid modes 0 to 2 are returned unchanged; any other value is replaced by the signed-in
     * user's stored mode.
     */
    public int getSearchMode(int mode) {
        switch (mode) {
            case SearchPreferences.PREF_DONT_SHOW_PRICE:
                return SearchPreferences.PREF_DONT_SHOW_PRICE;
            case SearchPreferences.PREF_SHOW_BASE_PRICE:
                return SearchPreferences.PREF_SHOW_BASE_PRICE;
            case PREF_SHOW_MARKUP_PRICE:
                return PREF_SHOW_MARKUP_PRICE;
            default:
                return getSearchMode();
        }
    }

    public static List<Integer> getPreferredGroupsIds(Context context) {
        return getPreferredGroupsIds(context, true);
    }

    /**
     * A missing key gives an empty list when shouldNil is true and null when false; the
     * one-argument overload always asks for the empty list.
     */
    public static List<Integer> getPreferredGroupsIds(Context context, boolean shouldNil)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences(ADMIN_PREFERENCES, 0);
        String value = sharedpreferences.getString(GROUPS_SEARCH, null);
        if (value == null)
        {
            return shouldNil ? new ArrayList<>() : null;
        }
        List<Integer> newValue = new ArrayList<>();
        // Each entry is trimmed and unparsable ones are skipped, so "3, x,7" yields [3, 7].
        for (String idStr: value.split(","))
        {
            try {
                newValue.add(Integer.parseInt(idStr.trim()));
            } catch (Exception e) {};
        }

        return newValue;
    }

    /**
     * Serializes the whole list with Gson and commits synchronously, replacing any earlier list.
     */
    public static void setJewelryTypes(ArrayList<JewelryType> customJewelryTypes)
    {
        SharedPreferences sharedpreferences = IlluminexApplication.getContext().getSharedPreferences(SEARCH_PREFERENCES, 0);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(customJewelryTypes);
        editor.putString(CUSTOM_JEWELRY_STYLES, json);
        editor.commit();
    }

    /**
     * Reads from SEARCH_PREFERENCES, the same file setJewelryTypes writes, not ADMIN_PREFERENCES.
     */
    public static ArrayList<JewelryType> getJewelryTypes()
    {
        SharedPreferences prefs = IlluminexApplication.getContext().getSharedPreferences(SEARCH_PREFERENCES, 0);
        String styleString = prefs.getString(CUSTOM_JEWELRY_STYLES, "");
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<JewelryType>>(){}.getType();
        // With nothing stored, the empty default goes to Gson, which returns null rather than an
        // empty list.
        return gson.fromJson(styleString, type);
    }

    /**
     * Maps a theme code to its menu theme key; unknown codes give DIAMOND_RETAIL_THEME.
     */
    public static String getPreferredThemeString(int mode)
    {
        String theme = DIAMOND_RETAIL_THEME;
        switch (mode)
        {
            case SearchPreferences.GEMS_PREF:
                theme = GEMSTONE_RETAIL_THEME;
                break;
            case SearchPreferences.DIAMOND_PREF:
                theme = DIAMOND_RETAIL_THEME;
                break;
            case SearchPreferences.JEWELRY_PREF:
                theme = JEWELRY_RETAIL_THEME;
                break;
            case SearchPreferences.LABGROWN_PREF:
                theme = LABGROWN_RETAIL_THEME;
                break;
        }
        return theme;
    }
}

/*
 * Persists per-user settings and one-off UI flags in a single private SharedPreferences file named
 * by USER_PREFERENCES, exposing each value through a static getter and setter pair keyed by the
 * constants below. Every call reopens the same file by name, so any getter sees what any setter
 * wrote, with no state held in this class. Getters supply a default when the key was never
 * written. Most setters use apply(), which updates memory at once and writes to disk in the
 * background, while the search-flag and base-URL setters use commit(), which blocks until the
 * write finishes.
 */
package com.galbevia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPreferences {
    /**
     * Values stored under USER_MODE; USER_VENDOR is also the default when no mode was ever set.
     */
    public static final int USER_VENDOR = 0;
    public static final int USER_CUSTOMER = 1;

    private static final String USER_PREFERENCES = "USER_PREFERENCES";
    private static final String HAS_REGISTERED = "HAS_REGISTERED";

    private static final String USER_MODE = "USER_MODE";
    private static final String HAS_USED_ROTARY = "HAS_USED_ROTARY";
    private static final String USER_MARKUP_UNIT = "USER_MARKUP_UNIT";
    private static final String USER_MARKUP_VALUE = "USER_MARKUP_VALUE";
    private static final String USER_LOGIN = "USER_LOGIN";
    private static final String USER_PASS = "USER_PASS";
    private static final String IS_STAGE = "IS_STAGE";
    private static final String USER_CAN_REQUEST = "USER_CAN_REQUEST";
    private static final String USER_CAN_REQUEST_MESSAGE = "USER_CAN_REQUEST_MESSAGE";
    private static final String FCM_TOKEN = "FCM_TOKEN";
    private static final String ENVIRONMENT = "ENVIRONMENT";
    private static final String HAS_SCROLLED_SHAPES = "HAS_SCROLLED_SHAPES";
    private static final String FIRST_TIME_SEARCH_PRESS = "FIRST_TIME_SEARCH_PRESS";
    private static final String FIRST_TIME_RESULT_RESULTS = "FIRST_TIME_SEARCH_RESULTS";
    private static final String CUSTOM_BASE_URL = "CUSTOM_BASE_URL";


    /**
     * Throws NullPointerException on a null context, like every accessor here except isStage and
     * hasScrolledShapes.
     */
    public static void setUserMode(Context context, int userMode) {
        context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).edit().putInt(USER_MODE, userMode).apply();
    }

    public static int getUserMode(Context context) {
        // A fresh install reads as USER_VENDOR (0) until setUserMode is called.
        return context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).getInt(USER_MODE, USER_VENDOR);
    }

    /**
     * Defaults to true, so the first read before any setFirstTimeSearchPress call reports a
     * first-time press.
     */
    public static boolean getFirstTimeSearchPress(Context context) {
        return context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).getBoolean(FIRST_TIME_SEARCH_PRESS, true);
    }

    /**
     * The key is the mode number prefixed to the constant, so mode 1 reads
     * "1FIRST_TIME_SEARCH_RESULTS" and each mode keeps its own flag, defaulting to true.
     */
    public static boolean getFirstTimeSearchResults(int mode, Context context) {
        return context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).getBoolean(mode + FIRST_TIME_RESULT_RESULTS, true);
    }

    public static void setUserMarkupValue(Context context, String value) {
        context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).edit().putString(USER_MARKUP_VALUE, value).apply();
    }

    public static void setUserMarkupUnit(Context context, String value) {
        context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).edit().putString(USER_MARKUP_UNIT, value).apply();
    }

    /**
     * The markup is kept as a string, not a number, and reads as "50" with unit "%" until one is
     * stored.
     */
    public static String getUserMarkupValue(Context context) {
        return context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).getString(USER_MARKUP_VALUE, "50");
    }

    public static String getUserMarkupUnit(Context context) {
        return context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).getString(USER_MARKUP_UNIT, "%");
    }


    /**
     * Only ever writes true; nothing in this class resets the flag to false.
     */
    public static void setHasUsedRotary(Context context) {
        context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(HAS_USED_ROTARY, true).apply();
    }

    public static boolean getHasUsedRotary(Context context) {
        return context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).getBoolean(HAS_USED_ROTARY, false);
    }

    public static void setUserLogin(Context context, String user) {
        context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).edit().putString(USER_LOGIN, user).apply();
    }

    public static String getUserLogin(Context context) {
        return context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).getString(USER_LOGIN, "");
    }

    public static void setUserPassword(Context context, String pass) {
        context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).edit().putString(USER_PASS, pass).apply();
    }

    public static String getUserPassword(Context context) {
        return context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).getString(USER_PASS, "");
    }

    public static void setIsStage(Context context, boolean isStage) {
        context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(IS_STAGE, isStage).apply();
    }

    public static boolean isStage(Context context) {
        // Short-circuits to false on a null context instead of throwing.
        return context != null && context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).getBoolean(IS_STAGE, false);
    }

    public static void setHasScrolledShapes(Context context) {
        context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(HAS_SCROLLED_SHAPES, true).apply();
    }

    public static boolean hasScrolledShapes(Context context) {
        // Same null guard as isStage: a null context reads as false.
        return context != null && context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).getBoolean(HAS_SCROLLED_SHAPES, false);
    }

    public static void setCanRequest(Context context, boolean canRequest) {
        context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(USER_CAN_REQUEST, canRequest).apply();
    }

    public static boolean getCanRequest(Context context) {
        return context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).getBoolean(USER_CAN_REQUEST, false);
    }

    public static void setCanRequestMessage(Context context, String message) {
        context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).edit().putString(USER_CAN_REQUEST_MESSAGE, message).apply();
    }

    public static String getCanRequestMessage(Context context) {
        return context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).getString(USER_CAN_REQUEST_MESSAGE, "");
    }

    public static void setFcmTokenId(Context context, int tokenId) {
        context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).edit().putInt(FCM_TOKEN, tokenId).apply();
    }

    public static int getFcmTokenId(Context context) {
        // -1 is returned when no id has been stored.
        return context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).getInt(FCM_TOKEN, -1);
    }

    public static void setEnvironment(Context context, String environment) {
        context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).edit().putString(ENVIRONMENT, environment).apply();
    }

    public static String getEnvironment(Context context) {
        return context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).getString(ENVIRONMENT, "Development");
    }

    public static void setFirstTimeSearchPress(Context context, boolean firstTime) {
        // Writes through an explicit editor and commit(), so the flag is on disk before the method
        // returns; the boolean result of commit() is ignored.
        SharedPreferences sharedPref = context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(FIRST_TIME_SEARCH_PRESS, firstTime);
        editor.commit();
    }

    public static void setFirstTimeSearchResults(int mode, Context context, boolean firstTime) {
        SharedPreferences sharedPref = context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Must build the key the same way as getFirstTimeSearchResults, with the mode prefixed, or
        // the read and write would use different keys.
        editor.putBoolean(mode + FIRST_TIME_RESULT_RESULTS, firstTime);
        editor.commit();
    }

    public static void setCustomBaseUrl(Context context, String customBaseUrl) {
        // Uses commit(), so the new URL is saved before the method returns.
        context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).edit().putString(CUSTOM_BASE_URL, customBaseUrl).commit();
    }

    public static String getCustomBaseUrl(Context context) {
        return context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).getString(CUSTOM_BASE_URL, "https://app-staging.example/");
    }
}

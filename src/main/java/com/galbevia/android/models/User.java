/*
 * Holds the signed-in account profile as Gson deserializes it and answers UI and pricing questions
 * from it. Many flags are read on each call from the raw feature_settings and owner_info JSON
 * objects. When a needed object or key is missing, these checks fall back to false, an empty
 * string or a default, through null checks or caught NullPointerExceptions. Several checks take an
 * int price group, where 0, 1 and 2 select green, white and orange behaviour. Three getters
 * reparse nested settings into the customSortingMap, maxHoldHoursList and onHandStatusMap fields,
 * overwriting whatever Gson first stored there.
 */
package com.galbevia.android.models;

import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galbevia.android.CustomSettings;
import com.galbevia.android.IlluminexApplication;
import com.galbevia.android.R;
import com.galbevia.android.utils.ClassUtils;
import com.galbevia.android.utils.SearchPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class User {

    private String company;
    private String role;
    private int id;
    private String name;
    private float markup_amount;
    private String markup_unit;
    private String email;
    public String token;
    private boolean price_profile_visibility;
    private boolean force_green_price_profile;
    private boolean search_pref;
    private boolean accepted_terms;
    private boolean public_login;
    private String username;
    private boolean lab_grown_allowed;
    private boolean first_search;

    public boolean can_request;
    private boolean active;

    @SerializedName("payment_settings")
    public ArrayList<PaymentType> paymentTypeList;

    private int company_id;
    /**
     * Starts as "grid" and keeps that value unless the JSON supplies a different one.
     */
    public String search_view_switch = "grid";
    private String currency,currency_symbol;
    /**
     * Key under feature_settings that maps stone types to their search result view type.
     */
    public static final String SEARCH_RESULT_VIEW_TYPE = "search_result_view_type";

    private boolean has_custom_menu, custom_theme, allow_search_coach_overlay, allow_welcome_screen;

    /**
     * Kept as raw JSON; getAllowedStockItemsTypes returns an empty array instead of null when the
     * key was absent.
     */
    @SerializedName("allowed_stock_items_type")
    private JsonArray allowedStockItemsType;

    /**
     * Raw feature flags object read by most getters below; it is null when the response lacks
     * feature_settings, so each getter has to cope with that.
     */
    @SerializedName("feature_settings")
    private JsonObject featureSettings;

    @SerializedName("owner_info")
    private JsonObject ownerInfo;

    private String lab_grown_pop_text;

    public JsonArray getAllowedStockItemsTypes() {
        return allowedStockItemsType != null ? allowedStockItemsType : new JsonArray();
    }


    public boolean showFeatureResultsCoachOverlay() {
        return allow_search_coach_overlay;
    }

    public boolean allowWelcomeScreen() {
        return allow_welcome_screen;
    }

    public boolean showCustomTheme() {
        return custom_theme;
    }

    public boolean showCustomMenu() {
        return has_custom_menu;
    }

    public int getCompanyId() {
        return company_id;
    }

    /**
     * Filled from the top-level custom_sorting key, but hasCustomSorting replaces it from
     * feature_settings whenever that object exists.
     */
    @SerializedName("custom_sorting")
    private HashMap<String, Boolean> customSortingMap;

    /**
     * Returns an empty string instead of null when no token was set.
     */
    public String getToken() {
        return token != null ? token : "";
    }

    public boolean isPriceProfileVisible() {
        return price_profile_visibility;
    }

    public boolean forceGreenPriceProfile() {
        return force_green_price_profile;
    }

    public String getCompany() {
        return company;
    }

    public String getMail() {
        return email;
    }

    public String getRole() {
        return role;
    }

    public String getName() {
        return name;
    }

    public int getUserId() {
        return id;
    }

    public float getMarkupAmount() {
        return markup_amount;
    }

    public String getMarkupUnit() {
        return markup_unit;
    }

    void setPriceProfileVisibility(boolean isVisible) {
        price_profile_visibility = isVisible;
    }

    public boolean hasAcceptedTerms() {
        return accepted_terms;
    }

    public boolean showSearchGroups() {
        return search_pref;
    }

    public boolean isLabGrownAllowed() {
        return lab_grown_allowed;
    }

    /**
     * Defaults to true; Gson overwrites it only when the JSON carries vdb_setting.
     */
    private boolean vdb_setting = true;

    public boolean isVdbSetting() {
        return vdb_setting;
    }

    public boolean isPublicUser(){
        return public_login;
    }

    /**
     * Compared with TextUtils.equals, so a null from JSON simply fails both checks below.
     */
    private String bmh_request_type = "";
    public boolean purchasing_agent_enabled;

    public boolean isPurchaseAgent() {
        return TextUtils.equals(bmh_request_type, "purchasing_agent");
    }
    private boolean isRetailBuyRequest() {
        return TextUtils.equals(bmh_request_type, "retail_buy_request");
    }

    /**
     * True only for a retail buy request in price group 2; for example priceGroup 0 gives false
     * whatever the request type.
     */
    public boolean isRetailBuyRequestAndOrangeMode(SearchPreferences searchPreferences, int priceGroup) {
        boolean isOrange = priceGroup == 2;
        return isRetailBuyRequest() && isOrange;
    }

    public boolean isPurchaseAgentAndOrangeMode(SearchPreferences searchPreferences, int priceGroup) {
        boolean isOrange = priceGroup == 2;
        return isPurchaseAgent() && isOrange;
    }

    /**
     * Returns true by default. Only when a custom theme applies (the signed-in user's flag, or
     * CustomSettings reporting a custom application) and the custom app customizes this stone type
     * does the per-stone halo flag from feature_settings decide.
     */
    public boolean showHalo(String stone_type) {
        if (((SignedUser.getUser() != null && SignedUser.getUser().showCustomTheme())
                || CustomSettings.isCustomApplication(IlluminexApplication.getContext()))
                && CustomSettings.getCustomApp() != null
                && CustomSettings.getCustomApp().customizeTheme(stone_type)) {
            return getHaloVisibility(stone_type);
        }
        return true;
    }

    /**
     * A missing feature_settings or disable_image_zoom key raises a NullPointerException that is
     * caught, giving CENTER_CROP; only an explicit true switches to FIT_CENTER.
     */
    ImageView.ScaleType getImageScaleType() {
        try {
            return (featureSettings.get("disable_image_zoom").getAsBoolean())
                    ? ImageView.ScaleType.FIT_CENTER
                    : ImageView.ScaleType.CENTER_CROP;
        } catch (NullPointerException ne) {
            return ImageView.ScaleType.CENTER_CROP;
        }
    }

    /**
     * Maps each of the four known stone types to its halo_effect_on_* flag; a null
     * feature_settings or any other stone type gives false.
     */
    private boolean getHaloVisibility(String stone_type) {
        if (featureSettings == null) {
            return false;
        }
        switch (stone_type) {
            case "diamond":
                return featureSettings.get("halo_effect_on_diamond").getAsBoolean();
            case "gemstone":
                return featureSettings.get("halo_effect_on_gemstone").getAsBoolean();
            case "jewelry":
                return featureSettings.get("halo_effect_on_jewelry").getAsBoolean();
            case "lab_grown_diamond":
                return featureSettings.get("halo_effect_on_lab_grown").getAsBoolean();
        }

        return false;
    }

    private JsonObject getOwnerInfo() {
        return ownerInfo!=null ? ownerInfo : new JsonObject();
    }

    /**
     * Returns an empty string when owner_info or its label key is absent, because the resulting
     * NullPointerException is caught.
     */
    String getOwnerInfoLabel(){
        try {
            return getOwnerInfo().get("label").getAsString();
        } catch(NullPointerException ne) {
            return "";
        }
    }

    /**
     * Shows the owner info button only for diamonds with show_owner_info true, narrowed by
     * owner_info.price_mode: "all" allows any price group, while "green", "white" and "orange"
     * need priceGroup 0, 1 and 2. For example " White " is trimmed and matches white, so
     * priceGroup 1 gives true and 2 gives false; an unknown or missing mode gives false.
     */
    boolean getOwnerInfoButtonVisibility(SearchPreferences searchPreferences, String stone_type, int priceGroup) {

        String priceMode;

        boolean result = false;
        try {
            priceMode = getOwnerInfo().get("price_mode").getAsString();
        } catch(NullPointerException ne) {
            return result;
        }
        if (priceMode.trim().equalsIgnoreCase("all")) { // "all", "green", "white", "orange"
            result = (TextUtils.equals(stone_type, "diamond") && getOwnerInfoVisibility());
        } else if (priceMode.trim().equalsIgnoreCase("green")) {
            result = (TextUtils.equals(stone_type, "diamond") && priceGroup == 0 && getOwnerInfoVisibility());
        } else if (priceMode.trim().equalsIgnoreCase("white")) {
            result = (TextUtils.equals(stone_type, "diamond") && priceGroup == 1 && getOwnerInfoVisibility());
        } else if (priceMode.trim().equalsIgnoreCase("orange")) {
            result = (TextUtils.equals(stone_type, "diamond") && priceGroup == 2 && getOwnerInfoVisibility());
        }
        return result;
    }

    private boolean getOwnerInfoVisibility(){
        try {
            return getOwnerInfo().get("show_owner_info").getAsBoolean();
        } catch(NullPointerException ne) {
            return false;
        }
    }

    /**
     * Only lab_grown_diamond can show the icon, and only when show_lab_icon is true; missing
     * settings or a missing key give false.
     */
    boolean getLabGrownIconVisibility(String stone_type) {
        if(featureSettings == null){
            return false;
        }

        if(TextUtils.equals(stone_type, "lab_grown_diamond")) {
            try {
                return featureSettings.get("show_lab_icon").getAsBoolean();
            } catch(NullPointerException ne) {
                return false;
            }
        }
        return false;
    }

    /**
     * False unless enable_orange_mode_bmh is present and true.
     */
    boolean enableBMHInOrangeMode() {
        if(featureSettings==null)
            return false;
        try {
           return featureSettings.get("enable_orange_mode_bmh").getAsBoolean();
        } catch(NullPointerException ne) {
            return false;
        }
    }

    /**
     * Reparses feature_settings.custom_sorting into customSortingMap on every call; without
     * feature_settings, the map Gson filled from the top level is used instead. If
     * feature_settings exists but lacks custom_sorting, the map becomes null and the result is
     * false. An untyped Gson HashMap holds JSON booleans as Boolean, so only a literal true
     * counts.
     */
    boolean hasCustomSorting(String stone_type) {
        if (featureSettings != null) {
            JsonElement customJson = featureSettings.get("custom_sorting");
            Gson gson = ClassUtils.getGson();
            customSortingMap = gson.fromJson(customJson, HashMap.class);
        }
        if (customSortingMap == null) {
            return false;
        }
        switch (stone_type) {
            case "diamond":
                // A stone key missing from the map counts as false.
                return Boolean.TRUE.equals(customSortingMap.get("diamond"));
            case "gemstone":
                return Boolean.TRUE.equals(customSortingMap.get("gemstone"));
            case "jewelry":
                return Boolean.TRUE.equals(customSortingMap.get("jewelry"));
            case "lab_grown_diamond":
                return Boolean.TRUE.equals(customSortingMap.get("lab_grown_diamond"));
        }

        return false;
    }

    /**
     * Returns the configured view type for diamond, gemstone or lab_grown_diamond under
     * search_result_view_type. Any other type, including jewelry even when configured, returns
     * null, so callers must handle null.
     */
    public String getSearchResultViewType(String stone_type) {
        if (featureSettings != null) {
            JsonObject resultViewTypeJson = featureSettings.getAsJsonObject(SEARCH_RESULT_VIEW_TYPE);
            if (resultViewTypeJson != null && resultViewTypeJson.has(stone_type)) {
                switch (stone_type) {
                    case "diamond":
                        return resultViewTypeJson
                                .get("diamond").getAsString();
                    case "gemstone":
                        return resultViewTypeJson
                                .get("gemstone").getAsString();
                    case "lab_grown_diamond":
                        return resultViewTypeJson
                                .get("lab_grown_diamond").getAsString();
                }
            }
        }
        return null;
    }

    /**
     * Needs price group 1 (white) and the stone type listed in allowed_bulk_request_types; for
     * example priceGroup 1 with ["diamond"] shows it for diamond but not for lab_grown_diamond.
     */
    boolean showBulkRequestFeature(SearchPreferences searchPreferences, String stone_type, int priceGroup) {
        boolean isWhite = priceGroup == 1;
        return isWhite && getBulkRequestIconVisibility(stone_type);
    }

    /**
     * Only diamond and lab_grown_diamond can match; an absent or empty array returns false before
     * the list is built.
     */
    private boolean getBulkRequestIconVisibility(String stone_type) {
        if (featureSettings == null) {
            return false;
        }

        JsonArray bulkRequestTypesJsonArray = featureSettings.getAsJsonArray("allowed_bulk_request_types");
        if (bulkRequestTypesJsonArray == null || bulkRequestTypesJsonArray.size() == 0) {
            return false;
        }

        List<String> allowedBulkRequestTypes = getAllowedBulkRequestTypes(bulkRequestTypesJsonArray);

        switch (stone_type) {
            case "diamond":
                return allowedBulkRequestTypes.contains("diamond");
            case "lab_grown_diamond":
                return allowedBulkRequestTypes.contains("lab_grown_diamond");
        }
        return false;
    }
    /**
     * Needs price group 2 (orange) and a shopping_cart flag of true.
     */
    boolean showShoppingCartFeature(int priceGroup) {
        boolean isOrange = priceGroup == 2;
        return isOrange && getShoppingCartIconVisibility();
    }

    private boolean getShoppingCartIconVisibility(){
        // A missing feature_settings or shopping_cart key hides the cart.
        return featureSettings!=null && featureSettings.get("shopping_cart")!=null?featureSettings.get("shopping_cart").getAsBoolean():false;
    }

    // "diamond", "lab_grown_diamond"
    private List<String> getAllowedBulkRequestTypes(JsonArray bulkRequestType) {
        // Copies each array element as a string, keeping order and duplicates.
        List<String> allowedBulkRequestTypes = new ArrayList<>();

        for (int i = 0; i < bulkRequestType.size(); i++) {
            allowedBulkRequestTypes.add(bulkRequestType.get(i).getAsString());
        }

        return allowedBulkRequestTypes;
    }

    /**
     * Holds the last successfully parsed list and stays null until max_hold_hours has parsed at
     * least once.
     */
    private List<String> maxHoldHoursList;
    /**
     * Reparses feature_settings.max_hold_hours on each call. If that fails, for example when the
     * key is missing or not an array, the exception is printed and the previous list, possibly
     * null, is returned.
     */
    List<String> getMaxHoldHoursList() {
        if(featureSettings!=null) {
            try {
                JsonArray json = featureSettings.get("max_hold_hours").getAsJsonArray();
                Gson gson = ClassUtils.getGson();
                maxHoldHoursList = gson.fromJson(json, new TypeToken<List<String>>(){}.getType());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return maxHoldHoursList;
    }

    /**
     * Uses the trimmed currency_symbol only when doCurrencyConversion allows it and the symbol is
     * non-empty, otherwise the currency_sign resource; for example custom_currency_symbol true
     * with currency_symbol "CHF " gives "CHF".
     */
    public String getCurrencySymbol(int priceGroup) {
        return doCurrencyConversion(priceGroup) ? (TextUtils.isEmpty(currency_symbol)?IlluminexApplication.getContext().getResources().getString(R.string.currency_sign):currency_symbol.trim()) : IlluminexApplication.getContext().getResources().getString(R.string.currency_sign);
    }

    /**
     * False unless enable_custom_navigation is present and true.
     */
    public boolean customNavigationEnabled() {
        if(featureSettings!=null && featureSettings.get("enable_custom_navigation")!=null)
            return featureSettings.get("enable_custom_navigation").getAsBoolean();

        return false;
    }

    /**
     * True when custom_currency_symbol is true in any price group, or when currency_conversion is
     * true and priceGroup is 2; for example currency_conversion true with priceGroup 1 gives false
     * unless the custom symbol flag is set.
     */
    private boolean doCurrencyConversion(int priceGroup) {
        if (featureSettings != null) {
            boolean customizedCurrency = featureSettings.get("custom_currency_symbol") != null ? featureSettings.get("custom_currency_symbol").getAsBoolean() : false;
            boolean currencyConversion = featureSettings.get("currency_conversion") != null && featureSettings.get("currency_conversion").getAsBoolean()
                                            && priceGroup == 2;

            return (customizedCurrency || currencyConversion) == true;
        }
        return false;
    }

    /**
     * Filled from the top-level on_hand_text key, then replaced by getStoneStatus whenever
     * feature_settings exists.
     */
    @SerializedName("on_hand_text")
    private HashMap<String, String> onHandStatusMap;
    /**
     * Looks up the stone type in the on_hand_text map, reparsed from feature_settings on each
     * call. A null map yields the default hyphen string, while a map lacking the stone type yields
     * null.
     */
    String getStoneStatus(String stone_type) {
        if(featureSettings!=null) {
            JsonElement json = featureSettings.get("on_hand_text");
            Gson gson = ClassUtils.getGson();
            onHandStatusMap = gson.fromJson(json, HashMap.class);
        }
        if (onHandStatusMap != null)
            return onHandStatusMap.get(stone_type);
        else
            return IlluminexApplication.getContext().getString(R.string.default_hyphen_value);
    }

    /**
     * A missing feature_settings or key is caught as a NullPointerException and gives false; the
     * next flag getter follows the same pattern.
     */
    boolean isCustomSearchMenu() {
        try{
            return featureSettings.get("enable_custom_search_menu").getAsBoolean();
        }catch (NullPointerException ne){
            return false;
        }

    }

    public boolean hideMidSizeWatch(){
        try{
            return featureSettings.get("hide_mid_size_watch").getAsBoolean();
        }catch (NullPointerException ne){
            return false;
        }
    }

    /**
     * Catches any exception, so a value that cannot be read as a boolean also gives false, not
     * only a missing one.
     */
    public boolean isAuctionEnabled(){
        try{
            return featureSettings.get("exclusive_auction_app").getAsBoolean();
        }catch (Exception ne){
            return false;
        }

    }

    /**
     * Raw text from the top-level lab_grown_pop_text key, possibly null.
     */
    public String getLabgrownPopUpText(){
        return lab_grown_pop_text;
    }

    /**
     * False when feature_settings or lab_grown_pop_up is missing.
     */
    public boolean showLabgrownPopUp() {
        try{
            return featureSettings.get("lab_grown_pop_up").getAsBoolean();
        }catch (NullPointerException ne){
            return false;
        }
    }
}

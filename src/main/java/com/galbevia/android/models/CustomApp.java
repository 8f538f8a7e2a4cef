/*
 * Holds a custom app's branding and organization settings as one cached instance backed by the
 * custom_apps Room table. getInstance loads the row through fetch on first use and falls back to a
 * blank object. saveSettings turns the three Gson JSON objects into strings, empties the table and
 * inserts itself. Room does not store the JSON fields, so after a reload the getters rebuild them
 * from the stored strings. Most feature checks walk the organization JSON and return a fixed
 * fallback when an object or key is absent.
 */
package com.galbevia.android.models;

import android.content.Context;
import android.text.TextUtils;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.galbevia.android.CustomSettings;
import com.galbevia.android.IlluminexApplication;
import com.galbevia.android.utils.ClassUtils;

@Entity(tableName = "custom_apps")
public class CustomApp {
    /**
     * True for the blank fallback object; saveSettings sets it to false before storing.
     */
    public boolean isDefault = true;
    @PrimaryKey
    public int id;
    public String company_name;
    public String logo_url;
    public CustomTheme theme;
    public CustomTheme gemstone_theme;
    public CustomTheme jewelry_theme;
    public CustomTheme lab_grown_theme;
    public String message;
    public int version;
    @SerializedName("allow_custom_theme_types")
    @Ignore
    public JsonObject allowCustomThemeTypes;
    @SerializedName("required_fields")
    @Ignore
    public JsonObject requiredFields;
    @SerializedName("organization")
    @Ignore
    public JsonObject organization;
    @SerializedName("show_powered_by_vdb")
    public boolean showPoweredByVdb = true;
    /**
     * saveSettings writes these strings. When the matching JSON field is null, each getter call
     * parses them again.
     */
    public String organizationResponse;
    public String allowedCustomThemeResponse;
    public String requiredFieldsResponse;
    /**
     * Process-wide cache. getInstance reads it, fetch overwrites it and deleteAll clears it.
     */
    private static CustomApp customApp;
    public static final String EMAIL_TYPE_SUPPORT = "support";
    public static final String EMAIL_TYPE_SYSTEM = "system";
    public static final String EMAIL_TYPE_CONTACT_US = "contact_us";

    /**
     * On a cache miss this queries the database. If no row is found it caches a blank instance, so
     * later calls do not query again until deleteAll clears the cache.
     */
    public static CustomApp getInstance(){
        if(customApp == null){
            fetch();
            if(customApp == null)
                customApp = new CustomApp();
        }
        return customApp;
    }

    /**
     * Prefers the deserialized object. Otherwise it parses the stored string, which gives a new
     * JsonObject on every call, or returns null when neither exists.
     */
    public JsonObject getOrganization() {
        if(organization != null)
            return organization;
        if(organizationResponse != null)
            return ClassUtils.getGson().fromJson(organizationResponse, JsonObject.class);

        return null;
    }

    public JsonObject getAllowedCustomThemes() {
        if(this.allowCustomThemeTypes != null)
            return allowCustomThemeTypes;
        if(allowedCustomThemeResponse != null)
            return ClassUtils.getGson().fromJson(allowedCustomThemeResponse, JsonObject.class);
        return null;
    }

    public JsonObject getRequiredFields(){
        if(requiredFields != null)
            return requiredFields;
        if(requiredFieldsResponse != null)
            return ClassUtils.getGson().fromJson(requiredFieldsResponse, JsonObject.class);
        return null;
    }

    /**
     * Any exception counts as not customizable: a missing key, missing theme settings, or a null
     * appType failing in the switch. Unknown types also return false.
     */
    public boolean customizeTheme(String appType){

        try{
            switch (appType){
                case "diamond":
                    return getAllowedCustomThemes().get("diamond").getAsBoolean();
                case "gemstone":
                    return getAllowedCustomThemes().get("gemstone").getAsBoolean();
                case "jewelry":
                    return getAllowedCustomThemes().get("jewelry").getAsBoolean();
                case "lab_grown_diamond":
                    return getAllowedCustomThemes().get("lab_grown_diamond").getAsBoolean();
                default:
                    return false;
            }
        }catch (Exception e){
        }
        return false;
    }

    /**
     * Unlike the other checks, this one catches every exception and defaults to true, so a missing
     * organization still allows the company name.
     */
    public boolean allowCompanyName(){
        try {
            return getOrganization().get("allow_company_name").getAsBoolean();
        }catch (Exception e){
            return true;
        }
    }
    public boolean suppressSignUp(){
        try {
            return getOrganization().getAsJsonObject("settings").get("suppress_sign_up").getAsBoolean();
        }catch (NullPointerException e){
            return false;
        }
    }
    public boolean allowPublicLogin(){
        try {
            return getOrganization().getAsJsonObject("settings").get("allow_public_login").getAsBoolean();
        }catch (NullPointerException e){
            return false;
        }
    }
    /**
     * Needs both the settings flag and a non-empty external_landing_page_url. That URL sits at the
     * organization's top level, not under settings.
     */
    public boolean showPublicHomePage(){
        try {
            return getOrganization().getAsJsonObject("settings").get("enable_external_landing_page").getAsBoolean() &&
                    !TextUtils.isEmpty(getOrganization().get("external_landing_page_url").getAsString());
        }catch (NullPointerException e){
            return false;
        }
    }
    /**
     * A missing login flag reads as false, so an absent setting counts as private login here.
     */
    public boolean isPrivateLoginAndPublicHomePage(){
        return !allowPublicLogin() && showPublicHomePage();
    }
    public boolean isPublicLoginAndPublicHomePage(){
        return allowPublicLogin() && showPublicHomePage();
    }
    public String getPublicHomePageUrl(){
        try {
            return getOrganization().get("external_landing_page_url").getAsString();
        }catch (NullPointerException e){
            return null;
        }
    }

    /**
     * Mirrors showPublicHomePage, using the custom_homepage flag and the top-level
     * custom_homepage_url.
     */
    public boolean showPrivateHomePage(){
        try {
            return getOrganization().getAsJsonObject("settings").get("custom_homepage").getAsBoolean() &&
                    !TextUtils.isEmpty(getOrganization().get("custom_homepage_url").getAsString());
        }catch (NullPointerException e){
            return false;
        }
    }
    public String getPrivateHomePageUrl(){
        try {
            return getOrganization().get("custom_homepage_url").getAsString();
        }catch (NullPointerException e){
            return null;
        }
    }
    public boolean isPrivateLoginAndPrivateHomePage(){
        return !allowPublicLogin() && showPrivateHomePage();
    }



    /**
     * Returns "" both when public login is off and when the key is missing.
     */
    public String getPublicKey(){
        try {
            return allowPublicLogin() ?
                    getOrganization().getAsJsonObject("settings").get("public_key").getAsString() : "";
        }catch (NullPointerException e){
            return "";
        }
    }
    public boolean makeCompanyFieldMandatory() {
        try {
            return getOrganization().getAsJsonObject("settings").get("company_name_required").getAsBoolean();
        }catch (NullPointerException e){
            return false;
        }
    }

    /**
     * getInstance treats a null result here as no stored row.
     */
    public static void fetch() {
        customApp = IlluminexApplication.getAppDatabase().customAppDao().getCustomApp();
    }

    /**
     * The cache is cleared first, so the next getInstance reloads from the emptied table and falls
     * back to a blank instance.
     */
    public static void deleteAll() {
        customApp = null;
        IlluminexApplication.getAppDatabase().customAppDao().delete();
    }

    /**
     * A null or unrecognized type gives "". The support and contact-us types share the same
     * default.
     */
    public String getEmail(String emailType, Context context) {
        if (emailType == null)
            return "";
        String defaultEmail;
        switch (emailType) {
            case EMAIL_TYPE_SUPPORT:
                defaultEmail = "support@mail.example";
                break;
            case EMAIL_TYPE_SYSTEM:
                defaultEmail = "system@mail.example";
                break;
            case EMAIL_TYPE_CONTACT_US:
                defaultEmail = "support@mail.example";
                break;
            default:
                return "";
        }
        String email;
        try {
            // The emails object is keyed by the type string itself, such as "support". A missing
            // organization, emails object or key falls back to the default. The lookup runs even
            // when a non-custom app then discards its result.
            email = getOrganization().getAsJsonObject("emails").get(emailType).getAsString();
        } catch (NullPointerException e) {
            email = defaultEmail;
        }
        // custom apps use the organization's address, the main app always the default one
        if (CustomSettings.isCustomApplication(context))
            return email;
        else
            return defaultEmail;
    }

    /**
     * Reads the separately stored required-fields JSON, not the organization.
     */
    public boolean makePhoneFieldMandatory() {
        try {
            return getRequiredFields().get("phone").getAsBoolean();
        }catch (NullPointerException e){
            return false;
        }
    }
    public boolean showAddressFields() {
        try {
            return getOrganization().getAsJsonObject("settings").get("collect_address").getAsBoolean();
        }catch (NullPointerException e){
            return false;
        }
    }
    public boolean showRequiredAddressFields() {
        try {
            return getOrganization().getAsJsonObject("settings").get("collect_address_required").getAsBoolean();
        }catch (NullPointerException e){
            return false;
        }
    }
    public String getCustomLoginText(){
        try{
            return getOrganization().getAsJsonObject("custom_text").get("login_title_text").getAsString();
        }catch (NullPointerException e){
            return "";
        }
    }
    public String getContactUsText(){
        try{
            return getOrganization().getAsJsonObject("contact_text").get("contact_us_text").getAsString();
        }catch (NullPointerException e){
            return "";
        }
    }

    /**
     * Falls back to company_name when the custom title is missing or empty. On the blank fallback
     * instance company_name is null.
     */
    public String getHomeTitle(){
        try{
            String homeTitle = getOrganization().getAsJsonObject("custom_text").get("organization_home_title_text").getAsString();
            if(!TextUtils.isEmpty(homeTitle))
                return homeTitle;
        }catch (NullPointerException e){}
        return company_name;
    }

    /**
     * The public landing page takes priority. The private home page is checked only when the
     * public one is off.
     */
    public boolean showHomePage(){
        if(showPublicHomePage())
            return showPublicHomePage();
        else
            return showPrivateHomePage();
    }

    public String getCustomRedirectUrl(){
        try {
            return getOrganization().getAsJsonObject("settings").get("site_redirect_url").getAsString();
        }catch (NullPointerException e){
            return null;
        }
    }
    public void saveSettings(){
        if(organization != null)
            organizationResponse = organization.toString();

        if(allowCustomThemeTypes != null)
            allowedCustomThemeResponse = allowCustomThemeTypes.toString();

        if(requiredFields != null)
            requiredFieldsResponse = requiredFields.toString();
        isDefault = false;
        CustomApp.deleteAll();
        IlluminexApplication.getAppDatabase().customAppDao().insert(this);
    }

    /**
     * Uses the type's default theme when the custom one is null or customizing is not allowed. For
     * example, jewelry with jewelry_theme set but its allow flag false returns
     * JewelryDefaultTheme. Unknown types get the diamond default.
     */
    public CustomTheme getTheme(String appType){
        boolean customize = customizeTheme(appType);
        switch (appType){
            case "diamond":
                return theme == null || !customize ? DiamondDefaultTheme.getInstance() : theme;
            case "gemstone":
                return gemstone_theme == null || !customize ? GemstoneDefaultTheme.getInstance() : gemstone_theme;
            case "jewelry":
                return jewelry_theme == null || !customize ? JewelryDefaultTheme.getInstance() : jewelry_theme;
            case "lab_grown_diamond":
                return lab_grown_theme == null || !customize ?  LabgrownDefaultTheme.getInstance() : lab_grown_theme;
            default:
                return DiamondDefaultTheme.getInstance();
        }
    }
}

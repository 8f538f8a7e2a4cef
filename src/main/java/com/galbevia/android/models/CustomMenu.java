/*
 * Holds the search and screen customization menu for four product types (diamond, lab-grown
 * diamond, gemstone, jewelry), parsed with Gson from JSON, and keeps one shared instance.
 * getInstance fills that instance from the app database through loadMenu, or else from the bundled
 * default JSON, which getDefaultCustomMenu parses once. clearInstance drops both caches and the
 * stored copy, and saveMenu writes an instance back. Each product getter returns this menu's
 * section only when allow_custom_menu_types permits that type and the section is present;
 * otherwise it returns the default menu's section. Each Menu maps JSON keys to SearchItem
 * sections, which list MenuItem entries that carry numeric order strings.
 */
package com.galbevia.android.models;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galbevia.android.IlluminexApplication;
import com.galbevia.android.utils.ClassUtils;

import java.util.ArrayList;
import java.util.Comparator;

public class CustomMenu {
    /**
     * These are the keys looked up in allow_custom_menu_types, one per product getter, and the
     * same strings that DefaultTheme switches on.
     */
    private static final String LABGROWN_DIAMOND = "lab_grown_diamond";
    private static final String DIAMOND = "diamond";
    private static final String JEWELRY = "jewelry";
    private static final String GEMSTONE = "gemstone";

    /**
     * Shared cache filled by getInstance or loadMenu; because it is public, any caller can replace
     * it or set it to null.
     */
    public static CustomMenu customMenu;
    /**
     * Parsed bundled default, built lazily on first use and kept until clearInstance.
     */
    private static CustomMenu defaultCustomMenu;
    /**
     * Raw JSON this menu was parsed from; loadMenu parses the stored row's copy of this text.
     */
    public String response;
    /**
     * Set to true only on the bundled default built by getDefaultCustomMenu.
     */
    public boolean isDefaultMenu;

    public int id;

    @Expose
    @SerializedName("LabGrownDiamond")
    public Menu labgrown = null;

    @Expose
    @SerializedName("Diamond")
    public Menu diamond = null;

    @Expose
    @SerializedName("Gemstone")
    public Menu gemstone = null;

    @Expose
    @SerializedName("Jewelry")
    public Menu jewelry = null;

    /**
     * Per-type flags; when this JSON lacks them, getAllowedCustomMenu substitutes the default
     * menu's object.
     */
    @Expose
    @SerializedName("allow_custom_menu_types")
    public JsonObject allowCustomMenuTypes;

    /**
     * Sorts items by order parsed as an int, so "2" comes before "10", where plain string order
     * would put "10" first; a null or non-numeric order makes the compare throw
     * NumberFormatException.
     */
    public static final Comparator<MenuItem> BY_ORDER =
            (o1, o2) -> Integer.compare(Integer.parseInt(o1.getOrder()), Integer.parseInt(o2.getOrder()));

    /**
     * One configurable section: its items, its own order, an input type string and price modes,
     * all taken as given in the JSON.
     */
    public class SearchItem {
        @Expose
        @SerializedName("menu_items")
        ArrayList<MenuItem> menu_items;

        @Expose
        @SerializedName("order")
        public String order;

        @Expose
        @SerializedName("input_type")
        public String input_type;

        @Expose
        @SerializedName("pricemodes")
        public String [] pricemodes;

        public ArrayList<MenuItem> getMenuItems() {
            return menu_items;
        }

        public String getOrder() {
            return order;
        }

        public String getInput_type() {
            return input_type;
        }

        public String[] getPricemodes() {
            return pricemodes;
        }
    }

    /**
     * One selectable option with its display names; BY_ORDER sorts these by order.
     */
    public class MenuItem {
        @Expose
        @SerializedName("name")
        public String name;

        @Expose
        @SerializedName("short_name")
        public String shortName;

        @Expose
        @SerializedName("long_name")
        public String longName;

        @Expose
        @SerializedName("order")
        public String order;

        @Expose
        @SerializedName("pricemodes")
        public String [] pricemodes;

        public String getName() {
            return name;
        }

        public String getShortName() {
            return shortName;
        }

        public String getLongName() {
            return longName;
        }

        public String getOrder() {
            return order;
        }

        public String[] getPricemodes() {
            return pricemodes;
        }
    }

    /**
     * Sections of one product type, keyed by JSON name. Several field names differ from their keys
     * (Enhancements reads "Treatment", reportNumber reads "Reportno") and some keys contain
     * spaces. Renaming a field does not change the JSON it reads, but editing a SerializedName
     * value does. A key missing from the JSON leaves its field null.
     */
    public class Menu {
        @Expose
        @SerializedName("Shape")
        public SearchItem shape;
        @Expose
        @SerializedName("ResultList")
        public SearchItem resultList;
        @Expose
        @SerializedName("Cut")
        public SearchItem cut;
        @Expose
        @SerializedName("Polish")
        public SearchItem polish;
        @Expose
        @SerializedName("Symmetry")
        public SearchItem symmetry;
        @Expose
        @SerializedName("ShowMore")
        public SearchItem showMore;
        @Expose
        @SerializedName("Fancy")
        public SearchItem fancy;
        @Expose
        @SerializedName("Clarity")
        public SearchItem Clarity;
        @Expose
        @SerializedName("Memo")
        public SearchItem memo;
        @Expose
        @SerializedName("Location")
        public SearchItem location;
        @Expose
        @SerializedName("Cps")
        public SearchItem cps;
        @Expose
        @SerializedName("Bracelets")
        public SearchItem bracelets;
        @Expose
        @SerializedName("GarnetColors")
        public SearchItem garnetColors;
        @Expose
        @SerializedName("Fluorescence")
        public SearchItem Fluorescence;
        @Expose
        @SerializedName("JewelryDetailSetting")
        public SearchItem jewelryDetailSetting;
        @Expose
        @SerializedName("SearchWheel")
        public SearchItem searchWheel;
        @Expose
        @SerializedName("Types")
        public SearchItem types;
        @Expose
        @SerializedName("Treatment")
        public SearchItem Enhancements;
        @Expose
        @SerializedName("Wedding Bands")
        public SearchItem weddingBands;
        @Expose
        @SerializedName("HoldRequest")
        public SearchItem holdRequest;
        @Expose
        @SerializedName("SpinelColors")
        public SearchItem spinelColors;
        @Expose
        @SerializedName("Watches")
        public SearchItem watches;
        @Expose
        @SerializedName("HideNotificationViewButtons")
        public SearchItem hideNotificationViewButtons;
        @Expose
        @SerializedName("Budget")
        public SearchItem budget;
        @Expose
        @SerializedName("Engagement Rings")
        public SearchItem engagementRings;
        @Expose
        @SerializedName("FancyColorOvertone")
        public SearchItem FancyColorOvertone;
        @Expose
        @SerializedName("MorganiteColors")
        public SearchItem morganiteColors;
        @Expose
        @SerializedName("DetailHeader")
        public SearchItem detailHeader;
        @Expose
        @SerializedName("Contact")
        public SearchItem contact;
        @Expose
        @SerializedName("Reportno")
        public SearchItem reportNumber;
        @Expose
        @SerializedName("FancyColorIntensity")
        public SearchItem FancyColorIntensity;
        @Expose
        @SerializedName("BuyRequestHeader")
        public SearchItem buyRequestHeader;
        @Expose
        @SerializedName("Depth_Table")
        public SearchItem Depth_Table;
        @Expose
        @SerializedName("Earrings")
        public SearchItem earrings;
        @Expose
        @SerializedName("Cps 3x")
        public SearchItem cps3x;
        @Expose
        @SerializedName("JewelryDetailFlip")
        public SearchItem jewelryDetailFlip;
        @Expose
        @SerializedName("JewelryBuyRequestHeader")
        public SearchItem jewelryBuyRequestHeader;
        @Expose
        @SerializedName("FancyHeaderItems")
        public SearchItem FancyHeaderItems;
        @Expose
        @SerializedName("Lab")
        public SearchItem Lab;
        @Expose
        @SerializedName("RubyColors")
        public SearchItem rubyColors;
        @Expose
        @SerializedName("Hold")
        public SearchItem hold;
        @Expose
        @SerializedName("TourmalineColors")
        public SearchItem tourmalineColors;
        @Expose
        @SerializedName("ZirconColors")
        public SearchItem zirconColors;
        @Expose
        @SerializedName("DetailsInfoView")
        public SearchItem detailsInfoView;
        @Expose
        @SerializedName("JadeColors")
        public SearchItem jadeColors;
        @Expose
        @SerializedName("HideColorSwitch")
        public SearchItem hideColorSwitch;
        @Expose
        @SerializedName("BuyInit")
        public SearchItem buyInit;
        @Expose
        @SerializedName("ShowStockOnRequest")
        public SearchItem showStockOnRequest;
        @Expose
        @SerializedName("JewelryDetailHeader")
        public SearchItem jewelryDetailHeader;
        @Expose
        @SerializedName("MatchPair")
        public SearchItem matchPair;
        @Expose
        @SerializedName("Pearls")
        public SearchItem pearls;
        @Expose
        @SerializedName("ShowContactButton")
        public SearchItem showContactButton;
        @Expose
        @SerializedName("DetailsCircleDial")
        public SearchItem detailsCircleDial;
        @Expose
        @SerializedName("MatchPairMenu")
        public SearchItem matchPairMenu;
        @Expose
        @SerializedName("BuyRequest")
        public SearchItem buyRequest;
        @Expose
        @SerializedName("DetailsHeaderView")
        public SearchItem detailsHeaderView;
        @Expose
        @SerializedName("ShapePairOption")
        public SearchItem shapePairOption;
        @Expose
        @SerializedName("MemoRequest")
        public SearchItem memoRequest;
        @Expose
        @SerializedName("SortingFilters")
        public SearchItem sortingFilters;
        @Expose
        @SerializedName("SapphireColors")
        public SearchItem sapphireColors;
        @Expose
        @SerializedName("Buy")
        public SearchItem buy;
        @Expose
        @SerializedName("ShareMail")
        public SearchItem shareMail;
        @Expose
        @SerializedName("BudgetSwitch")
        public SearchItem budgetSwitch;
        @Expose
        @SerializedName("ShowHeartsAndArrows")
        public SearchItem showHeartsAndArrows;
        @Expose
        @SerializedName("Necklaces")
        public SearchItem necklaces;
        @Expose
        @SerializedName("Color")
        public SearchItem Color;
    }

    /**
     * Prefers the database copy, then the bundled default; the chosen object stays cached until
     * clearInstance or another loadMenu call replaces it.
     */
    public static CustomMenu getInstance() {
        if (customMenu == null) {
            loadMenu();
            if (customMenu == null) {
                customMenu = getDefaultCustomMenu();
            }
        }
        return customMenu;
    }

    /**
     * Parses the bundled JSON only on first use and tags the result with its raw text and
     * isDefaultMenu, so that other menus can fall back to its sections.
     */
    private static CustomMenu getDefaultCustomMenu(){
        if (defaultCustomMenu == null){
            String response = SearchCustomizationDefaultJson.getInstance();
            defaultCustomMenu = ClassUtils.getGson().fromJson(response,CustomMenu.class);
            defaultCustomMenu.response = response;
            defaultCustomMenu.isDefaultMenu = true;
        }
        return defaultCustomMenu;
    }

    /**
     * Puts the stored row into the cache, then replaces it with a fresh parse of that row's
     * response, so the section fields come from the JSON text rather than from the row object.
     * With no stored row, the cache is left null and null is returned; getInstance then falls back
     * to the default.
     */
    public static CustomMenu loadMenu() {
        customMenu = IlluminexApplication.getAppDatabase().customMenuDao().getCustomMenu();
        if (customMenu != null) {
            customMenu = ClassUtils.getGson().fromJson(customMenu.response,CustomMenu.class);
            return customMenu;
        }
        return null;
    }
    /**
     * Resets both caches and deletes the stored menu, so the next getInstance finds nothing in the
     * database and rebuilds the default.
     */
    public static void clearInstance(){
        customMenu = null;
        defaultCustomMenu = null;
        IlluminexApplication.getAppDatabase().customMenuDao().delete();
    }

    /**
     * Example: with allow_custom_menu_types {"lab_grown_diamond": true} and a non-null labgrown,
     * that section is returned. If the flag is false or missing, or labgrown is null, the default
     * menu's labgrown is returned.
     */
    public Menu getLabgrown() {
        return isCustomMenuAllowed(LABGROWN_DIAMOND) ?
                labgrown == null ? getDefaultCustomMenu().labgrown : labgrown : getDefaultCustomMenu().labgrown;
    }

    /**
     * Same rule as getLabgrown, using the "diamond" flag.
     */
    public Menu getDiamond() {
        return isCustomMenuAllowed(DIAMOND) ?
                diamond == null ? getDefaultCustomMenu().diamond : diamond : getDefaultCustomMenu().diamond;
    }

    /**
     * Same rule as getLabgrown, using the "jewelry" flag.
     */
    public Menu getJewelry() {
        return isCustomMenuAllowed(JEWELRY) ?
                jewelry == null ? getDefaultCustomMenu().jewelry : jewelry : getDefaultCustomMenu().jewelry;
    }

    /**
     * Same rule as getLabgrown, using the "gemstone" flag.
     */
    public Menu getGemstone() {
        return isCustomMenuAllowed(GEMSTONE) ?
                gemstone == null ? getDefaultCustomMenu().gemstone : gemstone : getDefaultCustomMenu().gemstone;
    }

    /**
     * A missing key counts as false. As a side effect, getAllowedCustomMenu may copy the default's
     * flags into this instance's field.
     */
    private boolean isCustomMenuAllowed(String key){
        allowCustomMenuTypes = getAllowedCustomMenu();
        if(allowCustomMenuTypes.getAsJsonPrimitive(key) != null) {
            return allowCustomMenuTypes.getAsJsonPrimitive(key).getAsBoolean();
        }
            return false;
    }

    /**
     * Replaces a null flags object with the default menu's and keeps it in this instance, so later
     * lookups reuse it.
     */
    private JsonObject getAllowedCustomMenu(){
        allowCustomMenuTypes = allowCustomMenuTypes == null ?  getDefaultCustomMenu().allowCustomMenuTypes : allowCustomMenuTypes;
        return allowCustomMenuTypes;
    }


    /**
     * Deletes the stored menu through the DAO, then inserts this instance. The static cache is not
     * updated here, so getInstance keeps returning the earlier object until the cache is cleared
     * or reloaded.
     */
    public void saveMenu() {
        IlluminexApplication.getAppDatabase().customMenuDao().delete();
        IlluminexApplication.getAppDatabase().customMenuDao().insert(this);
    }

}

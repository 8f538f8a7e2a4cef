/*
 * Generates the default search menus for four product types as one JSON string, built lazily on
 * first use and returned from the cache afterwards. getInstance builds a root object with an
 * allow_custom_menu_types flag map and one menu per type. diamondMenu, gemstoneMenu and
 * jewelryMenu add their sections through section, which turns compact item strings into menu_items
 * objects and stamps each with an order and its price modes. Callers get text to parse, not a
 * shared object.
 */
package com.galbevia.android.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The built-in search menu, used for every section that the downloaded menu lacks or may not
 * customize. It is built once as the same JSON a downloaded menu has: one Menu per product type,
 * each section a SearchItem with menu_items (name, short_name, long_name, order, pricemodes).
 * A section left out here reads as null, and its screen then shows nothing for it.
 */
public class SearchCustomizationDefaultJson {

    /**
     * Every mode name the menu uses. Sections and unpriced items carry all three.
     */
    private static final String[] ALL_MODES = {"green", "white", "orange"};
    /**
     * The modes in which prices are shown. Items written with a leading "$" carry only these, so
     * green mode leaves them out.
     */
    private static final String[] PRICE_MODES = {"white", "orange"};

    /**
     * Null until the first getInstance call; once built, it is never rebuilt.
     */
    private static String sJson;

    public static String getInstance() {
        if (sJson == null) {
            JsonObject root = new JsonObject();
            JsonObject allowed = new JsonObject();
            // The flag keys use snake_case type names, while the menu keys added below use
            // capitalized ones, e.g. "lab_grown_diamond" against "LabGrownDiamond".
            allowed.addProperty("diamond", true);
            allowed.addProperty("lab_grown_diamond", true);
            allowed.addProperty("gemstone", true);
            allowed.addProperty("jewelry", true);
            root.add("allow_custom_menu_types", allowed);
            // Natural and lab-grown diamonds share one builder; the flag changes only the Lab
            // section.
            root.add("Diamond", diamondMenu(false));
            root.add("LabGrownDiamond", diamondMenu(true));
            root.add("Gemstone", gemstoneMenu());
            root.add("Jewelry", jewelryMenu());
            sJson = root.toString();
        }
        return sJson;
    }

    /**
     * The call order here sets each section's order value, because section numbers a section from
     * the count already in the object: Shape gets "1", Color "2", Clarity "3", and so on.
     */
    private static JsonObject diamondMenu(boolean labGrown) {
        JsonObject menu = new JsonObject();
        section(menu, "Shape", "Round", "Princess", "Cushion", "Emerald", "Oval", "Radiant",
                "Asscher", "Marquise", "Heart", "Pear");
        section(menu, "Color", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M");
        section(menu, "Clarity", "FL", "IF", "VVS1", "VVS2", "VS1", "VS2", "SI1", "SI2", "SI3",
                "I1", "I2", "I3");
        section(menu, "Cut", "Ideal", "Excellent", "Very Good", "Good", "Fair", "Poor");
        section(menu, "Polish", "Ideal", "Excellent", "Very Good", "Good", "Fair", "Poor");
        section(menu, "Symmetry", "Ideal", "Excellent", "Very Good", "Good", "Fair", "Poor");
        // A section with no items is still added, with an empty menu_items array, so it reads as
        // present rather than null.
        section(menu, "Cps 3x");
        section(menu, "Fluorescence", "None", "Faint", "Medium", "Strong", "Very Strong");
        // Each branch lists a different set of labs in a different order. Since order follows
        // position, "IGI" gets "1" for lab-grown diamonds but "3" for natural ones.
        if (labGrown) {
            section(menu, "Lab", "IGI", "GIA", "GCAL", "HRD");
        } else {
            section(menu, "Lab", "GIA", "AGS", "IGI", "HRD", "GCAL", "EGL");
        }
        section(menu, "Reportno");
        // Suffixes such as " SM", " SF" and " DCD" keep item names distinct across sections, while
        // the text after "|" is the title shown.
        section(menu, "ShowMore", "Location SM", "Supplier SM");
        section(menu, "FancyHeaderItems", "Color", "Intensity", "Overtone");
        section(menu, "Fancy", "Yellow", "Pink", "Blue", "Green", "Orange", "Brown", "Purple",
                "Red", "Gray", "Black", "White", "Chameleon");
        section(menu, "FancyColorIntensity", "Faint", "Very Light", "Light", "Fancy Light",
                "Fancy", "Fancy Intense", "Fancy Vivid", "Fancy Dark", "Fancy Deep");
        section(menu, "FancyColorOvertone", "None", "Yellowish", "Pinkish", "Bluish", "Greenish",
                "Orangish", "Brownish", "Purplish", "Grayish");
        // Worked example: "CaratWeight SF|Carat|Carat Weight" gives name "CaratWeight SF", short
        // "Carat" and long "Carat Weight". "$TotalPrice SF|Total Price" gives name "TotalPrice
        // SF", short and long "Total Price", and white and orange only.
        section(menu, "SortingFilters", "Shape SF|Shape", "CaratWeight SF|Carat|Carat Weight",
                "Color SF|Color", "Clarity SF|Clarity", "Cut SF|Cut", "Polish SF|Polish",
                "Symmetry SF|Symmetry", "Fluorescence SF|Fluorescence", "Depth SF|Depth",
                "Table SF|Table", "Ratio SF|Ratio", "Measurement SF|Measurement",
                "$TotalPrice SF|Total Price", "$PricePerCarat SF|P/C|Price Per Carat",
                "$Discount SF|Discount");
        section(menu, "DetailsCircleDial", "Info DCD|Info", "Image DCD|Image", "Video DCD|Video",
                "Certificate DCD|Cert", "MatchPair DCD|Match", "Share DCD|Share");
        section(menu, "MatchPairMenu", "Info MPM|Info", "Image MPM|Image", "Video MPM|Video",
                "Certificate MPM|Cert");
        // The default diamond header lists only "Stock DH", one of the three keys
        // RetailRequestHeader fills.
        section(menu, "DetailHeader", "Stock DH|Stock #");
        // "$PC", "$TotalPrice" and "$Discount" are priced items, so in green mode this header
        // keeps only Status.
        section(menu, "DetailsHeaderView", "Status DHV|Status", "$PC DHV|P/C",
                "$TotalPrice DHV|Total", "$Discount DHV|Disc.");
        section(menu, "DetailsInfoView", "Shape D|Shape", "Carat D|Carat", "Color D|Color",
                "Clarity D|Clarity", "Cut D|Cut", "Polish D|Polish", "Symmetry D|Symmetry",
                "Fluorescense D|Fluor.", "Lab D|Lab", "Report D|Report #", "Depth D|Depth",
                "Table D|Table", "Measurement D|Meas.", "Ratio D|Ratio", "Girdle D|Girdle",
                "Culet D|Culet", "Location D|Location");
        section(menu, "MatchPair", "Stock MP|Stock #", "Shape MP|Shape", "Carat MP|Carat",
                "Color MP|Color", "Clarity MP|Clarity", "Cut MP|Cut", "Polish MP|Polish",
                "Symmetry MP|Symmetry", "Lab MP|Lab", "Report MP|Report #", "Status MP|Status",
                "$Pc MP|P/C", "$TotalPrice MP|Total", "$Discount MP|Disc.");
        section(menu, "Contact", "Shape C|Shape", "Carat C|Carat", "Color C|Color",
                "Clarity C|Clarity", "$PC C|P/C", "$TotalPrice C|Total");
        section(menu, "ShowContactButton");
        // Both offer prices are "$" items, so in green mode this header keeps only Payment Type
        // and Pay Within.
        section(menu, "BuyRequestHeader", "Type BRH|Payment Type", "PayWithin BRH|Pay Within",
                "$OfferPrice BRH|Offer P/C", "$TotalOfferPrice BRH|Total Offer");
        return menu;
    }

    /**
     * Only five sections are defined for gemstones; colour, clarity, sorting, match pair and
     * request headers are left out.
     */
    private static JsonObject gemstoneMenu() {
        JsonObject menu = new JsonObject();
        section(menu, "Shape", "Round", "Oval", "Cushion", "Emerald", "Pear", "Heart", "Marquise",
                "Radiant", "Asscher", "Square", "Cabochon", "Other");
        section(menu, "Lab", "GIA", "GRS", "AGL", "Gubelin", "SSEF");
        // Share before Cert: the fifth slot is the match button, which the details screen disables.
        section(menu, "DetailsCircleDial", "Info DCD|Info", "Image DCD|Image", "Video DCD|Video",
                "Share DCD|Share", "Certificate DCD|Cert");
        // Uses the same "Stock DH" name as diamonds, so RetailRequestHeader's " DH" keys serve
        // gemstones too.
        section(menu, "DetailHeader", "Stock DH|Stock #");
        section(menu, "DetailsHeaderView", "Status DHV|Status", "$PC DHV|P/C",
                "$TotalPrice DHV|Total");
        section(menu, "DetailsInfoView", "Type D|Type", "Shape D|Shape", "Carat D|Carat", "Lab D|Lab",
                "Report D|Report #", "Stock D|Stock #", "Ratio D|Ratio", "Measurement D|Meas.",
                "Treatment D|Treatment", "Origin D|Origin", "TreatmentNotes D|Treatment Notes");
        return menu;
    }

    /**
     * Jewelry has no DetailHeader or search wheel here; RetailRequestHeader reads
     * JewelryDetailHeader for this type instead.
     */
    private static JsonObject jewelryMenu() {
        JsonObject menu = new JsonObject();
        // The Type screen's names are the types SearchJewelryTypeFragment knows; a style's name is
        // what the search sends as jewelry[jewelry_styles][type][].
        section(menu, "Types", "Engagement Rings", "Wedding Bands", "Earrings", "Bracelets",
                "Necklaces", "Pearls", "Watches", "Accessories", "Fashion Men", "Fashion Women");
        // Each section key repeats a Types name. Accessories, Fashion Men and Fashion Women have
        // no section here, so they read as null. "solitaire|Solitaire" gives name "solitaire" with
        // short and long "Solitaire".
        section(menu, "Engagement Rings", "solitaire|Solitaire", "halo|Halo", "three_stone|Three Stone");
        section(menu, "Wedding Bands", "eternity|Eternity", "classic|Classic", "anniversary|Anniversary");
        section(menu, "Earrings", "stud|Studs", "hoop|Hoops", "drop|Drops");
        section(menu, "Bracelets", "tennis|Tennis", "bangle|Bangles", "chain|Chains");
        // The style name "chain" appears under both Bracelets and Necklaces; section never checks
        // names for duplicates.
        section(menu, "Necklaces", "pendant|Pendants", "chain|Chains", "choker|Chokers");
        section(menu, "Pearls", "strand|Strands", "earring|Earrings", "pendant|Pendants");
        section(menu, "Watches", "dress|Dress", "sport|Sport");
        section(menu, "DetailsCircleDial", "Info DCD|Info", "Image DCD|Image", "Video DCD|Video",
                "Share DCD|Share");
        // The " JDH" suffix matches the one RetailRequestHeader uses for jewelry keys, so "Stock
        // JDH" and "TotalPrice JDH" find their values. "TotalPrice JDH" is priced, so green mode
        // shows only the stock item.
        section(menu, "JewelryDetailHeader", "Stock JDH|Stock #", "$TotalPrice JDH|Total");
        section(menu, "JewelryBuyRequestHeader", "Type JBRH|Payment Type", "PayWithin JBRH|Pay Within",
                "$TotalOfferPrice JBRH|Total Offer");
        return menu;
    }

    /**
     * Adds one section, shown in every price mode, with its items in the given order. An item is
     * "name", "name|short" or "name|short|long" (short and long default to the name before them);
     * a leading "$" limits the item to the priced modes, white and orange.
     */
    private static void section(JsonObject menu, String key, String... items) {
        JsonObject searchItem = new JsonObject();
        JsonArray menuItems = new JsonArray();
        // The loop index, not the text, sets order, so the first argument gets "1"; reordering the
        // arguments reorders the items.
        for (int i = 0; i < items.length; i++) {
            boolean priced = items[i].startsWith("$");
            // The "$" is removed before splitting, so it never reaches the name. split takes a
            // regex, hence the escaped pipe.
            String[] parts = (priced ? items[i].substring(1) : items[i]).split("\\|");
            JsonObject menuItem = new JsonObject();
            menuItem.addProperty("name", parts[0]);
            menuItem.addProperty("short_name", parts.length > 1 ? parts[1] : parts[0]);
            // With one part, long falls back to the name; with two, to the short title. For
            // example, "Stock DH|Stock #" gives long "Stock #".
            menuItem.addProperty("long_name", parts.length > 2 ? parts[2] : parts[parts.length - 1]);
            // Orders are stored as strings, as the section order is.
            menuItem.addProperty("order", String.valueOf(i + 1));
            menuItem.add("pricemodes", modes(priced ? PRICE_MODES : ALL_MODES));
            menuItems.add(menuItem);
        }
        searchItem.add("menu_items", menuItems);
        // menu.size() counts the sections already added, so section order follows call order. Gson
        // replaces a repeated key without changing the size.
        searchItem.addProperty("order", String.valueOf(menu.size() + 1));
        // A section itself is never limited by price mode; only its items are.
        searchItem.add("pricemodes", modes(ALL_MODES));
        menu.add(key, searchItem);
    }

    /**
     * Builds a new array on each call, so no two items share one JsonArray.
     */
    private static JsonArray modes(String[] names) {
        JsonArray array = new JsonArray();
        for (String name : names) {
            array.add(name);
        }
        return array;
    }
}

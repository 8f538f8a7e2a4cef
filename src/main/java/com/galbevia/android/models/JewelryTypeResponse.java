/*
 * Models a menu response with four stock sections, each holding a tree of JewelryType entries
 * under "custom_search_menu", plus a flat "types" list. Gson fills the fields by their
 * @SerializedName keys, and nested "sub_types" arrays become child JewelryType lists. A child
 * without that key keeps subtypes null, which JewelryType.isSelected treats as a leaf that reports
 * its own flag. getSampleResponse builds a populated instance from an embedded JSON string.
 */
package com.galbevia.android.models;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JewelryTypeResponse {

    @SerializedName("jewelry")
    public StockItem jewelry;

    @SerializedName("diamond")
    public StockItem diamond;

    @SerializedName("lab_grown_diamond")
    public StockItem lab_grown_diamond;

    @SerializedName("gemstone")
    public StockItem gemstone;

    /**
     * The sample JSON has no "types" key, so after getSampleResponse this field stays null.
     * Callers must null-check it before iterating.
     */
    @Expose
    @SerializedName("types")
    public ArrayList<JewelryType> jewelryTypes = null;

    /**
     * Inner class that wraps one section's menu. The list keeps the JSON array order and is not
     * sorted by each entry's "order" value.
     */
    public class StockItem {
        @SerializedName("custom_search_menu")
        public ArrayList<JewelryType> customSearchMenu;
    }

    /**
     * Creates a new Gson and parses on every call, so each call returns a separate tree. Every
     * selection flag in that tree starts false because the JSON has no key for it.
     */
    public static JewelryTypeResponse getSampleResponse(){
        // The string holds four top-level sections. In "jewelry", the three top entries carry
        // order 1, 0 and 0 in array order, so a caller that wants them sorted by order must sort
        // them itself. Several icon URLs are JSON null and arrive as null Strings.
        String json = "{\"jewelry\":{\"custom_search_menu\":[{\"id\":30,\"name\":\"mangalsutra\",\"icon\":{\"svg_icon_url\":\"https:\\/\\/cdn.sample.example\\/uploads\\/custom_search_menu_type\\/svg_icon\\/30\\/call_mobile.svg\",\"png_icon_url\":\"https:\\/\\/cdn.sample.example\\/uploads\\/custom_search_menu_type\\/png_icon\\/30\\/1_2x.png\"},\"search_key\":\"mangalsutra\",\"order\":1,\"sub_types\":[{\"id\":33,\"name\":\"mangalsutra diamond\",\"icon\":{\"svg_icon_url\":\"https:\\/\\/cdn.sample.example\\/uploads\\/custom_search_menu_type\\/svg_icon\\/33\\/call_text.svg\",\"png_icon_url\":\"https:\\/\\/cdn.sample.example\\/uploads\\/custom_search_menu_type\\/png_icon\\/33\\/3_2x.png\"},\"search_key\":\"mangalsutra diamond\",\"order\":1},{\"id\":50,\"name\":\"mangalsutra gold\",\"icon\":{\"svg_icon_url\":null,\"png_icon_url\":null},\"search_key\":\"Gold\",\"order\":2},{\"id\":51,\"name\":\"mangalsutra silver\",\"icon\":{\"svg_icon_url\":null,\"png_icon_url\":null},\"search_key\":\"silver\",\"order\":3},{\"id\":52,\"name\":\"mangalsutra indian\",\"icon\":{\"svg_icon_url\":null,\"png_icon_url\":null},\"search_key\":\"indian\",\"order\":4}]},{\"id\":34,\"name\":\"Sampleton\",\"icon\":{\"svg_icon_url\":\"https:\\/\\/cdn.sample.example\\/uploads\\/custom_search_menu_type\\/svg_icon\\/34\\/call_mobile.svg\",\"png_icon_url\":\"https:\\/\\/cdn.sample.example\\/uploads\\/custom_search_menu_type\\/png_icon\\/34\\/IMG_2099.PNG\"},\"search_key\":\"Sampleton\",\"order\":0,\"sub_types\":[{\"id\":35,\"name\":\"P\",\"icon\":{\"svg_icon_url\":\"https:\\/\\/cdn.sample.example\\/uploads\\/custom_search_menu_type\\/svg_icon\\/35\\/call_office.svg\",\"png_icon_url\":\"https:\\/\\/cdn.sample.example\\/uploads\\/custom_search_menu_type\\/png_icon\\/35\\/IMG_2101.PNG\"},\"search_key\":\"P\",\"order\":1},{\"id\":36,\"name\":\"Q\",\"icon\":{\"svg_icon_url\":null,\"png_icon_url\":\"https:\\/\\/cdn.sample.example\\/uploads\\/custom_search_menu_type\\/png_icon\\/36\\/IMG_2102.PNG\"},\"search_key\":\"Q\",\"order\":2},{\"id\":37,\"name\":\"R\",\"icon\":{\"svg_icon_url\":\"https:\\/\\/cdn.sample.example\\/uploads\\/custom_search_menu_type\\/svg_icon\\/37\\/artstation.svg\",\"png_icon_url\":\"https:\\/\\/cdn.sample.example\\/uploads\\/custom_search_menu_type\\/png_icon\\/37\\/IMG_1877.PNG\"},\"search_key\":\"R\",\"order\":3},{\"id\":38,\"name\":\"S\",\"icon\":{\"svg_icon_url\":\"https:\\/\\/cdn.sample.example\\/uploads\\/custom_search_menu_type\\/svg_icon\\/38\\/at.svg\",\"png_icon_url\":\"https:\\/\\/cdn.sample.example\\/uploads\\/custom_search_menu_type\\/png_icon\\/38\\/IMG_1879.PNG\"},\"search_key\":\"S\",\"order\":4},{\"id\":39,\"name\":\"T\",\"icon\":{\"svg_icon_url\":\"https:\\/\\/cdn.sample.example\\/uploads\\/custom_search_menu_type\\/svg_icon\\/39\\/audio-description.svg\",\"png_icon_url\":\"https:\\/\\/cdn.sample.example\\/uploads\\/custom_search_menu_type\\/png_icon\\/39\\/IMG_7689.PNG\"},\"search_key\":\"T\",\"order\":5}]},{\"id\":53,\"name\":\"Bangle\",\"icon\":{\"svg_icon_url\":null,\"png_icon_url\":\"https:\\/\\/cdn.sample.example\\/uploads\\/custom_search_menu_type\\/png_icon\\/53\\/Screen_Shot_2019-10-18_at_4.11.50_PM.png\"},\"search_key\":\"bangle\",\"order\":0,\"sub_types\":[{\"id\":54,\"name\":\"indian bangle\",\"icon\":{\"svg_icon_url\":null,\"png_icon_url\":null},\"search_key\":\"ind bangle\",\"order\":0}]}]},\"diamond\":{\"custom_search_menu\":[{\"id\":40,\"name\":\"Sample Jewelers\",\"icon\":{\"svg_icon_url\":null,\"png_icon_url\":null},\"search_key\":\"Sample Jewelers\",\"order\":0,\"sub_types\":[{\"id\":41,\"name\":\"Diamond\",\"icon\":{\"svg_icon_url\":null,\"png_icon_url\":null},\"search_key\":\"Diamond\",\"order\":1},{\"id\":42,\"name\":\"Silver\",\"icon\":{\"svg_icon_url\":null,\"png_icon_url\":null},\"search_key\":\"Silver\",\"order\":2},{\"id\":43,\"name\":\"Platninum\",\"icon\":{\"svg_icon_url\":null,\"png_icon_url\":null},\"search_key\":\"Platninum\",\"order\":3}]}]},\"lab_grown_diamond\":{\"custom_search_menu\":[{\"id\":47,\"name\":\"labgrown\",\"icon\":{\"svg_icon_url\":null,\"png_icon_url\":null},\"search_key\":\"labgrown\",\"order\":1,\"sub_types\":[{\"id\":48,\"name\":\"labgrown1\",\"icon\":{\"svg_icon_url\":null,\"png_icon_url\":null},\"search_key\":\"labgrown1\",\"order\":1},{\"id\":49,\"name\":\"labgrown2\",\"icon\":{\"svg_icon_url\":null,\"png_icon_url\":null},\"search_key\":\"labgrown2\",\"order\":2}]}]},\"gemstone\":{\"custom_search_menu\":[{\"id\":44,\"name\":\"gemstone\",\"icon\":{\"svg_icon_url\":null,\"png_icon_url\":null},\"search_key\":\"gemstone\",\"order\":1,\"sub_types\":[{\"id\":45,\"name\":\"gemstone1\",\"icon\":{\"svg_icon_url\":null,\"png_icon_url\":null},\"search_key\":\"gemstone1\",\"order\":1},{\"id\":46,\"name\":\"gemstone2\",\"icon\":{\"svg_icon_url\":null,\"png_icon_url\":null},\"search_key\":\"gemstone2\",\"order\":2}]}]}}";
        // fromJson throws JsonSyntaxException on malformed input. When editing the literal, keep
        // the escaped quotes and the \\/ sequences valid; each \\/ becomes \/ in the string, which
        // JSON reads as a plain '/'.
        return new Gson().fromJson(json, JewelryTypeResponse.class);
    }
}

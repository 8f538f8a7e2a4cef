/*
 * Holds the app's navigation menu tree, parsed by Gson from JSON and stored as a Room row whose
 * response column keeps the raw JSON text. getInstance lazily fills one process-wide cached menu:
 * first from the stored row, re-parsed from its text, and otherwise from a fallback built from a
 * bundled asset and flagged isDefaultMenu. saveMenu replaces the stored row, and clearInstance
 * drops both caches and the row. Menu items nest through subTypes and are ordered by nav_order
 * through BY_ORDER.
 */
package com.galbevia.android.models;

import android.text.TextUtils;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galbevia.android.IlluminexApplication;
import com.galbevia.android.utils.ClassUtils;

import java.util.ArrayList;
import java.util.Comparator;

@Entity(tableName = "hamburgerMenu")
public class HamburgerMenu {

    public static final String ADMIN_VIEW = "admin_view";
    public static final String HEADER_VIEW = "header_view";
    public static final String SIGN_OUT = "sign_out";
    public static final String SIGN_IN = "sign_in";

    /**
     * Sorts ascending by nav_order, for example orders 3, 1, 2 become 1, 2, 3. Integer.compare
     * avoids the overflow that subtraction can hit, and equal orders compare as 0.
     */
    public static final Comparator<HamburgerMenuItem> BY_ORDER = (o1, o2) ->
            Integer.compare(o1.getOrder(), o2.getOrder());

    /**
     * Raw JSON this menu came from; loadHamburgerMenu rebuilds the menu from this text rather than
     * from the row's other columns.
     */
    public String response;

    /**
     * Room assigns the key on insert; saveMenu calls delete before each insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    @Expose
    @SerializedName("menus")
    public ArrayList<HamburgerMenuItem> menus;

    /**
     * Asset-based fallback, parsed once and kept apart from hamburgerMenu so a later clearInstance
     * can reset it too.
     */
    private static HamburgerMenu defaultHamburgerMenu;
    public static HamburgerMenu hamburgerMenu;
    /**
     * Set to true only on the asset fallback built in getDefaultHamburgerMenu.
     */
    public boolean isDefaultMenu;

    /**
     * Lookup order is the stored menu first, then the asset default. Once hamburgerMenu is
     * non-null, later calls return it without reading the database, so a newly saved menu shows
     * only after loadHamburgerMenu or clearInstance.
     */
    @Ignore
    public static HamburgerMenu getInstance() {
        if (hamburgerMenu == null) {
            loadHamburgerMenu();
            if (hamburgerMenu == null) {
                hamburgerMenu = getDefaultHamburgerMenu();
            }
        }
        return hamburgerMenu;
    }


    /**
     * Reads and parses the bundled asset on the first call only, keeps the asset text in response
     * and marks the result as the default.
     */
    @Ignore
    private static HamburgerMenu getDefaultHamburgerMenu() {
        if (defaultHamburgerMenu == null) {
            String json = HamburgerMenuJson.getInstance();
            defaultHamburgerMenu = ClassUtils.getGson().fromJson(json, HamburgerMenu.class);
            defaultHamburgerMenu.response = json;
            defaultHamburgerMenu.isDefaultMenu = true;
        }

        return defaultHamburgerMenu;
    }

    /**
     * Overwrites the static hamburgerMenu as a side effect. When there is no stored row, it
     * returns null and leaves the cache null, which lets getInstance fall back.
     */
    @Ignore
    public static HamburgerMenu loadHamburgerMenu() {
        hamburgerMenu = IlluminexApplication.getAppDatabase().hamburgerMenuDao().getHamburgerMenu();
        if (hamburgerMenu != null) {
            // Replaces the Room row object with a fresh parse of its response text, so menus comes
            // from the stored JSON.
            hamburgerMenu = ClassUtils.getGson().fromJson(hamburgerMenu.response, HamburgerMenu.class);
            return hamburgerMenu;
        }
        return null;
    }

    /**
     * Resets both caches and deletes the stored row, so the next getInstance rebuilds from the
     * database or the asset.
     */
    @Ignore
    static void clearInstance() {
        hamburgerMenu = null;
        HamburgerMenu.defaultHamburgerMenu = null;
        IlluminexApplication.getAppDatabase().hamburgerMenuDao().delete();
    }


    /**
     * Delete then insert swaps out the stored menu. The static cache is not updated here.
     */
    public void saveMenu() {
        IlluminexApplication.getAppDatabase().hamburgerMenuDao().delete();
        IlluminexApplication.getAppDatabase().hamburgerMenuDao().insert(this);
    }


    /**
     * One menu entry; subTypes holds child entries of the same type, which forms the tree.
     */
    public class HamburgerMenuItem {
        @Expose
        @SerializedName("product_type")
        public String product_type;

        @Expose
        @SerializedName("sub_types")
        public ArrayList<HamburgerMenuItem> subTypes;

        @Expose
        @SerializedName("icon")
        public Icon icon;

        @Expose
        @SerializedName("title")
        public String title;

        @Expose
        @SerializedName("custom_attributes")
        public CustomAttributes customAttributes;

        @Expose
        @SerializedName("nav_order")
        public int nav_order;

        /**
         * Sort key used by BY_ORDER; nav_order stays 0 when the JSON omits it.
         */
        public int getOrder() {
            return nav_order;
        }


    }


    public class Icon {
        @Expose
        @SerializedName("svg")
        private String svg;

        @Expose
        @SerializedName("png")
        private String png;

        public String getSvg() {
            return svg;
        }

        public void setSvg(String svg) {
            this.svg = svg;
        }

        public String getPng() {
            return png;
        }

        public void setPng(String png) {
            this.png = png;
        }
    }


    public class CustomAttributes {
        @Expose
        @SerializedName("default_selection")
        private boolean defaultSelection;

        @Expose
        @SerializedName("menu_selectable")
        private boolean menu_selectable;

        @Expose
        @SerializedName("action")
        private String action;

        /**
         * The field name differs from its JSON key is_action_restricted; it is read through
         * isPrivateAction.
         */
        @Expose
        @SerializedName("is_action_restricted")
        private boolean privateAction;

        @Expose
        @SerializedName("header_only")
        public boolean headerOnly;

        @Expose
        @SerializedName("web_header_menu")
        private boolean webHeaderMenu;

        @Expose
        @SerializedName("nav_type")
        private String navType;

        @Expose
        @SerializedName("expanded")
        private boolean expanded;

        @Expose
        @SerializedName("badge")
        private String badge;

        @Expose
        @SerializedName("menu_type")
        private String menu_type;

        /**
         * getNavType, getBadge and getAction map null or empty to "", so callers can compare
         * without null checks. getMenuType returns the raw value, which may be null.
         */
        public String getNavType() {
            return TextUtils.isEmpty(navType) ? "" : navType;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public String getBadge() {
            return TextUtils.isEmpty(badge) ? "" : badge;
        }

        public String getAction() {
            return TextUtils.isEmpty(action) ? "" : action;
        }

        public boolean defaultSelectable() {
            return defaultSelection;
        }

        public boolean getMenu_selectable() {
            return menu_selectable;
        }

        public boolean isPrivateAction() {
            return privateAction;
        }

        public String getMenuType() {
            return menu_type;
        }
    }


}

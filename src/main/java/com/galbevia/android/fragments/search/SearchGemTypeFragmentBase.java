/*
 * Builds the lookup tables that the gemstone dial screens use to draw buttons, centre images and
 * colour sub-dials. populateCustomMaps must run first, because it fills the per-gem colour names
 * that populateHasFamilyMap and populateGemColors read. It takes them from the custom menu
 * filtered by price mode, or from fixed defaults. The other populate methods read only the static
 * tables, GEM_IMAGES and the parallel COLOR_NAMES, COLOR_IMAGES and COLOR_CENTER_IMAGES arrays,
 * and each clears its map before refilling, so calling them again rebuilds rather than adds.
 * GEM_IMAGES keeps insertion order, which fixes the dial order of the gems.
 */
package com.galbevia.android.fragments.search;

import com.galbevia.android.R;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Image tables of the gemstone dials (type, colour family and shape steps). Dial buttons are
 * identified by their drawable id, so every map below is keyed by, or points to, drawable ids.
 * Image arrays always hold the dial's 12 slots; -1 marks a hidden slot, and a colour array whose
 * first entry is -1 means the gem has no colour family.
 */
public abstract class SearchGemTypeFragmentBase extends SearchFragmentBase {

    /**
     * Every dial array is this long; slots not filled stay -1.
     */
    private static final int DIAL_SLOTS = 12;

    public static final String SAPPHIRE = "Sapphire";
    public static final String RUBY = "Ruby";
    public static final String GARNET = "Garnet";
    public static final String TOURMALINE = "Tourmaline";
    public static final String TOPAZ = "Topaz";
    public static final String MORGANITE = "Morganite";
    public static final String ZIRCON = "Zircon";
    public static final String JADE = "Jade";
    public static final String SPINEL = "Spinel";
    public static final String OTHER = "Other";

    /**
     * Colour names that have a dial image, in dial order.
     */
    private static final String[] COLOR_NAMES = {"Blue", "Pink", "Yellow", "Red", "Green"};
    /**
     * Parallel to COLOR_NAMES: the same index gives the ring image here and the centre image
     * below, so all three arrays must stay the same length and order.
     */
    private static final int[] COLOR_IMAGES = {R.drawable.color_ring_blue, R.drawable.color_ring_pink,
            R.drawable.color_ring_yellow, R.drawable.color_ring_red, R.drawable.color_ring_green};
    private static final int[] COLOR_CENTER_IMAGES = {R.drawable.gem_bluesapphire_thumb, R.drawable.gem_pinksapphire_thumb,
            R.drawable.gem_yellowsapphire_thumb, R.drawable.gem_ruby_thumb, R.drawable.gem_emerald_thumb};

    /**
     * Nine gems plus "more" fill slots 0 to 9 of the 12, and slots 10 and 11 stay -1.
     */
    protected int[] mButtonImages;
    protected int[] mMoreImages;
    protected int[] mMoreSelectedImages;
    protected int[] mColorSelectedImages;

    /**
     * Each array holds colour ring drawable ids in the gem's family order, padded with -1; they
     * are rebuilt by populateGemColors.
     */
    protected int[] mSapphireColors;
    protected int[] mRubyColors;
    protected int[] mGarnetColors;
    protected int[] mTourmalineColors;
    protected int[] mTopazColors;
    protected int[] mMorganiteColors;
    protected int[] mZirconColors;
    protected int[] mJadeColors;
    protected int[] mSpinelColors;

    /**
     * Name-to-image and image-to-name maps for main dial gems, filled together by populateGemTypes
     * so they stay inverse.
     */
    protected Map<String, Integer> mButtonImageMap = new HashMap<>();
    protected Map<Integer, String> mGemTypes = new HashMap<>();
    protected Map<String, Integer> mMoreMap = new HashMap<>();
    protected Map<Integer, String> mMoreGemTypes = new HashMap<>();
    /**
     * False for more, less and other, and for gems whose family ends up empty.
     */
    protected Map<Integer, Boolean> mHasColorFamily = new HashMap<>();
    protected Map<Integer, Integer> mCenterImagesMap = new HashMap<>();
    protected Map<Integer, String> mGemColors = new HashMap<>();
    protected Map<String, Integer> mCenterImagesByName = new HashMap<>();
    protected Map<String, Integer> mDoubleCenterImagesByName = new HashMap<>();

    /**
     * Colour family of each gem, as colour names; filled by populateCustomMaps.
     */
    private final Map<String, List<String>> mFamilyColors = new HashMap<>();

    /**
     * Gems of the main dial with their images; "more" follows them.
     */
    private static final LinkedHashMap<String, Integer> GEM_IMAGES = new LinkedHashMap<>();

    static {
        GEM_IMAGES.put(SAPPHIRE, R.drawable.ic_gem_sapphire);
        GEM_IMAGES.put(RUBY, R.drawable.ic_gem_ruby);
        GEM_IMAGES.put(GARNET, R.drawable.ic_gem_garnet);
        GEM_IMAGES.put(TOURMALINE, R.drawable.ic_gem_tourmaline);
        GEM_IMAGES.put(TOPAZ, R.drawable.ic_gem_topaz);
        GEM_IMAGES.put(MORGANITE, R.drawable.ic_gem_morganite);
        GEM_IMAGES.put(ZIRCON, R.drawable.ic_gem_zircon);
        GEM_IMAGES.put(JADE, R.drawable.ic_gem_jade);
        GEM_IMAGES.put(SPINEL, R.drawable.ic_gem_spinel);
    }

    /**
     * Colour families offered when the custom menu does not list one for the gem.
     */
    private static String[] getDefaultFamily(String gem) {
        // Ruby and Morganite fall to the default and so have no family unless the custom menu
        // lists one.
        switch (gem) {
            case SAPPHIRE:
                return new String[]{"Blue", "Pink", "Yellow"};
            case GARNET:
                return new String[]{"Red", "Green"};
            case TOURMALINE:
                return new String[]{"Green", "Pink"};
            case TOPAZ:
                return new String[]{"Blue", "Yellow"};
            case ZIRCON:
                return new String[]{"Blue"};
            case JADE:
                return new String[]{"Green"};
            case SPINEL:
                return new String[]{"Red", "Pink", "Blue"};
            default:
                return new String[]{};
        }
    }

    private CustomMenu.SearchItem getCustomFamily(String gem) {
        // Topaz has no case here, so its family always comes from getDefaultFamily.
        switch (gem) {
            case SAPPHIRE:
                return mCustomMenu.sapphireColors;
            case RUBY:
                return mCustomMenu.rubyColors;
            case GARNET:
                return mCustomMenu.garnetColors;
            case TOURMALINE:
                return mCustomMenu.tourmalineColors;
            case MORGANITE:
                return mCustomMenu.morganiteColors;
            case ZIRCON:
                return mCustomMenu.zirconColors;
            case JADE:
                return mCustomMenu.jadeColors;
            case SPINEL:
                return mCustomMenu.spinelColors;
            default:
                return null;
        }
    }

    /**
     * Takes each gem's colour family from the custom menu when it lists one for the current price
     * mode, else from the defaults; only colours with a dial image are kept.
     */
    protected void populateCustomMaps() {
        mFamilyColors.clear();
        for (String gem : GEM_IMAGES.keySet()) {
            // A mutable copy is needed because clear and retainAll below change it.
            List<String> names = new ArrayList<>(Arrays.asList(getDefaultFamily(gem)));
            CustomMenu.SearchItem custom = getCustomFamily(gem);
            if (custom != null) {
                // A custom menu entry replaces the defaults wholly, even when its filtered items
                // leave the list empty.
                names.clear();
                for (CustomMenu.MenuItem item : ViewUtils.filteredMenuItemsOnPriceMode(searchPreferences, custom.getMenuItems(), mPriceMode)) {
                    names.add(item.getName());
                }
            }
            // Colours without a dial image are dropped; for example a custom list
            // ["Blue","Purple"] becomes ["Blue"], in menu order.
            names.retainAll(Arrays.asList(COLOR_NAMES));
            mFamilyColors.put(gem, names);
        }
    }

    private static int[] emptyDial() {
        int[] images = new int[DIAL_SLOTS];
        Arrays.fill(images, -1);
        return images;
    }

    protected void populateButtonsImages() {
        mButtonImages = emptyDial();
        int i = 0;
        for (int image : GEM_IMAGES.values()) {
            mButtonImages[i++] = image;
        }
        // After the loop i is the count of gems, 9, so "more" goes in slot 9.
        mButtonImages[i] = R.drawable.ic_gem_more;

        mMoreImages = emptyDial();
        mMoreImages[0] = R.drawable.ic_gem_other;
        mMoreImages[1] = R.drawable.ic_gem_less;
        // The dial marks selected buttons itself; no separate selected art.
        mMoreSelectedImages = new int[]{};
        mColorSelectedImages = new int[]{};
    }

    protected void populateHasFamilyMap() {
        mHasColorFamily.clear();
        for (Map.Entry<String, Integer> gem : GEM_IMAGES.entrySet()) {
            List<String> family = mFamilyColors.get(gem.getKey());
            // A gem absent from mFamilyColors, as when populateCustomMaps has not run, counts as
            // having no family.
            mHasColorFamily.put(gem.getValue(), family != null && !family.isEmpty());
        }
        mHasColorFamily.put(R.drawable.ic_gem_more, false);
        mHasColorFamily.put(R.drawable.ic_gem_less, false);
        mHasColorFamily.put(R.drawable.ic_gem_other, false);
    }

    /**
     * Centre image for a selected gem or colour button.
     */
    protected void populateCenterImages() {
        mCenterImagesMap.clear();
        for (int image : GEM_IMAGES.values()) {
            // By default a gem's own button image is its centre image; the sapphire and ruby lines
            // below replace theirs with thumbnails.
            mCenterImagesMap.put(image, image);
        }
        mCenterImagesMap.put(R.drawable.ic_gem_sapphire, R.drawable.gem_bluesapphire_thumb);
        mCenterImagesMap.put(R.drawable.ic_gem_ruby, R.drawable.gem_ruby_thumb);
        // Other is not in GEM_IMAGES, so this entry is added separately.
        mCenterImagesMap.put(R.drawable.ic_gem_other, R.drawable.icon_other_center);
        for (int i = 0; i < COLOR_IMAGES.length; i++) {
            mCenterImagesMap.put(COLOR_IMAGES[i], COLOR_CENTER_IMAGES[i]);
        }
    }

    protected void populateGemTypes() {
        mGemTypes.clear();
        mButtonImageMap.clear();
        for (Map.Entry<String, Integer> gem : GEM_IMAGES.entrySet()) {
            mGemTypes.put(gem.getValue(), gem.getKey());
            mButtonImageMap.put(gem.getKey(), gem.getValue());
        }
    }

    /**
     * The "more" dial: gems without a place on the main dial, and "less" to go back.
     */
    protected void populateMoreTypes() {
        mMoreGemTypes.clear();
        mMoreMap.clear();
        mMoreGemTypes.put(R.drawable.ic_gem_other, OTHER);
        // "less" has an image but no entry in mMoreMap, so it can be found from its button but not
        // by name.
        mMoreGemTypes.put(R.drawable.ic_gem_less, "less");
        mMoreMap.put(OTHER, R.drawable.ic_gem_other);
    }

    protected void populateGemColors() {
        mGemColors.clear();
        for (int i = 0; i < COLOR_NAMES.length; i++) {
            // Reverse lookup from a tapped colour ring to its colour name.
            mGemColors.put(COLOR_IMAGES[i], COLOR_NAMES[i]);
        }
        mSapphireColors = getFamilyImages(SAPPHIRE);
        mRubyColors = getFamilyImages(RUBY);
        mGarnetColors = getFamilyImages(GARNET);
        mTourmalineColors = getFamilyImages(TOURMALINE);
        mTopazColors = getFamilyImages(TOPAZ);
        mMorganiteColors = getFamilyImages(MORGANITE);
        mZirconColors = getFamilyImages(ZIRCON);
        mJadeColors = getFamilyImages(JADE);
        mSpinelColors = getFamilyImages(SPINEL);
    }

    private int[] getFamilyImages(String gem) {
        int[] images = emptyDial();
        List<String> family = mFamilyColors.get(gem);
        if (family == null) {
            return images;
        }
        int slot = 0;
        for (String color : family) {
            // The index is never -1 because populateCustomMaps kept only names in COLOR_NAMES; for
            // example Garnet's defaults give red ring, green ring, then ten -1 slots.
            images[slot++] = COLOR_IMAGES[Arrays.asList(COLOR_NAMES).indexOf(color)];
        }
        return images;
    }

    /**
     * Centre image of the shape dial for a single stone of the chosen gem.
     */
    protected void populateCenterImagesByName() {
        // Gems start with their button image; sapphire, ruby and other are then set to their own
        // centre art.
        mCenterImagesByName.clear();
        for (Map.Entry<String, Integer> gem : GEM_IMAGES.entrySet()) {
            mCenterImagesByName.put(gem.getKey(), gem.getValue());
        }
        mCenterImagesByName.put(SAPPHIRE, R.drawable.gem_bluesapphire_thumb);
        mCenterImagesByName.put(RUBY, R.drawable.gem_ruby_thumb);
        mCenterImagesByName.put(OTHER, R.drawable.icon_other_center);
    }

    /**
     * Centre image of the shape dial for a pair of the chosen gem.
     */
    protected void populateDoubleCenterImagesByName() {
        mDoubleCenterImagesByName.clear();
        for (String gem : GEM_IMAGES.keySet()) {
            // Every gem starts on the generic pair image, and only sapphire and ruby get their own
            // below.
            mDoubleCenterImagesByName.put(gem, R.drawable.icon_other_center_double);
        }
        mDoubleCenterImagesByName.put(SAPPHIRE, R.drawable.gem_bluesapphire_dual_thumb);
        mDoubleCenterImagesByName.put(RUBY, R.drawable.gem_ruby_dual_thumb);
        mDoubleCenterImagesByName.put(OTHER, R.drawable.icon_other_center_double);
    }
}

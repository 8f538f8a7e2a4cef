/*
 * Converts saved-search parameters between the in-app SearchParams model and the JSON shapes
 * stored for a saved search. Outgoing, saveNewJewelryTypes writes a "jewelry_styles" object built
 * from the selected jewelry types, the watch size and the type back stack, and
 * prepareMetalParamList turns a metal-to-integers map into an array of single-key objects.
 * Incoming, getParams dispatches on the listing type: diamond kinds drop simple colors when fancy
 * colors are set, and jewelry restores selection flags on locally stored jewelry types and parses
 * the metal parameters back into a map. No state is kept between calls; every method works only on
 * the objects passed in.
 */
package com.galbevia.android.controllers;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.galbevia.android.models.JewelryMetalObject;
import com.galbevia.android.models.JewelryType;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.repositories.LocalRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SavedSearchManager {

    public static final String SAVED_SEARCH_STRING = "savedSearchString";

    /**
     * Mutates and returns the same instance: simple colors are cleared as soon as any of the three
     * fancy color lists is non-empty, with null lists counted as empty, so a search never carries
     * both kinds; diamondModifiedParams applies the same rule.
     */
    public SearchParams processDiamondParams(SearchParams searchParams) {
        if ((searchParams.fancyColors1 != null && searchParams.fancyColors1.size() > 0) || (searchParams.fancyColors2 != null && searchParams.fancyColors2.size() > 0) || (searchParams.fancyColorsOvertones != null && searchParams.fancyColorsOvertones.size() > 0)) {
            searchParams.simpleColors = null;
        }
        return searchParams;
    }

    // processing jewelry styles

    public String saveNewJewelryTypes(String json, SearchParams sp) {
        // Any failure here, such as malformed input JSON, prints the trace and returns "{}", so
        // the caller then loses the whole input object, not only the styles.
        try {
            Gson g = new Gson();
            java.lang.reflect.Type type = new TypeToken<JsonObject>() {
            }.getType();
            // The input is parsed into a Gson tree so every other key of the saved search is kept
            // and only "jewelry_styles" is replaced below.
            JsonObject jo = g.fromJson(json, type);
            JsonObject mainSearchObject = new JsonObject();
            ArrayList<JewelryType> selectedJTs = sp.selectedJewelryTypesv2;
            for (JewelryType jT : selectedJTs) {
                JsonArray jArray = new JsonArray();
                // A type without subtypes is written as key -> [""], the empty string standing for
                // the whole category with no subtype filter.
                if (null == jT || null == jT.subtypes || jT.subtypes.isEmpty()) {
                    if (jT.isSelected()) {
                        jArray.add("");
                        mainSearchObject.add(jT.searchKey, jArray);
                    }
                } else {
                    // A selected parent lists only its selected subtypes' keys; if none of them is
                    // selected the parent is still written, with an empty array.
                    if (jT.subtypes.size() > 0 && jT.isSelected()) {
                        ArrayList<String> selectedSubs = new ArrayList<>();
                        for (JewelryType sub : jT.subtypes) {
                            if (sub.isSelected()) {
                                selectedSubs.add(sub.searchKey);
                                jArray.add(sub.searchKey);
                            }
                        }
                        mainSearchObject.add(jT.searchKey, jArray);
                    }
                }
            }
            // The watch size is recorded only when set and not "off", as a one-element array under
            // "watch_size".
            if (null != sp.mWatchType && !sp.mWatchType.equals("off")) {
                JsonArray watchArray = new JsonArray();
                watchArray.add(sp.mWatchType);
                mainSearchObject.add("watch_size", watchArray);
            }

            // Each back stack entry is a list whose element at index 1 is a JewelryType; with more
            // than one entry, the last one is the type being browsed, and if it is unselected it
            // is still written with [""] so that category is kept in the search.
            ArrayList<ArrayList<Object>> backStack = sp.jewelryTypebBackStack;
            if (backStack.size() > 1) {
                JewelryType currentlySelected = (JewelryType) backStack.get(backStack.size() - 1).get(1);
                if (!currentlySelected.isSelected()) {
                    JsonArray jArray = new JsonArray();
                    jArray.add("");
                    mainSearchObject.add(currentlySelected.searchKey, jArray);
                }
            }

            // JsonObject.add replaces any existing "jewelry_styles" member rather than merging
            // with it.
            jo.add("jewelry_styles", mainSearchObject);
            return jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject().toString();
    }

    /**
     * Wraps an array as {name: array}; prepareMetalParamList uses it to build one object per
     * metal.
     */
    public JsonObject getJsonObject(String name, JsonArray array) {
        JsonObject jObj = new JsonObject();
        jObj.add(name, array);
        return jObj;
    }

    public JsonArray getJsonArray(ArrayList<String> list) {
        JsonArray array = new JsonArray();
        for (String item : list) {
            array.add(item);
        }
        return array;
    }

    /**
     * A null params object is returned unchanged; listingType must not be null, because a switch
     * on a null String throws. "gemstone" and unknown types leave the params untouched.
     */
    public SearchParams getParams(SearchParams searchParams, String listingType) {
        if (null == searchParams) {
            return searchParams;
        }
        switch (listingType) {
            case "diamond":
            case "lab_grown_diamond":
                diamondModifiedParams(searchParams);
                break;
            case "jewelry":
                jewelryModifiedParams(searchParams);
                break;
            case "gemstone":
                break;
        }
        return searchParams;
    }

    private void diamondModifiedParams(SearchParams searchParams) {
        if ((searchParams.fancyColors1 != null && searchParams.fancyColors1.size() > 0) || (searchParams.fancyColors2 != null && searchParams.fancyColors2.size() > 0) || (searchParams.fancyColorsOvertones != null && searchParams.fancyColorsOvertones.size() > 0))
            searchParams.simpleColors = null;
    }

    /**
     * Rebuilds the UI-side jewelry fields from what was saved; which fields depends on whether the
     * signed-in user has the custom search menu.
     */
    private void jewelryModifiedParams(SearchParams searchParams) {
        if (SignedUser.isCustomSearchMenu()) {
            // A fresh list is loaded from LocalRepository on each call, and the selected flags are
            // set on those objects, which are then stored in selectedJewelryTypesv2.
            ArrayList<JewelryType> localStyles = new LocalRepository().getJewelryTypes();
            ArrayList<JewelryType> selected = new ArrayList<>();
            Iterator<String> it = searchParams.jewelryStyles.keySet().iterator();
            // Cleared first so types from an earlier selection do not remain alongside the
            // restored ones.
            searchParams.selectedJewelryTypesv2.clear();
            while (it.hasNext()) {
                String current = it.next();
                // Each saved key is compared with every local type's searchKey; a match is marked
                // selected and added, and a saved key with no local match is dropped.
                for (int i = 0; i < localStyles.size(); i++) {
                    JewelryType jt = localStyles.get(i);
                    if (current.equals(jt.searchKey)) {
                        jt.setSelected(true);
                        if (null == jt.subtypes || jt.subtypes.isEmpty()) {

                        } else {
                            ArrayList<JewelryType> subtypes = jt.subtypes;
                            JsonArray subItemsInJsonArray = new JsonArray();
                            try {
                                // If the saved value is not an array, continue moves on to the
                                // next local type, so this type stays marked selected but is not
                                // added to selectedJewelryTypesv2.
                                subItemsInJsonArray = searchParams.jewelryStyles.get(current).getAsJsonArray();
                            } catch (Exception e) {
                                e.printStackTrace();
                                continue;
                            }
                            for (int k = 0;k < subItemsInJsonArray.size();k++) {
                                String subtype = "";
                                try {
                                    // Non-string elements are skipped; each string selects every
                                    // subtype whose key equals it, so the "" marker selects no
                                    // subtype unless one has an empty key.
                                    subtype = subItemsInJsonArray.get(k).getAsString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    continue;
                                }

                                for (JewelryType subJW : subtypes) {
                                    if (subtype.equals(subJW.searchKey)) {
                                        subJW.setSelected(true);
                                    }
                                }
                            }
                        }
                        searchParams.selectedJewelryTypesv2.add(jt);
                    }
                }
            }

            // Only the first saved watch size is used.
            if (null != searchParams.getWatchSize() && searchParams.getWatchSize().size() > 0) {
                searchParams.mWatchType = searchParams.getWatchSize().get(0);
            }
        } else {
            searchParams.engagementRings = searchParams.getEngagementRings();
            searchParams.weddingBand = searchParams.getWeddingBand();
            searchParams.earrings = searchParams.getEarrings();
            searchParams.bracelets = searchParams.getBracelets();
            searchParams.necklaces = searchParams.getNecklaces();
            searchParams.pearls = searchParams.getPearls();
            searchParams.watches = searchParams.getWatches();
            searchParams.jewelry_types = searchParams.getJewelry_types();

            // For these three categories a non-empty saved list is reduced to an empty-string
            // field value that marks the category as present.
            if (null != searchParams.getAccessories() && searchParams.getAccessories().size() > 0) {
                searchParams.accessories = "";
            }
            if (null != searchParams.getFashionMen() && searchParams.getFashionMen().size() > 0) {
                searchParams.fashion_men = "";
            }
            if (null != searchParams.getFashionWomen() && searchParams.getFashionWomen().size() > 0) {
                searchParams.fashion_women = "";
            }

            if (null != searchParams.getWatchSize() && searchParams.getWatchSize().size() > 0) {
                searchParams.mWatchType = searchParams.getWatchSize().get(0);
            }
        }

        // Metal parameters are parsed from the saved array when it is non-empty, otherwise reset
        // to an empty map, so this field is never left null by this path.
        if (null != searchParams.customizedMetalParams && (searchParams.customizedMetalParams.size() != 0)) {
            searchParams.metalParams = processMetalParams(searchParams.customizedMetalParams);
        } else {
            searchParams.metalParams = new HashMap<String, ArrayList<Integer>>();
        }
        searchParams.availableMetals = null;
    }

    /**
     * Expects an array of objects that map a metal name to an array of number strings; for example
     * [{"gold":["14","18"]}] becomes {gold=[14, 18]}, and a key that appears again later
     * overwrites the earlier value.
     */
    private HashMap<String, ArrayList<Integer>> processMetalParams(JsonArray customizedMetalParams) {
        HashMap<String, ArrayList<Integer>> processedMetalParamsList = new HashMap<>();
        if (null != customizedMetalParams && customizedMetalParams.size() > 0) {
            JsonObject metalParamObject;
            for (JsonElement element : customizedMetalParams) {
                try {
                    // The first element that is not an object stops the loop; the failure is
                    // logged to Crashlytics and the entries gathered so far are returned.
                    metalParamObject = (JsonObject) element;
                } catch (ClassCastException e) {
                    Crashlytics.logException(new Exception("Saved Search Manager JsonElement class cast exception"));
                    return processedMetalParamsList;
                }
                Set<String> keys = metalParamObject.keySet();
                for (String metal : keys) {
                    // A value that is not an array makes getAsJsonArray throw
                    // IllegalStateException out of this method.
                    ArrayList<String> stringList = getStringList(metalParamObject.get(metal).getAsJsonArray());
                    ArrayList<Integer> intArray = convertStringListToIntegerList(stringList);
                    processedMetalParamsList.put(metal, intArray);
                }
            }
        }
        return processedMetalParamsList;
    }

    /**
     * The inverse of convertIntListToStringList: a lone [""] gives an empty list, and other
     * entries that do not parse as integers are skipped, so ["14","x","18"] gives [14, 18].
     */
    private ArrayList<Integer> convertStringListToIntegerList(ArrayList<String> stringList) {
        ArrayList<Integer> intArray = new ArrayList<>();
        if (null != stringList) {
            if (stringList.size() == 1) {
                String firstItem = stringList.get(0);
                if (TextUtils.equals(firstItem, "")) {
                    return intArray;
                }
            }

            for (String str : stringList) {
                try {
                    Integer i = Integer.parseInt(str);
                    intArray.add(i);
                } catch (Exception ignored) {
                }
            }
        }
        return intArray;
    }

    /**
     * A null array gives an empty list; each element is read with getAsString, which throws for
     * nested arrays or objects.
     */
    private ArrayList<String> getStringList(JsonArray jsonArray) {
        ArrayList<String> list = new ArrayList<>();
        if (null != jsonArray) {
            for (int i = 0; i < jsonArray.size(); i++) {
                list.add(jsonArray.get(i).getAsString());
            }
        }
        return list;
    }

    /**
     * Each map entry becomes its own single-key object, in the map's key order; {gold=[14, 18]}
     * gives [{"gold":["14","18"]}] and {gold=[]} gives [{"gold":[""]}].
     */
    public JsonArray prepareMetalParamList(Map<String, ArrayList<Integer>> metalParamList) {
        JsonArray jsonArray = new JsonArray();
        ArrayList<JewelryMetalObject> jMetalList = new ArrayList<>();
        for (String key : metalParamList.keySet()) {
            jMetalList.add(new JewelryMetalObject(key, convertIntListToStringList(metalParamList.get(key))));
            jsonArray.add(getJsonObject(key, getJsonArray(convertIntListToStringList(metalParamList.get(key)))));
        }
        return jsonArray;
    }

    /**
     * The list must not be null; an empty list becomes [""], which convertStringListToIntegerList
     * turns back into an empty list, so empty metal selections survive a save and restore.
     */
    private ArrayList<String> convertIntListToStringList(ArrayList<Integer> intList) {
        ArrayList<String> stringList = new ArrayList<>();
        if (intList.size() == 0) {
            stringList.add("");
            return stringList;
        } else {
            for (Integer intValue : intList) {
                stringList.add(String.valueOf(intValue));
            }
        }
        return stringList;
    }


}

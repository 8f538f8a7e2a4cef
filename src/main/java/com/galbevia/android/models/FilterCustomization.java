/*
 * Builds the sorting filter choices for a product type as two parallel string arrays of display
 * labels and request params. getInstance resets the shared singleton and loads both arrays from
 * resources, with separate sets for gemstone and lab-grown types. For diamond and lab-grown types
 * it then rebuilds the arrays in the order of the configured sorting menu; for any other type it
 * drops the price entries in green price mode. The arrays are static, so the getters always
 * reflect the latest getInstance call.
 */
package com.galbevia.android.models;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galbevia.android.CustomSettings;
import com.galbevia.android.R;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class FilterCustomization{
    private static FilterCustomization filterCustomization;

    private HashMap<String, HashMap<String, String>> filterMap;
    /**
     * Parallel arrays shared by all callers: index i of filterOptions is the label shown for the
     * param at index i of filterParams.
     */
    private static String[] filterOptions;
    private static String[] filterParams;

    private String productTypeString;

    /**
     * Must run before the getters, since it fills the static arrays they return. Each call
     * rebuilds that state even when the singleton already exists, so a later call for another
     * product type replaces the earlier result.
     */
    public static FilterCustomization getInstance(final SearchPreferences searchPref,
                                               Context context, final String productTypeString,
                                               final int priceMode){
        if(filterCustomization == null){
            filterCustomization = new FilterCustomization();
        }

        filterCustomization.filterMap = new HashMap<>();
        filterCustomization.productTypeString = productTypeString;

        // Defaults for any product type, replaced just below for gemstone or lab-grown; later
        // steps pair option i with param i, so each pair of resource arrays must line up.
        filterOptions = context.getResources().getStringArray(R.array.filter_options);
        filterParams = context.getResources().getStringArray(R.array.filter_params);

        boolean isGem = TextUtils.equals(productTypeString, "gemstone");
        boolean isLabGrown = TextUtils.equals(productTypeString, "lab_grown_diamond");

        //If the product type is colored stone, slightly different filter options
        if(isGem){
            filterOptions = context.getResources().getStringArray(R.array.filter_gems_options);
            filterParams = context.getResources().getStringArray(R.array.filter_gems_params);
        }
        if(isLabGrown){
            filterOptions = context.getResources().getStringArray(R.array.filter_lab_grown_options);
            filterParams = context.getResources().getStringArray(R.array.filter_lab_grown_params);
        }

        ArrayList<CustomMenu.MenuItem> cMenuList = new ArrayList<>();

        // Together with isLabGrown this picks the path: gemstone and every other type keep the
        // resource list instead of the menu.
        boolean diamondMarketplace =  TextUtils.equals(productTypeString, "diamond");
        // Only diamond and lab grown sorting filters come from the customizable menu
        if(!(diamondMarketplace || isLabGrown)){
            filterNonCustomizableOptions(searchPref, priceMode);
            return filterCustomization;
        }
        // When the menu has no sortingFilters, cMenuList stays empty and both arrays end up with
        // length zero.
        CustomMenu.SearchItem searchMenu = CustomSettings.getCustomMenu(productTypeString).sortingFilters;
        if(searchMenu != null) {
            cMenuList.addAll(searchMenu.getMenuItems());
        }
        //Create map of command names to menu names
        HashMap<String, String[]> commandMap = new HashMap<>();
        // Maps a menu command name to its resource label and param; a param with no case here is
        // left out, so a menu item naming it cannot be resolved.
        for(int i=0; i<filterParams.length; i++) {
            switch (filterParams[i]) {
                case "size":
                    commandMap.put("CaratWeight SF", new String[]{filterOptions[i],
                            filterParams[i]});
                    break;
                // Both price spellings feed one key, so if both appear the later index wins.
                case "total_price":
                case "total_sales_price":
                    commandMap.put("TotalPrice SF", new String[]{filterOptions[i],
                            filterParams[i]});
                    break;
                case "price_per_carat":
                    commandMap.put("PricePerCarat SF", new String[]{filterOptions[i],
                            filterParams[i]});
                    break;
                case "discount_percent":
                    commandMap.put("Discount SF", new String[]{filterOptions[i],
                            filterParams[i]});
                    break;
                case "shape":
                    commandMap.put("Shape SF", new String[]{filterOptions[i],
                            filterParams[i]});
                    break;
                case "color":
                    commandMap.put("Color SF", new String[]{filterOptions[i],
                            filterParams[i]});
                    break;
                case "clarity":
                    commandMap.put("Clarity SF", new String[]{filterOptions[i],
                            filterParams[i]});
                    break;
                case "cut":
                    commandMap.put("Cut SF", new String[]{filterOptions[i],
                            filterParams[i]});
                    break;
                case "polish":
                    commandMap.put("Polish SF", new String[]{filterOptions[i],
                            filterParams[i]});
                    break;
                case "symmetry":
                    commandMap.put("Symmetry SF", new String[]{filterOptions[i],
                            filterParams[i]});
                    break;
                case "meas_length":
                    commandMap.put("Measurement SF", new String[]{filterOptions[i],
                            filterParams[i]});
                    break;
                case "meas_ratio":
                    commandMap.put("Ratio SF", new String[]{filterOptions[i],
                            filterParams[i]});
                    break;
                case "fluor_intensity":
                    commandMap.put("Fluorescence SF", new String[]{filterOptions[i],
                            filterParams[i]});
                    break;
                case "depth_percent":
                    commandMap.put("Depth SF", new String[]{filterOptions[i],
                            filterParams[i]});
                    break;
                case "table_percent":
                    commandMap.put("Table SF", new String[]{filterOptions[i],
                            filterParams[i]});
                    break;
                case "gem_type":
                    commandMap.put("Type SF", new String[]{filterOptions[i],
                            filterParams[i]});
                    break;
            }
        }
        // Price-mode filtering runs on the menu items before the arrays are sized, so removed
        // items leave no gaps.
        cMenuList = ViewUtils.filterItemsOnPriceMode(searchPref, cMenuList, priceMode);
        filterOptions = new String[cMenuList.size()];
        filterParams = new String[cMenuList.size()];
        for(int i=0; i<cMenuList.size(); i++){
            try {
                filterOptions[i] = cMenuList.get(i).getLongName();
                // If the item's name has no key, get returns null and the [1] lookup throws; the
                // catch prints it and moves on, so that slot keeps its label from the menu but
                // gets a null param. Example: three items with the middle one unmapped give params
                // [p0, null, p2].
                filterParams[i] = commandMap.get(cMenuList.get(i).getName())[1];
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        Log.d("sorting filters", "filters");
        return filterCustomization;
    }

    /**
     * Rewrites the static arrays, keeping each option and param pair except the "Price Per Carat"
     * and "Total Price" labels when ViewUtils.isGreenMode is true. Example: options [Shape, Total
     * Price] with params [shape, total_price] in green mode become [Shape] and [shape].
     */
    private static void filterNonCustomizableOptions(SearchPreferences searchPref, int priceMode){
        //Remove Price Per Carat and Total Price if in Green Price Mode
        ArrayList<String> correctOptions = new ArrayList<>(Arrays.asList(filterOptions));
        ArrayList<String> correctParams = new ArrayList<>(Arrays.asList(filterParams));
        ArrayList<String> fixedFilterOptions = new ArrayList<>();
        ArrayList<String> fixedFilterParams = new ArrayList<>();
        for(String option : correctOptions) {
            boolean isPricePerCaratOrTotalPriceWithoutPrice =
                    (option.equals("Price Per Carat") || option.equals("Total Price")) &&
                            ViewUtils.isGreenMode(searchPref, priceMode);
            if(isPricePerCaratOrTotalPriceWithoutPrice){
                continue;
            }
            // Params are found through the option's first index, so a repeated label would reuse
            // the first one's param.
            fixedFilterParams.add(correctParams.get(correctOptions.indexOf(option)));
            fixedFilterOptions.add(option);
        }
        filterOptions = fixedFilterOptions.toArray(new String[]{});
        filterParams = fixedFilterParams.toArray(new String[]{});
    }

    /**
     * Returns the shared static array itself, so every caller sees the latest getInstance result.
     */
    public String[] getFilterOptions(){
        return filterOptions;
    }

    public String[] getFilterParams(){
        return filterParams;
    }

}

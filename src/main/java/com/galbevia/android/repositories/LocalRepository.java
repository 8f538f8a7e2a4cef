/*
 * Reads and writes the jewelry type list through SearchPreferences, serving as the locally stored
 * side of RepositoryContract. A list stored with setJewelryTypes is what later getJewelryTypes
 * calls return.
 */
package com.galbevia.android.repositories;

import com.galbevia.android.models.JewelryType;
import com.galbevia.android.utils.SearchPreferences;

import java.util.ArrayList;

public class LocalRepository implements RepositoryContract {

    @Override
    public ArrayList<JewelryType> getJewelryTypes() {
        return SearchPreferences.getJewelryTypes();
    }

    public void setJewelryTypes(ArrayList<JewelryType> jewelryTypes) {
        SearchPreferences.setJewelryTypes(jewelryTypes);
    }
}

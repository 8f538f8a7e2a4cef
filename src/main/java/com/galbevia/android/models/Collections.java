/*
 * Holds a collections reply: one collection, id lists, a message and a list of collections. The
 * static helpers read or clear the collections stored in the local database through the collection
 * DAO, not these fields.
 */
package com.galbevia.android.models;

import com.galbevia.android.IlluminexApplication;

import java.util.List;

public class Collections {

    public Collection collection;
    public List<Integer> diamonds;
    public List<Integer> items;
    public String message;
    public List<Collection> collections;

    public static List<Collection> getCollections() {
        return IlluminexApplication.getAppDatabase().collectionDao().getCollections();
    }

    public static void deleteCollections() {
        IlluminexApplication.getAppDatabase().collectionDao().delete();
    }
}

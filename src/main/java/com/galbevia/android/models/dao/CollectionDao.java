/*
 * Declares storage operations for collections: insert one, delete, and list stored collections.
 */
package com.galbevia.android.models.dao;

import com.galbevia.android.models.Collection;

import java.util.List;

public interface CollectionDao {
    void insertCollection(Collection collection);

    void delete();

    List<Collection> getCollections();
}

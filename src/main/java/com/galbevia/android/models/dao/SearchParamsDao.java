/*
 * Declares only writes for search parameters, one insert and one delete; no read is offered.
 */
package com.galbevia.android.models.dao;

import com.galbevia.android.models.SearchParams;

/**
 * Storage operations for SearchParams rows; a row is deleted by its local id.
 */
public interface SearchParamsDao {

    void insert(SearchParams searchParams);

    void delete(int id);
}

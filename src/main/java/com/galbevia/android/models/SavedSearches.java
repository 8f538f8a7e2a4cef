/*
 * Gives both shapes of the saved search response one type. SavedSearch is a non-static inner
 * class, so each one is tied to an enclosing SavedSearches.
 */
package com.galbevia.android.models;

import java.util.List;

/**
 * Saved searches response: the list of the user's saved searches, or the one search just saved.
 */
public class SavedSearches {
    public List<SavedSearch> saved_searches;
    public SavedSearch saved_search;

    /**
     * One saved search: its server id, its title and the search parameters it stores.
     */
    public class SavedSearch {
        public int id;
        public String title;
        public SearchParams search_options;
    }
}

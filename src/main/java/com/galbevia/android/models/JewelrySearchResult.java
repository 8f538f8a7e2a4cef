package com.galbevia.android.models;

import java.util.List;

/**
 * Gson shape of a jewelry search response, as header plus body.
 */
public class JewelrySearchResult {

    public JewelryResponse response;

    public class JewelryResponse {
        public JewelryHeader header;
        public SearchResult body;
    }

    public class SearchResult {

        /**
         * Filled by a single-item lookup, while jewelries is filled by a list search.
         */
        public Diamond jewelry;
        public List<Diamond> jewelries;
    }

    /**
     * This is a separate type from com.galbevia.android.models.JewelryHeader and holds only the
     * error code and count.
     */
    public class JewelryHeader {
        public int error_code;
        public int total_stones_found;
    }
}

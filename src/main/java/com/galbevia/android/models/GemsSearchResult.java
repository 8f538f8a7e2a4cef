/*
 * Nests a response as a header with stones found and an error code, and a body with a single
 * gemstone field and a gemstones list, both typed Diamond.
 */
package com.galbevia.android.models;

import java.util.List;

public class GemsSearchResult {
    public class GemstonesHeader {
        public int total_stones_found;
        public int error_code;
    }

    public class SearchResult {
        public Diamond gemstone;
        public List<Diamond> gemstones;
    }

    public class GemsResponse {
        public SearchResult body;
        public GemstonesHeader header;
    }

    public GemsResponse response;
}

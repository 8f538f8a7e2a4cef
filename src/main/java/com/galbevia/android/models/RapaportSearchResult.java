/*
 * Nests a header and a body under response, so callers read the count as
 * response.header.total_diamonds_found and the results as response.body.diamonds, gemstones or
 * jewelries. The inner classes are not static, so each instance belongs to an outer
 * RapaportSearchResult.
 */
package com.galbevia.android.models;

import java.util.List;

/**
 * Search response for diamonds, and for gems or jewelry looked up by id, holding a header with the
 * total count and error code plus a body.
 */
public class RapaportSearchResult {
    public class RapaportHeader {
        public int total_diamonds_found;
        public int error_code;
    }

    public class SearchResult {
        /**
         * Only the list for the searched product type is filled; the others stay null.
         */
        public List<Diamond> diamonds;
        public List<Diamond> gemstones;
        public List<Diamond> jewelries;
    }

    public class RapaportResponse {
        public SearchResult body;
        public RapaportHeader header;
    }

    public RapaportResponse response;
}

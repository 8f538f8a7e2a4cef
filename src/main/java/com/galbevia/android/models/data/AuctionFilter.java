/*
 * There are no setters or constructor arguments, so each getter returns null unless something sets
 * the private field directly.
 */
package com.galbevia.android.models.data;

import java.util.List;

/**
 * One auction filter: its name, its selection type ("radio" for a single choice) and the values
 * that can be picked.
 */
public class AuctionFilter {
    private String name;
    private String type;
    private List<String> subtypes;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public List<String> getSubtypes() {
        return subtypes;
    }
}

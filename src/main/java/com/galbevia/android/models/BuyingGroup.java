/*
 * Holds data.buying_group_options, an array of option strings.
 */
package com.galbevia.android.models;

public class BuyingGroup {

    public Data data;

    public class Data {
        public String[] buying_group_options;
    }
}

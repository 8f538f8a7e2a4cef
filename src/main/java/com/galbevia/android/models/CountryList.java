/*
 * Response wrapper whose data holds country names. getCountryList copies them into a new String
 * array.
 */
package com.galbevia.android.models;

import java.util.ArrayList;

public class CountryList {
    public Data data;

    public class Data {
        public ArrayList<String> countries;

        public String[] getCountryList() {
            return countries.toArray(new String[0]);
        }
    }
}

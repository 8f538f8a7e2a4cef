/*
 * Holds data.cities; getCitiesList copies the names into a new array in list order.
 */
package com.galbevia.android.models;

import java.util.ArrayList;

public class CitiesList {

    public Data data;

    public class Data {
        public ArrayList<String> cities;

        public String[] getCitiesList() {
            return cities.toArray(new String[cities.size()]);
        }
    }
}

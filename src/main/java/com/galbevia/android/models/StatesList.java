/*
 * Holds a country's state names and can copy them out as an array in list order.
 */
package com.galbevia.android.models;

import java.util.ArrayList;

/**
 * Response wrapper for the states of a country.
 */
public class StatesList {
    public Data data;

    public class Data {
        public ArrayList<String> states;

        /**
         * Throws NullPointerException if the states list was never set.
         */
        public String[] getStatesList() {
            // toArray with a zero-length array allocates one of the right size, so an empty list
            // gives an empty array.
            return states.toArray(new String[0]);
        }
    }
}

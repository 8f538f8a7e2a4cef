/*
 * Wraps a data.business_types list of id and name pairs, which getBusinessList turns into an array
 * of names.
 */
package com.galbevia.android.models;

import java.util.ArrayList;

public class BusinessType {
    public Data data;

    public class Data {
        public ArrayList<InnerBusinessType> business_types;

        /**
         * Keeps list order and drops the ids; an empty list gives an empty array.
         */
        public String[] getBusinessList() {
            ArrayList<String> list = new ArrayList<>();
            for (InnerBusinessType innerBusinessType : business_types) {
                list.add(innerBusinessType.getName());
            }
            return list.toArray(new String[0]);
        }
    }

    public class InnerBusinessType {
        public int id;
        public String name;

        public String getName() {
            return name;
        }
    }
}

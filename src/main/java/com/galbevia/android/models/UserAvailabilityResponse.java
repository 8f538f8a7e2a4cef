/*
 * Gson target reporting whether a requested username is available.
 */
package com.galbevia.android.models;

public class UserAvailabilityResponse {

    public Data data;

    public class Data{
        public String username;
        public boolean is_available;
    }

}

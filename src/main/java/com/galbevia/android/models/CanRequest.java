/*
 * Holds a can_request flag and its message, nested under data.
 */
package com.galbevia.android.models;

public class CanRequest {
    public Data data;

    public class Data {
        public boolean can_request;
        public String message;
    }
}

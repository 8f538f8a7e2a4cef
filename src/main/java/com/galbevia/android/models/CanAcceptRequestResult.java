/*
 * Holds whether a request can be accepted, with notice text and a top-level message.
 */
package com.galbevia.android.models;

public class CanAcceptRequestResult {
    public Data data;
    public String message;

    public class Data {
        public String notice;
        public boolean can_accept_request;
    }
}

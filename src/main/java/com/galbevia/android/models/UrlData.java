/*
 * Gson target for a response giving media and certificate URLs plus a success flag and error text.
 */
package com.galbevia.android.models;

public class UrlData {
    public boolean success;
    public String error;
    public String image_url;
    public String video_url;
    public String video_type;
    public String cert_url;
    public String gemprint_url;
}

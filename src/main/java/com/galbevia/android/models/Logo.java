/*
 * Carries a success flag and an image URL string as public fields.
 */
package com.galbevia.android.models;

public class Logo {
    public boolean success;
    public String image_url;
}

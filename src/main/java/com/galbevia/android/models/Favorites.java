/*
 * Wraps a list of favourites with a message.
 */
package com.galbevia.android.models;

import java.util.List;

public class Favorites {
    public List<Favorite> favorites;
    public String message;
}

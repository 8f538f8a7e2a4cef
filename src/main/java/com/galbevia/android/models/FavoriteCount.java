/*
 * Wraps a single favourite count inside a data object.
 */
package com.galbevia.android.models;

public class FavoriteCount {
    public class Data{
        public int count;
    }

    public Data data;
}

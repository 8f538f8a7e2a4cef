/*
 * Holds a data wrapper carrying one share_key string.
 */
package com.galbevia.android.models;

public class DiamondShareData {
    public class Data{
        public String share_key;
    }

    public Data data;
}

/*
 * Wraps an int count in a nested Data object, read as data.count.
 */
package com.galbevia.android.models;

public class NotificationsCount {
    public Data data;

    public class Data{
        public int count;
    }
}

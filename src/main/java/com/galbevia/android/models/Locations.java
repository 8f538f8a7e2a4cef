/*
 * Wraps one public list of strings in a field named data.
 */
package com.galbevia.android.models;

import java.util.List;

public class Locations {

    public List<String> data;

}

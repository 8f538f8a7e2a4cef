/*
 * A named collection of diamond ids with a local selection flag; equals compares only id, ignoring
 * the name and contents.
 */
package com.galbevia.android.models;

import java.util.List;

public class Collection {

    public int id;

    public String name;

    public List<Integer> diamonds;

    public boolean isSelected;

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Collection) && (id == ((Collection) obj).id);
    }
}

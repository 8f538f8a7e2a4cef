/*
 * One favourite: diamond, jewelry and gemstone ids, the matching items all typed Diamond, owner
 * and entry ids, a selection flag and errors.
 */
package com.galbevia.android.models;

import java.util.List;

public class Favorite{
    public class Error{
        public List<String> user_id;
        public String message;
    }

    public String diamond_id, jewelry_id, gemstone_id;
    public Error errors;
    public Diamond diamond, gemstone, jewelry;
    public boolean isSelected;
    public int user_id;
    public int id;
}

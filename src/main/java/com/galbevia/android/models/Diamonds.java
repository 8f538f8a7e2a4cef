/*
 * Wraps a list of Diamond objects in one field.
 */
package com.galbevia.android.models;

import java.util.List;

public class Diamonds {
    public List<Diamond> diamonds;
}

/*
 * Holds one process-wide cart count in a mutable static field.
 */
package com.galbevia.android.utils;

public class CartDataProvider {

    public static int cartCount;

}

/*
 * Serializable pair of a metal name and its carat strings. @Expose marks both fields for Gson when
 * it skips unexposed fields, and the constructor stores the given list itself rather than a copy.
 */
package com.galbevia.android.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class JewelryMetalObject implements Serializable {

    @Expose
    private String metalName;
    @Expose
    private ArrayList<String> carats;

    public JewelryMetalObject(String metalName, ArrayList<String> carats) {
        this.metalName = metalName;
        this.carats = carats;
    }

    public String getMetalName() {
        return metalName;
    }

    public ArrayList<String> getCarats() {
        return carats;
    }
}

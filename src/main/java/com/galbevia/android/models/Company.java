/*
 * Read-only label and value pair: only getters exist, and nothing here assigns the fields.
 */
package com.galbevia.android.models;

public class Company {
    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}

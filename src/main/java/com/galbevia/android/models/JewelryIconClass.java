/*
 * Holds a parameter name and a label name, fixed by the constructor because the fields are private
 * and only have getters.
 */
package com.galbevia.android.models;

public class JewelryIconClass {
    private String parameter_name;
    private String label_name;

    public JewelryIconClass(String parameter_name, String label_name) {
        this.parameter_name = parameter_name;
        this.label_name = label_name;
    }

    public String getParameter_name() {
        return parameter_name;
    }

    public String getLabel_name() {
        return label_name;
    }
}

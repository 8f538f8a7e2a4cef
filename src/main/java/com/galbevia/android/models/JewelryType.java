package com.galbevia.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One menu entry. Entries nest through sub_types, so selection on a parent is derived from its
 * children.
 */
public class JewelryType {
    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("icon")
    public Icon icon;
    @Expose
    @SerializedName("search_key")
    public String searchKey;
    @Expose
    @SerializedName("order")
    public int order;
    @Expose
    @SerializedName("sub_types")
    public ArrayList<JewelryType> subtypes = null;

    /**
     * Not part of the JSON, so it stays false after parsing until set in code.
     */
    public boolean isSelected = false;


    public class Icon {
        @Expose
        @SerializedName("svg_icon_url")
        public String svg;

        @Expose
        @SerializedName("png_icon_url")
        public String png;
    }

    // to know if a parent is selected
    // return true if :
    // parent and fully selected
    // OR  parent is partially selected (subtypes are selected)
    public boolean isSelected(){
        // Leaf entries report their own flag. A parent ignores its own flag and overwrites it with
        // the result for its children, so setSelected(true) on a parent with children has no
        // lasting effect.
        if(subtypes == null || subtypes.isEmpty()){
            return isSelected;
        }else{
            isSelected = false;
            // This is recursive through isSelected(), so a selection at any depth marks every
            // ancestor.
            for(JewelryType jType:subtypes){
                if(jType.isSelected()){
                    isSelected = true;
                    return true; // don't keep checking the rest
                }
            }
            return isSelected;
        }
    }

    // to know if a child is selected
    public boolean isSubTypeSelected() {
        if (subtypes == null || subtypes.isEmpty())
            return false;
        else {
            for (JewelryType jType:subtypes){
                if(jType.isSelected){
                    return true;//don't keep checking the rest
                }
            }
            return false;
        }
    }

    /**
     * On a parent with children this flip is overwritten by the next isSelected() call.
     */
    public void toggleSelection(){
        isSelected = !isSelected;
    }

    public void setSelected(boolean selected){
        isSelected = selected;
    }
}

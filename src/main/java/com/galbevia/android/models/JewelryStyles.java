/*
 * Holds lists of style labels, one list per category key, which Gson fills from a JSON object by
 * mapping the snake_case keys in @SerializedName to camelCase fields. Every getter and setter
 * hands over the list reference itself, not a copy. A key missing from the JSON leaves its field
 * null, so callers must check before iterating.
 */
package com.galbevia.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JewelryStyles {

    /**
     * The JSON key is singular while the field is plural. Gson matches on the annotation string,
     * so renaming the field leaves parsing unchanged, but editing the string does not.
     */
    @SerializedName("wedding_band")
    @Expose
    private List<String> weddingBands;
    @SerializedName("engagement_ring")
    @Expose
    private List<String> engagementRings;
    @SerializedName("earring")
    @Expose
    private List<String> earrings;
    @SerializedName("jewelry_types")
    @Expose
    private List<String> jewelryTypes;
    @SerializedName("necklace")
    @Expose
    private List<String> necklaces;
    @SerializedName("bracelet")
    @Expose
    private List<String> bracelets;
    @SerializedName("pearl")
    @Expose
    private List<String> pearls;
    @SerializedName("watch")
    @Expose
    private List<String> watches;
    @SerializedName("accessories")
    @Expose
    private List<String> accessories;
    @SerializedName("fashion_men")
    @Expose
    private List<String> fashionMen;
    @SerializedName("fashion_women")
    @Expose
    private List<String> fashionWomen;
    @SerializedName("watch_size")
    @Expose
    private List<String> watchSize;

    /**
     * Returns the live list, so adding or removing items through it changes this object's state.
     */
    public List<String> getWeddingBands() {
        return weddingBands;
    }

    /**
     * Stores the caller's list as is, so later changes the caller makes to that list show up here.
     * Null is accepted and stored unchanged.
     */
    public void setWeddingBands(List<String> weddingBands) {
        this.weddingBands = weddingBands;
    }

    public List<String> getEngagementRings() {
        return engagementRings;
    }

    public void setEngagementRings(List<String> engagementRings) {
        this.engagementRings = engagementRings;
    }

    public List<String> getEarrings() {
        return earrings;
    }

    public void setEarrings(List<String> earrings) {
        this.earrings = earrings;
    }

    public List<String> getJewelryTypes() {
        return jewelryTypes;
    }

    public void setJewelryTypes(List<String> jewelryTypes) {
        this.jewelryTypes = jewelryTypes;
    }

    public List<String> getNecklaces() {
        return necklaces;
    }

    public void setNecklaces(List<String> necklaces) {
        this.necklaces = necklaces;
    }

    public List<String> getBracelets() {
        return bracelets;
    }

    public void setBracelets(List<String> bracelets) {
        this.bracelets = bracelets;
    }

    public List<String> getPearls() {
        return pearls;
    }

    public void setPearls(List<String> pearls) {
        this.pearls = pearls;
    }

    public List<String> getWatches() {
        return watches;
    }

    public void setWatches(List<String> watches) {
        this.watches = watches;
    }

    public List<String> getAccessories() {
        return accessories;
    }

    public void setAccessories(List<String> accessories) {
        this.accessories = accessories;
    }

    /**
     * These accessor names keep the JSON key's underscore while the field is camelCase. Gson binds
     * by field, so the names matter only to Java callers.
     */
    public List<String> getFashion_men() {
        return fashionMen;
    }

    public void setFashion_men(List<String> fashionMen) {
        this.fashionMen = fashionMen;
    }

    public List<String> getFashion_women() {
        return fashionWomen;
    }

    public void setFashion_women(List<String> fashionWomen) {
        this.fashionWomen = fashionWomen;
    }

    public List<String> getWatch_size() {
        return watchSize;
    }

    public void setWatch_size(List<String> watchSize) {
        this.watchSize = watchSize;
    }

}

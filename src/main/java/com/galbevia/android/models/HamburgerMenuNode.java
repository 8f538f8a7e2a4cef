/*
 * Holds one menu node's title, child count and badge text. They are set once in the constructor,
 * and only getters are public.
 */
package com.galbevia.android.models;

public class HamburgerMenuNode {
   String title;
   int numOfChildren;
   String badge;

   public HamburgerMenuNode(String title, int numOfChildren, String badge) {
        this.title = title;
        this.numOfChildren = numOfChildren;
        this.badge = badge;
    }

    public int getNumOfChildren() {
        return numOfChildren;
    }

    public String getTitle() {
        return title;
    }

    public String getBadge() {
        return badge;
    }
}

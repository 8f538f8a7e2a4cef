/*
 * Carries one favourite and a message; getFavoritesCount adds its four private counters, e.g.
 * 2+1+0+3 gives 6.
 */
package com.galbevia.android.models;

public class FavoriteResponse {
    public Favorite favorite;
    public String message;
    private int favorite_diamonds_count, favorite_gemstones_counter,
            favorite_jewelries_counter, favorite_jewelry_counter;

    public int getFavoritesCount(){
        return favorite_diamonds_count + favorite_gemstones_counter +
                favorite_jewelries_counter + favorite_jewelry_counter;
    }
}

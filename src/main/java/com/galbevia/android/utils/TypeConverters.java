/*
 * Converts model objects, lists of them and Gson JsonObject trees to and from JSON strings, using
 * the shared Gson from ClassUtils. Each to-string method returns null for null input. Each
 * from-string method relies on Gson returning null for a null or empty string, so null round-trips
 * in both directions. Every method builds a TypeToken for its exact type, so Gson knows the
 * generic element type despite erasure.
 */
package com.galbevia.android.utils;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.galbevia.android.models.AuctionItem;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.CustomTheme;
import com.galbevia.android.models.HamburgerMenu;
import com.galbevia.android.models.NewLocation;
import com.galbevia.android.models.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TypeConverters {

    /**
     * No type is passed here, so Gson serializes by the runtime class of user, and a subclass
     * instance would also write its extra fields.
     */
    public static String userToString(User user) {
        if (user == null) {
            return null;
        }

        return ClassUtils.getGsonWithoutExpose().toJson(user);
    }

    /**
     * Malformed JSON makes Gson throw JsonSyntaxException rather than return null; the same holds
     * for every from-string method here.
     */
    public static User userFromString(String userString) {
        return ClassUtils.getGsonWithoutExpose().fromJson(userString, User.class);
    }

    public static String integerListToString(List<Integer> mapList) {
        if (mapList == null) {
            return null;
        }
        // The anonymous TypeToken subclass keeps List<Integer> at runtime. Paired with the reader
        // below, it gives back Integer elements; reading with a raw List type would yield Gson's
        // default Double numbers instead.
        Type type = new TypeToken<List<Integer>>() {
        }.getType();
        return ClassUtils.getGsonWithoutExpose().toJson(mapList, type);
    }

    public static List<Integer> stringToListInteger(String data) {

        Type type = new TypeToken<List<Integer>>() {
        }.getType();
        return ClassUtils.getGsonWithoutExpose().fromJson(data, type);

    }

    /**
     * The token names ArrayList, so Gson builds that exact collection type, matching the declared
     * return type.
     */
    public static ArrayList<HamburgerMenu.HamburgerMenuItem> stringToHamburgerMenuItemList(String data) {
        Type type = new TypeToken<ArrayList<HamburgerMenu.HamburgerMenuItem>>() {
        }.getType();
        return ClassUtils.getGsonWithoutExpose().fromJson(data, type);

    }

    public static String hamburgerMenuItemListToString(ArrayList<HamburgerMenu.HamburgerMenuItem> mapList) {
        if (mapList == null) {
            return null;
        }
        Type type = new TypeToken<ArrayList<HamburgerMenu.HamburgerMenuItem>>() {
        }.getType();
        return ClassUtils.getGsonWithoutExpose().toJson(mapList, type);

    }

    public static String stringListToString(List<String> mapList) {
        if (mapList == null) {
            return null;
        }
        Type type = new TypeToken<List<String>>() {
        }.getType();
        return ClassUtils.getGsonWithoutExpose().toJson(mapList, type);
    }

    public static List<String> stringToStringList(String data) {

        Type type = new TypeToken<List<String>>() {
        }.getType();
        return ClassUtils.getGsonWithoutExpose().fromJson(data, type);

    }

    public static String newLocationListToString(List<NewLocation> mapList) {
        if (mapList == null) {
            return null;
        }
        Type type = new TypeToken<List<NewLocation>>() {
        }.getType();
        return ClassUtils.getGsonWithoutExpose().toJson(mapList, type);
    }

    public static List<NewLocation> stringToNewLocationList(String data) {

        Type type = new TypeToken<List<NewLocation>>() {
        }.getType();
        return ClassUtils.getGsonWithoutExpose().fromJson(data, type);

    }

    public static String mediaListToString(List<AuctionItem.Media> mediaList) {
        if (mediaList == null) {
            return null;
        }
        // The token must name AuctionItem.Media so that list elements come back as Media objects
        // rather than Gson's generic maps.
        Type type = new TypeToken<List<AuctionItem.Media>>() {
        }.getType();
        return ClassUtils.getGsonWithoutExpose().toJson(mediaList, type);
    }

    public static List<AuctionItem.Media> stringToMediaList(String data) {

        Type type = new TypeToken<List<AuctionItem.Media>>() {
        }.getType();
        return ClassUtils.getGsonWithoutExpose().fromJson(data, type);

    }

    public static String newLocationToString(NewLocation location) {
        if (location == null) {
            return null;
        }
        // For a non-generic class the token is equivalent to passing NewLocation.class; the same
        // holds for the theme and menu converters below.
        Type type = new TypeToken<NewLocation>() {
        }.getType();
        return ClassUtils.getGsonWithoutExpose().toJson(location, type);
    }

    public static NewLocation stringToNewLocation(String data) {

        Type type = new TypeToken<NewLocation>() {
        }.getType();
        return ClassUtils.getGsonWithoutExpose().fromJson(data, type);

    }

    public static String jsonObjectToString(JsonObject cAttributes) {
        if (cAttributes == null) {
            return null;
        }
        // A JsonObject is written as its own tree, and stringToJsonObject parses the text back
        // into a tree without mapping it to any model.
        Type type = new TypeToken<JsonObject>() {
        }.getType();
        return ClassUtils.getGsonWithoutExpose().toJson(cAttributes, type);
    }

    public static JsonObject stringToJsonObject(String data) {

        Type type = new TypeToken<JsonObject>() {
        }.getType();
        return ClassUtils.getGsonWithoutExpose().fromJson(data, type);

    }

    public static String customThemeToString(CustomTheme theme) {
        if (theme == null) {
            return null;
        }
        Type type = new TypeToken<CustomTheme>() {
        }.getType();
        return ClassUtils.getGsonWithoutExpose().toJson(theme, type);
    }

    public static CustomTheme stringToCustomTheme(String data) {

        Type type = new TypeToken<CustomTheme>() {
        }.getType();
        return ClassUtils.getGsonWithoutExpose().fromJson(data, type);

    }

    public static String menuToString(CustomMenu.Menu theme) {
        if (theme == null) {
            return null;
        }
        Type type = new TypeToken<CustomMenu.Menu>() {
        }.getType();
        return ClassUtils.getGsonWithoutExpose().toJson(theme, type);
    }

    public static CustomMenu.Menu stringToMenu(String data) {

        Type type = new TypeToken<CustomMenu.Menu>() {
        }.getType();
        return ClassUtils.getGsonWithoutExpose().fromJson(data, type);

    }
}

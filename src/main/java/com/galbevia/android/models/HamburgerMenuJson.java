/*
 * Reads the bundled hamburger_menu.json asset into a UTF-8 string, which feeds HamburgerMenu's
 * fallback menu. On an IOException it prints the stack trace and returns null.
 */
package com.galbevia.android.models;

import android.content.res.AssetManager;

import com.galbevia.android.IlluminexApplication;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class HamburgerMenuJson {
    private static String json;

    /**
     * Not cached: every call reopens the asset and overwrites json with the latest result.
     */
    public static String getInstance() {
        json = loadJSONFromAsset();
        return json;
    }

    public static String loadJSONFromAsset () {
        try {
            AssetManager am = IlluminexApplication.getContext().getAssets();
            InputStream is = am.open("hamburger_menu.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            return new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


}

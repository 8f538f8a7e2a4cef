/*
 * Each getter builds its Gson on the first call and returns that same instance on every later
 * call, so the configuration is fixed once created. The two instances differ only in whether
 * unannotated fields are skipped.
 */
package com.galbevia.android.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Shared Gson instances. getGson reads and writes only @Expose fields (the server models);
 * getGsonWithoutExpose handles every field (the stored Room columns and saved searches).
 */
public class ClassUtils {

    private static Gson sGson;
    private static Gson sGsonWithoutExpose;

    public static Gson getGson() {
        // Lazy creation: nothing is built until a caller first asks.
        if (sGson == null) {
            sGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        }
        return sGson;
    }

    public static Gson getGsonWithoutExpose() {
        if (sGsonWithoutExpose == null) {
            sGsonWithoutExpose = new Gson();
        }
        return sGsonWithoutExpose;
    }
}

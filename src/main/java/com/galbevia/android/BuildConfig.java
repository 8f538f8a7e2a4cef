package com.galbevia.android;

/**
 * Build constants (what the Android Gradle plugin generates; the Maven build keeps this plain copy).
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "debug";
}

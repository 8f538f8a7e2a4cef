/*
 * Plain data holder pairing an app version string with a message.
 */
package com.galbevia.android.models;

public class AppVersion {
    public String app_version;
    public String message;
}

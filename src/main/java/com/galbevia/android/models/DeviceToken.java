/*
 * Plain holder for a device token with its id and device type string.
 */
package com.galbevia.android.models;

public class DeviceToken {
    public int id;
    public String token;
    public String device_type;
}

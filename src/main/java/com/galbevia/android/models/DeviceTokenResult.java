/*
 * Wraps a DeviceToken under data.device_token, matching a nested response shape.
 */
package com.galbevia.android.models;

public class DeviceTokenResult {
    public Data data;

    public class Data {
        public DeviceToken device_token;
    }
}

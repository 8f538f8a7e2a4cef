/*
 * Carries one public message string and has no logic of its own.
 */
package com.galbevia.android.models;

public class MessageToSend {
    public String message;
}

/*
 * Plain holder whose public message field is read and written directly, unchecked.
 */
package com.galbevia.android.models;

/**
 * Response carrying only a message.
 */
public class SimpleMessage {
    public String message;
}

/*
 * Same shape as SimpleMessage: one public message string, set directly.
 */
package com.galbevia.android.models;

/**
 * Response carrying only a message.
 */
public class SimpleResponse {
    public String message;
}

/*
 * Gson target for an error response holding only a message string.
 */
package com.galbevia.android.models;

public class VDBMessageError {
    public String message;
}

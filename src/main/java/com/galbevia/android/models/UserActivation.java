/*
 * Fields are private with getters only, so nothing in this class changes them; an unset status
 * reads as 0 and the strings as null.
 */
package com.galbevia.android.models;

/**
 * Activation state of an account: status 0 active, 1 pending verification, 2 pending activation,
 * 3 or 4 with a message from the server.
 */
public class UserActivation {
    private int status;
    private String message;
    private String email;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getEmail() {
        return email;
    }
}

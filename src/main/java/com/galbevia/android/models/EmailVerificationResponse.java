/*
 * Holds the message from a verification-email resend reply, exposed through a getter only.
 */
package com.galbevia.android.models;

/**
 * Response of a resent verification email, carrying the message to show.
 */
public class EmailVerificationResponse {
    private String message;

    public String getMessage() {
        return message;
    }
}

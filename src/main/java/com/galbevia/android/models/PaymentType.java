/*
 * A read-only value for one payment setting. Nothing here sets its fields, and
 * SignedUser.paymentList returns a list of these from the stored user.
 */
package com.galbevia.android.models;

/**
 * One payment setting of the user: the payment method, whether it is enabled, and the client token
 * the payment SDK is started with.
 */
public class PaymentType {
    private String payment_method;
    private boolean enabled;
    private String client_token;

    public String getPayment_method() {
        return payment_method;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getClient_token() {
        return client_token;
    }
}

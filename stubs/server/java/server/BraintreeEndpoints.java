/*
 * A plain stand-in for a billing service, not a rebuild of it: the few client API calls the
 * Braintree Android SDK (2.22.0) makes for a PayPal one-time payment, under /v1/braintree/. The
 * user JSON carries, for an enabled braintree payment type, a client token minted here as a
 * merchant's server does, whose configUrl points the SDK at this server. A payment is created
 * unpaid; only the buyer's approval at PayPal - here a call no app makes, POST
 * braintree/checkout/{token}/approve, which only a test sends - approves it and answers with the
 * redirect back to the app. The SDK's tokenize call then turns an approved payment into a nonce,
 * which POST orders (CartEndpoints) settles once. Tables: braintree_authorizations {fingerprint,
 * user_id}; braintree_payments {token, fingerprint, amount, currency, intent, return_url, state
 * created|approved|tokenized|settled|voided, payer_id, shipping, nonce}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.UUID;

import static server.Store.intOf;
import static server.Store.stringOf;

final class BraintreeEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Store store;

    private BraintreeEndpoints(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        BraintreeEndpoints e = new BraintreeEndpoints(store);
        server.route("GET", "braintree/v1/configuration", false, e::configuration);
        server.route("POST", "braintree/v1/paypal_hermes/create_payment_resource", false, e::createPayment);
        server.route("POST", "braintree/v1/payment_methods/paypal_accounts", false, e::tokenize);
        server.route("POST", "braintree/checkout/{token}/approve", false, e::approve);
    }

    /**
     * Puts a client token (base64 JSON {configUrl, authorizationFingerprint}, the fingerprint
     * standing for the user) into each enabled braintree payment type of the user JSON.
     */
    static void addClientTokens(Store store, StubServer.Call call, JsonObject account, JsonObject user) {
        if (!user.has("payment_settings")) return;
        for (JsonElement each : user.getAsJsonArray("payment_settings")) {
            JsonObject type = each.getAsJsonObject();
            if (!"braintree".equals(stringOf(type, "payment_method")) || !Store.boolOf(type, "enabled")) continue;
            JsonObject token = new JsonObject();
            token.addProperty("version", 2);
            // The configUrl sends the SDK to this server's configuration route, not to Braintree's
            // gateway, so the SDK's later client API calls also come here.
            token.addProperty("configUrl", call.origin + "/v1/braintree/v1/configuration");
            token.addProperty("authorizationFingerprint", fingerprint(store, intOf(account, "id")));
            type.addProperty("client_token",
                    Base64.getEncoder().encodeToString(token.toString().getBytes(StandardCharsets.UTF_8)));
        }
    }

    /**
     * A user keeps one fingerprint: it is made on first need, stored, and reused in every later
     * token without expiring. Real Braintree client tokens carry an authorization that expires.
     */
    private static String fingerprint(Store store, int userId) {
        for (JsonElement each : store.rows("braintree_authorizations")) {
            if (intOf(each.getAsJsonObject(), "user_id") == userId) return stringOf(each.getAsJsonObject(), "fingerprint");
        }
        JsonObject row = new JsonObject();
        row.addProperty("fingerprint", new BigInteger(130, RANDOM).toString(32));
        row.addProperty("user_id", userId);
        store.insert("braintree_authorizations", row);
        return stringOf(row, "fingerprint");
    }

    /** The user the fingerprint of the call (query or JSON body) stands for, or 0. */
    private int user(StubServer.Call call) {
        String fingerprint = call.body != null && call.body.has("authorizationFingerprint")
                ? stringOf(call.body, "authorizationFingerprint") : call.param("authorizationFingerprint");
        for (JsonElement each : store.rows("braintree_authorizations")) {
            if (stringOf(each.getAsJsonObject(), "fingerprint").equals(fingerprint)) return intOf(each.getAsJsonObject(), "user_id");
        }
        return 0;
    }

    /** The SDK's Configuration: client API here, PayPal enabled (offline, no app switch). */
    private StubServer.Reply configuration(StubServer.Call call) {
        if (user(call) == 0) return error(401, "Invalid authorization fingerprint.");
        // These are the same fixed values for every user and call. The real gateway answers with
        // the merchant's own settings. Here PayPal runs in the SDK's offline mode, so no PayPal
        // servers are reached.
        JsonObject paypal = new JsonObject();
        paypal.addProperty("displayName", "Galbevia");
        paypal.addProperty("privacyUrl", call.origin + "/v1/braintree/privacy");
        paypal.addProperty("userAgreementUrl", call.origin + "/v1/braintree/terms");
        paypal.addProperty("environment", "offline");
        paypal.addProperty("touchDisabled", true);
        paypal.addProperty("currencyIsoCode", "USD");
        paypal.addProperty("billingAgreementsEnabled", false);
        JsonObject config = new JsonObject();
        config.addProperty("clientApiUrl", call.origin + "/v1/braintree");
        config.addProperty("environment", "sandbox");
        config.addProperty("merchantId", "galbevia-stand-in");
        config.add("challenges", new JsonArray());
        config.addProperty("paypalEnabled", true);
        config.add("paypal", paypal);
        config.addProperty("threeDSecureEnabled", false);
        return StubServer.Reply.ok(config);
    }

    /** PayPalPaymentResource: an unpaid payment of the amount, and the URL where the buyer approves it. */
    private StubServer.Reply createPayment(StubServer.Call call) {
        if (user(call) == 0) return error(401, "Invalid authorization fingerprint.");
        JsonObject payment = new JsonObject();
        payment.addProperty("token", "EC-" + new BigInteger(60, RANDOM).toString(36).toUpperCase());
        payment.addProperty("fingerprint", stringOf(call.body, "authorizationFingerprint"));
        for (String key : new String[]{"amount", "currency_iso_code", "intent", "return_url"}) {
            payment.add(key, call.body.get(key));
        }
        payment.addProperty("state", "created");
        store.insert("braintree_payments", payment);
        JsonObject resource = new JsonObject();
        // The buyer is sent to a checkout URL on this server, not to PayPal.
        resource.addProperty("redirectUrl", call.origin + "/v1/braintree/checkout?token=" + stringOf(payment, "token"));
        JsonObject reply = new JsonObject();
        reply.add("paymentResource", resource);
        return StubServer.Reply.ok(reply);
    }

    /**
     * The buyer approves the payment at PayPal, shipping to the address given (recipient_name,
     * line1, city, state, postal_code, country_code); answers {redirect_url} back to the app.
     */
    private StubServer.Reply approve(StubServer.Call call) {
        // No fingerprint or sign-in is checked, so any caller with the token can approve. At
        // PayPal, only the signed-in buyer approves. The payer id is random, and the shipping
        // comes from the query.
        JsonObject payment = payment(store, "token", call.path(0));
        if (payment == null || !"created".equals(stringOf(payment, "state"))) return error(422, "No payment to approve.");
        JsonObject shipping = new JsonObject();
        for (String[] key : new String[][]{{"recipient_name", "recipientName"}, {"line1", "line1"}, {"city", "city"},
                {"state", "state"}, {"postal_code", "postalCode"}, {"country_code", "countryCode"}}) {
            shipping.addProperty(key[1], call.param(key[0]));
        }
        payment.add("shipping", shipping);
        payment.addProperty("payer_id", new BigInteger(50, RANDOM).toString(36).toUpperCase());
        payment.addProperty("state", "approved");
        JsonObject reply = new JsonObject();
        reply.addProperty("redirect_url", stringOf(payment, "return_url") + "?token=" + stringOf(payment, "token")
                + "&PayerID=" + stringOf(payment, "payer_id"));
        return StubServer.Reply.ok(reply);
    }

    /** The SDK's tokenize: the approved payment its return URL names becomes a PayPalAccountNonce. */
    private StubServer.Reply tokenize(StubServer.Call call) {
        int userId = user(call);
        JsonObject account = call.body == null ? null : call.body.getAsJsonObject("paypalAccount");
        String webUrl = account == null || !account.has("response") ? null
                : stringOf(account.getAsJsonObject("response"), "webURL");
        String token = webUrl == null || !webUrl.contains("token=") ? null : webUrl.replaceAll(".*[?&]token=([^&]*).*", "$1");
        JsonObject payment = payment(store, "token", token);
        if (userId == 0 || payment == null || !"approved".equals(stringOf(payment, "state"))
                || user(store, payment) != userId) {
            return error(422, "The buyer has not approved this payment.");
        }
        payment.addProperty("nonce", UUID.randomUUID().toString());
        payment.addProperty("state", "tokenized");
        JsonObject buyer = store.byId("accounts", userId);
        JsonObject payer = new JsonObject();
        payer.addProperty("firstName", stringOf(buyer, "first_name"));
        payer.addProperty("lastName", stringOf(buyer, "last_name"));
        payer.addProperty("email", stringOf(buyer, "email"));
        payer.addProperty("payerId", stringOf(payment, "payer_id"));
        payer.add("shippingAddress", payment.get("shipping"));
        JsonObject details = new JsonObject();
        details.addProperty("email", stringOf(buyer, "email"));
        details.add("payerInfo", payer);
        JsonObject nonce = new JsonObject();
        nonce.addProperty("type", "PayPalAccount");
        nonce.addProperty("nonce", stringOf(payment, "nonce"));
        nonce.addProperty("description", "PayPal");
        nonce.add("details", details);
        JsonArray accounts = new JsonArray();
        accounts.add(nonce);
        JsonObject reply = new JsonObject();
        reply.add("paypalAccounts", accounts);
        return StubServer.Reply.ok(reply);
    }

    /** The payment whose key has that value, or null. */
    static JsonObject payment(Store store, String key, String value) {
        for (JsonElement each : store.rows("braintree_payments")) {
            if (value != null && value.equals(stringOf(each.getAsJsonObject(), key))) return each.getAsJsonObject();
        }
        return null;
    }

    /** The user who made the payment. */
    static int user(Store store, JsonObject payment) {
        for (JsonElement each : store.rows("braintree_authorizations")) {
            JsonObject row = each.getAsJsonObject();
            if (stringOf(row, "fingerprint").equals(stringOf(payment, "fingerprint"))) return intOf(row, "user_id");
        }
        return 0;
    }

    /** An error body as the SDK's ErrorWithResponse reads it. */
    private static StubServer.Reply error(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return new StubServer.Reply(status, body);
    }
}

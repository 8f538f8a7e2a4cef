/*
 * Endpoints of the stub server for starting the app and the account jobs: sign in (password or
 * public token) and out, activation state, the user record, terms, device tokens, company groups,
 * branding and menus, the drawer's refresh calls (logo, app version, can-request; CartEndpoints
 * and RequestEndpoints serve the cart and unread counts) and sign up (options, checks, create,
 * password reset, verification email). The JSON of each reply has the shape of the app model its
 * caller parses (models.SignedUser/User, UserActivation, CompanyGroupsResult, CustomApp, ...).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static server.Store.boolOf;
import static server.Store.intOf;
import static server.Store.stringOf;

final class AccountEndpoints {

    /** Account keys that stay on the server: never part of the user JSON. */
    private static final Set<String> PRIVATE = new HashSet<>(Arrays.asList(
            "password", "state", "company_group_ids", "can_request_message", "profile",
            "reset_password_requested_at", "confirmation_sent_at"));

    /** Feature settings a user gets unless the account sets them (the app reads them unguarded). */
    private static final String[][] DEFAULT_FEATURES = {
            {"shopping_cart", "false"}, {"halo_effect_on_diamond", "true"}, {"halo_effect_on_gemstone", "true"},
            {"halo_effect_on_jewelry", "true"}, {"halo_effect_on_lab_grown", "true"}};

    private static final int MIN_PASSWORD = 6;

    private final Store store;

    private AccountEndpoints(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        AccountEndpoints e = new AccountEndpoints(store);
        // open: sign in, sign up, branding, terms, app version
        server.route("POST", "users/sign_in", false, e::signIn);
        server.route("GET", "commons/check_activation_confirmation", false, e::checkActivation);
        server.route("GET", "users/send_confirmation_instructions", false, e::sendConfirmation);
        server.route("POST", "users/password", false, e::resetPassword);
        server.route("POST", "users/username_available", false, e::usernameAvailable);
        server.route("GET", "commons/user_exists", false, e::userExists);
        server.route("GET", "commons/country_list", false, e::countries);
        server.route("GET", "commons/states_list_based_on_country", false, e::states);
        server.route("GET", "commons/cities_based_on_country", false, e::cities);
        server.route("GET", "users/business_type_options", false, e::businessTypes);
        server.route("GET", "users/buying_group_options", false, e::buyingGroups);
        server.route("POST", "users", false, e::createUser);
        server.route("GET", "branding_themes", false, e::brandingTheme);
        server.route("GET", "users/terms_of_service", false, e::terms);
        server.route("GET", "users/current_app_version", false, e::appVersion);
        // private: the signed-in user's own data
        server.route("DELETE", "users/sign_out", true, e::signOut);
        server.route("GET", "users/company_groups", true, e::companyGroups);
        server.route("GET", "users/can_request", true, e::canRequest);
        server.route("GET", "get_logo", true, e::logo);
        server.route("GET", "custom_menu", true, e::customMenu);
        server.route("GET", "navigation_menu", true, e::navigationMenu);
        server.route("GET", "custom_search_menu", true, e::customSearchMenu);
        server.route("POST", "users/{id}/device_tokens", true, e::createDeviceToken);
        server.route("DELETE", "users/{id}/device_tokens/{token_id}", true, e::deleteDeviceToken);
        server.route("GET", "users/{id}", true, e::getUser);
        server.route("PUT", "users/{id}", true, e::updateUser);
    }

    // ---- sign in / out

    /** session[username|password] or session[public_token]; 404 {message, errors{...}} refuses. */
    private StubServer.Reply signIn(StubServer.Call call) {
        String installId = call.param("session[installation_identifier]");
        String publicToken = call.param("session[public_token]");
        if (publicToken != null) {
            JsonObject organization = organizationCompany();
            JsonObject settings = organizationSettings(organization);
            JsonObject guest = null;
            if (settings != null && boolOf(settings, "allow_public_login")
                    && publicToken.equals(stringOf(settings, "public_key"))) {
                for (JsonElement row : store.rows("accounts")) {
                    JsonObject account = row.getAsJsonObject();
                    if (boolOf(account, "public_login") && intOf(account, "company_id") == intOf(organization, "id")) {
                        guest = account;
                    }
                }
            }
            if (guest == null) return refusal("public_token", "Public access is not available.");
            return StubServer.Reply.ok(signedUser(call, guest, store.openSession(guest, installId), "Signed in successfully."));
        }

        JsonObject account = store.accountByLogin(call.param("session[username]"));
        if (account == null || boolOf(account, "public_login")) {
            return refusal("username", "Invalid username or password.");
        }
        String password = call.param("session[password]");
        if (password == null || !password.equals(stringOf(account, "password"))) {
            return refusal("password", "Invalid username or password.");
        }
        String state = stringOf(account, "state");
        if ("pending_verification".equals(state)) {
            return refusal("state", "Please verify your email address before signing in.");
        } else if ("pending_activation".equals(state)) {
            return refusal("state", "Your account is waiting for activation.");
        }
        return StubServer.Reply.ok(signedUser(call, account, store.openSession(account, installId), "Signed in successfully."));
    }

    /** The sign-in error body LoginActivity reads: top-level message, errors.<field> as a list. */
    private static StubServer.Reply refusal(String field, String message) {
        JsonObject errors = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(message);
        errors.add(field, list);
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        body.add("errors", errors);
        return new StubServer.Reply(404, body);
    }

    private StubServer.Reply signOut(StubServer.Call call) {
        store.closeSession(call.token);
        return message("Signed out successfully.");
    }

    /**
     * UserActivation: status 0 active, 1 pending verification, 2 pending activation. An unknown
     * username answers 0, so the sign-in that follows reports the wrong credentials.
     */
    private StubServer.Reply checkActivation(StubServer.Call call) {
        JsonObject account = store.accountByLogin(call.param("username"));
        String state = account == null ? "active" : stringOf(account, "state");
        JsonObject body = new JsonObject();
        body.addProperty("status", "pending_verification".equals(state) ? 1 : "pending_activation".equals(state) ? 2 : 0);
        body.add("message", JsonNull.INSTANCE);
        body.addProperty("email", account == null ? "" : stringOf(account, "email"));
        return StubServer.Reply.ok(body);
    }

    /** EmailVerificationResponse; refusals carry data.errors[0] as LoginActivity reads it. */
    private StubServer.Reply sendConfirmation(StubServer.Call call) {
        JsonObject account = store.accountByLogin(call.param("username"));
        if (account == null) return dataErrors(404, "No account was found for that username.");
        if (!"pending_verification".equals(stringOf(account, "state"))) {
            return dataErrors(422, "This account has already been verified.");
        }
        // Only the timestamp is stored: this stub sends no email, though its reply tells the app a
        // verification email went out.
        account.addProperty("confirmation_sent_at", now());
        return message("A verification email has been sent to " + stringOf(account, "email") + ".");
    }

    /** The same answer whether or not the account exists; a found account records the request. */
    private StubServer.Reply resetPassword(StubServer.Call call) {
        JsonObject account = store.accountByLogin(call.param("email"));
        if (account != null && !boolOf(account, "public_login")) {
            // Nothing is mailed here either; this stamp is the only effect of a reset request,
            // whatever the reply says.
            account.addProperty("reset_password_requested_at", now());
        }
        return message("If the account exists, password reset instructions have been sent to its email address.");
    }

    // ---- the user

    private StubServer.Reply getUser(StubServer.Call call) {
        StubServer.Reply refused = ownRecord(call);
        return refused != null ? refused : StubServer.Reply.ok(signedUser(call, call.account, call.token, null));
    }

    /** user[accepted_terms], user[markup_amount], user[markup_unit]; each call sends only its own. */
    private StubServer.Reply updateUser(StubServer.Call call) {
        StubServer.Reply refused = ownRecord(call);
        if (refused != null) return refused;
        String accepted = call.param("user[accepted_terms]");
        String amount = call.param("user[markup_amount]");
        String unit = call.param("user[markup_unit]");
        if (amount != null) {
            try {
                call.account.addProperty("markup_amount", Float.parseFloat(amount));
            } catch (NumberFormatException e) {
                return fieldErrors(422, "markup_amount", "is not a number");
            }
        }
        if (accepted != null) call.account.addProperty("accepted_terms", Boolean.parseBoolean(accepted));
        if (unit != null) call.account.addProperty("markup_unit", unit);
        return StubServer.Reply.ok(signedUser(call, call.account, call.token, "User updated."));
    }

    private StubServer.Reply ownRecord(StubServer.Call call) {
        if (!call.path(0).equals(String.valueOf(intOf(call.account, "id")))) {
            return StubServer.Reply.message(403, "You can only reach your own account.");
        }
        return null;
    }

    /** Body DeviceToken {id, token, device_type}; the same token of the same user keeps its row. */
    private StubServer.Reply createDeviceToken(StubServer.Call call) {
        StubServer.Reply refused = ownRecord(call);
        if (refused != null) return refused;
        String token = call.body == null ? null : stringOf(call.body, "token");
        if (token == null || token.isEmpty()) return fieldErrors(422, "token", "can't be blank");
        JsonObject row = null;
        for (JsonElement each : store.rows("device_tokens")) {
            JsonObject other = each.getAsJsonObject();
            if (intOf(other, "user_id") == intOf(call.account, "id") && token.equals(stringOf(other, "token"))) row = other;
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("user_id", intOf(call.account, "id"));
            row.addProperty("token", token);
            store.insert("device_tokens", row);
        }
        row.addProperty("device_type", stringOf(call.body, "device_type"));
        return deviceTokenResult(row);
    }

    private StubServer.Reply deleteDeviceToken(StubServer.Call call) {
        StubServer.Reply refused = ownRecord(call);
        if (refused != null) return refused;
        JsonObject row;
        try {
            row = store.byId("device_tokens", Integer.parseInt(call.path(1)));
        } catch (NumberFormatException e) {
            row = null;
        }
        if (row == null || intOf(row, "user_id") != intOf(call.account, "id")) {
            return StubServer.Reply.message(404, "Device token not found.");
        }
        store.delete("device_tokens", row);
        return deviceTokenResult(row);
    }

    /** DeviceTokenResult: data.device_token {id, token, device_type}. */
    private static StubServer.Reply deviceTokenResult(JsonObject row) {
        JsonObject token = new JsonObject();
        token.addProperty("id", intOf(row, "id"));
        token.addProperty("token", stringOf(row, "token"));
        token.addProperty("device_type", stringOf(row, "device_type"));
        JsonObject data = new JsonObject();
        data.add("device_token", token);
        return data(data);
    }

    /** Terms: {terms_of_service: {...}} or null when no terms are in force. */
    private StubServer.Reply terms(StubServer.Call call) {
        JsonElement terms = store.get("terms_of_service");
        boolean inForce = terms != null && terms.isJsonObject() && boolOf(terms.getAsJsonObject(), "active");
        JsonObject body = new JsonObject();
        body.add("terms_of_service", inForce ? terms.deepCopy() : JsonNull.INSTANCE);
        return StubServer.Reply.ok(body);
    }

    /** CompanyGroupsResult: data.groups [{id, name, logo_url}] of the account, in its order. */
    private StubServer.Reply companyGroups(StubServer.Call call) {
        JsonArray groups = new JsonArray();
        JsonArray ids = call.account.getAsJsonArray("company_group_ids");
        if (ids != null) {
            for (JsonElement id : ids) {
                JsonObject group = store.byId("company_groups", id.getAsInt());
                if (group == null) continue;
                JsonObject out = new JsonObject();
                out.addProperty("id", intOf(group, "id"));
                out.addProperty("name", stringOf(group, "name"));
                out.addProperty("logo_url", call.url(stringOf(group, "logo_url")));
                groups.add(out);
            }
        }
        JsonObject data = new JsonObject();
        data.add("groups", groups);
        return data(data);
    }

    /** CanRequest: data {can_request, message}. */
    private StubServer.Reply canRequest(StubServer.Call call) {
        JsonObject data = new JsonObject();
        data.addProperty("can_request", boolOf(call.account, "can_request"));
        data.addProperty("message", stringOf(call.account, "can_request_message"));
        return data(data);
    }

    /** Logo: the user's company logo; success false when the company has none. */
    private StubServer.Reply logo(StubServer.Call call) {
        JsonObject company = store.byId("companies", intOf(call.account, "company_id"));
        String logo = company == null ? null : stringOf(company, "logo_url");
        JsonObject body = new JsonObject();
        body.addProperty("success", logo != null && !logo.isEmpty());
        body.addProperty("image_url", call.url(logo));
        return StubServer.Reply.ok(body);
    }

    /** AppVersion {app_version, message} for app_type (android). */
    private StubServer.Reply appVersion(StubServer.Call call) {
        JsonElement versions = store.get("app_versions");
        JsonElement version = versions == null || call.param("app_type") == null ? null
                : versions.getAsJsonObject().get(call.param("app_type"));
        if (version == null) return StubServer.Reply.message(404, "Unknown app type.");
        return StubServer.Reply.ok(version.deepCopy());
    }

    // ---- branding and menus

    /** CustomApp of the organization (type=organization) or of a company (company_id). */
    private StubServer.Reply brandingTheme(StubServer.Call call) {
        JsonObject company = null;
        if ("organization".equals(call.param("type"))) {
            company = organizationCompany();
        } else if (call.param("company_id") != null) {
            company = store.byId("companies", parseInt(call.param("company_id")));
        }
        if (company == null || !company.has("branding")) return StubServer.Reply.message(404, "No branding theme found.");
        JsonObject branding = company.getAsJsonObject("branding").deepCopy();
        branding.addProperty("id", intOf(company, "id"));
        if (!branding.has("company_name")) branding.addProperty("company_name", stringOf(company, "name"));
        branding.addProperty("logo_url", call.url(branding.has("logo_url") ? stringOf(branding, "logo_url")
                : stringOf(company, "logo_url")));
        return StubServer.Reply.ok(branding);
    }

    /** The company's search menu (models.CustomMenu JSON); company_id, else the user's company. */
    private StubServer.Reply customMenu(StubServer.Call call) {
        JsonObject company = call.param("company_id") == null ? null
                : store.byId("companies", parseInt(call.param("company_id")));
        if (company == null) company = store.byId("companies", intOf(call.account, "company_id"));
        return companyPart(company, "custom_menu", "No custom menu for this company.");
    }

    /** The user's company's drawer tree (models.HamburgerMenu JSON: {menus: [...]}). */
    private StubServer.Reply navigationMenu(StubServer.Call call) {
        return companyPart(store.byId("companies", intOf(call.account, "company_id")),
                "navigation_menu", "No navigation menu for this company.");
    }

    /** The user's company's search types (models.JewelryTypeResponse JSON). */
    private StubServer.Reply customSearchMenu(StubServer.Call call) {
        return companyPart(store.byId("companies", intOf(call.account, "company_id")),
                "custom_search_menu", "No custom search menu for this company.");
    }

    private static StubServer.Reply companyPart(JsonObject company, String key, String missing) {
        if (company == null || !company.has(key)) return StubServer.Reply.message(404, missing);
        return StubServer.Reply.ok(company.getAsJsonObject(key).deepCopy());
    }

    // ---- sign up

    /** UserAvailabilityResponse: data {username, is_available}; taken by a username or an email. */
    private StubServer.Reply usernameAvailable(StubServer.Call call) {
        String username = call.param("username");
        JsonObject data = new JsonObject();
        data.addProperty("username", username);
        data.addProperty("is_available", username != null && !username.trim().isEmpty()
                && store.accountByLogin(username) == null);
        return data(data);
    }

    /** {user: {username}} of an account with that email, or that first and last name; else {user: null}. */
    private StubServer.Reply userExists(StubServer.Call call) {
        String email = call.param("email");
        String first = call.param("first_name");
        String last = call.param("last_name");
        JsonObject found = null;
        for (JsonElement each : store.rows("accounts")) {
            JsonObject account = each.getAsJsonObject();
            if (boolOf(account, "public_login")) continue;
            boolean sameEmail = email != null && email.trim().equalsIgnoreCase(stringOf(account, "email"));
            boolean sameName = first != null && last != null
                    && first.trim().equalsIgnoreCase(stringOf(account, "first_name"))
                    && last.trim().equalsIgnoreCase(stringOf(account, "last_name"));
            if (sameEmail || sameName) {
                found = account;
                break;
            }
        }
        JsonObject body = new JsonObject();
        if (found == null) {
            body.add("user", JsonNull.INSTANCE);
        } else {
            JsonObject user = new JsonObject();
            user.addProperty("username", stringOf(found, "username"));
            body.add("user", user);
        }
        return StubServer.Reply.ok(body);
    }

    /** CountryList: data.countries, the names of the countries rows. */
    private StubServer.Reply countries(StubServer.Call call) {
        JsonArray names = new JsonArray();
        for (JsonElement each : store.rows("countries")) names.add(stringOf(each.getAsJsonObject(), "name"));
        JsonObject data = new JsonObject();
        data.add("countries", names);
        return data(data);
    }

    /** StatesList: data.states of country_name (empty for a country without states). */
    private StubServer.Reply states(StubServer.Call call) {
        JsonObject country = country(call.param("country_name"));
        JsonArray states = new JsonArray();
        if (country != null && country.has("states")) {
            for (Map.Entry<String, JsonElement> state : country.getAsJsonObject("states").entrySet()) {
                states.add(state.getKey());
            }
        }
        JsonObject data = new JsonObject();
        data.add("states", states);
        return data(data);
    }

    /** CitiesList: data.cities of country_name, of its state_name when given, else of all its states. */
    private StubServer.Reply cities(StubServer.Call call) {
        JsonObject country = country(call.param("country_name"));
        String stateName = call.param("state_name");
        JsonArray cities = new JsonArray();
        if (country != null) {
            if (country.has("cities")) cities.addAll(country.getAsJsonArray("cities"));
            if (country.has("states")) {
                for (Map.Entry<String, JsonElement> state : country.getAsJsonObject("states").entrySet()) {
                    if (stateName == null || stateName.equalsIgnoreCase(state.getKey())) {
                        cities.addAll(state.getValue().getAsJsonArray());
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("cities", cities.deepCopy());
        return data(data);
    }

    private JsonObject country(String name) {
        for (JsonElement each : store.rows("countries")) {
            if (each.getAsJsonObject().get("name").getAsString().equalsIgnoreCase(name)) return each.getAsJsonObject();
        }
        return null;
    }

    /** BusinessType: data.business_types [{id, name}]. */
    private StubServer.Reply businessTypes(StubServer.Call call) {
        JsonObject data = new JsonObject();
        data.add("business_types", store.rows("business_types").deepCopy());
        return data(data);
    }

    /** BuyingGroup: data.buying_group_options [names]. */
    private StubServer.Reply buyingGroups(StubServer.Call call) {
        JsonElement options = store.get("buying_group_options");
        JsonObject data = new JsonObject();
        data.add("buying_group_options", options == null ? new JsonArray() : options.deepCopy());
        return data(data);
    }

    /**
     * Body UserCreate {user: {...}}. Refusals are 422 {errors: {username|email|password: [..]}}
     * (models.VDBError, read by SignUpActivity); a created account is stored from the seed's
     * new_account template and can sign in at once.
     */
    private StubServer.Reply createUser(StubServer.Call call) {
        JsonObject form = call.body == null ? null : call.body.getAsJsonObject("user");
        if (form == null) return fieldErrors(422, "username", "can't be blank");
        String username = trimmed(stringOf(form, "username"));
        String email = trimmed(stringOf(form, "email"));
        String password = stringOf(form, "password");
        JsonObject errors = new JsonObject();
        if (username.isEmpty()) addError(errors, "username", "can't be blank");
        else if (store.accountByLogin(username) != null) addError(errors, "username", "has already been taken");
        if (email.isEmpty()) addError(errors, "email", "can't be blank");
        else if (store.accountByLogin(email) != null) addError(errors, "email", "has already been taken");
        if (password == null || password.length() < MIN_PASSWORD) {
            addError(errors, "password", "is too short (minimum is " + MIN_PASSWORD + " characters)");
        }
        if (errors.size() > 0) {
            JsonObject body = new JsonObject();
            body.add("errors", errors);
            return new StubServer.Reply(422, body);
        }

        JsonElement template = store.get("new_account");
        JsonObject account = template != null && template.isJsonObject() ? template.getAsJsonObject().deepCopy() : new JsonObject();
        JsonObject profile = form.deepCopy();
        profile.remove("password");
        account.addProperty("username", username);
        account.addProperty("email", email);
        account.addProperty("password", password);
        account.addProperty("first_name", trimmed(stringOf(form, "first_name")));
        account.addProperty("last_name", trimmed(stringOf(form, "last_name")));
        account.addProperty("name", (trimmed(stringOf(form, "first_name")) + " " + trimmed(stringOf(form, "last_name"))).trim());
        account.addProperty("company", stringOf(form, "company_name"));
        account.add("profile", profile);
        store.insert("accounts", account);

        JsonObject body = new JsonObject();
        body.add("user", userJson(call, account, null));
        body.addProperty("message", "Your account has been created.");
        return new StubServer.Reply(201, body);
    }

    // ---- shapes

    /** models.SignedUser: {id, user: User, message}. */
    private JsonObject signedUser(StubServer.Call call, JsonObject account, String token, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("id", intOf(account, "id"));
        body.add("user", userJson(call, account, token));
        body.addProperty("message", message);
        return body;
    }

    /**
     * models.User: the account's own keys but the private ones, with the session token, active,
     * the company's name, and the flags that follow from the company's data: custom_theme
     * (branding), has_custom_menu (custom_menu), feature_settings.enable_custom_navigation
     * (navigation_menu) and enable_custom_search_menu (custom_search_menu).
     */
    private JsonObject userJson(StubServer.Call call, JsonObject account, String token) {
        JsonObject user = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : account.entrySet()) {
            if (!PRIVATE.contains(entry.getKey())) user.add(entry.getKey(), entry.getValue().deepCopy());
        }
        if (token != null) user.addProperty("token", token);
        user.addProperty("active", "active".equals(stringOf(account, "state")));
        JsonObject company = store.byId("companies", intOf(account, "company_id"));
        if (company != null) user.addProperty("company", stringOf(company, "name"));
        user.addProperty("custom_theme", company != null && company.has("branding"));
        user.addProperty("has_custom_menu", company != null && company.has("custom_menu"));
        JsonObject features = account.has("feature_settings") ? account.getAsJsonObject("feature_settings").deepCopy() : new JsonObject();
        for (String[] feature : DEFAULT_FEATURES) {
            if (!features.has(feature[0])) features.addProperty(feature[0], Boolean.parseBoolean(feature[1]));
        }
        features.addProperty("enable_custom_navigation", company != null && company.has("navigation_menu"));
        features.addProperty("enable_custom_search_menu", company != null && company.has("custom_search_menu"));
        user.add("feature_settings", features);
        BraintreeEndpoints.addClientTokens(store, call, account, user);
        return user;
    }

    private JsonObject organizationCompany() {
        for (JsonElement each : store.rows("companies")) {
            if (boolOf(each.getAsJsonObject(), "organization")) return each.getAsJsonObject();
        }
        return null;
    }

    /** branding.organization.settings of the organization company, or null. */
    private static JsonObject organizationSettings(JsonObject organization) {
        try {
            return organization.getAsJsonObject("branding").getAsJsonObject("organization").getAsJsonObject("settings");
        } catch (NullPointerException e) {
            return null;
        }
    }

    private static StubServer.Reply data(JsonObject data) {
        JsonObject body = new JsonObject();
        body.add("data", data);
        return StubServer.Reply.ok(body);
    }

    private static StubServer.Reply message(String message) {
        return StubServer.Reply.message(200, message);
    }

    /** {data: {errors: [message]}}, the refusal shape LoginActivity reads for these calls. */
    private static StubServer.Reply dataErrors(int status, String message) {
        JsonArray errors = new JsonArray();
        errors.add(message);
        JsonObject data = new JsonObject();
        data.add("errors", errors);
        JsonObject body = new JsonObject();
        body.add("data", data);
        body.addProperty("message", message);
        return new StubServer.Reply(status, body);
    }

    private static StubServer.Reply fieldErrors(int status, String field, String message) {
        JsonObject errors = new JsonObject();
        addError(errors, field, message);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return new StubServer.Reply(status, body);
    }

    private static void addError(JsonObject errors, String field, String message) {
        if (!errors.has(field)) errors.add(field, new JsonArray());
        errors.getAsJsonArray(field).add(message);
    }

    private static String trimmed(String text) {
        return text == null ? "" : text.trim();
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String now() {
        return java.time.Instant.now().toString();
    }
}

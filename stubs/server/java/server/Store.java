/*
 * In-memory store of the stub server: the whole seed (stubs/server/seed.json and stubs/server/seed/*.json,
 * one file per area) held as one JSON
 * object whose arrays of objects are the tables (accounts, companies, company_groups, device_tokens,
 * ...), plus the open sessions (token -> account). Nothing is written back to the file; every start
 * begins again from the seed. Callers hold the store's lock (StubServer runs each request under it).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class Store {

    private final JsonObject data;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private Store(JsonObject data) {
        this.data = data;
    }

    /**
     * The seed file, then each file of the folder `seed` beside it (by name): their tables' rows are
     * added to those of the same name, their other values set.
     */
    static Store load(Path seed) throws IOException {
        JsonObject data = read(seed);
        Path more = seed.toAbsolutePath().getParent().resolve("seed");
        if (Files.isDirectory(more)) {
            try (Stream<Path> files = Files.list(more)) {
                for (Path file : files.sorted().collect(Collectors.toList())) {
                    for (Map.Entry<String, JsonElement> entry : read(file).entrySet()) {
                        JsonElement value = entry.getValue();
                        if (value.isJsonArray() && data.has(entry.getKey())) {
                            data.getAsJsonArray(entry.getKey()).addAll(value.getAsJsonArray());
                        } else {
                            data.add(entry.getKey(), value);
                        }
                    }
                }
            }
        }
        return new Store(data);
    }

    private static JsonObject read(Path file) throws IOException {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** A top-level value of the seed that is not a table (reference lists, terms, versions). */
    JsonElement get(String key) {
        return data.get(key);
    }

    /** The rows of a table, created empty when the seed has none. */
    JsonArray rows(String table) {
        JsonArray rows = data.getAsJsonArray(table);
        if (rows == null) {
            rows = new JsonArray();
            data.add(table, rows);
        }
        return rows;
    }

    JsonObject byId(String table, int id) {
        for (JsonElement row : rows(table)) {
            if (intOf(row.getAsJsonObject(), "id") == id) return row.getAsJsonObject();
        }
        return null;
    }

    /** Adds the row with the next free id of its table and returns it. */
    JsonObject insert(String table, JsonObject row) {
        int max = 0;
        for (JsonElement other : rows(table)) max = Math.max(max, intOf(other.getAsJsonObject(), "id"));
        row.addProperty("id", max + 1);
        rows(table).add(row);
        return row;
    }

    boolean delete(String table, JsonObject row) {
        return rows(table).remove(row);
    }

    /** The account whose username or email equals the login, ignoring case. */
    JsonObject accountByLogin(String login) {
        if (login == null) return null;
        String wanted = login.trim();
        for (JsonElement row : rows("accounts")) {
            JsonObject account = row.getAsJsonObject();
            if (wanted.equalsIgnoreCase(stringOf(account, "username"))
                    || wanted.equalsIgnoreCase(stringOf(account, "email"))) {
                return account;
            }
        }
        return null;
    }

    /** Opens a session for the account and returns its new token. */
    String openSession(JsonObject account, String installationIdentifier) {
        String token = new BigInteger(130, random).toString(32);
        JsonObject session = new JsonObject();
        session.addProperty("account_id", intOf(account, "id"));
        session.addProperty("installation_identifier", installationIdentifier);
        sessions.put(token, session);
        return token;
    }

    /** The account of an open session, or null for an unknown or closed token. */
    JsonObject accountForToken(String token) {
        JsonObject session = token == null ? null : sessions.get(token);
        return session == null ? null : byId("accounts", intOf(session, "account_id"));
    }

    void closeSession(String token) {
        sessions.remove(token);
    }

    static int intOf(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    static String stringOf(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static boolean boolOf(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }
}

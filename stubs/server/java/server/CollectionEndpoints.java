/*
 * Endpoints of the stub server for the favourites, collections and saved-searches jobs: the signed-in
 * user's favourites per product (listed a page at a time, lab-grown diamonds apart, removed by
 * favourite id), the user's collections (create, rename, delete, add and remove items, and the
 * diamonds of one by id for the compare screen) and saved searches (their stored criteria are what
 * the app runs again through the searches). Seed rows: favorites {id, account_id, product
 * "diamond"|"gem"|"jewelry", item_id}; collections {id, account_id, type
 * "diamond"|"gemstone"|"jewelry"|"lab_grown_diamond", name, diamonds [item ids]}; saved_searches
 * {id, account_id, type (as collections), title, search_options {the app's SearchParams JSON}}. The
 * JSON of each reply has the shape its caller parses (models.Favorites, SimpleMessage, Collection,
 * Collections, RapaportSearchResult, SavedSearches).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static server.Store.boolOf;
import static server.Store.intOf;
import static server.Store.stringOf;

final class CollectionEndpoints {

    /** The app's type numbers 1..4 of collections and saved searches, by name. */
    private static final List<String> TYPES = Arrays.asList("diamond", "gemstone", "jewelry", "lab_grown_diamond");

    private final Store store;

    private CollectionEndpoints(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        CollectionEndpoints e = new CollectionEndpoints(store);
        server.route("GET", "favorites", true, call -> e.favorites(call, "diamond",
                call.param("favorite[page]"), call.param("favorite[per_page]")));
        server.route("GET", "gemstone_favorites", true, call -> e.favorites(call, "gem",
                call.param("favorite[page]"), call.param("favorite[per_page]")));
        server.route("GET", "jewelry_favorites", true, call -> e.favorites(call, "jewelry",
                call.param("page"), call.param("per_page")));
        server.route("POST", "favorites/remove_favorites", true, call -> e.removeFavorites(call, "diamond"));
        server.route("POST", "gemstone_favorites/remove_favorites", true, call -> e.removeFavorites(call, "gem"));
        server.route("POST", "jewelry_favorites/remove_favorites", true, call -> e.removeFavorites(call, "jewelry"));
        server.route("GET", "rapaport/get_diamonds_by_id", true, e::diamondsById);
        server.route("GET", "collections", true, e::collections);
        server.route("POST", "collections", true, e::createCollection);
        server.route("DELETE", "collections/remove_diamonds", true, call -> e.removeItems(call, "diamond_ids[]", "diamonds"));
        server.route("DELETE", "collections/remove_items", true, call -> e.removeItems(call,
                call.params.containsKey("gemstone_ids[]") ? "gemstone_ids[]" : "jewelry_ids[]", "items"));
        server.route("PUT", "collections/{id}", true, e::renameCollection);
        server.route("DELETE", "collections/{id}", true, e::deleteCollection);
        server.route("POST", "collections/{id}/add_diamond", true, call -> e.addItems(call, "collection[diamond_id][]", "diamonds"));
        server.route("POST", "collections/{id}/add_item", true, call -> e.addItems(call, "collection[gemstone_id][]", "items"));
        server.route("POST", "collections/{id}/add_jewelry", true, call -> e.addItems(call, "collection[jewelry_id][]", "items"));
        server.route("GET", "saved_searches", true, call -> e.savedSearches(call, call.param("saved_search[type]")));
        server.route("POST", "saved_searches", true, e::saveSearch);
        server.route("PUT", "saved_searches/{id}", true, e::updateSearch);
        server.route("DELETE", "saved_searches/{id}", true, e::deleteSearch);
    }

    // ---- favourites

    /** Favorites {favorites [{id, user_id, <product>_id, <product> {item}}]}: one page, oldest first. */
    private StubServer.Reply favorites(StubServer.Call call, String product, String pageParam, String sizeParam) {
        int page = Math.max(1, number(pageParam, 1));
        int size = Math.max(1, number(sizeParam, 36));
        boolean labGrown = "true".equals(call.param("favorite[lab_grown]"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject favorite : own("favorites", call)) {
            if (!product.equals(stringOf(favorite, "product"))) continue;
            JsonObject item = store.byId(table(product), intOf(favorite, "item_id"));
            if (item != null && boolOf(item, "lab_grown") == labGrown) found.add(favorite);
        }
        JsonArray favorites = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            JsonObject favorite = found.get(i);
            JsonObject out = new JsonObject();
            out.addProperty("id", intOf(favorite, "id"));
            out.addProperty("user_id", intOf(favorite, "account_id"));
            String key = product.equals("gem") ? "gemstone" : product;
            JsonObject item = store.byId(table(product), intOf(favorite, "item_id"));
            out.addProperty(key + "_id", String.valueOf(intOf(favorite, "item_id")));
            out.add(key, product.equals("diamond") ? DiamondEndpoints.diamond(store, call, item) : SearchEndpoints.item(store, call, item));
            favorites.add(out);
        }
        JsonObject reply = new JsonObject();
        reply.add("favorites", favorites);
        return StubServer.Reply.ok(reply);
    }

    /** SimpleMessage: removes the user's favourites of that product whose ids are in favorite_ids[]. */
    private StubServer.Reply removeFavorites(StubServer.Call call, String product) {
        List<String> ids = call.params("favorite_ids[]");
        int removed = 0;
        for (JsonObject favorite : own("favorites", call)) {
            if (product.equals(stringOf(favorite, "product")) && ids.contains(String.valueOf(intOf(favorite, "id")))) {
                store.delete("favorites", favorite);
                removed++;
            }
        }
        if (removed == 0) return StubServer.Reply.message(404, "No such favorites.");
        return StubServer.Reply.ok(message(removed + (removed == 1 ? " item" : " items") + " removed from favorites."));
    }

    // ---- collections

    /** Collections {collections}: the user's collections of collection[type], one page at a time. */
    private StubServer.Reply collections(StubServer.Call call) {
        List<JsonObject> found = ofType("collections", call, call.param("collection[type]"));
        int page = Math.max(1, number(call.param("collection[page]"), 1));
        int size = Math.max(1, number(call.param("collection[per_page]"), 36));
        JsonArray collections = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            collections.add(collection(found.get(i)));
        }
        JsonObject reply = new JsonObject();
        reply.add("collections", collections);
        return StubServer.Reply.ok(reply);
    }

    /** Collection: a new empty collection named collection[name] of type collection[type] (1..4). */
    private StubServer.Reply createCollection(StubServer.Call call) {
        String name = call.param("collection[name]");
        if (name == null || name.trim().isEmpty()) return StubServer.Reply.message(422, "Name can't be blank.");
        int type = number(call.param("collection[type]"), 0);
        if (type < 1 || type > TYPES.size()) return StubServer.Reply.message(422, "Unknown collection type.");
        JsonObject row = new JsonObject();
        row.addProperty("account_id", intOf(call.account, "id"));
        row.addProperty("type", TYPES.get(type - 1));
        row.addProperty("name", name.trim());
        row.add("diamonds", new JsonArray());
        return StubServer.Reply.ok(collection(store.insert("collections", row)));
    }

    private StubServer.Reply renameCollection(StubServer.Call call) {
        JsonObject row = ownRow("collections", call, call.path(0));
        if (row == null) return StubServer.Reply.message(404, "Collection not found.");
        String name = call.param("collection[name]");
        if (name == null || name.trim().isEmpty()) return StubServer.Reply.message(422, "Name can't be blank.");
        row.addProperty("name", name.trim());
        return StubServer.Reply.ok(collection(row));
    }

    /** Collections {collections}: the user's collections of the same type left after the delete. */
    private StubServer.Reply deleteCollection(StubServer.Call call) {
        JsonObject row = ownRow("collections", call, call.path(0));
        if (row == null) return StubServer.Reply.message(404, "Collection not found.");
        store.delete("collections", row);
        JsonArray collections = new JsonArray();
        for (JsonObject other : ofType("collections", call, stringOf(row, "type"))) collections.add(collection(other));
        JsonObject reply = new JsonObject();
        reply.add("collections", collections);
        reply.addProperty("message", "Collection deleted.");
        return StubServer.Reply.ok(reply);
    }

    /** Collections {collection, <key> [its item ids], message}: adds the listed items not yet in it. */
    private StubServer.Reply addItems(StubServer.Call call, String param, String key) {
        JsonObject row = ownRow("collections", call, call.path(0));
        if (row == null) return StubServer.Reply.message(404, "Collection not found.");
        JsonArray items = row.getAsJsonArray("diamonds");
        int added = 0;
        for (String id : call.params(param)) {
            int itemId = number(id, 0);
            if (itemId > 0 && !contains(items, itemId) && store.byId(table(stringOf(row, "type")), itemId) != null) {
                items.add(itemId);
                added++;
            }
        }
        if (added == 0) return StubServer.Reply.message(422, "These items are already in " + stringOf(row, "name") + ".");
        return StubServer.Reply.ok(collectionReply(row, key, added + " added to " + stringOf(row, "name") + "."));
    }

    /** Collections {collection, <key> [the ids left], message}: takes the listed items out of collection id. */
    private StubServer.Reply removeItems(StubServer.Call call, String param, String key) {
        JsonObject row = ownRow("collections", call, call.param("id"));
        if (row == null) return StubServer.Reply.message(404, "Collection not found.");
        JsonArray left = new JsonArray();
        for (JsonElement item : row.getAsJsonArray("diamonds")) {
            if (!call.params(param).contains(item.getAsString())) left.add(item);
        }
        int removed = row.getAsJsonArray("diamonds").size() - left.size();
        if (removed == 0) return StubServer.Reply.message(404, "Not in this collection.");
        row.add("diamonds", left);
        return StubServer.Reply.ok(collectionReply(row, key, removed + " removed from " + stringOf(row, "name") + "."));
    }

    /** RapaportSearchResult of the diamonds whose ids are in diamond_ids[], in that order. */
    private StubServer.Reply diamondsById(StubServer.Call call) {
        JsonArray diamonds = new JsonArray();
        for (String id : call.params("diamond_ids[]")) {
            JsonObject row = store.byId("diamonds", number(id, 0));
            if (row != null) diamonds.add(DiamondEndpoints.diamond(store, call, row));
        }
        return DiamondEndpoints.found("diamonds", diamonds, diamonds.size());
    }

    private static JsonObject collection(JsonObject row) {
        JsonObject out = new JsonObject();
        out.addProperty("id", intOf(row, "id"));
        out.addProperty("name", stringOf(row, "name"));
        out.add("diamonds", row.get("diamonds").deepCopy());
        return out;
    }

    private static JsonObject collectionReply(JsonObject row, String key, String message) {
        JsonObject reply = message(message);
        reply.add("collection", collection(row));
        reply.add(key, row.get("diamonds").deepCopy());
        return reply;
    }

    // ---- saved searches

    /** SavedSearches {saved_searches}: the user's saved searches of that type (a name). */
    private StubServer.Reply savedSearches(StubServer.Call call, String type) {
        JsonArray searches = new JsonArray();
        for (JsonObject row : ofType("saved_searches", call, type)) searches.add(savedSearch(row));
        JsonObject reply = new JsonObject();
        reply.add("saved_searches", searches);
        return StubServer.Reply.ok(reply);
    }

    /** SavedSearches {saved_search}: stores the title, the criteria (JSON) and the type (1..4). */
    private StubServer.Reply saveSearch(StubServer.Call call) {
        JsonObject row = new JsonObject();
        row.addProperty("account_id", intOf(call.account, "id"));
        StubServer.Reply refused = fillSearch(call, row);
        return refused != null ? refused : savedSearchReply(store.insert("saved_searches", row));
    }

    private StubServer.Reply updateSearch(StubServer.Call call) {
        JsonObject row = ownRow("saved_searches", call, call.path(0));
        if (row == null) return StubServer.Reply.message(404, "Saved search not found.");
        StubServer.Reply refused = fillSearch(call, row);
        return refused != null ? refused : savedSearchReply(row);
    }

    /** SavedSearches {saved_searches}: the user's saved searches of the same type left after the delete. */
    private StubServer.Reply deleteSearch(StubServer.Call call) {
        JsonObject row = ownRow("saved_searches", call, call.path(0));
        if (row == null) return StubServer.Reply.message(404, "Saved search not found.");
        store.delete("saved_searches", row);
        return savedSearches(call, stringOf(row, "type"));
    }

    /** Sets title, search_options and type from saved_search[...]; a refusal when one is missing or wrong. */
    private static StubServer.Reply fillSearch(StubServer.Call call, JsonObject row) {
        String title = call.param("saved_search[title]");
        int type = number(call.param("saved_search[type]"), 0);
        if (title == null || title.trim().isEmpty()) return StubServer.Reply.message(422, "Title can't be blank.");
        if (type < 1 || type > TYPES.size()) return StubServer.Reply.message(422, "Unknown search type.");
        JsonElement options;
        try {
            options = JsonParser.parseString(String.valueOf(call.param("saved_search[search_options]")));
        } catch (JsonParseException e) {
            options = null;
        }
        if (options == null || !options.isJsonObject()) return StubServer.Reply.message(422, "Search options are not valid.");
        row.addProperty("title", title.trim());
        row.addProperty("type", TYPES.get(type - 1));
        row.add("search_options", options);
        return null;
    }

    private static JsonObject savedSearch(JsonObject row) {
        JsonObject out = new JsonObject();
        out.addProperty("id", intOf(row, "id"));
        out.addProperty("title", stringOf(row, "title"));
        out.add("search_options", row.get("search_options").deepCopy());
        return out;
    }

    private static StubServer.Reply savedSearchReply(JsonObject row) {
        JsonObject reply = new JsonObject();
        reply.add("saved_search", savedSearch(row));
        return StubServer.Reply.ok(reply);
    }

    // ---- helpers

    /** The table of the items of a product ("diamond"|"gem"|"jewelry") or collection type. */
    private static String table(String product) {
        if (product.startsWith("gem")) return "gemstones";
        return product.equals("jewelry") ? "jewelries" : "diamonds";
    }

    /** The rows of the table that belong to the signed-in account, in stored order. */
    private List<JsonObject> own(String table, StubServer.Call call) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement each : store.rows(table)) {
            JsonObject row = each.getAsJsonObject();
            if (intOf(row, "account_id") == intOf(call.account, "id")) rows.add(row);
        }
        return rows;
    }

    private List<JsonObject> ofType(String table, StubServer.Call call, String type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : own(table, call)) if (String.valueOf(type).equals(stringOf(row, "type"))) rows.add(row);
        return rows;
    }

    private JsonObject ownRow(String table, StubServer.Call call, String id) {
        JsonObject row = store.byId(table, number(id, 0));
        return row != null && intOf(row, "account_id") == intOf(call.account, "id") ? row : null;
    }

    private static boolean contains(JsonArray items, int id) {
        for (JsonElement item : items) if (item.getAsInt() == id) return true;
        return false;
    }

    private static JsonObject message(String text) {
        JsonObject body = new JsonObject();
        body.addProperty("message", text);
        return body;
    }

    private static int number(String text, int otherwise) {
        try {
            return text == null ? otherwise : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}

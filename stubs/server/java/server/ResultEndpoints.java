/*
 * Endpoints of the stub server for the results and details jobs: favourite and unfavourite a
 * diamond, gemstone or piece of jewellery (favorites {id, account_id, product "diamond"|"gem"|
 * "jewelry", item_id}, over the diamonds, gemstones and jewelries tables) with the totals the
 * results toolbar shows. The delete paths take the item's id, as the app sends it. The JSON of
 * each reply has the shape its caller parses (models.FavoriteResponse, FavoriteCount).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static server.Store.boolOf;
import static server.Store.intOf;
import static server.Store.stringOf;

final class ResultEndpoints {

    private final Store store;

    private ResultEndpoints(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        ResultEndpoints e = new ResultEndpoints(store);
        server.route("GET", "favorites/total", true, call -> e.total(call, "diamond"));
        server.route("GET", "gemstone_favorites/total", true, call -> e.total(call, "gem"));
        server.route("GET", "jewelry_favorites/total", true, call -> e.total(call, "jewelry"));
        server.route("POST", "favorites", true, call -> e.add(call, "diamond", "favorite[diamond_id]"));
        server.route("POST", "gemstone_favorites", true, call -> e.add(call, "gem", "favorite[gemstone_id]"));
        server.route("POST", "jewelry_favorites", true, call -> e.add(call, "jewelry", "favorite[stock_item_id]"));
        server.route("DELETE", "favorites/{id}/delete", true, call -> e.delete(call, "diamond"));
        server.route("DELETE", "gemstone_favorites/{id}/delete", true, call -> e.delete(call, "gem"));
        server.route("DELETE", "jewelry_favorites/{id}", true, call -> e.delete(call, "jewelry"));
    }

    /** The favourite of this account for the item, or null. */
    static JsonObject favorite(Store store, JsonObject account, String product, int itemId) {
        if (account == null) return null;
        for (JsonElement each : store.rows("favorites")) {
            JsonObject row = each.getAsJsonObject();
            if (intOf(row, "account_id") == intOf(account, "id") && product.equals(stringOf(row, "product"))
                    && intOf(row, "item_id") == itemId) {
                return row;
            }
        }
        return null;
    }

    /** FavoriteCount {data {count}}; for diamonds, lab_grown=true counts the lab-grown ones only. */
    private StubServer.Reply total(StubServer.Call call, String product) {
        JsonObject data = new JsonObject();
        data.addProperty("count", count(call.account, product, "true".equals(call.param("lab_grown"))));
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return StubServer.Reply.ok(reply);
    }

    /** Stores the favourite; an unknown item is 404, one already favoured is 422 (as a unique key). */
    private StubServer.Reply add(StubServer.Call call, String product, String param) {
        int itemId;
        try {
            itemId = Integer.parseInt(String.valueOf(call.param(param)));
        } catch (NumberFormatException e) {
            return StubServer.Reply.message(422, param + " is missing.");
        }
        JsonObject item = store.byId(table(product), itemId);
        if (item == null) return StubServer.Reply.message(404, "Item not found.");
        if (favorite(store, call.account, product, itemId) != null) {
            return StubServer.Reply.message(422, "Item has already been added to favorites.");
        }
        JsonObject row = new JsonObject();
        row.addProperty("account_id", intOf(call.account, "id"));
        row.addProperty("product", product);
        row.addProperty("item_id", itemId);
        store.insert("favorites", row);
        return StubServer.Reply.ok(response(call, product, row, item, "Item added to favorites."));
    }

    /** Removes the account's favourite of the item whose id the path gives; 404 when there is none. */
    private StubServer.Reply delete(StubServer.Call call, String product) {
        int itemId;
        try {
            itemId = Integer.parseInt(call.path(0));
        } catch (NumberFormatException e) {
            return StubServer.Reply.message(404, "Favorite not found.");
        }
        JsonObject row = favorite(store, call.account, product, itemId);
        if (row == null) return StubServer.Reply.message(404, "Favorite not found.");
        store.delete("favorites", row);
        return StubServer.Reply.ok(response(call, product, row, store.byId(table(product), itemId),
                "Item removed from favorites."));
    }

    /** FavoriteResponse: the favourite and the new count of its product (the only counter sent). */
    private JsonObject response(StubServer.Call call, String product, JsonObject row, JsonObject item, String message) {
        JsonObject favorite = new JsonObject();
        favorite.addProperty("id", intOf(row, "id"));
        favorite.addProperty("user_id", intOf(row, "account_id"));
        favorite.addProperty("diamond".equals(product) ? "diamond_id" : "gem".equals(product) ? "gemstone_id" : "jewelry_id",
                String.valueOf(intOf(row, "item_id")));
        JsonObject reply = new JsonObject();
        reply.add("favorite", favorite);
        reply.addProperty("message", message);
        reply.addProperty("diamond".equals(product) ? "favorite_diamonds_count"
                        : "gem".equals(product) ? "favorite_gemstones_counter" : "favorite_jewelry_counter",
                count(call.account, product, item != null && boolOf(item, "lab_grown")));
        return reply;
    }

    /** The account's favourites of the product; diamonds count natural or lab-grown ones apart. */
    private int count(JsonObject account, String product, boolean labGrown) {
        int count = 0;
        for (JsonElement each : store.rows("favorites")) {
            JsonObject row = each.getAsJsonObject();
            if (intOf(row, "account_id") != intOf(account, "id") || !product.equals(stringOf(row, "product"))) continue;
            JsonObject item = store.byId(table(product), intOf(row, "item_id"));
            if (!"diamond".equals(product) || item != null && boolOf(item, "lab_grown") == labGrown) count++;
        }
        return count;
    }

    private static String table(String product) {
        return "diamond".equals(product) ? "diamonds" : "gem".equals(product) ? "gemstones" : "jewelries";
    }
}

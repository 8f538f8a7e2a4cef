/*
 * Endpoints of the stub server for the results and details jobs: favourite and unfavourite a
 * diamond, gemstone or piece of jewellery (favorites {id, account_id, product "diamond"|"gem"|
 * "jewelry", item_id}, over the diamonds, gemstones and jewelries tables) with the totals the
 * results toolbar shows; a diamond's GIA report as a small PDF built from its data; shared links
 * (shared_links {id, account_id, stock_item_id, price_mode, token}) and items mailed to an address
 * (sent_emails {id, account_id, email, comments, stock_item_id, stock_item_type}). The delete paths
 * take the item's id, as the app sends it. The JSON of each reply has the shape its caller parses
 * (models.FavoriteResponse, FavoriteCount, ShareData; the certificate as data.byte_arr).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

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
        server.route("GET", "commons/{id}/get_gia_certificate", true, e::giaCertificate);
        server.route("POST", "shared_links", true, e::shareLink);
        server.route("POST", "notifications/send_email", true, e::sendEmail);
    }

    /** {data {byte_arr}}: the GIA report of the diamond as a base64 PDF of its grading. */
    private StubServer.Reply giaCertificate(StubServer.Call call) {
        JsonObject stone = item("diamonds", call.path(0));
        if (stone == null || !"GIA".equals(stringOf(stone, "lab"))) return StubServer.Reply.message(404, "No GIA report for this item.");
        List<String> lines = new ArrayList<>();
        lines.add("GIA Diamond Grading Report " + stringOf(stone, "cert_num"));
        for (String key : new String[]{"shape", "size", "color", "clarity", "cut", "polish", "symmetry", "fluor_intensity"}) {
            lines.add(key + ": " + stone.get(key).getAsString());
        }
        lines.add("measurements: " + stringOf(stone, "meas_length") + " x " + stringOf(stone, "meas_width") + " x "
                + stringOf(stone, "meas_depth") + " mm");
        JsonObject data = new JsonObject();
        data.addProperty("byte_arr", Base64.getEncoder().encodeToString(pdf(lines)));
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return StubServer.Reply.ok(reply);
    }

    /** One A4 page of text lines in Helvetica, with its cross-reference table. */
    private static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 790 Td 18 TL");
        for (String line : lines) text.append(" (").append(line.replaceAll("([()\\\\])", "\\\\$1")).append(") '");
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** ShareData {link, title}: a new link to the item (stock_item_id) at the price mode given. */
    private StubServer.Reply shareLink(StubServer.Call call) {
        JsonObject stone = stockItem(call.param("stock_item_id"));
        if (stone == null) return StubServer.Reply.message(404, "Item not found.");
        JsonObject row = new JsonObject();
        row.addProperty("account_id", intOf(call.account, "id"));
        row.addProperty("stock_item_id", intOf(stone, "id"));
        row.addProperty("price_mode", call.param("priceMode"));
        row.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        store.insert("shared_links", row);
        JsonObject reply = new JsonObject();
        reply.addProperty("link", call.origin + "/shared/" + stringOf(row, "token"));
        reply.addProperty("title", "Check out " + (stone.has("size") ? stone.get("size").getAsString() + "ct " : "")
                + stringOf(stone, "shape") + " " + stringOf(stone, "stock_num"));
        return StubServer.Reply.ok(reply);
    }

    /** Mails the item (JSON body models.StockMail) to the address; a wrong address is 422. */
    private StubServer.Reply sendEmail(StubServer.Call call) {
        JsonObject mail = call.body == null ? new JsonObject() : call.body;
        String email = stringOf(mail, "email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return StubServer.Reply.message(422, "Email is not a valid address.");
        }
        if (stockItem(stringOf(mail, "stock_item_id")) == null) return StubServer.Reply.message(404, "Item not found.");
        JsonObject row = new JsonObject();
        row.addProperty("account_id", intOf(call.account, "id"));
        for (String key : new String[]{"email", "comments", "stock_item_id", "stock_item_type"}) row.add(key, mail.get(key));
        store.insert("sent_emails", row);
        return StubServer.Reply.ok(message("The item was sent to " + email + "."));
    }

    private static JsonObject message(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", text);
        return reply;
    }

    /** A stock item by id: a diamond, else a gemstone, else a piece of jewellery. */
    private JsonObject stockItem(String id) {
        for (String table : new String[]{"diamonds", "gemstones", "jewelries"}) {
            JsonObject row = item(table, id);
            if (row != null) return row;
        }
        return null;
    }

    private JsonObject item(String table, String id) {
        try {
            return store.byId(table, Integer.parseInt(String.valueOf(id)));
        } catch (NumberFormatException e) {
            return null;
        }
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

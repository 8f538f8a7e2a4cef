/*
 * Endpoints of the stub server for the requests jobs (buy, hold and memo requests between a buyer
 * and a seller, their messages, the notifications list and its unread counts). Seed rows:
 * stock_item_requests, each kept in the JSON shape models.StockRequest.StockItem reads (id,
 * request_type, payment_type, pay_within, hold_hours, offer_price_per_carat,
 * offer_total_sales_price, comments, status, bmh_request_type, parent_id, show_rating_popup,
 * created_at, updated_at, ...) plus the server's own keys: user_id (the buyer's account),
 * stock_item_id and stock_item_type (diamond | lab_grown_diamond | gemstone | jewelry, else read
 * from request_type), read (by the buyer), seller_read, seller_company_id (else the company of
 * the seeded diamond). A row that holds its item (under diamond, jewelry, gemstone or item) shows
 * that; else the item of stock_item_id (a diamond, or the jewelry or gemstone row of that type) is
 * shown as the search shows it. Each viewer sees the
 * row as buyer_view or seller_view with its own read flag; a bulk parent (parent_id 0, request_type
 * bulk_...) carries its rows (parent_id = its id) as children. Also stock_item_request_messages
 * {id, stock_item_request_id, user_id, name, message, created_at, read} and the ratings posted,
 * stock_item_request_ratings {id, stock_item_request_id, user_id, star_rating, comments}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static server.Store.boolOf;
import static server.Store.intOf;
import static server.Store.stringOf;

final class RequestEndpoints {

    private static final List<String> CLOSED = Arrays.asList("accepted", "decline", "withdraw", "cancelled", "expired");
    private static final List<String> BUYER_STATUSES = Arrays.asList("withdraw", "cancelled");
    private static final List<String> SELLER_STATUSES = Arrays.asList("accepted", "decline");
    private static final String[] MODIFIABLE = {"payment_type", "pay_within", "hold_hours", "offer_price_per_carat",
            "offer_total_sales_price", "comments", "location_id"};
    private static final String[] ITEM_KEYS = {"diamond", "lab_grown_diamond", "item", "gemstone", "jewelry"};

    private final Store store;

    private RequestEndpoints(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        RequestEndpoints e = new RequestEndpoints(store);
        server.route("GET", "stock_item_requests/unread_requests", true, e::unread);
        server.route("GET", "stock_item_requests", true, e::list);
        server.route("GET", "stock_item_requests/{id}", true, e::get);
        server.route("PATCH", "stock_item_requests/{id}", true, e::patch);
        server.route("PATCH", "stock_item_requests/{id}/update_read", true, e::updateRead);
        server.route("GET", "stock_item_requests/{id}/can_accept_request", true, e::canAccept);
        server.route("POST", "stock_item_requests/{id}/stock_item_request_ratings", true, e::rate);
        server.route("PATCH", "stock_item_requests/{id}/update_show_rating", true, e::updateShowRating);
        server.route("GET", "stock_item_requests/{id}/stock_item_request_messages", true, e::messages);
        server.route("POST", "stock_item_requests/{id}/stock_item_request_messages", true, e::postMessage);
        server.route("GET", "stock_item_requests/{id}/stock_item_request_messages/{message_id}", true, e::message);
    }

    /** NotificationsCount: data.count of the requests of the type the user has not read on their side. */
    private StubServer.Reply unread(StubServer.Call call) {
        String type = call.param("stock_item_request[stock_item_type]");
        int count = 0;
        for (JsonObject row : visible(call.account, type)) {
            if (!readBy(call.account, row)) count++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", count);
        return data(data);
    }

    /**
     * StockRequest: data.stock_item_requests, one page (stock_item_request[page] from 1, [per_page])
     * of the user's requests of stock_item_request[stock_item_type], the latest changed first.
     */
    private StubServer.Reply list(StubServer.Call call) {
        List<JsonObject> rows = visible(call.account, call.param("stock_item_request[stock_item_type]"));
        rows.sort(Comparator.comparing((JsonObject row) -> String.valueOf(stringOf(row, "updated_at"))).reversed());
        int perPage = Math.max(1, number(call.param("stock_item_request[per_page]"), 100));
        int page = Math.max(1, number(call.param("stock_item_request[page]"), 1));
        JsonArray requests = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(rows.size(), page * perPage); i++) {
            requests.add(shown(call, rows.get(i)));
        }
        JsonObject data = new JsonObject();
        data.add("stock_item_requests", requests);
        JsonObject body = new JsonObject();
        body.addProperty("message", "");
        body.add("data", data);
        return StubServer.Reply.ok(body);
    }

    /** SingleStockItem / SingleBulkItem: data.stock_item_request as the user sees it. */
    private StubServer.Reply get(StubServer.Call call) {
        JsonObject row = request(call);
        if (row == null) return StubServer.Reply.message(404, "Request not found.");
        return data(wrapped("stock_item_request", shown(call, row)));
    }

    /**
     * StockItemResponse of the request after a change: a body {status} withdraws or cancels (the
     * buyer) or accepts or declines (the seller) an open request, a bulk parent with its rows; any
     * other body is the buyer's modified request (models.StockItemRequest). A closed request
     * (accepted, declined, withdrawn, cancelled, expired) is not changed, but for the buyer's
     * cancelling of an accepted one.
     */
    private StubServer.Reply patch(StubServer.Call call) {
        JsonObject row = request(call);
        if (row == null) return StubServer.Reply.message(404, "Request not found.");
        if (call.body == null) return StubServer.Reply.message(422, "Nothing to change.");
        boolean buyer = "buyer_view".equals(viewType(call.account, row));
        String status = stringOf(call.body, "status");
        // Only an open request changes; an accepted one can still be cancelled by its buyer.
        if (CLOSED.contains(String.valueOf(stringOf(row, "status")))
                && !("cancelled".equals(status) && "accepted".equals(stringOf(row, "status")))) {
            return StubServer.Reply.message(422, "This request is closed and can no longer be changed.");
        }
        if (status != null) {
            if (!(buyer ? BUYER_STATUSES : SELLER_STATUSES).contains(status)) {
                return StubServer.Reply.message(403, "You can not set this status.");
            }
            for (JsonElement each : store.rows("stock_item_requests")) {
                JsonObject other = each.getAsJsonObject();
                if (other == row || intOf(other, "parent_id") == intOf(row, "id")) changed(other, buyer, "status", call.body.get("status"));
            }
            // An accepted request is done: its buyer is asked to rate it.
            if ("accepted".equals(status)) row.addProperty("show_rating_popup", true);
        } else {
            if (!buyer) return StubServer.Reply.message(403, "Only the buyer can modify the request.");
            for (String key : MODIFIABLE) {
                if (call.body.has(key) && !call.body.get(key).isJsonNull()) changed(row, true, key, call.body.get(key));
            }
        }
        return data(wrapped("stock_item_request", shown(call, row)));
    }

    /** StockItemResponse of the request, now read by the user on their side. */
    private StubServer.Reply updateRead(StubServer.Call call) {
        JsonObject row = request(call);
        if (row == null) return StubServer.Reply.message(404, "Request not found.");
        row.addProperty("buyer_view".equals(viewType(call.account, row)) ? "read" : "seller_read", true);
        return data(wrapped("stock_item_request", shown(call, row)));
    }

    /**
     * CanAcceptRequestResult: the seller may accept an open request unless another request for
     * the same item has been accepted.
     */
    private StubServer.Reply canAccept(StubServer.Call call) {
        JsonObject row = request(call);
        if (row == null) return StubServer.Reply.message(404, "Request not found.");
        String notice = null;
        if (!"seller_view".equals(viewType(call.account, row))) {
            notice = "Only the seller can accept the request.";
        } else if (CLOSED.contains(String.valueOf(stringOf(row, "status")))) {
            notice = "This request is closed.";
        } else {
            for (JsonElement each : store.rows("stock_item_requests")) {
                JsonObject other = each.getAsJsonObject();
                if (other != row && intOf(row, "stock_item_id") != 0 && intOf(other, "stock_item_id") == intOf(row, "stock_item_id")
                        && "accepted".equals(stringOf(other, "status"))) {
                    notice = "This item has been accepted for another request.";
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("can_accept_request", notice == null);
        data.addProperty("notice", notice);
        return data(data);
    }

    /** SingleStockItem after the buyer's rating (stock_item_request_rating[star_rating|comments]) of an accepted request. */
    private StubServer.Reply rate(StubServer.Call call) {
        JsonObject row = request(call);
        if (row == null) return StubServer.Reply.message(404, "Request not found.");
        int stars = number(call.param("stock_item_request_rating[star_rating]"), 0);
        if (!"buyer_view".equals(viewType(call.account, row)) || !"accepted".equals(stringOf(row, "status"))) {
            return StubServer.Reply.message(422, "Only the buyer rates an accepted request.");
        }
        if (stars < 1 || stars > 5) return StubServer.Reply.message(422, "Rate from 1 to 5 stars.");
        JsonObject rating = new JsonObject();
        rating.addProperty("stock_item_request_id", intOf(row, "id"));
        rating.addProperty("user_id", intOf(call.account, "id"));
        rating.addProperty("star_rating", stars);
        rating.addProperty("comments", call.param("stock_item_request_rating[comments]"));
        store.insert("stock_item_request_ratings", rating);
        row.addProperty("show_rating_popup", false);
        return data(wrapped("stock_item_request", shown(call, row)));
    }

    /** SingleStockItem of the request, whose rating prompt no longer shows. */
    private StubServer.Reply updateShowRating(StubServer.Call call) {
        JsonObject row = request(call);
        if (row == null) return StubServer.Reply.message(404, "Request not found.");
        if ("buyer_view".equals(viewType(call.account, row))) row.addProperty("show_rating_popup", false);
        return data(wrapped("stock_item_request", shown(call, row)));
    }

    /** StockItemMessageList of the request, oldest first; the other side's messages are now read. */
    private StubServer.Reply messages(StubServer.Call call) {
        JsonObject row = request(call);
        if (row == null) return StubServer.Reply.message(404, "Request not found.");
        JsonArray messages = new JsonArray();
        for (JsonElement each : store.rows("stock_item_request_messages")) {
            JsonObject message = each.getAsJsonObject();
            if (intOf(message, "stock_item_request_id") != intOf(row, "id")) continue;
            messages.add(message.deepCopy());
            if (intOf(message, "user_id") != intOf(call.account, "id")) message.addProperty("read", true);
        }
        return data(wrapped("stock_item_request_messages", messages));
    }

    /** StockItemMessage of a new message (body {message}, not blank) from the user. */
    private StubServer.Reply postMessage(StubServer.Call call) {
        JsonObject row = request(call);
        if (row == null) return StubServer.Reply.message(404, "Request not found.");
        String text = call.body == null ? null : stringOf(call.body, "message");
        if (text == null || text.trim().isEmpty()) return StubServer.Reply.message(422, "Message can't be blank.");
        JsonObject message = new JsonObject();
        message.addProperty("stock_item_request_id", intOf(row, "id"));
        message.addProperty("user_id", intOf(call.account, "id"));
        message.addProperty("name", stringOf(call.account, "name"));
        message.addProperty("message", text);
        message.addProperty("created_at", now());
        message.addProperty("read", false);
        store.insert("stock_item_request_messages", message);
        return data(wrapped("stock_item_request_message", message.deepCopy()));
    }

    /** StockItemMessage of one message of the request. */
    private StubServer.Reply message(StubServer.Call call) {
        JsonObject row = request(call);
        JsonObject message = row == null ? null : store.byId("stock_item_request_messages", number(call.path(1), 0));
        if (message == null || intOf(message, "stock_item_request_id") != intOf(row, "id")) {
            return StubServer.Reply.message(404, "Message not found.");
        }
        return data(wrapped("stock_item_request_message", message.deepCopy()));
    }

    // ---- helpers

    /** Sets a value of the request on behalf of one side: the other side has news to read. */
    private static void changed(JsonObject row, boolean byBuyer, String key, JsonElement value) {
        row.add(key, value);
        row.addProperty(byBuyer ? "seller_read" : "read", false);
        row.addProperty("updated_at", now());
    }

    private static String now() {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now());
    }

    /** The request of the path's id if the user is its buyer or seller. */
    private JsonObject request(StubServer.Call call) {
        JsonObject row;
        try {
            row = store.byId("stock_item_requests", Integer.parseInt(call.path(0)));
        } catch (NumberFormatException e) {
            return null;
        }
        return row != null && viewType(call.account, row) != null ? row : null;
    }

    /** The user's own requests and those made to the user's company, of the type (any when null). */
    private List<JsonObject> visible(JsonObject account, String type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement each : store.rows("stock_item_requests")) {
            JsonObject row = each.getAsJsonObject();
            if (intOf(row, "parent_id") != 0 || viewType(account, row) == null) continue;
            if (type == null || type.equalsIgnoreCase(stockType(row))) rows.add(row);
        }
        return rows;
    }

    private String viewType(JsonObject account, JsonObject row) {
        if (intOf(row, "user_id") == intOf(account, "id")) return "buyer_view";
        return intOf(account, "company_id") == sellerCompany(row) ? "seller_view" : null;
    }

    private boolean readBy(JsonObject account, JsonObject row) {
        return boolOf(row, "buyer_view".equals(viewType(account, row)) ? "read" : "seller_read");
    }

    private static String stockType(JsonObject row) {
        String type = stringOf(row, "stock_item_type");
        if (type != null) return type;
        String request = String.valueOf(stringOf(row, "request_type"));
        for (String each : new String[]{"lab_grown_diamond", "gemstone", "jewelry"}) {
            if (request.contains(each)) return each;
        }
        return "diamond";
    }

    private int sellerCompany(JsonObject row) {
        if (intOf(row, "seller_company_id") != 0) return intOf(row, "seller_company_id");
        JsonObject item = item(row);
        return item == null ? -1 : intOf(item, "company_id");
    }

    /** The seeded item of the request's stock_item_id, from the table of its type. */
    private JsonObject item(JsonObject row) {
        return store.byId(table(row), intOf(row, "stock_item_id"));
    }

    static String table(JsonObject row) {
        String type = stockType(row).toLowerCase();
        return type.equals("jewelry") ? "jewelries" : type.equals("gemstone") ? "gemstones" : "diamonds";
    }

    /** The request row as the user sees it, for the replies of other endpoints. */
    static JsonObject shown(Store store, StubServer.Call call, JsonObject row) {
        return new RequestEndpoints(store).shown(call, row);
    }

    /** The row as the user sees it (models.StockRequest.StockItem or, for a bulk parent, BulkStockItem). */
    private JsonObject shown(StubServer.Call call, JsonObject row) {
        JsonObject out = row.deepCopy();
        String viewType = viewType(call.account, row);
        out.addProperty("view_type", viewType);
        out.addProperty("read", readBy(call.account, row));
        if (!out.has("status")) out.addProperty("status", "pending");
        boolean holdsItem = false;
        for (String key : ITEM_KEYS) holdsItem |= out.has(key);
        JsonObject diamond = item(row);
        boolean shownDiamond = !holdsItem && diamond != null;
        if (shownDiamond) {
            out.add("diamond", table(row).equals("diamonds") ? DiamondEndpoints.shown(store, call, diamond)
                    : SearchEndpoints.item(store, call, diamond));
        }
        JsonObject seller = store.byId("companies", sellerCompany(row));
        JsonObject buyer = store.byId("accounts", intOf(row, "user_id"));
        if (seller != null && !out.has("vendor_info")) {
            JsonObject vendor = new JsonObject();
            vendor.addProperty("company_name", stringOf(seller, "name"));
            out.add("vendor_info", vendor);
        }
        // The seller's location is the item's; the buyer's is the buyer's company.
        if (shownDiamond && !out.has("seller_location")) {
            out.add("seller_location", out.getAsJsonObject("diamond").getAsJsonArray("locations").get(0).deepCopy());
            out.getAsJsonObject("seller_location").addProperty("company_name", seller == null ? null : stringOf(seller, "name"));
        }
        JsonObject buyerCompany = buyer == null ? null : store.byId("companies", intOf(buyer, "company_id"));
        if (buyerCompany != null && !out.has("buyer_location")) {
            JsonObject location = new JsonObject();
            location.addProperty("id", intOf(buyerCompany, "id"));
            location.addProperty("location_name", stringOf(buyerCompany, "name"));
            location.addProperty("company_name", stringOf(buyerCompany, "name"));
            location.addProperty("contact_person", stringOf(buyer, "name"));
            location.addProperty("contact_email", stringOf(buyer, "email"));
            out.add("buyer_location", location);
        }
        // The buyer's location carries the buyer (models.Buyer), as the seller's screens read it.
        if (buyer != null && out.has("buyer_location") && !out.getAsJsonObject("buyer_location").has("buyer")) {
            JsonObject person = new JsonObject();
            for (String key : new String[]{"name", "email", "username", "mobile_phone", "phone_number"}) {
                person.addProperty(key, stringOf(buyer, key));
            }
            out.getAsJsonObject("buyer_location").add("buyer", person);
        }
        // Each side sees the other one's name under the subject.
        if ("buyer_view".equals(viewType)) {
            out.addProperty("name", seller == null ? "" : stringOf(seller, "name"));
        } else {
            out.addProperty("name", buyer == null ? "" : stringOf(buyer, "name"));
            out.addProperty("show_rating_popup", false);
        }
        int unreadMessages = 0;
        for (JsonElement each : store.rows("stock_item_request_messages")) {
            JsonObject message = each.getAsJsonObject();
            if (intOf(message, "stock_item_request_id") == intOf(row, "id")
                    && intOf(message, "user_id") != intOf(call.account, "id") && !boolOf(message, "read")) {
                unreadMessages++;
            }
        }
        out.addProperty("unread_messages_count", unreadMessages);
        if (String.valueOf(stringOf(row, "request_type")).startsWith("bulk") && intOf(row, "parent_id") == 0) {
            JsonArray children = new JsonArray();
            for (JsonElement each : store.rows("stock_item_requests")) {
                if (intOf(each.getAsJsonObject(), "parent_id") == intOf(row, "id")) {
                    children.add(shown(call, each.getAsJsonObject()));
                }
            }
            out.add("children", children);
        }
        return out;
    }

    private static int number(String text, int otherwise) {
        try {
            return text == null ? otherwise : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static JsonObject wrapped(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    private static StubServer.Reply data(JsonObject data) {
        JsonObject body = new JsonObject();
        body.add("data", data);
        return StubServer.Reply.ok(body);
    }
}

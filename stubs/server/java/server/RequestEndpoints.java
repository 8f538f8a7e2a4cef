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
 * that; else the diamond of stock_item_id is shown as the search shows it. Each viewer sees the
 * row as buyer_view or seller_view with its own read flag; a bulk parent (parent_id 0, request_type
 * bulk_...) carries its rows (parent_id = its id) as children.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static server.Store.boolOf;
import static server.Store.intOf;
import static server.Store.stringOf;

final class RequestEndpoints {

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

    // ---- helpers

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
        JsonObject diamond = store.byId("diamonds", intOf(row, "stock_item_id"));
        return diamond == null ? -1 : intOf(diamond, "company_id");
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
        JsonObject diamond = store.byId("diamonds", intOf(row, "stock_item_id"));
        if (!holdsItem && diamond != null) out.add("diamond", DiamondEndpoints.shown(store, call, diamond));
        JsonObject seller = store.byId("companies", sellerCompany(row));
        JsonObject buyer = store.byId("accounts", intOf(row, "user_id"));
        if (seller != null && !out.has("vendor_info")) {
            JsonObject vendor = new JsonObject();
            vendor.addProperty("company_name", stringOf(seller, "name"));
            out.add("vendor_info", vendor);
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

/*
 * Endpoints of the stub server for the cart and request jobs: the user's two carts (cart_type
 * retail_order, the shopping cart, and request, the bulk request list: add, list with the total in
 * the price mode, remove), buy / hold / memo requests on one item (create, the can-request-again
 * check), the bulk checkout of the request list and its modification, and orders paid through the
 * billing stand-in (BraintreeEndpoints). Seed rows: cart_items {id, user_id, stock_item_id,
 * stock_type, cart_type}; stock_item_requests in the JSON shape of models.StockRequest.StockItem (a
 * bulk request as BulkRequestResult's BulkStockItem; its requests are rows whose parent_id is
 * its id, shown under children) plus user_id (the buyer), seller_company_id, stock_item_id and
 * stock_item_type, as RequestEndpoints reads them; orders {id, user_id, amount,
 * payment_method_nonce, buyer, seller, shipping_address, payment_details, stock_item_ids}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static server.Store.boolOf;
import static server.Store.intOf;
import static server.Store.stringOf;

final class CartEndpoints {

    /** Statuses of a request that no longer stands in the way of a new one. */
    private static final List<String> CLOSED = Arrays.asList("withdraw", "decline", "expired", "cancelled");

    private final Store store;
    private final DiamondEndpoints diamonds;

    private CartEndpoints(Store store) {
        this.store = store;
        this.diamonds = new DiamondEndpoints(store);
    }

    static void register(StubServer server, Store store) {
        CartEndpoints e = new CartEndpoints(store);
        server.route("GET", "cart", true, e::cart);
        server.route("POST", "cart", true, e::addToCart);
        server.route("DELETE", "cart/{id}", true, e::removeFromCart);
        server.route("GET", "stock_item_requests/can_request_again", true, e::canRequestAgain);
        server.route("POST", "stock_item_requests", true, e::createRequest);
        server.route("POST", "checkout", true, e::checkout);
        server.route("PUT", "update_bulk_request", true, e::updateBulkRequest);
        server.route("POST", "orders", true, e::order);
    }

    // ---- carts

    /** CartItemsResult of the user's cart of cart_type (and stock_type), priced in price_mode. */
    private StubServer.Reply cart(StubServer.Call call) {
        return cartReply(call, call.param("stock_type"), call.param("cart_type"), 0, null, null);
    }

    /** Adds stock_items_cart[stock_item_id] of [stock_type] to the user's cart of [cart_type]. */
    private StubServer.Reply addToCart(StubServer.Call call) {
        int itemId = number(call.param("stock_items_cart[stock_item_id]"));
        String stockType = call.param("stock_items_cart[stock_type]");
        String cartType = call.param("stock_items_cart[cart_type]");
        boolean retail = "retail_order".equals(cartType);
        if (stone(stockType, itemId) == null || !retail && !"request".equals(cartType)) {
            return cartReply(call, stockType, cartType, 1, null, "This item is not available.");
        }
        for (JsonObject line : lines(call.account, cartType)) {
            if (intOf(line, "stock_item_id") == itemId) {
                return cartReply(call, stockType, cartType, 1, null,
                        retail ? "This item is already in your cart." : "This item is already in your request list.");
            }
        }
        JsonObject line = new JsonObject();
        line.addProperty("user_id", intOf(call.account, "id"));
        line.addProperty("stock_item_id", itemId);
        line.addProperty("stock_type", stockType);
        line.addProperty("cart_type", cartType);
        store.insert("cart_items", line);
        return cartReply(call, stockType, cartType, 0,
                retail ? "Item added to your cart." : "Item added to your request list.", null);
    }

    /** Takes the stone of that stock item id out of the user's carts (the app sends the stone's id). */
    private StubServer.Reply removeFromCart(StubServer.Call call) {
        int itemId = number(call.path(0));
        JsonObject found = null;
        for (JsonObject line : lines(call.account, null)) {
            if (intOf(line, "stock_item_id") == itemId) {
                found = line;
                store.delete("cart_items", line);
            }
        }
        if (found == null) return cartReply(call, null, null, 1, null, "This item is not in your cart.");
        return cartReply(call, stringOf(found, "stock_type"), stringOf(found, "cart_type"), 0, null, null);
    }

    /**
     * CartItemsResult: response {error_code, message, error_message, total_cart_items,
     * total_cart_price, items [{id, stock_item_id, stock_type, item}]} of the user's lines of the
     * cart, each stone at its price in price_mode (2: with the user's markup).
     */
    private StubServer.Reply cartReply(StubServer.Call call, String stockType, String cartType, int errorCode,
                                       String message, String errorMessage) {
        int priceMode = number(call.param("price_mode"));
        JsonArray items = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject line : lines(call.account, cartType)) {
            if (stockType != null && !stockType.equalsIgnoreCase(stringOf(line, "stock_type"))) continue;
            JsonObject stone = stone(stringOf(line, "stock_type"), intOf(line, "stock_item_id"));
            if (stone == null) continue;
            JsonObject item = diamonds.diamond(call, stone);
            BigDecimal price = price(call.account, stone, priceMode);
            item.addProperty("total_sales_price", price);
            item.addProperty("price_per_carat",
                    price.divide(stone.get("size").getAsBigDecimal(), 0, RoundingMode.HALF_UP));
            item.addProperty("in_cart", true);
            total = total.add(price);
            JsonObject entry = new JsonObject();
            entry.addProperty("id", intOf(line, "id"));
            entry.addProperty("stock_item_id", intOf(line, "stock_item_id"));
            entry.addProperty("stock_type", stringOf(line, "stock_type"));
            entry.add("item", item);
            items.add(entry);
        }
        JsonObject response = new JsonObject();
        response.addProperty("error_code", errorCode);
        response.addProperty("message", message);
        response.addProperty("error_message", errorMessage);
        response.addProperty("total_cart_items", items.size());
        response.addProperty("total_cart_price", total.toPlainString());
        response.add("items", items);
        JsonObject body = new JsonObject();
        body.add("response", response);
        return StubServer.Reply.ok(body);
    }

    /** The user's cart lines of the cart type (any type when null). */
    private List<JsonObject> lines(JsonObject account, String cartType) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement each : store.rows("cart_items")) {
            JsonObject line = each.getAsJsonObject();
            if (intOf(line, "user_id") != intOf(account, "id")) continue;
            if (cartType != null && !cartType.equals(stringOf(line, "cart_type"))) continue;
            lines.add(line);
        }
        return lines;
    }

    /** A stone's price: its sales price, in price mode 2 with the user's markup (unit % or an amount). */
    static BigDecimal price(JsonObject account, JsonObject stone, int priceMode) {
        BigDecimal base = stone.get("total_sales_price").getAsBigDecimal();
        if (priceMode != 2 || !account.has("markup_amount")) return base;
        BigDecimal markup = account.get("markup_amount").getAsBigDecimal();
        BigDecimal added = "%".equals(stringOf(account, "markup_unit"))
                ? base.multiply(markup).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP) : markup;
        return base.add(added).stripTrailingZeros();
    }

    /** The seeded stone of a stock type (Diamond and LabGrownDiamond are in diamonds). */
    private JsonObject stone(String stockType, int id) {
        if (stockType == null || !stockType.equalsIgnoreCase("Diamond") && !stockType.equalsIgnoreCase("LabGrownDiamond")) {
            return null;
        }
        return store.byId("diamonds", id);
    }

    // ---- orders

    /**
     * OrderResponse: response {error_code, order} of the order of the user's whole retail cart
     * paid with order[payment_method_nonce] for order[amount], shipped to order[shipping][...]:
     * error_code 0 when the nonce is the user's PayPal payment, not used before, of the amount,
     * and the amount is the cart's total (the payment is settled, the cart emptied); else 1 and
     * the payment is voided.
     */
    private StubServer.Reply order(StubServer.Call call) {
        JsonObject payment = BraintreeEndpoints.payment(store, "nonce", call.param("order[payment_method_nonce]"));
        List<JsonObject> cart = lines(call.account, "retail_order");
        BigDecimal total = BigDecimal.ZERO;
        JsonObject seller = null;
        JsonArray ids = new JsonArray();
        for (JsonObject line : cart) {
            JsonObject stone = stone(stringOf(line, "stock_type"), intOf(line, "stock_item_id"));
            if (stone == null) continue;
            total = total.add(price(call.account, stone, 2));
            if (seller == null) seller = store.byId("companies", intOf(stone, "company_id"));
            ids.add(intOf(stone, "id"));
        }
        BigDecimal amount = decimal(call.param("order[amount]"));
        String error = null;
        if (payment == null || BraintreeEndpoints.user(store, payment) != intOf(call.account, "id")
                || !"tokenized".equals(stringOf(payment, "state"))) {
            error = "The payment was not approved.";
        } else if (ids.size() == 0 || amount == null || amount.compareTo(total) != 0
                || amount.compareTo(decimal(stringOf(payment, "amount"))) != 0) {
            error = "The amount paid is not the total of your cart.";
        }
        // Settling or voiding here only sets the payment row's state. No sale reaches Braintree,
        // where a nonce is charged through a gateway transaction that has its own id.
        if (payment != null) payment.addProperty("state", error == null ? "settled" : "voided");

        JsonObject order = new JsonObject();
        order.addProperty("user_id", intOf(call.account, "id"));
        order.addProperty("amount", amount == null ? null : amount.toPlainString());
        order.addProperty("payment_method_nonce", call.param("order[payment_method_nonce]"));
        order.add("stock_item_ids", ids);
        JsonObject shipping = new JsonObject();
        shipping.addProperty("name", call.param("order[shipping][recipient_name]"));
        shipping.addProperty("address", call.param("order[shipping][street_address]"));
        shipping.addProperty("city", call.param("order[shipping][locality]"));
        shipping.addProperty("state", call.param("order[shipping][region]"));
        shipping.addProperty("zip", call.param("order[shipping][postal_code]"));
        shipping.addProperty("country", call.param("order[shipping][country_code_alpha2]"));
        order.add("shipping_address", shipping);
        JsonObject buyer = new JsonObject();
        buyer.addProperty("name", String.join(" ", String.valueOf(call.param("order[customer][first_name]")),
                String.valueOf(call.param("order[customer][last_name]"))));
        buyer.addProperty("email", call.param("order[customer][email]"));
        order.add("buyer", buyer);
        order.add("seller", location(seller, null));
        JsonObject details = new JsonObject();
        details.addProperty("payment_type", "PayPal");
        details.addProperty("transaction_id", payment == null ? null : stringOf(payment, "token"));
        details.addProperty("transaction_date", now());
        details.addProperty("total_amount", order.get("amount").isJsonNull() ? null : stringOf(order, "amount"));
        details.addProperty("status", error == null ? "settled" : "voided");
        order.add("payment_details", details);
        order.addProperty("error_message", error);
        if (error == null) {
            store.insert("orders", order);
            order.addProperty("order_id", intOf(order, "id"));
            for (JsonObject line : cart) store.delete("cart_items", line);
        }
        JsonObject response = new JsonObject();
        response.addProperty("error_code", error == null ? 0 : 1);
        response.add("order", order);
        JsonObject body = new JsonObject();
        body.add("response", response);
        return StubServer.Reply.ok(body);
    }

    private static BigDecimal decimal(String text) {
        try {
            return text == null ? null : new BigDecimal(text.replace(",", ""));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- requests

    /**
     * CanRequestAgainResult: data {can_request_again, stock_item_request} and message: false with
     * the user's standing request of that type on the stone, if there is one, as
     * stock_item_requests/{id} shows it.
     */
    private StubServer.Reply canRequestAgain(StubServer.Call call) {
        JsonObject standing = standingRequest(call.account, number(call.param("stock_item_request[stock_item_id]")),
                call.param("stock_item_request[request_type]"));
        JsonObject data = new JsonObject();
        data.addProperty("can_request_again", standing == null);
        data.add("stock_item_request", standing == null ? null : RequestEndpoints.shown(store, call, standing));
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        reply.addProperty("message", standing == null ? null
                : "You have already sent this request for this item. Check your offer.");
        return StubServer.Reply.ok(reply);
    }

    /**
     * The user's open request (or bulk request's part) of the kind (buy, hold or memo) of the type
     * on the item, or null: the jewellery details ask with the diamond types (buy_diamond, ...).
     */
    private JsonObject standingRequest(JsonObject account, int stockItemId, String requestType) {
        for (JsonElement each : store.rows("stock_item_requests")) {
            JsonObject request = each.getAsJsonObject();
            if (intOf(request, "user_id") == intOf(account, "id") && intOf(request, "stock_item_id") == stockItemId
                    && kind(String.valueOf(requestType)).equals(kind(String.valueOf(stringOf(request, "request_type"))))
                    && !CLOSED.contains(stringOf(request, "status"))) {
                return request;
            }
        }
        return null;
    }

    /** StockItemResponse: data {stock_item_request} of the new request the JSON body (StockItemRequest) asks. */
    private StubServer.Reply createRequest(StubServer.Call call) {
        if (!boolOf(call.account, "can_request")) {
            return StubServer.Reply.message(403, stringOf(call.account, "can_request_message"));
        }
        JsonObject body = call.body == null ? new JsonObject() : call.body;
        int stockItemId = intOf(body, "stock_item_id");
        String type = stringOf(body, "request_type");
        // The item from the table of its request type; a retail request (jewelry_memo) may be on a diamond.
        String table = RequestEndpoints.table(body);
        JsonObject stone = store.byId(table, stockItemId);
        if (stone == null && "jewelry_memo".equals(type)) stone = store.byId(table = "diamonds", stockItemId);
        if (stone == null || type == null) return StubServer.Reply.message(422, "This item is not available.");
        if (standingRequest(call.account, stockItemId, type) != null) {
            return StubServer.Reply.message(422, "You have already sent this request for this item.");
        }
        JsonObject request = request(call, stone, table, type, body);
        request.addProperty("id", nextRequestId());
        store.rows("stock_item_requests").add(request);
        JsonObject data = new JsonObject();
        data.add("stock_item_request", request);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return StubServer.Reply.ok(reply);
    }

    /**
     * BulkRequestResult: response {error_code, stock_item_request} of the bulk request the body
     * {bulk_request: BulkStockItemRequest} asks, one request per stone under children; the stones
     * leave the user's request list.
     */
    private StubServer.Reply checkout(StubServer.Call call) {
        if (!boolOf(call.account, "can_request")) {
            return StubServer.Reply.message(403, stringOf(call.account, "can_request_message"));
        }
        JsonObject bulk = call.body == null ? null : call.body.getAsJsonObject("bulk_request");
        String type = bulk == null ? null : stringOf(bulk, "request_type");
        JsonArray items = bulk == null ? null : bulk.getAsJsonArray("stock_item_request");
        if (type == null || !type.startsWith("bulk_") || items == null || items.size() == 0) {
            return bulkReply(1, null);
        }
        JsonObject parent = request(call, null, "diamonds", type, bulk);
        parent.addProperty("id", nextRequestId());
        parent.addProperty("parent_id", 0);
        List<JsonObject> children = new ArrayList<>();
        BigDecimal listed = BigDecimal.ZERO;
        int priceMode = intOf(bulk, "price_mode");
        for (JsonElement each : items) {
            JsonObject item = each.getAsJsonObject();
            JsonObject stone = store.byId("diamonds", intOf(item, "stock_item_id"));
            if (stone == null) return bulkReply(1, null);
            JsonObject terms = bulk.deepCopy();
            for (String key : new String[]{"offer_price_per_carat", "offer_total_sales_price", "comments"}) {
                terms.add(key, item.get(key));
            }
            JsonObject child = request(call, stone, "diamonds", type.substring("bulk_".length()), terms);
            child.addProperty("id", intOf(parent, "id") + children.size() + 1);
            child.addProperty("parent_id", intOf(parent, "id"));
            children.add(child);
            listed = listed.add(price(call.account, stone, priceMode));
            for (JsonObject line : lines(call.account, "request")) {
                if (intOf(line, "stock_item_id") == intOf(stone, "id")) store.delete("cart_items", line);
            }
        }
        parent.addProperty("total_listed_price", listed.toPlainString());
        parent.add("seller_company_id", children.get(0).get("seller_company_id"));
        parent.add("seller_location", children.get(0).get("seller_location"));
        store.rows("stock_item_requests").add(parent);
        for (JsonObject child : children) store.rows("stock_item_requests").add(child);
        return bulkReply(0, parent);
    }

    /**
     * BulkRequestResult of the user's bulk request stock_item_request_id changed as the body
     * {bulk_request: BulkStockItemModifyRequest} asks: its terms and each named part's offer.
     */
    private StubServer.Reply updateBulkRequest(StubServer.Call call) {
        JsonObject change = call.body == null ? null : call.body.getAsJsonObject("bulk_request");
        JsonObject parent = change == null ? null : store.byId("stock_item_requests", intOf(change, "stock_item_request_id"));
        if (parent == null || intOf(parent, "user_id") != intOf(call.account, "id")
                || !String.valueOf(stringOf(parent, "request_type")).startsWith("bulk_")) {
            return StubServer.Reply.message(404, "Request not found.");
        }
        String now = now();
        for (String key : new String[]{"payment_type", "pay_within", "hold_hours", "offer_total_sales_price", "comments"}) {
            if (change.has(key) && !change.get(key).isJsonNull()) parent.add(key, change.get(key));
        }
        parent.addProperty("updated_at", now);
        JsonArray items = change.has("stock_item_request") ? change.getAsJsonArray("stock_item_request") : new JsonArray();
        for (JsonElement each : items) {
            JsonObject item = each.getAsJsonObject();
            for (JsonObject child : children(parent)) {
                if (intOf(child, "id") != intOf(item, "stock_item_request_id")) continue;
                for (String key : new String[]{"offer_price_per_carat", "offer_total_sales_price", "comments"}) {
                    if (item.has(key) && !item.get(key).isJsonNull()) child.add(key, item.get(key));
                }
                child.addProperty("updated_at", now);
            }
        }
        return bulkReply(0, parent);
    }

    /** The rows of a bulk request. */
    private List<JsonObject> children(JsonObject parent) {
        List<JsonObject> children = new ArrayList<>();
        for (JsonElement each : store.rows("stock_item_requests")) {
            if (intOf(each.getAsJsonObject(), "parent_id") == intOf(parent, "id")) children.add(each.getAsJsonObject());
        }
        return children;
    }

    /** BulkRequestResult: response {error_code, stock_item_request} with the bulk request's rows under children. */
    private StubServer.Reply bulkReply(int errorCode, JsonObject request) {
        JsonObject response = new JsonObject();
        response.addProperty("error_code", errorCode);
        if (request != null) {
            JsonArray children = new JsonArray();
            for (JsonObject child : children(request)) children.add(child);
            request = request.deepCopy();
            request.add("children", children);
        }
        response.add("stock_item_request", request);
        JsonObject body = new JsonObject();
        body.add("response", response);
        return StubServer.Reply.ok(body);
    }

    /**
     * A new pending request of the user, as the buyer sees it, on the stone of the table (none for
     * a bulk request) with the terms of the app's request body.
     */
    private JsonObject request(StubServer.Call call, JsonObject stone, String table, String type, JsonObject terms) {
        JsonObject request = new JsonObject();
        request.addProperty("subject", kind(type) + " request" + (stone == null ? "" : " for " + stringOf(stone, "stock_num")));
        request.addProperty("request_type", type);
        for (String key : new String[]{"payment_type", "pay_within", "hold_hours", "offer_price_per_carat",
                "offer_total_sales_price", "comments"}) {
            request.add(key, terms.get(key));
        }
        // A memo holds no hours: none is an empty text, as the request screens read it.
        if (stringOf(request, "hold_hours") == null) request.addProperty("hold_hours", "");
        request.addProperty("price_mode", intOf(terms, "price_mode"));
        request.addProperty("name", stringOf(call.account, "name"));
        request.addProperty("status", "pending");
        request.addProperty("view_type", "buyer_view");
        request.addProperty("read", true);
        request.addProperty("unread_messages_count", 0);
        String kindOfBuyer = stringOf(call.account, "bmh_request_type");
        request.addProperty("bmh_request_type", kindOfBuyer == null ? "" : kindOfBuyer);
        String now = now();
        request.addProperty("created_at", now);
        request.addProperty("updated_at", now);
        request.addProperty("user_id", intOf(call.account, "id"));
        request.addProperty("stock_item_type", table.equals("gemstones") ? "gemstone" : table.equals("jewelries") ? "jewelry" : "diamond");
        request.add("buyer_location", location(store.byId("companies", intOf(call.account, "company_id")), null));
        if (stone != null) {
            request.addProperty("stock_item_id", intOf(stone, "id"));
            request.addProperty("seller_company_id", intOf(stone, "company_id"));
            request.add("diamond", table.equals("diamonds") ? diamonds.diamond(call, stone) : SearchEndpoints.item(store, call, stone));
            JsonObject seller = store.byId("companies", intOf(stone, "company_id"));
            request.add("seller_location", location(seller, stone));
            JsonObject vendor = new JsonObject();
            vendor.addProperty("company_name", seller == null ? null : stringOf(seller, "name"));
            request.add("vendor_info", vendor);
        }
        return request;
    }

    /** Buy, Hold or Memo: the kind of a request type. */
    private static String kind(String type) {
        return type.contains("buy") ? "Buy" : type.contains("hold") ? "Hold" : "Memo";
    }

    /** NewLocation of a company (at the stone's city for a seller). */
    private static JsonObject location(JsonObject company, JsonObject stone) {
        JsonObject location = new JsonObject();
        if (company == null) return location;
        location.addProperty("id", intOf(company, "id"));
        location.addProperty("vendor_id", intOf(company, "id"));
        location.addProperty("company_name", stringOf(company, "name"));
        location.addProperty("location_name", stone == null ? stringOf(company, "name") : stringOf(stone, "city"));
        if (stone != null) {
            location.addProperty("city", stringOf(stone, "city"));
            location.addProperty("state", stringOf(stone, "state"));
            location.addProperty("country", stringOf(stone, "country"));
        }
        location.addProperty("is_primary", true);
        return location;
    }

    /** The next free id of stock_item_requests (a bulk request's rows take the ones after it). */
    private int nextRequestId() {
        int max = 0;
        for (JsonElement each : store.rows("stock_item_requests")) max = Math.max(max, intOf(each.getAsJsonObject(), "id"));
        return max + 1;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static int number(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

/*
 * Endpoints of the stub server for the auction jobs: the list of auctions, the items of an auction
 * (with its filters, sort and the bid-type lists), the filter options of an auction, one item's
 * details, and placing and withdrawing a bid. Seed rows: auctions {id, name, category, time_zone,
 * image, room_name, starts_in_hours, ends_in_hours} and auction_items {id, auction_id, short_title,
 * item_detail, category, sku, donor_name, starting_bid, incremental_bid_amount, image,
 * [certificate], bids [{user_id, amount, hours_ago}]}; a bid placed here is stored with placed_at,
 * a withdrawn one keeps its row with withdrawn_at and counts no more. Times are kept relative to
 * the moment of the request, so an auction stays ongoing, upcoming or completed whenever the server
 * runs; its status follows from them. A bid must reach the starting bid, or the current bid plus
 * the increment, while the auction is ongoing; each accepted bid or withdrawal is sent to the
 * auction's socket room (AuctionSocket). The JSON of each reply has the shape its caller parses
 * (models.AuctionListResponse, AuctionItemResult, AuctionFilterResponse, AuctionItemDetailResponse,
 * BidInfoResponse).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Store.intOf;
import static server.Store.stringOf;

final class AuctionEndpoints {

    /** The time format DateUtils parses (yyyy-MM-d'T'k:m:s.SSS, UTC). */
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private static final String[] SORTS = {"Recently Updated", "Highest Price", "Lowest Price"};

    private final Store store;
    private final AuctionSocket socket;

    private AuctionEndpoints(Store store, AuctionSocket socket) {
        this.store = store;
        this.socket = socket;
    }

    static void register(StubServer server, Store store) {
        AuctionEndpoints e = new AuctionEndpoints(store, server.socket);
        server.route("GET", "auctions", true, e::auctions);
        server.route("GET", "auctions/search/{id}", true, e::search);
        server.route("GET", "auctions/{id}/filters", true, e::filters);
        server.route("GET", "auctions/{id}/item_details/{item_id}", true, e::itemDetails);
        server.route("POST", "auction_item_bids", true, e::placeBid);
        server.route("POST", "auction_item_bids/withdraw", true, e::withdrawBid);
    }

    /** AuctionListResponse: response {header {status, total_results}, body {result [AuctionInfoItem]}}. */
    private StubServer.Reply auctions(StubServer.Call call) {
        Instant now = Instant.now();
        JsonArray result = new JsonArray();
        for (JsonElement each : store.rows("auctions")) {
            JsonObject auction = each.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.addProperty("id", intOf(auction, "id"));
            out.addProperty("name", stringOf(auction, "name"));
            out.addProperty("category", stringOf(auction, "category"));
            out.addProperty("time_zone", stringOf(auction, "time_zone"));
            out.addProperty("image", call.url(stringOf(auction, "image")));
            out.addProperty("start_time", TIME.format(start(auction, now)));
            out.addProperty("end_time", TIME.format(end(auction, now)));
            out.addProperty("status", status(auction, now));
            out.addProperty("room_name", stringOf(auction, "room_name"));
            result.add(out);
        }
        JsonObject body = new JsonObject();
        body.add("result", result);
        return response(body, result.size());
    }

    /**
     * AuctionItemResult: response.body {result [AuctionItem], auction {end_time}} of the auction's
     * items, seen by the signed-in user. filter[bid_type] my_bid | latest_bid | no_bid picks the
     * user's bids, the items with bids (latest first) or those without; filter[category][] keeps
     * those categories; filter[sort] recently_updated | highest_price | lowest_price orders them.
     */
    private StubServer.Reply search(StubServer.Call call) {
        JsonObject auction = auction(call.path(0));
        if (auction == null) return StubServer.Reply.message(404, "Auction not found.");
        Instant now = Instant.now();
        int userId = intOf(call.account, "id");
        String bidType = call.param("filter[bid_type]");
        List<String> categories = call.params("filter[category][]");

        List<JsonObject> items = new ArrayList<>();
        for (JsonElement each : store.rows("auction_items")) {
            JsonObject row = each.getAsJsonObject();
            if (intOf(row, "auction_id") != intOf(auction, "id")) continue;
            if (!categories.isEmpty() && !categories.contains(stringOf(row, "category"))) continue;
            JsonObject item = item(call, auction, row, userId, now);
            int bids = intOf(item, "total_bids");
            if ("my_bid".equals(bidType) && "none".equals(stringOf(item, "bid_status"))) continue;
            if ("latest_bid".equals(bidType) && bids == 0) continue;
            if ("no_bid".equals(bidType) && bids > 0) continue;
            items.add(item);
        }
        String sort = "latest_bid".equals(bidType) ? "recently_updated" : call.param("filter[sort]");
        if ("recently_updated".equals(sort)) {
            items.sort(Comparator.comparing((JsonObject item) -> lastUpdate(item)).reversed());
        } else if ("highest_price".equals(sort)) {
            items.sort(Comparator.comparingLong(AuctionEndpoints::price).reversed());
        } else if ("lowest_price".equals(sort)) {
            items.sort(Comparator.comparingLong(AuctionEndpoints::price));
        }

        JsonArray result = new JsonArray();
        for (JsonObject item : items) result.add(item);
        JsonObject about = new JsonObject();
        about.addProperty("end_time", TIME.format(end(auction, now)));
        JsonObject body = new JsonObject();
        body.add("result", result);
        body.add("auction", about);
        return response(body, result.size());
    }

    /** AuctionFilterResponse: response.body.result [{name, type, icon, subtypes}]: sort, then categories. */
    private StubServer.Reply filters(StubServer.Call call) {
        JsonObject auction = auction(call.path(0));
        if (auction == null) return StubServer.Reply.message(404, "Auction not found.");
        Set<String> categories = new LinkedHashSet<>();
        for (JsonElement each : store.rows("auction_items")) {
            JsonObject row = each.getAsJsonObject();
            if (intOf(row, "auction_id") == intOf(auction, "id") && stringOf(row, "category") != null) {
                categories.add(stringOf(row, "category"));
            }
        }
        JsonArray result = new JsonArray();
        result.add(filter("Sort", "radio", SORTS));
        if (!categories.isEmpty()) result.add(filter("Category", "list", categories.toArray(new String[0])));
        JsonObject body = new JsonObject();
        body.add("result", result);
        return response(body, result.size());
    }

    /** AuctionItemDetailResponse: response.body {result AuctionItem, auction {end_time}}. */
    private StubServer.Reply itemDetails(StubServer.Call call) {
        JsonObject auction = auction(call.path(0));
        JsonObject row = auction == null ? null : itemRow(auction, call.path(1));
        if (row == null) return StubServer.Reply.message(404, "Auction item not found.");
        Instant now = Instant.now();
        JsonObject about = new JsonObject();
        about.addProperty("end_time", TIME.format(end(auction, now)));
        JsonObject body = new JsonObject();
        body.add("result", item(call, auction, row, intOf(call.account, "id"), now));
        body.add("auction", about);
        return response(body, 1);
    }

    /**
     * bid[auction_id|auction_item_id|amount]: stores the user's bid when the auction is ongoing and
     * the amount reaches the minimum; else header status "500" with the reason.
     */
    private StubServer.Reply placeBid(StubServer.Call call) {
        JsonObject auction = auction(call.param("bid[auction_id]"));
        JsonObject row = auction == null ? null : itemRow(auction, call.param("bid[auction_item_id]"));
        if (row == null) return StubServer.Reply.message(404, "Auction item not found.");
        Instant now = Instant.now();
        if (!"ongoing".equals(status(auction, now))) return bidRefused("This auction is not open for bids.");
        long amount;
        try {
            amount = Long.parseLong(call.param("bid[amount]"));
        } catch (NumberFormatException e) {
            return bidRefused("Enter the amount of your bid.");
        }
        int userId = intOf(call.account, "id");
        Integer previous = topBidder(row);
        long current = Long.parseLong(stringOf(item(call, auction, row, userId, now), "current_bid"));
        long minimum = current == 0 ? row.get("starting_bid").getAsLong()
                : current + row.get("incremental_bid_amount").getAsLong();
        if (amount < minimum) return bidRefused("Your bid must be at least $" + String.format("%,d", minimum) + ".");

        JsonObject bid = new JsonObject();
        bid.addProperty("user_id", userId);
        bid.addProperty("amount", amount);
        bid.addProperty("placed_at", now.toString());
        row.getAsJsonArray("bids").add(bid);
        JsonObject after = item(call, auction, row, userId, now);
        announce(auction, row, after, previous);
        return bidResult(bidInfo(auction, row, bid, true, "active"), after);
    }

    /** bid[auction_id|auction_item_id]: withdraws the user's bids on the item. */
    private StubServer.Reply withdrawBid(StubServer.Call call) {
        JsonObject auction = auction(call.param("bid[auction_id]"));
        JsonObject row = auction == null ? null : itemRow(auction, call.param("bid[auction_item_id]"));
        if (row == null) return StubServer.Reply.message(404, "Auction item not found.");
        Instant now = Instant.now();
        if (!"ongoing".equals(status(auction, now))) return bidRefused("This auction is not open for bids.");
        int userId = intOf(call.account, "id");
        JsonObject last = null;
        for (JsonObject bid : activeBids(row)) {
            if (intOf(bid, "user_id") == userId) {
                bid.addProperty("withdrawn_at", now.toString());
                last = bid;
            }
        }
        if (last == null) return bidRefused("You have no bid on this item.");
        JsonObject after = item(call, auction, row, userId, now);
        announce(auction, row, after, null);
        JsonObject info = bidInfo(auction, row, last, false, "withdrawn");
        info.addProperty("withdrawn_date", TIME.format(now));
        return bidResult(info, after);
    }

    // ---- helpers

    /** One item as models.AuctionItem reads it; bids are summed up for the user. */
    private static JsonObject item(StubServer.Call call, JsonObject auction, JsonObject row, int userId, Instant now) {
        long current = 0;
        long userBid = 0;
        Instant currentAt = null;
        Instant userAt = null;
        int topBidder = 0;
        int count = 0;
        for (JsonObject bid : activeBids(row)) {
            count++;
            long amount = bid.get("amount").getAsLong();
            Instant at = bid.has("placed_at") ? Instant.parse(stringOf(bid, "placed_at"))
                    : now.minus(Math.round(bid.get("hours_ago").getAsDouble() * 60), ChronoUnit.MINUTES);
            if (amount > current) {
                current = amount;
                currentAt = at;
                topBidder = intOf(bid, "user_id");
            }
            if (intOf(bid, "user_id") == userId && amount > userBid) {
                userBid = amount;
                userAt = at;
            }
        }
        String status = status(auction, now);
        String bidStatus = "none";
        if (userBid > 0) {
            boolean top = topBidder == userId;
            bidStatus = "completed".equals(status) ? (top ? "won" : "lost") : (top ? "highest" : "outbid");
        }

        JsonObject item = new JsonObject();
        item.addProperty("id", intOf(row, "id"));
        item.addProperty("item_id", intOf(row, "id"));
        item.addProperty("short_title", stringOf(row, "short_title"));
        item.addProperty("item_detail", stringOf(row, "item_detail"));
        item.addProperty("category", stringOf(row, "category"));
        item.addProperty("sku", stringOf(row, "sku"));
        item.addProperty("donor_name", stringOf(row, "donor_name"));
        item.addProperty("item_status", status);
        item.addProperty("starting_bid", String.valueOf(row.get("starting_bid").getAsLong()));
        item.addProperty("incremental_bid_amount", String.valueOf(row.get("incremental_bid_amount").getAsLong()));
        item.addProperty("total_bids", count);
        item.addProperty("current_bid", String.valueOf(current));
        item.addProperty("current_bid_last_updated", currentAt == null ? null : TIME.format(currentAt));
        item.addProperty("user_bid", String.valueOf(userBid));
        item.addProperty("user_bid_last_updated", userAt == null ? null : TIME.format(userAt));
        item.addProperty("bid_status", bidStatus);
        item.addProperty("end_time", TIME.format(end(auction, now)));
        item.addProperty("socket_room_name", stringOf(auction, "room_name"));
        item.addProperty("is_favorite", false);
        JsonArray media = new JsonArray();
        if (stringOf(row, "image") != null) media.add(media(call, "image", stringOf(row, "image"), 1));
        // The app shows a "pdf" entry as the item's certificate.
        if (stringOf(row, "certificate") != null) media.add(media(call, "pdf", stringOf(row, "certificate"), 2));
        item.add("media", media);
        return item;
    }

    private static JsonObject media(StubServer.Call call, String type, String path, int order) {
        JsonObject media = new JsonObject();
        media.addProperty("type", type);
        media.addProperty("link", call.url(path));
        media.addProperty("thumb", call.url(path));
        media.addProperty("order", order);
        return media;
    }

    /** The bids of the item that are not withdrawn, in the order they were placed. */
    private static List<JsonObject> activeBids(JsonObject row) {
        List<JsonObject> active = new ArrayList<>();
        JsonArray bids = row.getAsJsonArray("bids");
        if (bids == null) return active;
        for (JsonElement each : bids) {
            if (!each.getAsJsonObject().has("withdrawn_at")) active.add(each.getAsJsonObject());
        }
        return active;
    }

    /** The user id of the highest active bid, or null when there is none. */
    private static Integer topBidder(JsonObject row) {
        long top = 0;
        Integer bidder = null;
        for (JsonObject bid : activeBids(row)) {
            if (bid.get("amount").getAsLong() > top) {
                top = bid.get("amount").getAsLong();
                bidder = intOf(bid, "user_id");
            }
        }
        return bidder;
    }

    /** The live message of an item's new state to its auction's room, as the app's screens read it. */
    private void announce(JsonObject auction, JsonObject row, JsonObject item, Integer previousBidder) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("auction_id", intOf(auction, "id"));
        message.put("auction_item_id", intOf(item, "item_id"));
        message.put("current_bid", stringOf(item, "current_bid"));
        message.put("total_bids", intOf(item, "total_bids"));
        message.put("current_bid_last_updated", stringOf(item, "current_bid_last_updated"));
        message.put("current_highest_bidder", topBidder(row));
        message.put("previous_highest_bidder", previousBidder);
        socket.send(stringOf(auction, "room_name"), message);
    }

    /** The item of the auction with that id, or null. */
    private JsonObject itemRow(JsonObject auction, String id) {
        try {
            JsonObject row = store.byId("auction_items", Integer.parseInt(id));
            return row != null && intOf(row, "auction_id") == intOf(auction, "id") ? row : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** BidInfo: the bid as models.BidInfo reads it. */
    private static JsonObject bidInfo(JsonObject auction, JsonObject row, JsonObject bid, boolean highest, String status) {
        JsonObject info = new JsonObject();
        info.addProperty("amount", String.valueOf(bid.get("amount").getAsLong()));
        info.addProperty("user_id", String.valueOf(intOf(bid, "user_id")));
        info.addProperty("auction_id", intOf(auction, "id"));
        info.addProperty("auction_item_id", intOf(row, "id"));
        info.addProperty("is_highest", highest);
        info.addProperty("status", status);
        return info;
    }

    /** BidInfoResponse: response {header {status "200"}, body {result {bid, auction_item_detail}}}. */
    private static StubServer.Reply bidResult(JsonObject bid, JsonObject item) {
        JsonObject result = new JsonObject();
        result.add("bid", bid);
        result.add("auction_item_detail", item);
        JsonObject body = new JsonObject();
        body.add("result", result);
        return bidReply("200", null, body);
    }

    /** A refused bid: header {status "500", error_message}, which the details screen shows. */
    private static StubServer.Reply bidRefused(String reason) {
        return bidReply("500", reason, new JsonObject());
    }

    private static StubServer.Reply bidReply(String status, String error, JsonObject body) {
        JsonObject header = new JsonObject();
        header.addProperty("status", status);
        if (error != null) header.addProperty("error_message", error);
        JsonObject response = new JsonObject();
        response.add("header", header);
        response.add("body", body);
        JsonObject reply = new JsonObject();
        reply.add("response", response);
        return StubServer.Reply.ok(reply);
    }

    private JsonObject auction(String id) {
        try {
            return store.byId("auctions", Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Instant start(JsonObject auction, Instant now) {
        return now.plus(Math.round(auction.get("starts_in_hours").getAsDouble() * 60), ChronoUnit.MINUTES);
    }

    private static Instant end(JsonObject auction, Instant now) {
        return now.plus(Math.round(auction.get("ends_in_hours").getAsDouble() * 60), ChronoUnit.MINUTES);
    }

    private static String status(JsonObject auction, Instant now) {
        if (start(auction, now).isAfter(now)) return "upcoming";
        return end(auction, now).isAfter(now) ? "ongoing" : "completed";
    }

    /** The shown price: the current bid once there is one, else the starting bid. */
    private static long price(JsonObject item) {
        long current = Long.parseLong(stringOf(item, "current_bid"));
        return current > 0 ? current : Long.parseLong(stringOf(item, "starting_bid"));
    }

    private static String lastUpdate(JsonObject item) {
        String at = stringOf(item, "current_bid_last_updated");
        return at == null ? "" : at;
    }

    private static JsonObject filter(String name, String type, String[] subtypes) {
        JsonArray values = new JsonArray();
        for (String value : subtypes) values.add(value);
        JsonObject filter = new JsonObject();
        filter.addProperty("name", name);
        filter.addProperty("type", type);
        filter.addProperty("icon", "");
        filter.add("subtypes", values);
        return filter;
    }

    /** The auction replies' envelope: response {header {status 200, total_results as text}, body}. */
    private static StubServer.Reply response(JsonObject body, int total) {
        JsonObject header = new JsonObject();
        header.addProperty("status", 200);
        header.addProperty("total_results", String.valueOf(total));
        JsonObject response = new JsonObject();
        response.add("header", header);
        response.add("body", body);
        JsonObject reply = new JsonObject();
        reply.add("response", response);
        return StubServer.Reply.ok(reply);
    }
}

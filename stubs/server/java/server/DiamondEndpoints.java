/*
 * Endpoints of the stub server for the diamond search jobs: the search over the seeded diamonds
 * with the wheel's criteria, in the sort orders asked for, each stone's is_favorite read from the
 * favorites table (ResultEndpoints), and what the details screen asks for when it opens (similar stones,
 * the view count). Seed rows: diamonds {id, shape, size, color, clarity, cut, polish, symmetry,
 * fluor_intensity, lab, cert_num, stock_num, depth_percent, table_percent, meas_length, meas_width,
 * meas_depth, total_sales_price, company_id, city, state, country, image, cert_image (non-GIA),
 * video and video_support (how the app plays it),
 * lab_grown (found only by a lab-grown search, rapaport[lab_grown]=true)}; rapaport[cert_num] finds
 * a stone by its report number alone; vendor_locations {id, company_id, location_name,
 * street_address, city, state, zip, country, contact_person, contact_email, office_phone,
 * mobile_phone}; rapaport[vendor_locations][] and rapaport[company_names][] narrow to those locations
 * and suppliers, rapaport[group_ids][] to the suppliers of those company groups (companies
 * {group_ids}) unless rapaport[vdb_setting]=true (all). The JSON of each reply
 * has the shape its caller parses (models.RapaportSearchResult, Diamonds, Diamond).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static server.Store.boolOf;
import static server.Store.intOf;
import static server.Store.stringOf;

final class DiamondEndpoints {

    /** Grades best first; a from/to pair keeps the grades between the two, whichever way round. */
    private static final List<String> COLORS = Arrays.asList(
            "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z");
    private static final List<String> CLARITIES = Arrays.asList(
            "FL", "IF", "VVS1", "VVS2", "VS1", "VS2", "SI1", "SI2", "SI3", "I1", "I2", "I3");
    private static final List<String> FINISHES = Arrays.asList(
            "Ideal", "Excellent", "Very Good", "Good", "Fair", "Poor");
    private static final List<String> FLUORESCENCES = Arrays.asList(
            "None", "Faint", "Medium", "Strong", "Very Strong");

    /** The short names the result cards and titles show. */
    private static final Map<String, String> SHORT = new HashMap<>();

    static {
        String[] pairs = {"Round", "RD", "Princess", "PR", "Cushion", "CU", "Emerald", "EM", "Oval", "OV",
                "Radiant", "RA", "Asscher", "AS", "Marquise", "MQ", "Heart", "HS", "Pear", "PS",
                "Ideal", "ID", "Excellent", "EX", "Very Good", "VG", "Good", "G", "Fair", "F", "Poor", "P",
                "None", "N", "Faint", "F", "Medium", "M", "Strong", "S", "Very Strong", "VS"};
        for (int i = 0; i < pairs.length; i += 2) SHORT.put(pairs[i], pairs[i + 1]);
    }

    private final Store store;

    DiamondEndpoints(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        DiamondEndpoints e = new DiamondEndpoints(store);
        server.route("GET", "rapaport/search_diamonds", true, e::search);
        server.route("GET", "diamonds/{id}/similar.json", true, e::similar);
        server.route("GET", "diamonds/{id}/view_count", true, e::viewCount);
    }

    /**
     * RapaportSearchResult: response {header {total_diamonds_found, error_code}, body {diamonds}}
     * of the diamonds matching rapaport[...] criteria, one page (rapaport[page_number] from 1,
     * rapaport[page_size]) at a time; the total counts every match.
     */
    private StubServer.Reply search(StubServer.Call call) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement each : store.rows("diamonds")) {
            JsonObject row = each.getAsJsonObject();
            if (matches(call, row)) found.add(row);
        }
        found.sort(order(call.params("rapaport[preference][]")));
        int size = number(call.param("rapaport[page_size]"), 40.0).intValue();
        int page = Math.max(1, number(call.param("rapaport[page_number]"), 1.0).intValue());
        JsonArray diamonds = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            diamonds.add(diamond(call, found.get(i)));
        }
        return found("diamonds", diamonds, found.size());
    }

    /**
     * The reply of a search: response {header {total_diamonds_found, total_stones_found, error_code},
     * body {KEY: items}}, as RapaportSearchResult and the gem and jewellery results parse it.
     */
    static StubServer.Reply found(String key, JsonArray items, int total) {
        JsonObject header = new JsonObject();
        header.addProperty("total_stones_found", total);
        header.addProperty("total_diamonds_found", total);
        header.addProperty("error_code", 0);
        JsonObject body = new JsonObject();
        body.add(key, items);
        JsonObject response = new JsonObject();
        response.add("header", header);
        response.add("body", body);
        JsonObject reply = new JsonObject();
        reply.add("response", response);
        return StubServer.Reply.ok(reply);
    }

    /** Diamonds {diamonds}: the other stones of the same shape, colour and clarity, as a pair for it. */
    private StubServer.Reply similar(StubServer.Call call) {
        JsonObject stone = row("diamonds", call.path(0));
        if (stone == null) return StubServer.Reply.message(404, "Diamond not found.");
        List<String> labs = call.params("rapaport[labs][]");
        JsonArray diamonds = new JsonArray();
        for (JsonElement each : store.rows("diamonds")) {
            JsonObject row = each.getAsJsonObject();
            if (row == stone || !same(row, stone, "shape") || !same(row, stone, "color") || !same(row, stone, "clarity")) continue;
            if (!labs.isEmpty() && !labs.contains(stringOf(row, "lab"))) continue;
            diamonds.add(diamond(call, row));
        }
        JsonObject reply = new JsonObject();
        reply.add("diamonds", diamonds);
        return StubServer.Reply.ok(reply);
    }

    /** Counts one more view of the stock item: a diamond, gemstone or piece of jewellery. */
    private StubServer.Reply viewCount(StubServer.Call call) {
        JsonObject stone = null;
        for (String table : new String[]{"diamonds", "gemstones", "jewelries"}) {
            if (stone == null) stone = row(table, call.path(0));
        }
        if (stone == null) return StubServer.Reply.message(404, "Stock item not found.");
        stone.addProperty("view_count", intOf(stone, "view_count") + 1);
        JsonObject reply = new JsonObject();
        reply.addProperty("view_count", intOf(stone, "view_count"));
        return StubServer.Reply.ok(reply);
    }

    // ---- helpers

    /**
     * The sort orders chosen on the results screen, first one first: each "field ASC|DESC" of a
     * diamond's field (grades by their order, price per carat and ratio worked out).
     */
    private static Comparator<JsonObject> order(List<String> preferences) {
        Comparator<JsonObject> order = (a, b) -> 0;
        for (String preference : preferences) {
            String[] parts = preference.trim().split(" ");
            Comparator<JsonObject> by = Comparator.comparingDouble(row -> sortValue(row, parts[0]));
            order = order.thenComparing(parts.length > 1 && "DESC".equalsIgnoreCase(parts[1]) ? by.reversed() : by);
        }
        return order;
    }

    private static double sortValue(JsonObject row, String field) {
        switch (field) {
            case "color": return COLORS.indexOf(stringOf(row, field));
            case "clarity": return CLARITIES.indexOf(stringOf(row, field));
            case "cut": case "polish": case "symmetry": return FINISHES.indexOf(stringOf(row, field));
            case "shape": return String.valueOf(stringOf(row, field)).charAt(0);
            case "fluor_intensity": return FLUORESCENCES.indexOf(stringOf(row, field));
            case "price_per_carat": return row.get("total_sales_price").getAsDouble() / row.get("size").getAsDouble();
            case "meas_ratio": return row.get("meas_length").getAsDouble() / row.get("meas_width").getAsDouble();
            default: return row.has(field) ? row.get(field).getAsDouble() : 0;
        }
    }

    private boolean matches(StubServer.Call call, JsonObject row) {
        if ("true".equals(call.param("rapaport[lab_grown]")) != boolOf(row, "lab_grown")) return false;
        String cert = call.param("rapaport[cert_num]");
        if (cert != null) return cert.trim().equalsIgnoreCase(stringOf(row, "cert_num"));
        if ("Fancy".equals(call.param("rapaport[search_type]")) != boolOf(row, "is_fancy")) return false;
        if (!within(call.params("rapaport[vendor_locations][]"), SearchEndpoints.location(row))) return false;
        JsonObject vendor = store.byId("companies", intOf(row, "company_id"));
        if (!within(call.params("rapaport[company_names][]"), vendor == null ? null : stringOf(vendor, "name"))) return false;
        if (!"true".equals(call.param("rapaport[vdb_setting]")) && !grouped(call.params("rapaport[group_ids][]"), vendor)) return false;
        if (!within(call.params("rapaport[shapes][]"), stringOf(row, "shape"))) return false;
        if (!within(call.params("rapaport[labs][]"), stringOf(row, "lab"))) return false;
        if (!within(call.params("rapaport[fluorescence_intensities][]"), stringOf(row, "fluor_intensity"))) return false;
        if (!inRange(call, "size", row.get("size").getAsDouble())) return false;
        if (!inRange(call, "depth_percent", row.get("depth_percent").getAsDouble())) return false;
        if (!inRange(call, "table_percent", row.get("table_percent").getAsDouble())) return false;
        double total = row.get("total_sales_price").getAsDouble();
        if (!inRange(call, "price_total", total)) return false;
        if (!inRange(call, "price_per_carat", total / row.get("size").getAsDouble())) return false;
        return graded(call, "color", COLORS, row) && graded(call, "clarity", CLARITIES, row)
                && graded(call, "cut", FINISHES, row) && graded(call, "polish", FINISHES, row)
                && graded(call, "symmetry", FINISHES, row);
    }

    /** An empty list of wanted values keeps every row; names compare ignoring case. */
    static boolean within(List<String> wanted, String value) {
        if (wanted.isEmpty()) return true;
        for (String each : wanted) if (each.equalsIgnoreCase(value)) return true;
        return false;
    }

    /** A vendor in one of the wanted groups (ids one a value or comma-joined); none wanted keeps every row. */
    private static boolean grouped(List<String> wanted, JsonObject vendor) {
        if (wanted.isEmpty()) return true;
        JsonArray groups = vendor == null ? null : vendor.getAsJsonArray("group_ids");
        if (groups == null) return false;
        for (String each : wanted) {
            for (String id : each.split(",")) {
                for (JsonElement group : groups) if (group.getAsString().equals(id.trim())) return true;
            }
        }
        return false;
    }

    /** rapaport[NAME_from] and rapaport[NAME_to], either of them absent. */
    private static boolean inRange(StubServer.Call call, String name, double value) {
        Double from = number(call.param("rapaport[" + name + "_from]"), null);
        Double to = number(call.param("rapaport[" + name + "_to]"), null);
        return (from == null || value >= from - 1e-6) && (to == null || value <= to + 1e-6);
    }

    /** A grade range by the grades' order; one end alone is both ends. */
    private static boolean graded(StubServer.Call call, String name, List<String> order, JsonObject row) {
        int from = order.indexOf(call.param("rapaport[" + name + "_from]"));
        int to = order.indexOf(call.param("rapaport[" + name + "_to]"));
        if (from < 0 && to < 0) return true;
        if (from < 0) from = to;
        if (to < 0) to = from;
        int grade = order.indexOf(stringOf(row, name));
        return grade >= Math.min(from, to) && grade <= Math.max(from, to);
    }

    static Double number(String text, Double otherwise) {
        if (text == null || text.isEmpty()) return otherwise;
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static boolean same(JsonObject a, JsonObject b, String key) {
        return String.valueOf(stringOf(a, key)).equals(stringOf(b, key));
    }

    private JsonObject row(String table, String id) {
        try {
            return store.byId(table, Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A diamond row as the app reads it, for the other endpoints that list diamonds. */
    static JsonObject diamond(Store store, StubServer.Call call, JsonObject row) {
        return new DiamondEndpoints(store).diamond(call, row);
    }

    /** One diamond as models.Diamond reads it, with its vendor's name, short grade names and locations. */
    JsonObject diamond(StubServer.Call call, JsonObject row) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "size", "depth_percent", "table_percent", "meas_length", "meas_width",
                "meas_depth", "total_sales_price"}) {
            out.add(key, row.get(key));
        }
        for (String key : new String[]{"shape", "color", "clarity", "cut", "polish", "symmetry", "lab"}) {
            String value = stringOf(row, key);
            out.addProperty(key, value);
            out.addProperty(key + "_long", value);
            out.addProperty(key + "_short", SHORT.containsKey(value) ? SHORT.get(value) : value);
        }
        String fluor = stringOf(row, "fluor_intensity");
        out.addProperty("fluor_intensity", fluor);
        out.addProperty("fluorescence_intensity_long", fluor);
        out.addProperty("fluorescence_intensity_short", SHORT.get(fluor));
        // A call in price mode 2 (priceMode, or price_mode as get_diamonds_by_id sends it) gets the user's markup price.
        if (("2".equals(call.param("priceMode")) || "2".equals(call.param("price_mode"))) && call.account != null) {
            out.addProperty("total_sales_price", CartEndpoints.price(call.account, row, 2));
        }
        out.addProperty("cert_num", stringOf(row, "cert_num"));
        out.addProperty("stock_num", stringOf(row, "stock_num"));
        // GIA reports are fetched through commons/{id}/get_gia_certificate; others are a picture here.
        out.addProperty("cert_url", "GIA".equals(stringOf(row, "lab"))
                ? "https://www.gia.edu/report-check?reportno=" + stringOf(row, "cert_num") : call.url(stringOf(row, "cert_image")));
        out.addProperty("price_per_carat",
                Math.round(out.get("total_sales_price").getAsDouble() / row.get("size").getAsDouble()));
        out.addProperty("currency_code", "USD");
        out.addProperty("currency_symbol", "$");
        out.addProperty("is_fancy", boolOf(row, "is_fancy"));
        out.addProperty("on_hand", 1);
        out.addProperty("available", 1);
        out.addProperty("is_favorite", ResultEndpoints.favorite(store, call.account, "diamond", intOf(row, "id")) != null);
        out.addProperty("in_cart", false);
        out.addProperty("vendor_accepts_memo", boolOf(row, "vendor_accepts_memo"));
        out.addProperty("video_url", call.url(stringOf(row, "video")));
        out.addProperty("video_support", stringOf(row, "video_support"));
        out.addProperty("image_url", call.url(stringOf(row, "image")));
        out.addProperty("image_thumb_url", call.url(stringOf(row, "image")));
        JsonObject vendor = store.byId("companies", intOf(row, "company_id"));
        out.addProperty("vendor_id", String.valueOf(intOf(row, "company_id")));
        out.addProperty("vendor_name", vendor == null ? null : stringOf(vendor, "name"));
        JsonObject owner = new JsonObject();
        owner.addProperty("Supplier", vendor == null ? null : stringOf(vendor, "name"));
        owner.addProperty("Stock #", stringOf(row, "stock_num"));
        JsonObject ownerInfo = new JsonObject();
        ownerInfo.add("custom_field1", owner);
        out.add("owner_info", ownerInfo);
        out.addProperty("city", stringOf(row, "city"));
        out.addProperty("state", stringOf(row, "state"));
        out.addProperty("country", stringOf(row, "country"));
        JsonArray locations = new JsonArray();
        for (JsonElement each : store.rows("vendor_locations")) {
            if (intOf(each.getAsJsonObject(), "company_id") != intOf(row, "company_id")) continue;
            JsonObject location = each.getAsJsonObject().deepCopy();
            location.addProperty("vendor_id", intOf(row, "company_id"));
            location.addProperty("is_primary", String.valueOf(stringOf(row, "city")).equals(stringOf(location, "city")));
            locations.add(location);
        }
        if (locations.size() == 0) {
            JsonObject location = new JsonObject();
            location.addProperty("id", intOf(row, "company_id"));
            location.addProperty("location_name", stringOf(row, "city"));
            location.addProperty("city", stringOf(row, "city"));
            location.addProperty("state", stringOf(row, "state"));
            location.addProperty("country", stringOf(row, "country"));
            location.addProperty("vendor_id", intOf(row, "company_id"));
            location.addProperty("is_primary", true);
            locations.add(location);
        }
        out.add("locations", locations);
        return out;
    }

    /** One diamond row as models.Diamond reads it (for the other areas' replies that carry one). */
    static JsonObject shown(Store store, StubServer.Call call, JsonObject row) {
        return new DiamondEndpoints(store).diamond(call, row);
    }
}

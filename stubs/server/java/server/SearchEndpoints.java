/*
 * Endpoints of the stub server for the gemstone and jewellery search jobs: the searches over the
 * seeded gemstones and jewelries with the wheel's criteria (also by ids or report number, at
 * search.json), and the lists the wheels pick from (countries of origin, metals, brands, and for
 * every product its vendor locations and suppliers). Seed rows (stubs/server/seed/search.json): gemstones {id, gem_type, shape, color,
 * size, lab, treatment, country_of_origin, cert_num, stock_num, meas_length, meas_width,
 * meas_depth, total_sales_price, company_id, city, state, country, image}; jewelries {id,
 * jewelry_style, jewelry_type and style (the search keys of the custom search menu), metal,
 * metal_karat, brand, size, total_sales_price, stock_num, company_id, city, state, country, image}.
 * Replies have the shape their callers parse (models.GemsSearchResult, JewelrySearchResult, and
 * RapaportSearchResult for the lookups by ids).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import static server.DiamondEndpoints.number;
import static server.DiamondEndpoints.within;
import static server.Store.boolOf;
import static server.Store.intOf;
import static server.Store.stringOf;

final class SearchEndpoints {

    private final Store store;

    private SearchEndpoints(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        SearchEndpoints e = new SearchEndpoints(store);
        server.route("GET", "gemstones/search", true, e::searchGems);
        server.route("GET", "gemstones/search.json", true, e::searchGems);
        server.route("GET", "jewelries/search", true, e::searchJewelry);
        server.route("GET", "jewelries/search.json", true, e::searchJewelry);
        server.route("GET", "commons/country_of_origin_list", true, e::countriesOfOrigin);
        server.route("GET", "jewelries/jewelry_metal_options", true, e::metalOptions);
        server.route("GET", "jewelries/all_jewelry_brands", true, e::brands);
        server.route("GET", "rapaport/locations_search", true, call -> e.locations(call, "diamonds"));
        server.route("GET", "gemstones/locations_search", true, call -> e.locations(call, "gemstones"));
        // The app declares this path with a trailing space; the request it sends has none.
        server.route("GET", "jewelries/locations_search", true, call -> e.locations(call, "jewelries"));
        server.route("GET", "companies/suppliers", true, e::suppliers);
    }

    /** The rows of the stock of a fetch_type (Diamond, Gemstone, Jewelry, lab_grown_diamond, any case). */
    private List<JsonObject> stock(String fetchType, boolean labGrown) {
        String type = fetchType == null ? "diamond" : fetchType.toLowerCase();
        String table = type.startsWith("gem") ? "gemstones" : type.startsWith("jewel") ? "jewelries" : "diamonds";
        labGrown |= type.startsWith("lab");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement each : store.rows(table)) {
            JsonObject row = each.getAsJsonObject();
            if (!table.equals("diamonds") || labGrown == boolOf(row, "lab_grown")) rows.add(row);
        }
        return rows;
    }

    /** {data: {list}}: the countries of origin of the stock of fetch_type. */
    private StubServer.Reply countriesOfOrigin(StubServer.Call call) {
        Set<String> countries = new TreeSet<>();
        for (JsonObject row : stock(call.param("fetch_type"), false)) {
            if (stringOf(row, "country_of_origin") != null) countries.add(stringOf(row, "country_of_origin"));
        }
        JsonObject data = new JsonObject();
        data.add("list", strings(countries));
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return StubServer.Reply.ok(reply);
    }

    /** JewelryMetal.MetalOptions {data: {metals: [{short, name, carats}]}}: the metals of the jewellery in stock. */
    private StubServer.Reply metalOptions(StubServer.Call call) {
        Map<String, Set<Integer>> metals = new TreeMap<>();
        for (JsonObject row : stock("jewelry", false)) {
            Set<Integer> karats = metals.computeIfAbsent(stringOf(row, "metal"), key -> new TreeSet<>());
            if (!row.get("metal_karat").isJsonNull()) karats.add(intOf(row, "metal_karat"));
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Set<Integer>> metal : metals.entrySet()) {
            JsonObject option = new JsonObject();
            String name = metal.getKey();
            option.addProperty("short", name.contains(" ") ? name.charAt(0) + name.substring(name.indexOf(' ') + 1, name.indexOf(' ') + 2)
                    : name.substring(0, 2).toUpperCase());
            option.addProperty("name", name);
            JsonArray carats = new JsonArray();
            for (int karat : metal.getValue()) carats.add(karat);
            option.add("carats", carats);
            list.add(option);
        }
        JsonObject data = new JsonObject();
        data.add("metals", list);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return StubServer.Reply.ok(reply);
    }

    /** {data: [brand]}: the brands of the jewellery in stock. */
    private StubServer.Reply brands(StubServer.Call call) {
        Set<String> brands = new TreeSet<>();
        for (JsonObject row : stock("jewelry", false)) brands.add(stringOf(row, "brand"));
        JsonObject reply = new JsonObject();
        reply.add("data", strings(brands));
        return StubServer.Reply.ok(reply);
    }

    /** Locations {data: [location]}: the vendor locations of the stock of the table containing q. */
    private StubServer.Reply locations(StubServer.Call call, String table) {
        String q = call.param("q") == null ? "" : call.param("q").toLowerCase();
        Set<String> locations = new TreeSet<>();
        for (JsonObject row : stock(table, "true".equals(call.param("lab_grown")))) {
            if (location(row).toLowerCase().contains(q)) locations.add(location(row));
        }
        JsonObject reply = new JsonObject();
        reply.add("data", strings(locations));
        return StubServer.Reply.ok(reply);
    }

    /** [Company {label, value}]: the vendors with stock of fetch_type. */
    private StubServer.Reply suppliers(StubServer.Call call) {
        Set<String> names = new TreeSet<>();
        for (JsonObject row : stock(call.param("fetch_type"), "true".equals(call.param("lab_grown")))) {
            JsonObject vendor = store.byId("companies", intOf(row, "company_id"));
            if (vendor != null) names.add(stringOf(vendor, "name"));
        }
        JsonArray companies = new JsonArray();
        for (String name : names) {
            JsonObject company = new JsonObject();
            company.addProperty("label", name);
            company.addProperty("value", name);
            companies.add(company);
        }
        return StubServer.Reply.ok(companies);
    }

    private static JsonArray strings(Set<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) array.add(value);
        return array;
    }

    /** GemsSearchResult: response {header {total_stones_found, error_code}, body {gemstones}}, one page. */
    private StubServer.Reply searchGems(StubServer.Call call) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement each : store.rows("gemstones")) {
            JsonObject row = each.getAsJsonObject();
            if (gemMatches(call, row)) found.add(row);
        }
        return page(call, "gemstone", "gemstones", found);
    }

    /** JewelrySearchResult: response {header {total_stones_found, error_code}, body {jewelries}}, one page. */
    private StubServer.Reply searchJewelry(StubServer.Call call) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement each : store.rows("jewelries")) {
            JsonObject row = each.getAsJsonObject();
            if (jewelryMatches(call, row)) found.add(row);
        }
        return page(call, "jewelry", "jewelries", found);
    }

    private boolean gemMatches(StubServer.Call call, JsonObject row) {
        String p = "gemstone";
        if (!common(call, p, row)) return false;
        String cert = call.param(p + "[cert_num]");
        if (cert != null && !cert.trim().equalsIgnoreCase(stringOf(row, "cert_num"))) return false;
        String type = call.param(p + "[gem_type]");
        if (type != null && !type.isEmpty() && !type.equalsIgnoreCase(stringOf(row, "gem_type"))) return false;
        String treatment = call.param(p + "[treatment]");
        if (treatment != null && !treatment.isEmpty() && !"ALL".equalsIgnoreCase(treatment)
                && !treatment.equalsIgnoreCase(stringOf(row, "treatment"))) return false;
        if (!within(call.params(p + "[shapes][]"), stringOf(row, "shape"))) return false;
        if (!within(call.params(p + "[labs][]"), stringOf(row, "lab"))) return false;
        if (!within(call.params(p + "[color][]"), stringOf(row, "color"))) return false;
        if (!within(call.params(p + "[country_of_origin][]"), stringOf(row, "country_of_origin"))) return false;
        double size = row.get("size").getAsDouble();
        if (!inRange(call, p, "price_per_carat", row.get("total_sales_price").getAsDouble() / size)) return false;
        for (String meas : new String[]{"meas_length", "meas_width", "meas_depth"}) {
            if (!inRange(call, p, meas, row.get(meas).getAsDouble())) return false;
        }
        return inRange(call, p, "meas_ratio", row.get("meas_length").getAsDouble() / row.get("meas_width").getAsDouble());
    }

    private boolean jewelryMatches(StubServer.Call call, JsonObject row) {
        String p = "jewelry";
        if (!common(call, p, row)) return false;
        if (!within(call.params(p + "[brands][]"), stringOf(row, "brand"))) return false;
        // Metals: a metal as a whole, or a metal in the karats listed for it.
        boolean anyMetal = false;
        boolean metal = false;
        for (Map.Entry<String, List<String>> param : call.params.entrySet()) {
            String name = param.getKey();
            if (name.equals(p + "[metals][]")) {
                anyMetal = true;
                metal |= within(param.getValue(), stringOf(row, "metal"));
            } else if (name.startsWith(p + "[metals][][")) {
                anyMetal = true;
                String wanted = name.substring((p + "[metals][][").length(), name.length() - "][]".length());
                metal |= wanted.equalsIgnoreCase(stringOf(row, "metal"))
                        && param.getValue().contains(String.valueOf(intOf(row, "metal_karat")));
            }
        }
        if (anyMetal && !metal) return false;
        // Styles: jewelry[jewelry_styles][TYPE][] with "" for the whole type or the styles wanted.
        boolean anyStyle = false;
        boolean style = false;
        String prefix = p + "[jewelry_styles][";
        for (Map.Entry<String, List<String>> param : call.params.entrySet()) {
            String name = param.getKey();
            if (!name.startsWith(prefix) || name.equals(prefix + "watch_size][]")) continue;
            anyStyle = true;
            String type = name.substring(prefix.length(), name.length() - "][]".length());
            if (!type.equalsIgnoreCase(stringOf(row, "jewelry_type"))) continue;
            style |= param.getValue().contains("") || within(param.getValue(), stringOf(row, "style"));
        }
        return !anyStyle || style;
    }

    /** What both searches filter on: ids, size, total price, vendor locations and names. */
    private boolean common(StubServer.Call call, String p, JsonObject row) {
        List<String> ids = call.params(p + "[" + p + "_ids][]");
        if (!ids.isEmpty() && !ids.contains(String.valueOf(intOf(row, "id")))) return false;
        if (!inRange(call, p, "size", row.get("size").getAsDouble())) return false;
        if (!inRange(call, p, "price_total", row.get("total_sales_price").getAsDouble())) return false;
        if (!within(call.params(p + "[vendor_locations][]"), location(row))) return false;
        JsonObject vendor = store.byId("companies", intOf(row, "company_id"));
        return within(call.params(p + "[company_names][]"), vendor == null ? null : stringOf(vendor, "name"));
    }

    /** P[NAME_from] and P[NAME_to], either of them absent. */
    private static boolean inRange(StubServer.Call call, String p, String name, double value) {
        Double from = number(call.param(p + "[" + name + "_from]"), null);
        Double to = number(call.param(p + "[" + name + "_to]"), null);
        return (from == null || value >= from - 1e-6) && (to == null || value <= to + 1e-6);
    }

    /** A vendor location as the locations lists name it: city, state (if any), country. */
    static String location(JsonObject row) {
        String state = stringOf(row, "state");
        return stringOf(row, "city") + (state == null || state.isEmpty() ? "" : ", " + state) + ", " + stringOf(row, "country");
    }

    /** One page (P[page_number] from 1, P[page_size]) of the found rows under the key of the product. */
    private StubServer.Reply page(StubServer.Call call, String p, String key, List<JsonObject> found) {
        int size = number(call.param(p + "[page_size]"), 40.0).intValue();
        int page = Math.max(1, number(call.param(p + "[page_number]"), 1.0).intValue());
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            items.add(item(call, found.get(i)));
        }
        return DiamondEndpoints.found(key, items, found.size());
    }

    /** A gemstone or jewelry row as the app reads it, for the other endpoints that list them. */
    static JsonObject item(Store store, StubServer.Call call, JsonObject row) {
        return new SearchEndpoints(store).item(call, row);
    }

    /** A gemstone or jewelry row as models.Diamond reads it, with its vendor and location. */
    private JsonObject item(StubServer.Call call, JsonObject row) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> field : row.entrySet()) {
            if (!field.getKey().equals("image") && !field.getKey().equals("metal")) out.add(field.getKey(), field.getValue());
        }
        for (String key : new String[]{"shape", "color", "gem_type", "lab"}) {
            if (!row.has(key)) continue;
            out.add(key + "_short", row.get(key));
            out.add(key + "_long", row.get(key));
        }
        if (row.has("metal")) {
            out.addProperty("metals", (row.get("metal_karat").isJsonNull() ? "" : intOf(row, "metal_karat") + "K ")
                    + stringOf(row, "metal"));
        }
        // Price mode 2 (product[price_mode] on a search, price_mode on a lookup by ids) gets the user's markup price.
        String product = row.has("jewelry_style") ? "jewelry" : "gemstone";
        if (("2".equals(call.param(product + "[price_mode]")) || "2".equals(call.param("price_mode"))) && call.account != null) {
            out.addProperty("total_sales_price", CartEndpoints.price(call.account, row, 2));
        }
        double total = out.get("total_sales_price").getAsDouble();
        out.addProperty("price_per_carat", Math.round(total / row.get("size").getAsDouble()));
        out.addProperty("total_price", total);
        out.addProperty("currency_code", "USD");
        out.addProperty("currency_symbol", "$");
        out.addProperty("on_hand", 1);
        out.addProperty("available", 1);
        out.addProperty("is_favorite", ResultEndpoints.favorite(store, call.account, row.has("jewelry_style") ? "jewelry" : "gem",
                intOf(row, "id")) != null);
        out.addProperty("in_cart", false);
        out.addProperty("image_url", call.url(stringOf(row, "image")));
        out.addProperty("image_thumb_url", call.url(stringOf(row, "image")));
        JsonObject vendor = store.byId("companies", intOf(row, "company_id"));
        out.addProperty("vendor_id", String.valueOf(intOf(row, "company_id")));
        out.addProperty("vendor_name", vendor == null ? null : stringOf(vendor, "name"));
        JsonObject location = new JsonObject();
        location.addProperty("id", intOf(row, "company_id"));
        location.addProperty("location_name", stringOf(row, "city"));
        for (String key : new String[]{"city", "state", "country"}) location.add(key, row.get(key));
        location.addProperty("vendor_id", intOf(row, "company_id"));
        location.addProperty("is_primary", true);
        JsonArray locations = new JsonArray();
        locations.add(location);
        out.add("locations", locations);
        return out;
    }
}

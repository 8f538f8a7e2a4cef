/*
 * Stub server: a small working stand-in for the app's own backend (the Retrofit calls of
 * network/VdbService under <base>/v1/), on the JDK's HTTP server, speaking JSON. It parses query
 * strings, form bodies (Rails-style names such as user[login] and ids[] kept as flat keys with all
 * their values) and JSON bodies, reads the token of the header `Authorization: Token token="...",
 * installation_identifier="..."` and answers 401 to a private endpoint without a valid token. The
 * data lives in an in-memory Store loaded from stubs/server/seed.json; files under
 * stubs/server/uploads/ are served at /uploads/, and /socket.io/ is handed on to AuctionSocket. The
 * endpoints are registered by the *Endpoints classes of this package.
 *
 * Run: mvn -q test-compile exec:java -Dexec.mainClass=server.StubServer -Dexec.classpathScope=test
 * -Dexec.args="8080 [seed file]"; tests call StubServer.start(0) (a free port), getPort() and stop().
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    static final String DEFAULT_SEED = "stubs/server/seed.json";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern TOKEN = Pattern.compile("token=\"([^\"]*)\"");

    private static StubServer sRunning;
    private static boolean sLog;
    private static final List<String> sReceived = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer httpServer;
    private final ExecutorService executor;
    private final Store store;
    private final Path uploads;
    final AuctionSocket socket;
    private final List<Route> routes = new ArrayList<>();
    private int fixedRoutes;

    /** One endpoint's work: reads the call, returns the reply. */
    interface Handler {
        Reply handle(Call call);
    }

    /** What a handler gets of the request. */
    static final class Call {
        final List<String> pathParams = new ArrayList<>();
        final Map<String, List<String>> params = new LinkedHashMap<>();
        JsonObject body;
        JsonObject account;
        String token;
        String origin;

        /** The first value of a query or form parameter, or null. */
        String param(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** Every value of a repeated parameter such as ids[]. */
        List<String> params(String name) {
            List<String> values = params.get(name);
            return values == null ? Collections.<String>emptyList() : values;
        }

        String path(int index) {
            return pathParams.get(index);
        }

        /** A stored relative address (uploads/...) made absolute on this server. */
        String url(String pathOrUrl) {
            if (pathOrUrl == null || pathOrUrl.isEmpty() || pathOrUrl.contains("://")) return pathOrUrl;
            return origin + "/" + pathOrUrl;
        }
    }

    static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }

        static Reply ok(JsonElement body) {
            return new Reply(200, body);
        }

        /** An error body the app reads as VDBMessageError: {"message": ...}. */
        static Reply message(int status, String message) {
            JsonObject body = new JsonObject();
            body.addProperty("message", message);
            return new Reply(status, body);
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final boolean isPrivate;
        final Handler handler;

        Route(String method, Pattern pattern, boolean isPrivate, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.isPrivate = isPrivate;
            this.handler = handler;
        }
    }

    private StubServer(int port, Path seed) throws IOException {
        store = Store.load(seed);
        uploads = seed.toAbsolutePath().getParent().resolve("uploads").normalize();
        socket = new AuctionSocket();
        AccountEndpoints.register(this, store);
        AuctionEndpoints.register(this, store);
        DiamondEndpoints.register(this, store);
        RequestEndpoints.register(this, store);
        SearchEndpoints.register(this, store);
        ResultEndpoints.register(this, store);
        CartEndpoints.register(this, store);
        CollectionEndpoints.register(this, store);
        BraintreeEndpoints.register(this, store);
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        httpServer.setExecutor(executor);
        httpServer.createContext("/", this::exchange);
        httpServer.createContext("/socket.io/", socket::forward);
        httpServer.start();
    }

    /**
     * Adds an endpoint; path is relative to /v1/ with {name} for a path segment. The first route
     * that matches wins; fixed paths (such as users/sign_out) go before those with a segment (users/{id}),
     * whichever class registers them first. A private route needs a valid token.
     */
    void route(String method, String path, boolean isPrivate, Handler handler) {
        String regex = Pattern.quote(path).replaceAll("\\{[a-z_]+\\}", "\\\\E([^/]+)\\\\Q");
        routes.add(path.contains("{") ? routes.size() : fixedRoutes++, new Route(method, Pattern.compile(regex), isPrivate, handler));
    }

    private void exchange(HttpExchange exchange) {
        int status = 500;
        try {
            String path = exchange.getRequestURI().getRawPath();
            if (path.startsWith("/uploads/")) {
                status = sendFile(exchange, path.substring(1));
            } else {
                Reply reply = path.startsWith("/v1/") ? dispatch(exchange, path.substring(4))
                        : Reply.message(404, "Not found");
                status = reply.status;
                send(exchange, status, "application/json; charset=utf-8",
                        GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(exchange, 500, "application/json; charset=utf-8",
                        GSON.toJson(Reply.message(500, String.valueOf(e)).body).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client has gone
            }
        } finally {
            sReceived.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            if (sLog) System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
            exchange.close();
        }
    }

    private Reply dispatch(HttpExchange exchange, String path) throws IOException {
        Call call = new Call();
        parseForm(exchange.getRequestURI().getRawQuery(), call.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        if (type != null && type.contains("json") && !body.trim().isEmpty()) {
            JsonElement json = JsonParser.parseString(body);
            if (json.isJsonObject()) call.body = json.getAsJsonObject();
        } else if (type != null && type.contains("x-www-form-urlencoded")) {
            parseForm(body, call.params);
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        call.origin = "http://" + (host != null ? host
                : exchange.getLocalAddress().getHostString() + ":" + exchange.getLocalAddress().getPort());
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null) {
            Matcher matcher = TOKEN.matcher(authorization);
            if (matcher.find()) call.token = matcher.group(1);
        }

        for (Route route : routes) {
            Matcher matcher = route.pattern.matcher(path);
            if (!route.method.equals(exchange.getRequestMethod()) || !matcher.matches()) continue;
            for (int i = 1; i <= matcher.groupCount(); i++) call.pathParams.add(decode(matcher.group(i)));
            synchronized (store) {
                call.account = store.accountForToken(call.token);
                if (route.isPrivate && call.account == null) {
                    return Reply.message(401, "You need to sign in before continuing.");
                }
                return route.handler.handle(call);
            }
        }
        return Reply.message(404, "Not found");
    }

    private int sendFile(HttpExchange exchange, String path) throws IOException {
        Path file = uploads.getParent().resolve(decode(path)).normalize();
        if (!file.startsWith(uploads) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return 404;
        }
        send(exchange, 200, file.toString().endsWith(".png") ? "image/png" : "application/octet-stream",
                Files.readAllBytes(file));
        return 200;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** name=value pairs joined by &, both percent-encoded; a repeated name keeps every value. */
    private static void parseForm(String text, Map<String, List<String>> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int equals = pair.indexOf('=');
            String name = decode(equals < 0 ? pair : pair.substring(0, equals));
            String value = equals < 0 ? "" : decode(pair.substring(equals + 1));
            into.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
        }
    }

    private static String decode(String text) throws UnsupportedEncodingException {
        return URLDecoder.decode(text, "UTF-8");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) out.write(buffer, 0, read);
        return out.toByteArray();
    }

    /** Starts the server on the port (0 = a free one) with the default seed; returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        return start(port, DEFAULT_SEED);
    }

    /** Starts (or restarts, with a fresh store) the server; returns the bound port. */
    public static synchronized int start(int port, String seedPath) throws IOException {
        stop();
        sReceived.clear();
        sRunning = new StubServer(port, Paths.get(seedPath));
        return getPort();
    }

    public static synchronized void stop() {
        if (sRunning != null) {
            sRunning.httpServer.stop(0);
            sRunning.executor.shutdownNow();
            sRunning.socket.stop();
            sRunning = null;
        }
    }

    /** The calls received since the last start, each "METHOD /v1/path?query", oldest first. */
    public static List<String> received() {
        synchronized (sReceived) {
            return new ArrayList<>(sReceived);
        }
    }

    /** How many socket.io clients have joined the room on the running server (0 when none runs). */
    public static synchronized int roomClients(String room) {
        return sRunning == null ? 0 : sRunning.socket.clients(room);
    }

    /** The bound port of the running server, or -1 when none runs. */
    public static synchronized int getPort() {
        return sRunning == null ? -1 : sRunning.httpServer.getAddress().getPort();
    }

    /** args: [port, default 8080] [seed file, default stubs/server/seed.json]. Runs until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        sLog = true;
        start(port, args.length > 1 ? args[1] : DEFAULT_SEED);
        System.out.println("Stub server on http://" + InetAddress.getLoopbackAddress().getHostAddress()
                + ":" + getPort() + "/ (app setting CUSTOM_BASE_URL)");
        Thread.currentThread().join();
    }
}

/*
 * The socket.io side of the stub server, for the auctions' live prices: a netty-socketio server (the
 * served com.corundumstudio.socketio:netty-socketio, which speaks the protocol of the app's
 * socket.io-client 1.0.1) on a free port of this machine, reached by the app through the stub
 * server's own address: /socket.io/ requests there are handed on to it (long polling; the
 * websocket upgrade is not offered). A client joins the room it emits as "room"; each bid the stub
 * server accepts or withdraws is sent to its auction's room as a "message" event.
 */
package server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Map;

final class AuctionSocket {

    private final SocketIOServer server;
    private final int port;

    AuctionSocket() throws IOException {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setTransports(Transport.POLLING);
        // The client pings at this pace, which answers its long poll well inside OkHttp's 10 s read timeout.
        config.setPingInterval(5000);
        server = new SocketIOServer(config);
        server.addEventListener("room", String.class, (client, room, ack) -> client.joinRoom(room));
        server.start();
    }

    /** Sends the event "message" with the data to every client in the room; a null is sent, not left out. */
    void send(String room, Map<String, Object> data) {
        ObjectNode message = JsonNodeFactory.instance.objectNode();
        data.forEach((key, value) -> {
            if (value == null) message.putNull(key);
            else message.putPOJO(key, value);
        });
        server.getRoomOperations(room).sendEvent("message", message);
    }

    int clients(String room) {
        return server.getRoomOperations(room).getClients().size();
    }

    /** Stops in the background: netty's graceful shutdown takes seconds. */
    void stop() {
        new Thread(server::stop, "socket.io stand-in stop").start();
    }

    /** Hands one /socket.io/ request on to the socket.io server and its reply back. */
    void forward(HttpExchange exchange) throws IOException {
        try {
            URL url = new URL("http://127.0.0.1:" + port + exchange.getRequestURI());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(exchange.getRequestMethod());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null) connection.setRequestProperty("Content-Type", type);
            if ("POST".equals(exchange.getRequestMethod())) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(StubServer.readAll(exchange.getRequestBody()));
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] bytes = in == null ? new byte[0] : StubServer.readAll(in);
            if (connection.getContentType() != null) {
                exchange.getResponseHeaders().set("Content-Type", connection.getContentType());
            }
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        } finally {
            exchange.close();
        }
    }
}

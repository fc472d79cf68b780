// Stand-in for the app's backend (the real service cannot be reached from here): one HTTP server
// on loopback that keeps its state in memory and answers every screen's requests with the envelope
// the app reads, {"statusCode": 200, "message": ..., "data": ...}; a refused request gets HTTP 400
// with a message. Requests are routed by path alone, whatever host the app named.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {
    /** The port of the app's server_url setting. */
    public static final int PORT = 18080;
    public static final String ADDRESS = "http://localhost:" + PORT;
    private static StubServer running;

    final Gson gson = new Gson();
    public final Accounts accounts;
    public final Ngos ngos;
    public final Nudges nudges;
    public final Codes codes;
    public final Friends friends;
    public final Chat chat;
    public final Tickets tickets;
    private final Map<String, Route> routes = new HashMap<>();
    final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();
    private final HttpServer http;

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
        accounts = new Accounts(this);
        nudges = new Nudges(this, accounts);
        ngos = new Ngos(this, accounts, nudges);
        codes = new Codes(this, accounts, nudges);
        friends = new Friends(this, accounts);
        chat = new Chat(this, accounts);
        tickets = new Tickets(this, accounts);
        route("/files/*", request -> {
            byte[] file = uploads.get(request.path);
            check(file != null, "No such file");
            return new Reply(200, file, "image/jpeg");
        });
    }

    /** Starts the server once for this process and returns it. */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            running = new StubServer();
            running.http.start();
        }
        return running;
    }

    /** Opens an account as the sign-up screen does and returns it as the app reads it. */
    public String createAccount(String name, String email, String password) {
        Accounts.User user = new Accounts.User();
        user.email = email.toLowerCase();
        user.username = user.email;
        user.fullName = name;
        user.password = password;
        accounts.users.put(user.userId, user);
        return gson.toJson(user);
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        String path = exchange.getRequestURI().getPath();
        Route route = routes.getOrDefault(path, routes.get(path.substring(0, path.lastIndexOf('/') + 1) + "*"));
        Reply reply;
        try {
            reply = route == null ? Reply.error(404, "No such endpoint") : route.answer(request);
        } catch (Refused refused) {
            reply = Reply.error(400, refused.getMessage());
        } catch (RuntimeException | Error e) {
            e.printStackTrace();
            reply = Reply.error(500, String.valueOf(e));
        }
        byte[] body = reply.body;
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        if (reply.location != null) {
            exchange.getResponseHeaders().set("Location", reply.location);
        }
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    interface Route {
        Reply answer(Request request) throws IOException;
    }

    /** A request the server turns down; its message reaches the app. */
    static final class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    static void check(boolean condition, String message) {
        if (!condition) {
            throw new Refused(message);
        }
    }

    static final class Request {
        final String method;
        final String path;
        final Map<String, String> query = new HashMap<>();
        final byte[] body;
        final String contentType;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            body = exchange.getRequestBody().readAllBytes();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                    query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }

        /** The parts of a multipart/form-data body, by name; a file part keeps its bytes. */
        Map<String, byte[]> parts() {
            Map<String, byte[]> parts = new HashMap<>();
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (headerEnd >= 0 && name.find()) {
                    String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
                    parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                }
            }
            return parts;
        }

        JsonElement json() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        }

        JsonObject object() {
            return json().getAsJsonObject();
        }

        /** A field of the JSON body as text, "" when absent. */
        String text(String name) {
            JsonElement value = object().get(name);
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        }

        int number(String name) {
            return Integer.parseInt(text(name).isEmpty() ? "0" : text(name));
        }
    }

    static final class Reply {
        final int status;
        final byte[] body;
        final String contentType;
        String location;

        Reply(int status, String body, String contentType) {
            this(status, body.getBytes(StandardCharsets.UTF_8), contentType);
        }

        Reply(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        static Reply ok(String message, Object data) {
            JsonObject envelope = new JsonObject();
            envelope.addProperty("statusCode", 200);
            envelope.addProperty("message", message);
            envelope.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
            return new Reply(200, envelope.toString(), "application/json");
        }

        static Reply error(int status, String message) {
            JsonObject envelope = new JsonObject();
            envelope.addProperty("statusCode", status);
            envelope.addProperty("message", message);
            return new Reply(status, envelope.toString(), "application/json");
        }

        /** Sends the client on to another address. */
        static Reply redirect(String location) {
            Reply reply = new Reply(302, new byte[0], "text/plain");
            reply.location = location;
            return reply;
        }

        static Reply text(String text) {
            return new Reply(200, text, "text/plain");
        }
    }
}

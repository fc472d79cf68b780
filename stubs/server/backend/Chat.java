// Part of the backend stand-in: one-to-one chat. Messages are kept for the history and the chat
// list; the SignalR hub at /chathub speaks the JSON hub protocol over the long-polling transport:
// negotiate, a poll that answers with queued frames (or a ping after a quiet while), a POST per
// frame sent, DELETE to close. SendOneToOneMessage from one user reaches the other as ReceiveMessage.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public final class Chat {
    private static final String SEPARATOR = "\u001e";

    /** One client connection to the hub. */
    private static final class Connection {
        final String userId;
        final BlockingQueue<String> frames = new LinkedBlockingQueue<>();
        volatile boolean open = true;
        boolean started;
        volatile boolean handshaken;

        Connection(String userId) {
            this.userId = userId;
        }
    }

    private final List<JsonObject> messages = new CopyOnWriteArrayList<>();
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();
    /** While false the hub refuses new connections, as when it is down. */
    public volatile boolean hubUp = true;

    Chat(StubServer server, Accounts accounts) {
        server.route("/api/Chat/GetChatHistory", request -> {
            String one = request.query.get("senderUserId");
            String other = request.query.get("receiverUserId");
            return StubServer.Reply.ok("", messages.stream().filter(message -> between(message, one, other))
                    .collect(Collectors.toList()));
        });
        server.route("/api/Chat/GetLastChatDetailsWithEveryUser", request -> {
            String me = accounts.user(request.query.get("userID")).userId;
            Map<String, JsonObject> last = new LinkedHashMap<>();
            for (JsonObject message : messages) {
                String sender = message.get("senderUserId").getAsString();
                String receiver = message.get("receiverUserId").getAsString();
                if (sender.equals(me) || receiver.equals(me)) {
                    Accounts.User other = accounts.user(sender.equals(me) ? receiver : sender);
                    JsonObject row = new JsonObject();
                    row.addProperty("createdDate", message.get("createdDate").getAsString());
                    row.addProperty("email", other.email);
                    row.addProperty("fullName", other.fullName);
                    row.addProperty("imagePath", other.uploadedFilePath == null ? "" : other.uploadedFilePath);
                    row.addProperty("message", message.get("textMessage").getAsString());
                    row.addProperty("userId", other.userId);
                    last.remove(other.userId);
                    last.put(other.userId, row);
                }
            }
            List<JsonObject> rows = new ArrayList<>(last.values());
            rows.sort(Comparator.comparing((JsonObject row) -> row.get("createdDate").getAsString()).reversed());
            return StubServer.Reply.ok("", rows);
        });
        server.route("/chathub/negotiate", request -> {
            StubServer.check(hubUp, "The chat hub is down");
            String userId = accounts.user(request.query.get("userid")).userId;
            String token = UUID.randomUUID().toString();
            connections.put(token, new Connection(userId));
            JsonObject transport = new JsonObject();
            transport.addProperty("transport", "LongPolling");
            transport.add("transferFormats", JsonParser.parseString("[\"Text\"]"));
            JsonObject reply = new JsonObject();
            reply.addProperty("negotiateVersion", 1);
            reply.addProperty("connectionId", token);
            reply.addProperty("connectionToken", token);
            reply.add("availableTransports", JsonParser.parseString("[" + transport + "]"));
            return new StubServer.Reply(200, reply.toString(), "application/json");
        });
        server.route("/chathub", request -> {
            Connection connection = connections.get(request.query.get("id"));
            if (connection == null || !connection.open) {
                return new StubServer.Reply(404, "", "text/plain");
            }
            switch (request.method) {
                case "DELETE":
                    connection.open = false;
                    connection.frames.add("");
                    connections.remove(request.query.get("id"));
                    return new StubServer.Reply(202, "", "text/plain");
                case "POST":
                    for (String frame : new String(request.body, StandardCharsets.UTF_8).split(SEPARATOR)) {
                        receive(connection, JsonParser.parseString(frame).getAsJsonObject());
                    }
                    return new StubServer.Reply(200, "", "text/plain");
                default:
                    return poll(connection);
            }
        });
    }

    /** Whether the user's device holds an open connection to the hub that has been told its handshake went through. */
    public boolean connected(String userId) {
        return connections.values().stream().anyMatch(connection -> connection.open && connection.handshaken
                && connection.userId.equals(userId));
    }

    private static boolean between(JsonObject message, String one, String other) {
        String sender = message.get("senderUserId").getAsString();
        String receiver = message.get("receiverUserId").getAsString();
        return sender.equals(one) && receiver.equals(other) || sender.equals(other) && receiver.equals(one);
    }

    /**
     * Answers the transport's first poll at once, and later polls with what is queued, a ping after ten quiet
     * seconds, or 204 once closed.
     */
    private StubServer.Reply poll(Connection connection) {
        if (!connection.started) {
            connection.started = true;
            return StubServer.Reply.text("");
        }
        StringBuilder body = new StringBuilder();
        try {
            String frame = connection.frames.poll(10, TimeUnit.SECONDS);
            for (; frame != null; frame = connection.frames.poll()) {
                body.append(frame);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (!connection.open) {
            return new StubServer.Reply(204, "", "text/plain");
        }
        connection.handshaken |= body.indexOf("{}" + SEPARATOR) == 0;
        return StubServer.Reply.text(body.length() == 0 ? "{\"type\":6}" + SEPARATOR : body.toString());
    }

    private void receive(Connection connection, JsonObject frame) {
        if (frame.has("protocol")) {
            connection.frames.add("{}" + SEPARATOR);
        } else if (frame.has("type") && frame.get("type").getAsInt() == 7) {
            connection.open = false;
            connection.frames.add("");
        } else if (frame.has("target") && "SendOneToOneMessage".equals(frame.get("target").getAsString())) {
            // No type 3 completion is sent back, even for a frame with an invocationId; a real
            // SignalR hub answers each such invocation with one.
            JsonObject sent = frame.getAsJsonArray("arguments").get(0).getAsJsonObject();
            JsonObject message = new JsonObject();
            message.addProperty("createdDate", Nudges.now());
            message.addProperty("receiverUserId", sent.get("receiverUserId").getAsString());
            message.addProperty("senderUserId", connection.userId);
            message.addProperty("textMessage", sent.get("textMessage").getAsString());
            messages.add(message);
            JsonObject received = message.deepCopy();
            received.addProperty("connectionid", connections.entrySet().stream()
                    .filter(entry -> entry.getValue() == connection).map(Map.Entry::getKey).findFirst().orElse(""));
            String invocation = "{\"type\":1,\"target\":\"ReceiveMessage\",\"arguments\":[" + received + "]}" + SEPARATOR;
            connections.values().stream().filter(other -> other.open && other.userId.equals(message.get("receiverUserId").getAsString()))
                    .forEach(other -> other.frames.add(invocation));
        }
    }
}

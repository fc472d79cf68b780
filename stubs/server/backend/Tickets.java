// Part of the backend stand-in: help-centre tickets and the messages of each ticket's conversation.
package backend;

import static backend.StubServer.check;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public final class Tickets {
    private final List<JsonObject> tickets = new CopyOnWriteArrayList<>();
    private final List<JsonObject> messages = new CopyOnWriteArrayList<>();

    Tickets(StubServer server, Accounts accounts) {
        server.route("/api/AuthApi/GetSupportTickets", request -> StubServer.Reply.ok("", tickets.stream()
                .filter(ticket -> ticket.get("userId").getAsString().equals(request.query.get("userId")))
                .collect(Collectors.toList())));
        server.route("/api/AuthApi/SaveSupportTicket", request -> {
            Accounts.User user = accounts.user(request.text("userId"));
            String subject = request.text("subject").trim();
            String text = request.text("message").trim();
            check(!subject.isEmpty() && !text.isEmpty(), "Subject and message are required");
            JsonObject ticket = new JsonObject();
            ticket.addProperty("createdDate", Nudges.now());
            ticket.addProperty("email", user.email);
            ticket.addProperty("id", tickets.size() + 1);
            ticket.addProperty("message", text);
            ticket.addProperty("status", 0);
            ticket.addProperty("subject", subject);
            ticket.addProperty("userId", user.userId);
            tickets.add(ticket);
            add(tickets.size(), user, text);
            return StubServer.Reply.ok("Your ticket was created", ticket);
        });
        server.route("/api/AuthApi/GetSupportTicketChatDetails", request -> {
            int id = Integer.parseInt(request.query.getOrDefault("supportTicketId", "0"));
            check(id >= 1 && id <= tickets.size(), "No such ticket");
            JsonObject data = tickets.get(id - 1).deepCopy();
            JsonArray thread = new JsonArray();
            messages.stream().filter(message -> message.get("supportTicketId").getAsInt() == id).forEach(thread::add);
            data.add("supportMessageVMs", thread);
            return StubServer.Reply.ok("", data);
        });
        server.route("/api/AuthApi/SaveSupportTicketChatDetails", request -> {
            int id = request.number("supportTicketId");
            check(id >= 1 && id <= tickets.size(), "No such ticket");
            check(!request.text("message").trim().isEmpty(), "Please write a message");
            add(id, accounts.user(request.text("fromUserID")), request.text("message").trim());
            return StubServer.Reply.ok("Message sent", null);
        });
    }

    private void add(int ticketId, Accounts.User from, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("createdDate", Nudges.now());
        message.addProperty("fromUserId", from.userId);
        message.addProperty("fromUserName", from.fullName);
        message.addProperty("id", messages.size() + 1);
        message.addProperty("isCustomerSupport", false);
        message.addProperty("isRead", false);
        message.addProperty("message", text);
        message.addProperty("supportTicketId", ticketId);
        messages.add(message);
    }
}

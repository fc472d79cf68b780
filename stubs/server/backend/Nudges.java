// Part of the backend stand-in: DonorDollar balances, purchases, and transfers between users with
// the single and daily limits of the sender; the purchase and transfer histories.
package backend;

import static backend.StubServer.check;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public final class Nudges {
    static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private final StubServer server;
    private final Accounts accounts;
    private final List<JsonObject> purchases = new CopyOnWriteArrayList<>();
    final List<JsonObject> transfers = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> sentOnDay = new ConcurrentHashMap<>();

    Nudges(StubServer server, Accounts accounts) {
        this.server = server;
        this.accounts = accounts;
        server.route("/api/AuthApi/GetAnotherUserDetail", request -> {
            accounts.user(request.text("userId"));
            return StubServer.Reply.ok("", accounts.user(request.text("otherUserId")));
        });
        server.route("/api/AuthApi/TransferNudges", request -> {
            Accounts.User sender = accounts.user(request.text("senderUserId"));
            Accounts.User receiver = accounts.user(request.text("receiverUseId"));
            int count = request.number("numberOfNudges");
            check(count <= sender.singleTransactionLimit, "This is more than your single transfer limit");
            give(sender, receiver, count, LocalDate.now().toString());
            return StubServer.Reply.ok("You sent " + count + " DonorDollars to " + receiver.fullName, null);
        });
        server.route("/api/AuthApi/CheckDailyLimit", request -> {
            Accounts.User sender = accounts.user(request.text("senderUserId"));
            checkDaily(sender, request.number("numberOfNudges"), request.text("LocalDate"));
            return StubServer.Reply.ok("Within your daily limit", null);
        });
        server.route("/api/AuthApi/UserLocation", request -> {
            for (String side : new String[] {"sender", "receiver"}) {
                if (!request.text(side + "Id").isEmpty()) {
                    Accounts.User user = accounts.user(request.text(side + "Id"));
                    user.latitude = request.text(side + "Latitude");
                    user.longitude = request.text(side + "Longitude");
                }
            }
            return StubServer.Reply.ok("Location saved", null);
        });
        server.route("/api/AuthApi/BuyNudges", request -> {
            Accounts.User user = accounts.user(request.text("userId"));
            int count = request.number("numberOfNudge");
            check(!request.text("paymentMethodNonce").isEmpty(), "The payment was not authorised");
            check(count > 0, "Please enter a valid number of DonorDollars");
            user.availableNudgesCount += count;
            JsonObject purchase = request.object();
            purchase.addProperty("status", true);
            purchase.addProperty("paymentTransactionId", UUID.randomUUID().toString().substring(0, 8));
            purchase.addProperty("createdDate", now());
            purchase.addProperty("createdBy", user.userId);
            purchases.add(purchase);
            return StubServer.Reply.ok("You bought " + count + " DonorDollars", purchase);
        });
        server.route("/api/AuthApi/GetTransactionHistory", request -> StubServer.Reply.ok("", purchases.stream()
                .filter(purchase -> purchase.get("userId").getAsString().equals(request.query.get("userId")))
                .collect(Collectors.toList())));
        server.route("/api/AuthApi/GetNudgesTransferHistory", request -> {
            String userId = accounts.user(request.query.get("userId")).userId;
            JsonObject history = new JsonObject();
            history.add("sentNudges", seenBy(userId, "senderUserId", "reciverUseId"));
            history.add("receivedNudges", seenBy(userId, "reciverUseId", "senderUserId"));
            return StubServer.Reply.ok("", history);
        });
    }

    /** The transfers where the user stands in one role, each named after the other party. */
    private JsonArray seenBy(String userId, String role, String otherRole) {
        JsonArray list = new JsonArray();
        for (JsonObject transfer : transfers) {
            if (transfer.get(role).getAsString().equals(userId)) {
                Accounts.User other = accounts.users.get(transfer.get(otherRole).getAsString());
                JsonObject seen = transfer.deepCopy();
                seen.addProperty("userName", other.fullName);
                seen.addProperty("profileImage", other.uploadedFilePath == null ? "" : other.uploadedFilePath);
                list.add(seen);
            }
        }
        return list;
    }

    static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(UTC);
    }

    void checkDaily(Accounts.User sender, int count, String day) {
        check(count > 0, "Please enter a valid number of DonorDollars");
        check(sentOnDay.getOrDefault(sender.userId + day, 0) + count <= sender.dailyLimit,
                "This is more than your daily limit");
    }

    /** Moves DonorDollars from one balance to another and records the transfer. */
    void give(Accounts.User sender, Accounts.User receiver, int count, String day) {
        check(!sender.userId.equals(receiver.userId), "You cannot send DonorDollars to yourself");
        checkDaily(sender, count, day);
        check(sender.availableNudgesCount >= count, "You do not have enough DonorDollars");
        sender.availableNudgesCount -= count;
        receiver.availableNudgesCount += count;
        spent(sender, count, day);
        record(sender, receiver, count);
    }

    /** Records a transfer that has moved DonorDollars. */
    void record(Accounts.User sender, Accounts.User receiver, int count) {
        JsonObject transfer = new JsonObject();
        transfer.addProperty("transactionId", transfers.size() + 1);
        transfer.addProperty("senderUserId", sender.userId);
        transfer.addProperty("reciverUseId", receiver.userId);
        transfer.addProperty("nudgeId", transfers.size() + 1);
        transfer.addProperty("nudgesGuidId", UUID.randomUUID().toString());
        transfer.addProperty("transactionDate", now());
        transfer.addProperty("nudgesCount", count);
        transfers.add(transfer);
        server.ngos.suggest(sender, receiver);
    }

    /** Counts DonorDollars given away today and moves the giver up the ranks. */
    void spent(Accounts.User user, int count, String day) {
        sentOnDay.merge(user.userId + day, count, Integer::sum);
        user.given += count;
        user.rank = user.given >= 500 ? 2 : user.given >= 100 ? 1 : 0;
    }
}

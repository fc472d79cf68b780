// Part of the backend stand-in: each user's favourite NGOs, the NGOs suggested to a user by the
// people who gave them DonorDollars, gifts of DonorDollars to NGOs, and the NGO search API over a
// small list of made-up NGOs shipped here.
package backend;

import static backend.StubServer.check;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public final class Ngos {
    /** Results on one page of the search API. */
    static final int PAGE = 22;
    private static final String[][] CAUSES = {{"2", "Animal Rescue"}, {"3", "Reading Club"}, {"4", "Green Spaces"},
            {"7", "Food Bank"}, {"18", "Night Shelter"}};
    private static final String[][] PLACES = {{"US", "CA", "Oakland"}, {"US", "NY", "Albany"}, {"US", "TX", "Austin"},
            {"UK", "ABE", "Aberdeen"}, {"UK", "ANS", "Forfar"}};
    private final List<JsonObject> list = new ArrayList<>();
    private final Map<String, List<JsonObject>> favourites = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> suggestions = new ConcurrentHashMap<>();
    private final List<JsonObject> gifts = new CopyOnWriteArrayList<>();

    Ngos(StubServer server, Accounts accounts, Nudges nudges) {
        for (String[] cause : CAUSES) {
            for (String[] place : PLACES) {
                JsonObject ngo = new JsonObject();
                ngo.addProperty("id", "ngo-" + cause[0] + "-" + place[1].toLowerCase());
                ngo.addProperty("name", place[2] + " " + cause[1]);
                ngo.addProperty("alias", "");
                ngo.addProperty("ngo_id", cause[0] + place[1]);
                ngo.addProperty("street1", "1 Main Street");
                ngo.addProperty("street2", "");
                ngo.addProperty("city", place[2]);
                ngo.addProperty("region", place[1]);
                ngo.addProperty("postal_code", "");
                ngo.addProperty("country", place[0]);
                ngo.addProperty("profile_url", "");
                ngo.addProperty("logo_url", "");
                ngo.addProperty("disbursement_type", "");
                ngo.addProperty("cause_id", cause[0]);
                list.add(ngo);
            }
        }
        server.route("/v1/organizations", request -> {
            String q = request.query.getOrDefault("q", "").toLowerCase();
            List<JsonObject> found = list.stream()
                    .filter(ngo -> ngo.get("name").getAsString().toLowerCase().contains(q))
                    .filter(ngo -> matches(ngo, "cause_id", request.query.get("cause_id")))
                    .filter(ngo -> matches(ngo, "region", request.query.get("region")))
                    .filter(ngo -> matches(ngo, "country", request.query.get("country")))
                    .collect(Collectors.toList());
            int page = Integer.parseInt(request.query.getOrDefault("page", "1"));
            JsonArray results = new JsonArray();
            found.stream().skip((long) (page - 1) * PAGE).limit(PAGE).forEach(results::add);
            JsonObject reply = new JsonObject();
            reply.addProperty("page", page);
            reply.addProperty("total_count", found.size());
            reply.add("results", results);
            return new StubServer.Reply(200, reply.toString(), "application/json");
        });
        server.route("/api/AuthApi/GetSuggestedNgoList", request ->
                StubServer.Reply.ok("", suggestionsFor(request.query.get("userId"))));
        server.route("/api/AuthApi/DeleteSuggestedNgoList", request -> {
            for (JsonElement entry : request.json().getAsJsonArray()) {
                String ngoId = entry.getAsJsonObject().get("ngoId").getAsString();
                suggestionsFor(entry.getAsJsonObject().get("userId").getAsString())
                        .removeIf(suggestion -> suggestion.get("ngoId").getAsString().equals(ngoId));
            }
            return StubServer.Reply.ok("Removed from your suggestions", null);
        });
        server.route("/api/AuthApi/SaveRedeemedTransaction", request -> {
            Accounts.User user = accounts.user(request.text("userId"));
            int count = request.number("numberOfNudge");
            check(!request.text("ngoId").isEmpty(), "Please choose an NGO");
            nudges.checkDaily(user, count, LocalDate.now().toString());
            check(user.availableNudgesCount >= count, "You do not have enough DonorDollars");
            user.availableNudgesCount -= count;
            nudges.spent(user, count, LocalDate.now().toString());
            JsonObject gift = new JsonObject();
            gift.addProperty("amount", (double) count);
            gift.addProperty("ngoId", request.text("ngoId"));
            gift.addProperty("ngoName", request.text("ngoName"));
            gift.addProperty("numberOfNudge", count);
            gift.addProperty("transactionId", UUID.randomUUID().toString());
            gift.addProperty("userId", user.userId);
            gift.addProperty("nudgesStatus", 1);
            gift.addProperty("transactionDate", Nudges.now());
            gifts.add(gift);
            return StubServer.Reply.ok("You gave " + count + " DonorDollars to " + request.text("ngoName"), gift);
        });
        server.route("/api/AuthApi/GetRedeemTransactionHistory", request -> StubServer.Reply.ok("", gifts.stream()
                .filter(gift -> gift.get("userId").getAsString().equals(request.query.get("userId")))
                .collect(Collectors.toList())));
        server.route("/api/AuthApi/GetFavoriteNgoList", request ->
                StubServer.Reply.ok("", favouritesOf(request.query.get("userId"))));
        // The posted list replaces each poster's favourites; a blank entry stands for "none".
        server.route("/api/AuthApi/AddFavoriteNgoList", request -> {
            Map<String, List<JsonObject>> posted = new ConcurrentHashMap<>();
            for (JsonElement entry : request.json().getAsJsonArray()) {
                JsonObject favourite = entry.getAsJsonObject();
                List<JsonObject> list = posted.computeIfAbsent(favourite.get("userId").getAsString(), id -> new ArrayList<>());
                String ngoId = favourite.get("ngoId").getAsString();
                if (!ngoId.isEmpty() && list.stream().noneMatch(f -> f.get("ngoId").getAsString().equals(ngoId))) {
                    StubServer.check(list.size() < 3, "You can keep up to three favourite NGOs");
                    list.add(favourite);
                }
            }
            posted.forEach((userId, list) -> {
                favouritesOf(userId).clear();
                favouritesOf(userId).addAll(list);
            });
            return StubServer.Reply.ok("Your favourites were saved", null);
        });
        server.route("/api/AuthApi/DeleteFavoriteNgoList", request -> {
            for (JsonElement entry : request.json().getAsJsonArray()) {
                String ngoId = entry.getAsJsonObject().get("ngoId").getAsString();
                favouritesOf(entry.getAsJsonObject().get("userId").getAsString())
                        .removeIf(favourite -> favourite.get("ngoId").getAsString().equals(ngoId));
            }
            return StubServer.Reply.ok("Removed from your favourites", null);
        });
    }

    private static boolean matches(JsonObject ngo, String field, String wanted) {
        return wanted == null || wanted.isEmpty() || ngo.get(field).getAsString().equalsIgnoreCase(wanted);
    }

    private List<JsonObject> suggestionsFor(String userId) {
        return suggestions.computeIfAbsent(String.valueOf(userId), id -> new CopyOnWriteArrayList<>());
    }

    /** A receiver of DonorDollars is shown the giver's favourite NGOs. */
    void suggest(Accounts.User sender, Accounts.User receiver) {
        List<JsonObject> shown = suggestionsFor(receiver.userId);
        for (JsonObject favourite : favouritesOf(sender.userId)) {
            String ngoId = favourite.get("ngoId").getAsString();
            if (shown.stream().noneMatch(s -> s.get("ngoId").getAsString().equals(ngoId))) {
                JsonObject suggestion = new JsonObject();
                suggestion.addProperty("email", sender.email);
                suggestion.addProperty("fullName", sender.fullName);
                suggestion.addProperty("isActive", true);
                suggestion.addProperty("isDeleted", false);
                suggestion.addProperty("ngoId", ngoId);
                suggestion.addProperty("ngoName", favourite.get("ngoName").getAsString());
                suggestion.addProperty("receiverUserId", receiver.userId);
                suggestion.addProperty("senderUserId", sender.userId);
                shown.add(suggestion);
            }
        }
    }

    List<JsonObject> favouritesOf(String userId) {
        return favourites.computeIfAbsent(String.valueOf(userId), id -> new CopyOnWriteArrayList<>());
    }
}

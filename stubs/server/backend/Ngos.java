// Part of the backend stand-in: each user's favourite NGOs.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Ngos {
    private final Map<String, List<JsonObject>> favourites = new ConcurrentHashMap<>();

    Ngos(StubServer server) {
        server.route("/api/AuthApi/GetFavoriteNgoList", request ->
                StubServer.Reply.ok("", favouritesOf(request.query.get("userId"))));
        server.route("/api/AuthApi/AddFavoriteNgoList", request -> {
            for (JsonElement entry : request.json().getAsJsonArray()) {
                JsonObject favourite = entry.getAsJsonObject();
                List<JsonObject> list = favouritesOf(favourite.get("userId").getAsString());
                String ngoId = favourite.get("ngoId").getAsString();
                if (!ngoId.isEmpty() && list.stream().noneMatch(f -> f.get("ngoId").getAsString().equals(ngoId))) {
                    StubServer.check(list.size() < 3, "You can keep up to three favourite NGOs");
                    list.add(favourite);
                }
            }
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

    List<JsonObject> favouritesOf(String userId) {
        return favourites.computeIfAbsent(String.valueOf(userId), id -> new CopyOnWriteArrayList<>());
    }
}

// Part of the backend stand-in: friend requests and friendships. A request is pending (1) until the
// asked user accepts it (2, friends) or either side rejects or cancels it (3, gone).
package backend;

import static backend.StubServer.check;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class Friends {
    /** Users on one page of a list. */
    static final int PAGE = 19;
    /** Pending requests as "from/to". */
    private final Set<String> requests = ConcurrentHashMap.newKeySet();
    private final Set<String> friendships = ConcurrentHashMap.newKeySet();
    private final Accounts accounts;

    Friends(StubServer server, Accounts accounts) {
        this.accounts = accounts;
        server.route("/api/Friend/GetAllFriends", request -> {
            String me = accounts.user(request.text("userId")).userId;
            return StubServer.Reply.ok("", page(users(other -> friends(me, other)), me, request.number("pageNumber")));
        });
        server.route("/api/Friend/GetAllFriendRequestSendAndReceived", request -> {
            String me = accounts.user(request.text("userId")).userId;
            JsonObject data = new JsonObject();
            data.add("friendReqSendVMs", page(users(other -> requests.contains(me + "/" + other)), me, 1));
            data.add("friendReqReceivedVMs", page(users(other -> requests.contains(other + "/" + me)), me, 1));
            return StubServer.Reply.ok("", data);
        });
        server.route("/api/Friend/FindUsersExceptFriend", request -> {
            String me = accounts.user(request.text("exceptFriendForUserId")).userId;
            String email = request.text("email").toLowerCase();
            String name = request.text("fullName").toLowerCase();
            return StubServer.Reply.ok("", page(users(other -> !other.equals(me) && !friends(me, other)
                    && accounts.users.get(other).email.contains(email)
                    && String.valueOf(accounts.users.get(other).fullName).toLowerCase().contains(name)), me,
                    request.number("pageNumber")));
        });
        server.route("/api/Friend/SendFriendRequest", request -> {
            String me = accounts.user(request.text("fromUserID")).userId;
            for (JsonElement to : request.object().getAsJsonArray("toUserIDs")) {
                String other = accounts.user(to.getAsString()).userId;
                check(!other.equals(me), "You cannot add yourself");
                check(!friends(me, other), "You are already friends");
                check(!requests.contains(other + "/" + me), "This user has already asked you");
                requests.add(me + "/" + other);
            }
            return StubServer.Reply.ok("Friend request sent", null);
        });
        server.route("/api/Friend/AcceptOrRejectFriendReq", request -> {
            String pair = request.text("fromUserID") + "/" + request.text("toUserID");
            check(requests.remove(pair), "There is no such friend request");
            if (request.number("requestStatus") == 2) {
                friendships.add(pair);
                return StubServer.Reply.ok("You are now friends", null);
            }
            return StubServer.Reply.ok("The friend request was removed", null);
        });
        server.route("/api/Friend/DoUnfriend", request -> {
            String one = request.text("fromUserID");
            String other = request.text("toUserID");
            check(friendships.remove(one + "/" + other) | friendships.remove(other + "/" + one), "You are not friends");
            return StubServer.Reply.ok("You are no longer friends", null);
        });
    }

    boolean friends(String one, String other) {
        return friendships.contains(one + "/" + other) || friendships.contains(other + "/" + one);
    }

    private List<String> users(Predicate<String> which) {
        return accounts.users.values().stream().sorted((a, b) -> String.valueOf(a.fullName).compareTo(String.valueOf(b.fullName)))
                .map(user -> user.userId).filter(which).collect(Collectors.toList());
    }

    /** One page of users as the app reads them, with where each stands towards me. */
    private JsonArray page(List<String> userIds, String me, int page) {
        JsonArray list = new JsonArray();
        userIds.stream().skip((long) (Math.max(page, 1) - 1) * PAGE).limit(PAGE).forEach(id -> {
            Accounts.User user = accounts.users.get(id);
            JsonObject friend = new JsonObject();
            friend.addProperty("fullName", user.fullName);
            friend.addProperty("userId", user.userId);
            friend.addProperty("email", user.email);
            friend.addProperty("phoneNumber", "");
            friend.addProperty("imagePath", user.uploadedFilePath == null ? "" : user.uploadedFilePath);
            friend.addProperty("requestStatus", friends(me, id) ? 2 : requests.contains(me + "/" + id) ? 1
                    : requests.contains(id + "/" + me) ? 3 : 0);
            friend.addProperty("totalRecords", userIds.size());
            list.add(friend);
        });
        return list;
    }
}

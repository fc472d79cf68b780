// Part of the backend stand-in: accounts, sign-in, the e-mailed codes and password reset. A code
// "mailed" to an address is kept as the last one for that address.
package backend;

import static backend.StubServer.check;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Accounts {
    final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> mailbox = new ConcurrentHashMap<>();
    private final Map<String, String> resetCodes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** An account as the app reads it (UserDetailModel); the password is never sent. */
    static final class User {
        String userId = UUID.randomUUID().toString();
        String username;
        String token = UUID.randomUUID().toString();
        String fullName;
        String email;
        String socialId = "";
        String deviceToken = "";
        String deviceType = "";
        int loginType;
        int dailyLimit = 120;
        int singleTransactionLimit = 15;
        boolean shakePhoneGesture;
        boolean drawCircleGesture;
        boolean defaultGesture = true;
        String fileDataBase64 = "";
        String uploadedFilePath;
        String files = "";
        boolean isPasswordExist = true;
        int availableNudgesCount = 100;
        int rank;
        String userNudgeLimit = "5";
        String userEmail = "";
        /** Where the user last sent or received DonorDollars. */
        String latitude = "";
        String longitude = "";
        transient String password;
        transient int given;
    }

    Accounts(StubServer server) {
        server.route("/wp-json/api/verify/otp", request -> {
            mailbox.put(request.text("email").toLowerCase(), request.text("otp"));
            return StubServer.Reply.ok("We sent a code to " + request.text("email"), null);
        });
        server.route("/api/AuthApi/UserEnrollment", request -> {
            String email = request.text("emailAddress").toLowerCase();
            check(!email.isEmpty() && !request.text("password").isEmpty(), "E-mail and password are required");
            check(byEmail(email) == null, "An account with this e-mail already exists");
            User user = new User();
            user.email = email;
            user.username = email;
            user.fullName = request.text("fullName");
            user.password = request.text("password");
            user.deviceToken = request.text("deviceToken");
            user.deviceType = request.text("deviceType");
            users.put(user.userId, user);
            return StubServer.Reply.ok("Your account is ready", user);
        });
        server.route("/api/AuthApi/Login", request -> {
            User user = byEmail(request.text("emailAddress"));
            check(user != null, "No account uses this e-mail");
            check(user.password.equals(request.text("password")), "Wrong password");
            user.deviceToken = request.text("deviceToken");
            user.deviceType = request.text("deviceType");
            return StubServer.Reply.ok("Signed in", user);
        });
        server.route("/api/AuthApi/ForgotPassword", request -> {
            User user = byEmail(request.text("emailAddress"));
            check(user != null, "No account uses this e-mail");
            String code = String.valueOf(100000 + random.nextInt(900000));
            resetCodes.put(user.email, code);
            mailbox.put(user.email, code);
            return StubServer.Reply.ok("A reset code was sent to " + user.email, null);
        });
        server.route("/api/AuthApi/ResetPassword", request -> {
            User user = byEmail(request.text("emailAddress"));
            check(user != null, "No account uses this e-mail");
            check(request.text("otp").equals(resetCodes.get(user.email)), "The code is not valid");
            resetCodes.remove(user.email);
            user.password = request.text("password");
            return StubServer.Reply.ok("Your password was reset. Please sign in.", null);
        });
        server.route("/api/AuthApi/GetUserDetail", request -> StubServer.Reply.ok("", user(request.text("userId"))));
        server.route("/api/AuthApi/UpdateUserDetail", request -> {
            Map<String, byte[]> parts = request.parts();
            User user = user(new String(parts.getOrDefault("userId", new byte[0])));
            String name = new String(parts.getOrDefault("fullName", new byte[0])).trim();
            check(name.length() >= 2, "The full name needs at least two characters");
            user.fullName = name;
            byte[] photo = parts.get("files");
            if (photo != null && photo.length > 0) {
                String path = "/files/" + user.userId + "-" + System.nanoTime() + ".jpg";
                server.uploads.put(path, photo);
                user.uploadedFilePath = StubServer.ADDRESS + path;
            }
            return StubServer.Reply.ok("Your profile was saved", user);
        });
        server.route("/api/AuthApi/UpdateUserPreferenceSetting", request -> {
            User user = user(request.text("userId"));
            int daily = request.number("dailyLimit");
            int single = request.number("singleTransactionLimit");
            check(daily > 0 && single > 0, "Limits must be above zero");
            check(single <= daily, "The single transfer limit cannot be above the daily limit");
            user.dailyLimit = daily;
            user.singleTransactionLimit = single;
            user.shakePhoneGesture = request.object().get("shakePhoneGesture").getAsBoolean();
            user.defaultGesture = request.object().get("defaultGesture").getAsBoolean();
            user.userNudgeLimit = request.text("UserNudgeLimit");
            user.userEmail = request.text("UserEmail");
            return StubServer.Reply.ok("Your preferences were saved", user);
        });
    }

    /** The last code mailed to this address, as its owner would read it. */
    public String lastMail(String email) {
        return mailbox.get(email.toLowerCase());
    }

    User byEmail(String email) {
        for (User user : users.values()) {
            if (user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    User user(String userId) {
        User user = users.get(userId);
        check(user != null, "Unknown user");
        return user;
    }
}

// Part of the backend stand-in: DonorDollars held for a QR code or link, their redemption, the
// refund of what is left when a hold expires, the page a request link is sent to from a browser,
// and the link shortener. The app encrypts each
// payload with its link key (AES/CBC, PBKDF2 key, fixed vector); the server reads it with the same.
package backend;

import static backend.StubServer.check;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class Codes {
    /** DonorDollars set aside by a sender for one QR code or link. */
    static final class Hold {
        String qrCodeId;
        String userId;
        int numberOfNudges;
        String updatedDate = Nudges.now();
        String onHoldExpireDate;
        transient LocalDateTime expires;
    }

    /** How long DonorDollars stay held before what is left goes back to the sender. */
    public Duration holdTime = Duration.ofDays(1);
    final List<Hold> holds = new CopyOnWriteArrayList<>();
    private final Set<String> redeemed = ConcurrentHashMap.newKeySet();
    private final List<Hold> refunds = new CopyOnWriteArrayList<>();
    private final Map<String, JsonObject> browserLinks = new ConcurrentHashMap<>();
    private final Map<String, String> shortLinks = new ConcurrentHashMap<>();

    Codes(StubServer server, Accounts accounts, Nudges nudges) {
        server.route("/api/AuthApi/HoldNudges", request -> {
            Map<String, String> payload = read(request.text("qrCodeId"));
            Accounts.User sender = accounts.user(payload.get("SenderUserId"));
            int count = Integer.parseInt(payload.getOrDefault("numberOfNudges", "0"));
            check(count > 0 && sender.availableNudgesCount >= count, "You do not have enough DonorDollars");
            sender.availableNudgesCount -= count;
            nudges.spent(sender, count, LocalDate.now().toString());
            Hold hold = new Hold();
            hold.qrCodeId = payload.get("qrCodeId");
            hold.userId = sender.userId;
            hold.numberOfNudges = count;
            hold.expires = LocalDateTime.now(ZoneOffset.UTC).plus(holdTime);
            hold.onHoldExpireDate = hold.expires.format(Nudges.UTC);
            holds.add(hold);
            return StubServer.Reply.ok(count + " DonorDollars are held for your code", null);
        });
        server.route("/api/AuthApi/RedeemNudgesUsingQRCode", request -> {
            refundExpired(accounts);
            Map<String, String> payload = read(request.text("QRCodeId"));
            Accounts.User sender = accounts.user(payload.get("senderUserId"));
            Accounts.User receiver = accounts.user(payload.get("receiverUserId"));
            int count = Integer.parseInt(payload.getOrDefault("numberOfNudges", "0"));
            String mode = payload.getOrDefault("sendNudgeMode", "");
            check(!sender.userId.equals(receiver.userId), "You cannot send DonorDollars to yourself");
            String code = payload.get("qrCodeId");
            // A code moves DonorDollars once for each person: the receiver of a held gift, the giver of a request.
            check(redeemed.add(code + "/" + ("2".equals(mode) ? sender : receiver).userId), "This code was already used");
            if ("2".equals(mode)) {
                nudges.give(sender, receiver, count, LocalDate.now().toString());
                return StubServer.Reply.ok("You sent " + count + " DonorDollars to " + receiver.fullName, null);
            }
            Hold hold = holds.stream().filter(h -> h.qrCodeId.equals(code) && h.userId.equals(sender.userId))
                    .findFirst().orElse(null);
            check(hold != null && hold.numberOfNudges >= count && count > 0, "This code has no DonorDollars left");
            hold.numberOfNudges -= count;
            hold.updatedDate = Nudges.now();
            receiver.availableNudgesCount += count;
            nudges.record(sender, receiver, count);
            return StubServer.Reply.ok("You received " + count + " DonorDollars from " + sender.fullName, null);
        });
        server.route("/api/AuthApi/GetHoldNudges", request -> {
            refundExpired(accounts);
            return StubServer.Reply.ok("", mine(holds, request.text("userId")));
        });
        server.route("/api/AuthApi/RefundHistory", request -> {
            refundExpired(accounts);
            return StubServer.Reply.ok("", mine(refunds, request.query.get("UserId")));
        });
        server.route("/api/AuthApi/SendOnBrowser", request -> {
            browserLinks.put(request.text("qrCodeId"), request.object());
            return StubServer.Reply.ok("Open the link in a browser", StubServer.ADDRESS + "/browser/" + request.text("qrCodeId"));
        });
        server.route("/browser/*", request -> {
            JsonObject link = browserLinks.get(request.path.substring("/browser/".length()));
            check(link != null, "No such link");
            return new StubServer.Reply(200, "<html><body><img src=\"data:image/png;base64," + link.get("qrImage").getAsString()
                    + "\"><p><a href=\"" + link.get("link").getAsString() + "\">Send DonorDollars</a></p></body></html>", "text/html");
        });
        server.route("/", request -> {
            check("text".equals(request.query.get("format")) && request.query.containsKey("url"), "Give a url to shorten");
            String code = Integer.toString(shortLinks.size() + 1, 36);
            shortLinks.put(code, request.query.get("url"));
            return StubServer.Reply.text(StubServer.ADDRESS + "/s/" + code);
        });
        server.route("/s/*", request -> {
            String target = shortLinks.get(request.path.substring("/s/".length()));
            check(target != null, "No such link");
            return StubServer.Reply.redirect(target);
        });
    }

    private static List<Hold> mine(List<Hold> list, String userId) {
        return list.stream().filter(hold -> hold.userId.equals(userId) && hold.numberOfNudges > 0)
                .collect(Collectors.toList());
    }

    /** Gives back what is left of each expired hold to its sender. */
    private synchronized void refundExpired(Accounts accounts) {
        for (Hold hold : holds) {
            if (hold.numberOfNudges > 0 && hold.expires.isBefore(LocalDateTime.now(ZoneOffset.UTC))) {
                accounts.user(hold.userId).availableNudgesCount += hold.numberOfNudges;
                Hold refund = new Hold();
                refund.qrCodeId = hold.qrCodeId;
                refund.userId = hold.userId;
                refund.numberOfNudges = hold.numberOfNudges;
                refund.onHoldExpireDate = hold.onHoldExpireDate;
                refund.updatedDate = hold.updatedDate;
                refunds.add(refund);
                hold.numberOfNudges = 0;
            }
        }
    }

    /** The query of an encrypted payload, as name to value. */
    static Map<String, String> read(String payload) {
        String text;
        try {
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(
                    "PBKDF2_PASSWORD_PLACEHOLDER".toCharArray(),
                    "PBKDF2_SALT_PLACEHOLDER".getBytes(StandardCharsets.UTF_8), 4096, 256)).getEncoded();
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                    new IvParameterSpec("8119745113154120".getBytes(StandardCharsets.UTF_8)));
            text = new String(cipher.doFinal(Base64.getMimeDecoder().decode(payload)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new StubServer.Refused("This code is not valid");
        }
        Map<String, String> fields = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            fields.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        return fields;
    }
}

// Stand-in for Firebase Dynamic Links (not served, and the service is shut down): builds the links it is given,
// keeps the short links it makes in memory for the process, and resolves them back.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();
    private static final String ALPHABET = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private final Map<String, Uri> shortLinks = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        return getDynamicLink(intent == null ? null : intent.getData());
    }

    /** A short link made here gives its deep link; any other address gives no link data. */
    public Task<PendingDynamicLinkData> getDynamicLink(Uri link) {
        // Long links are not parsed either; real Dynamic Links returns the link parameter they
        // carry.
        Uri deepLink = link == null ? null : shortLinks.get(link.toString());
        return Tasks.forResult(deepLink == null ? null : new PendingDynamicLinkData(deepLink));
    }

    Uri shorten(String domainUriPrefix, Uri deepLink) {
        StringBuilder suffix = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            suffix.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        }
        Uri shortLink = Uri.parse(domainUriPrefix + "/" + suffix);
        shortLinks.put(shortLink.toString(), deepLink);
        return shortLink;
    }
}

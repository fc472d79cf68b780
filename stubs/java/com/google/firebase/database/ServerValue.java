// Stand-in for Firebase Realtime Database (firebase-database is not served here): the server-side timestamp
// placeholder, filled in with the clock when it is written.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public final class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}

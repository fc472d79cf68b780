// Stand-in for Firebase Realtime Database (firebase-database is not served here): one in-memory tree shared by
// the whole process. Every database URL names the same tree; only its path counts.
package com.google.firebase.database;

import android.net.Uri;

public final class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReferenceFromUrl(String url) {
        // Any host is accepted here; real Firebase throws DatabaseException for a URL outside its
        // configured database.
        return new DatabaseReference(Uri.parse(url).getPathSegments());
    }
}

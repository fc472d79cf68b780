// Stand-in for Firebase Realtime Database (firebase-database is not served here): a failed read.
package com.google.firebase.database;

public final class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

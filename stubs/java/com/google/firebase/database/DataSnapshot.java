// Stand-in for Firebase Realtime Database (firebase-database is not served here): a node's value at one moment (maps, lists and plain values;
// null when the node is absent).
package com.google.firebase.database;

public final class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}

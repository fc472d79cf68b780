// Stand-in for Firebase Realtime Database (firebase-database is not served here): receives a node's value on every change.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}

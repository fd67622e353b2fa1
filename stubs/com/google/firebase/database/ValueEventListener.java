/*
 * Stand-in for Firebase Realtime Database's ValueEventListener (the real SDK is not served by any
 * registry here). Receives the answer to addListenerForSingleValueEvent.
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}

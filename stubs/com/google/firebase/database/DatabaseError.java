/*
 * Stand-in for Firebase Realtime Database's DatabaseError (the real SDK is not served by any
 * registry here). Handed to a transaction's onComplete when its node kept changing under it.
 */
package com.google.firebase.database;

public class DatabaseError {
    DatabaseError() {
    }
}

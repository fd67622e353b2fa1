/*
 * Stand-in for Firebase Auth's FirebaseUser (the real SDK is not served by any registry here). The
 * signed-in user that FirebaseAuth.getCurrentUser returns; the app only checks it for null.
 */
package com.google.firebase.auth;

public class FirebaseUser {
    FirebaseUser() {
    }
}

/*
 * Stand-in for com.google.firebase.FirebaseException from the Firebase SDK, which no package
 * registry here serves. The base of the sign-in failures the Auth stand-in reports.
 */
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}

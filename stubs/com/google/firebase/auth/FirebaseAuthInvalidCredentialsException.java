/*
 * Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException (the real SDK is not served
 * by any registry here). The failure of a sign-in with a wrong code or password.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}

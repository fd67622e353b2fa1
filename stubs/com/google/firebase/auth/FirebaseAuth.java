/*
 * Stand-in for Firebase Auth (com.google.firebase:firebase-auth), which no package registry here
 * serves. Signs users in, in memory: by phone with the code PhoneAuthProvider logged, or by email,
 * where the first sign-in with a password of 6 or more characters registers the email and later
 * ones need the same password. getCurrentUser is null until a sign-in succeeds.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    // email -> password
    private final Map<String, String> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("Email and password are required"));
        }
        String registered = accounts.get(email);
        if (registered == null) {
            if (password.length() < 6) {
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The password needs 6 or more characters"));
            }
            accounts.put(email, password);
        } else if (!registered.equals(password)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The password is wrong"));
        }
        return signedIn();
    }

    public synchronized Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        if (!PhoneAuthProvider.getInstance().isValid(credential)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The SMS code is not the one sent"));
        }
        return signedIn();
    }

    private Task<AuthResult> signedIn() {
        currentUser = new FirebaseUser();
        return Tasks.forResult(new AuthResult());
    }
}

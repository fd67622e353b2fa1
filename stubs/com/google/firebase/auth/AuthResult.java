/*
 * Stand-in for Firebase Auth's AuthResult (the real SDK is not served by any registry here). The
 * result of a successful sign-in task.
 */
package com.google.firebase.auth;

public class AuthResult {
    AuthResult() {
    }
}

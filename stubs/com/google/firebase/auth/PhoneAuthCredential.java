/*
 * Stand-in for Firebase Auth's PhoneAuthCredential (the real SDK is not served by any registry
 * here). A verification id with the code the user typed in.
 */
package com.google.firebase.auth;

public class PhoneAuthCredential {
    final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }
}

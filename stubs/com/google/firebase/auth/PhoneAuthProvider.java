/*
 * Stand-in for Firebase Auth's PhoneAuthProvider (the real SDK is not served by any registry
 * here). verifyPhoneNumber makes a verification id and a random 6-digit code for the number,
 * writes the code to the log under the tag "PhoneAuthSMS" (in place of the SMS) as
 * "SMS code for <number>: <code>", and calls onCodeSent on the executor given. With
 * instantVerification set it calls onVerificationCompleted instead, with a credential that has no
 * SMS code. Like the SDK, getCredential refuses an empty verification id or code.
 */
package com.google.firebase.auth;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final String SMS_LOG_TAG = "PhoneAuthSMS";
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    public static boolean instantVerification;

    private final SecureRandom random = new SecureRandom();
    // verification id -> the code sent for it
    private final Map<String, String> sentCodes = new HashMap<>();

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    /** No code is ever read automatically, so the timeout never matters. */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Executor executor,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (sentCodes) {
            sentCodes.put(verificationId, code);
        }
        Log.i(SMS_LOG_TAG, "SMS code for " + phoneNumber + ": " + code);
        final boolean instant = instantVerification;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (instant) {
                    callbacks.onVerificationCompleted(new PhoneAuthCredential(verificationId, null));
                } else {
                    callbacks.onCodeSent(verificationId, new ForceResendingToken());
                }
            }
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        if (TextUtils.isEmpty(verificationId) || TextUtils.isEmpty(smsCode)) {
            throw new IllegalArgumentException("Cannot create PhoneAuthCredential without a verification id and code");
        }
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** True when the credential's code is the one sent for its verification id, or it has none (instant). */
    boolean isValid(PhoneAuthCredential credential) {
        synchronized (sentCodes) {
            String sent = sentCodes.get(credential.verificationId);
            return sent != null && (credential.getSmsCode() == null || sent.equals(credential.getSmsCode()));
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken forceResendingToken) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential);

        public abstract void onVerificationFailed(FirebaseException e);
    }

    public static class ForceResendingToken {
        private ForceResendingToken() {
        }
    }
}

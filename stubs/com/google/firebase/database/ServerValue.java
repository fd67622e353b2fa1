/*
 * Stand-in for Firebase Realtime Database's ServerValue (the real SDK is not served by any
 * registry here). TIMESTAMP given to setValue is stored as the current time in milliseconds.
 */
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");

    private ServerValue() {
    }
}

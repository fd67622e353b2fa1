/*
 * Stand-in for Firebase Realtime Database's MutableData (the real SDK is not served by any
 * registry here). The value a transaction's doTransaction reads and changes.
 */
package com.google.firebase.database;

import java.util.Map;

public class MutableData {
    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        return leafAs(value, valueType);
    }

    public void setValue(Object value) {
        this.value = FirebaseDatabase.toStored(value);
    }

    static <T> T leafAs(Object value, Class<T> valueType) {
        if (value instanceof Map || !valueType.isInstance(value)) {
            return null;
        }
        return valueType.cast(value);
    }
}

/*
 * Stand-in for Firebase Realtime Database's DataSnapshot (the real SDK is not served by any
 * registry here). An unchanging copy of one node of the in-memory tree, with its key.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    // null, a leaf value, or a TreeMap of children (a private copy, never changed)
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    /** The leaf value if it is of the given type, else null. */
    public <T> T getValue(Class<T> valueType) {
        return MutableData.leafAs(value, valueType);
    }

    @SuppressWarnings("unchecked")
    public DataSnapshot child(String path) {
        String childKey = key;
        Object node = value;
        for (String segment : FirebaseDatabase.parsePath(path)) {
            childKey = segment;
            node = node instanceof Map ? ((Map<String, Object>) node).get(segment) : null;
        }
        return new DataSnapshot(childKey, node);
    }

    /** The children in key order. */
    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }
}

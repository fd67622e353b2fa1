/*
 * Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no package
 * registry here serves. Holds one database tree in memory for the whole process: each node is a
 * String, Boolean, Long or Double leaf, or a TreeMap of named children. Reads and writes take
 * effect at once; listener and transaction answers are posted to the main thread in call order.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    // null (empty database), a leaf value, or a TreeMap<String, Object>
    private Object root;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** Splits a slash-separated path, skipping empty segments. */
    static List<String> parsePath(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    /** Converts a value given to setValue into its stored form. */
    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value == ServerValue.TIMESTAMP) {
            return System.currentTimeMillis();
        }
        if (value instanceof Long || value instanceof Integer || value instanceof Short
                || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        throw new IllegalArgumentException("Cannot store a value of type " + value.getClass().getName());
    }

    /** A copy that later writes to the tree do not change. */
    @SuppressWarnings("unchecked")
    static Object copyOf(Object node) {
        if (node instanceof Map) {
            TreeMap<String, Object> copy = new TreeMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
                copy.put(entry.getKey(), copyOf(entry.getValue()));
            }
            return copy;
        }
        return node;
    }

    /** A copy of the value at the path, or null when nothing is stored there. */
    @SuppressWarnings("unchecked")
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String segment : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(segment);
        }
        return copyOf(node);
    }

    /** Stores a value (already in stored form) at the path; null deletes it. */
    synchronized void write(List<String> path, Object value) {
        root = put(root, path, 0, copyOf(value));
    }

    /** Stores the value only if the path still holds what the transaction read. */
    synchronized boolean compareAndWrite(List<String> path, Object expected, Object value) {
        if (!Objects.equals(read(path), expected)) {
            return false;
        }
        write(path, value);
        return true;
    }

    // Returns the node that replaces the given one. Maps left empty become null, so a deleted
    // child's parents that hold nothing else disappear too.
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        if (!(node instanceof Map)) {
            if (value == null) {
                return node;
            }
            // Writing below a leaf replaces the leaf with a node holding children.
            node = new TreeMap<String, Object>();
        }
        Map<String, Object> children = (Map<String, Object>) node;
        String key = path.get(index);
        Object child = put(children.get(key), path, index + 1, value);
        if (child == null) {
            children.remove(key);
        } else {
            children.put(key, child);
        }
        return children.isEmpty() ? null : children;
    }

    /** Runs the answer on the main thread, after the caller has returned, in call order. */
    void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

/*
 * Stand-in for Firebase Realtime Database's DatabaseReference (the real SDK is not served by any
 * registry here). A path into the in-memory tree of FirebaseDatabase: writes change the tree at
 * once; single-value reads and transactions are answered on the main thread in call order, with
 * the value at the moment of the answer.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    // A doTransaction that keeps seeing its node change is given up after this many runs.
    private static final int MAX_TRANSACTION_RUNS = 25;

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.parsePath(pathString));
        return new DatabaseReference(database, childPath);
    }

    public void setValue(Object value) {
        database.write(path, FirebaseDatabase.toStored(value));
    }

    public void removeValue() {
        database.write(path, null);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        database.answer(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot());
            }
        });
    }

    /**
     * doTransaction gets the current value; its result is stored only if the node still holds
     * that value, else doTransaction runs again with the new one (as the server does).
     */
    public void runTransaction(final Transaction.Handler handler) {
        database.answer(new Runnable() {
            @Override
            public void run() {
                for (int run = 0; run < MAX_TRANSACTION_RUNS; run++) {
                    Object current = database.read(path);
                    Transaction.Result result = handler.doTransaction(new MutableData(current));
                    if (database.compareAndWrite(path, current, result.value)) {
                        handler.onComplete(null, true, snapshot());
                        return;
                    }
                }
                handler.onComplete(new DatabaseError(), false, snapshot());
            }
        });
    }

    private DataSnapshot snapshot() {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        return new DataSnapshot(key, database.read(path));
    }
}

/*
 * Stand-in for Firebase Realtime Database's Transaction (the real SDK is not served by any
 * registry here). Handler is what runTransaction calls; a Result carries the value to store.
 */
package com.google.firebase.database;

public class Transaction {
    private Transaction() {
    }

    public static Result success(MutableData mutableData) {
        return new Result(mutableData.value);
    }

    public interface Handler {
        Result doTransaction(MutableData mutableData);

        void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot);
    }

    public static class Result {
        final Object value;

        private Result(Object value) {
            this.value = value;
        }
    }
}

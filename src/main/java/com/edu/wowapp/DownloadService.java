/*
 * Handles DOWNLOAD intents on the IntentService worker thread by adding one point to a Firebase
 * Realtime Database node and caching the committed total in the et_Notes preferences. The node
 * path is EMPLOYEE/Balances/<UserPhone>/points with the EXTRA_URL string appended directly after
 * points, with no separator. Intents with any other action are ignored.
 */
package com.edu.wowapp;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

public class DownloadService extends IntentService {
    SharedPreferences my_notes;
    public static final String IME_Code="User_IME";
    public static final String UserNotes="et_Notes";
    public static final String ACTION_DOWNLOAD = "com.edu.wowapp.action.DOWNLOAD";

    public static final String EXTRA_URL = "com.edu.wowapp.extra.URL";

    public static final String EXTRA_MESSAGE = "com.edu.wowapp.extra.message";


    public static final int UPDATE_PROGRESS = 8344;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_DOWNLOAD.equals(action)) {
                final String url = intent.getStringExtra(EXTRA_URL);

                addPoint(url);
            }
        }
    }

    private void addPoint(String url) {
        // Preferences are loaded here because onComplete, which runs later, writes through this
        // field.
        my_notes = getSharedPreferences(UserNotes, MODE_PRIVATE);
        String GetPhoneNum=my_notes.getString("UserPhone","");
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference PointRef = database .getReference("EMPLOYEE/Balances/"+GetPhoneNum+"/"+"points"+url);

        PointRef.runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                Long updateData = mutableData.getValue(Long.class);
                if (updateData == null){
                    // A missing node starts the count at 1.
                    mutableData.setValue(1);
                }else {
                    // Example: a value of 4 on the server becomes 5; Firebase may rerun this with
                    // a newer value, so the sum is taken from mutableData each time.
                    Long point= updateData+1;
                    mutableData.setValue(point);
                }
                return Transaction.success(mutableData);
            }
            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                // Only the committed value is kept, so a retried or failed run leaves no balance
                // the server does not hold.
                if (committed) {
                    SharedPreferences.Editor editsNum = my_notes.edit();
                    editsNum.putString("AccBal", String.valueOf(dataSnapshot.getValue(Long.class)));
                    // commit writes synchronously and returns whether the write succeeded, unlike
                    // apply.
                    editsNum.commit();
                }
            }
        });
    }
}

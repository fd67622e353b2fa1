/*
 * Renders feed entries as list rows and keeps a like count per entry in step between a Firebase
 * counter and local preferences. Each entry's date is the key into the "et_Notes" preferences.
 * Under the date lies the node name used in the path WORDOFGOD/<node>/likes, under "likes" plus
 * the date lies the cached count, and the space-separated "date_check" string lists the dates
 * liked on this device. getView shows the cached count and starts a transaction that refreshes it.
 * The like control moves the count up or down by transaction, depending on date_check, and then
 * shows the cache again.
 */
package com.edu.wowapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import java.util.ArrayList;

/**
 * List adapter for feed entries that shows each entry's like count, reading and writing it through
 * Firebase and the "et_Notes" preferences.
 */
public class FeedsAdapter extends ArrayAdapter<FeddsIndex> {
    SharedPreferences Edu_App_Library;
    /**
     * Reloaded at the start of every getView, then shared by the row listeners and SetLikes.
     */
    SharedPreferences my_notes;
    @SuppressWarnings("unused")
    SharedPreferences ChatsChats;
    /**
     * AllChats and UserNotes name the same preferences file; getView opens it through UserNotes.
     */
    public static final String AllChats = "et_Notes";
    public static final String UserNotes = "et_Notes";
    private Context context;

    FeedsAdapter(Context context, int resource, ArrayList<FeddsIndex> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * Caches a row's views so that a recycled row skips the lookups; it is stored on the row as
     * its tag.
     */
    private class ViewHolder {
        private TextView message;
        private TextView date;
        private TextView location;

        private ProgressBar progressBar;

        private TextView likeBtn;
        private TextView likesTv;
    }


    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull final ViewGroup parent) {
        my_notes = getContext().getSharedPreferences(UserNotes, Context.MODE_PRIVATE);

        final FeddsIndex _index = getItem(position);
        if (convertView == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mLayoutInflater.inflate(R.layout.words_layout, null);

            final ViewHolder finalHolder = new ViewHolder();

            finalHolder.message = (TextView) convertView.findViewById(R.id.messageOfGod);
            finalHolder.date = (TextView) convertView.findViewById(R.id.dateOfprop);
            finalHolder.location = (TextView) convertView.findViewById(R.id.locOfprop);
            finalHolder.likesTv = (TextView) convertView.findViewById(R.id.numLiketv);
            finalHolder.likeBtn = (TextView) convertView.findViewById(R.id.LikeBtn);

            convertView.setTag(finalHolder);
        }
        final ViewHolder finalHolder = (ViewHolder) convertView.getTag();

        if (_index != null) {
            // Read the current like count and cache it locally
            FirebaseDatabase.getInstance().getReference("WORDOFGOD/"+my_notes.getString(_index.getmMessageDate(), "")+"/likes").runTransaction(new Transaction.Handler() {
                @NonNull
                @Override
                public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                    Long likeCount = mutableData.getValue(Long.class);

                    if (likeCount != null) {
                        SharedPreferences.Editor editor_My_N = my_notes.edit();
                        // Each entry's count is kept under "likes" followed by its date.
                        editor_My_N.putLong("likes" + _index.getmMessageDate(), likeCount);
                        editor_My_N.apply();
                    }

                    return Transaction.success(mutableData);
                }

                @Override
                public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
                    // The count read is shown unless the row now shows another entry
                    if (_index.getmMessageDate().equals(finalHolder.date.getText().toString())) {
                        finalHolder.likesTv.setText(String.valueOf(my_notes.getLong("likes" + _index.getmMessageDate(), 0)));
                    }
                }
            });

            // Read right after starting the transaction, so this shows the previously stored
            // value, or 0 when nothing has been stored yet.
            Long likes = my_notes.getLong("likes" + _index.getmMessageDate(), 0);
            finalHolder.likesTv.setText(String.valueOf(likes));
        }
        // The layout ids are replaced by the position, so later code reaches these views only
        // through the holder.
        finalHolder.message.setId(position);
        finalHolder.date.setId(position);
        finalHolder.location.setId(position);
        finalHolder.likeBtn.setId(position);
        finalHolder.likesTv.setId(position);
        finalHolder.message.setText(_index.getmMessage());
        // The shown date is what both the completion check above and the like handler read to tell
        // which entry the row holds.
        finalHolder.date.setText(_index.getmMessageDate());
        finalHolder.location.setText(_index.getmLocation());

        finalHolder.likeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken from the row's text rather than from _index, so a recycled row acts on the
                // entry it currently shows; the date then yields the Firebase node name.
                final String dt = finalHolder.date.getText().toString();
                final String redate = my_notes.getString(dt, "");
                // An already liked date is un-liked, otherwise it is liked
                if (my_notes.getString("date_check", "").contains(dt)) {
                    FirebaseDatabase.getInstance().getReference("WORDOFGOD/"+redate+"/likes").runTransaction(new Transaction.Handler() {
                        @NonNull
                        @Override
                        public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                            Long counts = mutableData.getValue(Long.class);

                            if (counts == null) {
                                // With no stored counter, the counter is written as 0, and the
                                // cache and date_check are left unchanged.
                                mutableData.setValue(0);
                            } else {
                                // A count already at 0 stays at 0.
                                counts = Math.max(0L, counts - 1);
                                mutableData.setValue(counts);

                                SharedPreferences.Editor editor_My_N = my_notes.edit();
                                editor_My_N.putLong("likes" + dt, counts);

                                // Removes every occurrence of the date but not its leading space,
                                // so " d1 d2" minus d1 becomes "  d2".
                                String updatedcheck = my_notes.getString("date_check", "").replace(dt, "");
                                editor_My_N.putString("date_check", updatedcheck);

                                editor_My_N.apply();
                            }

                            return Transaction.success(mutableData);
                        }

                        @Override
                        public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {

                        }
                    });

                } else {

                    FirebaseDatabase.getInstance().getReference("WORDOFGOD/"+redate+"/likes").runTransaction(new Transaction.Handler() {
                        @NonNull
                        @Override
                        public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                            Long counts = mutableData.getValue(Long.class);

                            if (counts == null) {
                                // A missing counter starts at 1.
                                counts = 0L;
                            }
                            counts += 1;
                            mutableData.setValue(counts);

                            SharedPreferences.Editor editor_My_N = my_notes.edit();
                            // The cache and the like list are written inside doTransaction, so
                            // they hold the value that this run of doTransaction computed.
                            editor_My_N.putLong("likes" + dt, counts);

                            // Appends the date after a space, turning "" into " d1" and then " d1
                            // d2"; the substring test above reads this list.
                            String updatedcheck = my_notes.getString("date_check", "") + " " + dt;
                            editor_My_N.putString("date_check", updatedcheck);

                            editor_My_N.apply();

                            return Transaction.success(mutableData);
                        }

                        @Override
                        public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {

                        }
                    });

                }

                // Runs without waiting for the transaction, so, like the read in getView, it shows
                // whatever count was cached before.
                SetLikes(finalHolder.likesTv, dt);
            }
        });

        return convertView;
    }


    /**
     * Shows the cached count for a date only when it is above 0, so a count cached as 0, for
     * example after unliking from 1, leaves the old text in place.
     */
    private void SetLikes(TextView tv, String dt) {
        long likes = my_notes.getLong("likes" + dt, 0);
        if (likes > 0) {
            tv.setText(String.valueOf(likes));
        }
    }


}

/*
 * Shows a feed of update messages. The view is inflated with an empty list adapter, and five
 * seconds later one read of WORDOFGOD/Message collects every string child with its key.
 * SetToListView then splits each message into text and a trailing type and turns its key into a
 * date-and-time label. It saves that label in the "et_Notes" preferences and appends an entry to
 * the adapter.
 */
package com.edu.wowapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public class UpdatesFragment extends Fragment {

    public static final String UserNotes = "et_Notes";
    public static final String AllChats = "et_Notes";
    SharedPreferences my_notes;
    SharedPreferences Edu_App_Library;
    SharedPreferences ChatsChats;

    private FeedsAdapter messageAdp;
    private ListView FeddsList;
    private ArrayList<FeddsIndex> messages;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v= inflater.inflate(R.layout.fragment_updates, container, false);

        // java.util.Objects exists only from API 19, so older devices call getActivity without the
        // null check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            my_notes = Objects.requireNonNull(getActivity()).getSharedPreferences(UserNotes, Context.MODE_PRIVATE);

        }else{
            my_notes =  getActivity().getSharedPreferences(UserNotes, Context.MODE_PRIVATE);

        }



        FeddsList = v.findViewById(R.id.FeddsList);


        messages = new ArrayList<>();
        messageAdp = new FeedsAdapter(getActivity(), R.layout.feeds_layout, messages);

            FeddsList.setAdapter(messageAdp);
                // The Handler belongs to the thread running onCreateView, so UpdateMessages starts
                // on that thread after 5000 ms.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        UpdateMessages();
                    }
                }, 5000);


        return v;
    }


    private void UpdateMessages() {
        String pth = "WORDOFGOD/Message";
        FirebaseDatabase.getInstance().getReference().child(pth)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    // Created only at the first string child, so null after the loop means there
                    // is nothing to show and the list stays empty.
                    ArrayList<String> message = null;
                    ArrayList<String> key = null;

                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {


                            for (DataSnapshot child : snapshot.getChildren()) {
                                String text = child.getValue(String.class);
                            if (text != null) {
                                if (message == null) {
                                    message = new ArrayList<>();
                                    key = new ArrayList<>();
                                }
                                message.add(text);
                                // Each key is stored at the same index as its message, which
                                // SetToListView relies on to pair them.
                                key.add(String.valueOf(child.getKey()));
                            }
                        }
                        if (message !=null) {
                            SetToListView(message, key);
                        }


                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // On a failed read, the toast takes its context from the list view, which
                        // onCreateView set before the read was scheduled.
                        Toast.makeText(FeddsList.getContext(), "The updates could not be loaded, please check again later", Toast.LENGTH_SHORT).show();
                    }
                });


    }

    private void SetToListView(ArrayList<String> message, ArrayList<String> key) {


        for (int i = 0; i < message.size(); ++i) {
            String keys = key.get(i);
            String messageText = message.get(i);
            // Text after the last slash is the type. Example: "Exam moved/Notice" gives type
            // "Notice" and text "Exam moved"; with no slash, the whole message becomes the type
            // and the text stays unchanged.
            String LocationType = messageText.substring(messageText.lastIndexOf("/") + 1);
            messageText = messageText.replace("/" + LocationType, "").trim();


            // Each key must be a decimal count of milliseconds since the epoch; any other key
            // makes Long.valueOf throw.
            Long ttimeStamp = Long.valueOf(keys);

            // Both formats use the device's default locale and time zone; the doubled quote prints
            // one apostrophe before the two-digit year.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d, ''yy");
            SimpleDateFormat stf = new SimpleDateFormat("HH:mm:ss");


            String date =  sdf.format(new Date(ttimeStamp));
            String time = stf.format(new Date(ttimeStamp)).trim();

            String dateTime = "Updated on " + date + " : " + time;
            SharedPreferences.Editor editor3 = my_notes.edit();
            // The label is the preference key and the raw timestamp key is its value, so two
            // updates within the same second share one entry.
            editor3.putString(dateTime, keys);
            editor3.apply();

            messageAdp.add(new FeddsIndex(messageText, dateTime, LocationType));
            messageAdp.notifyDataSetChanged();
        }
    }

}

/*
 * Sends a non-empty text from the revInd field to the database under WORDOFGOD/Message, keyed by a
 * time value. Each tap writes a server timestamp to timestamps/<phone> and reads it back, and
 * separately reads the message node. The timestamp known when that second read returns becomes the
 * key for the message.
 */
package com.edu.wowapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

public class RevelationIndex extends Fragment {
    private EditText revInd;
    private FloatingActionButton fab3;
    /**
     * This is the same preferences file name RegisterUser uses, so the UserPhone entry is shared
     * between the two classes.
     */
    public static final String UserNotes = "et_Notes";
    public static final String IME_Code = "User_IME";
    SharedPreferences my_notes;

    public RevelationIndex() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_revelation_index, container, false);
        // The fragment is attached to its activity by the time onCreateView runs, so getActivity
        // supplies the context for the preferences here.
        my_notes = getActivity().getSharedPreferences(UserNotes, Context.MODE_PRIVATE);
        revInd = rootView.findViewById(R.id.revInd);
        fab3 = rootView.findViewById(R.id.floatingActionButton3);

        fab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String messg = revInd.getText().toString();
                // An empty field sends nothing and makes no database calls.
                if (messg.isEmpty()){
                    return;
                }
                String userPhone = my_notes.getString("UserPhone", "");
                // One-element arrays let the anonymous listeners below store their results,
                // because captured locals must be effectively final. Both arrays stay null until
                // the timestamp read returns a value.
                final String timeSent[] = {null};
                final Long[] timeStamp = {null};
                FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                DatabaseReference tStampDbReference = FirebaseDatabase.getInstance().getReference().child("timestamps/" + userPhone);
                // The server replaces ServerValue.TIMESTAMP with its clock time in milliseconds,
                // and the single read below returns that number.
                tStampDbReference.setValue(ServerValue.TIMESTAMP);
                tStampDbReference.addListenerForSingleValueEvent(new ValueEventListener(){

                    @Override
                    public void onDataChange(@NonNull DataSnapshot tsnapShot) {
                        Long time = tsnapShot.getValue(Long.class);
                        if (time!=null){
                            timeSent[0] = String.valueOf(time);
                            timeStamp[0] = time;
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

                DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference().child("WORDOFGOD/Message");
                dbRef.addListenerForSingleValueEvent(new ValueEventListener(){

                    @Override
                    public void onDataChange(@NonNull DataSnapshot dbSnapShot) {
                        // The timestamp may not have come back yet; the device's time stands in.
                        if (timeSent[0] == null) {
                            timeSent[0] = String.valueOf(System.currentTimeMillis());
                        }
                        // The message is stored under its time key, so a time of 123456 gives
                        // WORDOFGOD/Message/123456. Two messages with the same key leave only the
                        // later one.
                        dbRef.child(timeSent[0]).setValue(messg);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            }
        });

        return rootView;
    }
}

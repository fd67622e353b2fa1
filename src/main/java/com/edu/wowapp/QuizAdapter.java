/*
 * Renders SchoolIndex items as a question, up to three checkable options and an optional
 * Glide-loaded picture. Option taps work in one of two modes picked by the static employee flag.
 * With it off, only the first tap this adapter handles is scored: the tapped text is compared with
 * the "answerFQ" preference and a local "custom-event-2" broadcast carries 1 or 0. With it on, the
 * tap checks that option and IndexTheValues looks up the question's key in Firebase, moves the
 * submission from SUBMISSIONS into APPROVEDLIBRARY, then broadcasts "removePosition" with the row
 * index. Both modes read the "et_Notes" preferences loaded in getView.
 */
package com.edu.wowapp;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class QuizAdapter extends ArrayAdapter<SchoolIndex> {

    private int WinPosAgain=0;
    private Context context;
    SharedPreferences Edu_App_Library;

    /**
     * Reaches 1 on the first scored tap; after that, taps in scoring mode do nothing on any row
     * for the rest of this adapter's life.
     */
    private int finishedStrat=0;
    /**
     * UserNotes and AllChats name the same preferences file, "et_Notes".
     */
    public static final String UserNotes = "et_Notes";
    public static final String AllChats = "et_Notes";
    SharedPreferences my_notes;
    SharedPreferences ChatsChats;

    /**
     * Static, so one value is shared by every QuizAdapter; when true, option taps approve
     * submissions instead of scoring an answer. Being volatile, a write on one thread is seen by
     * the next read on another.
     */
    public static volatile boolean employee;


    QuizAdapter(Context context, int resource, ArrayList<SchoolIndex> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Sets the field that the click listeners and IndexTheValues read later, so it always
        // holds the preferences as of the latest bind.
        my_notes = getContext().getSharedPreferences(UserNotes, Context.MODE_PRIVATE);
        SchoolIndex detClas = getItem(position);
        ViewHolder holder;

        // Rows are inflated once and their child views cached in a ViewHolder tag; a recycled row
        // reuses that holder.
        if (convertView == null) {
            convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.quiz_layout, parent, false);
            holder = new ViewHolder();
            holder.Opt1 =  convertView.findViewById(R.id.Opt1);
            holder.Opt2 =  convertView.findViewById(R.id.Opt2);
            holder.Opt3 =  convertView.findViewById(R.id.Opt3);
            holder.QuestionTxt =  convertView.findViewById(R.id.QuestDispTView);
            holder.QuesImage = convertView.findViewById(R.id.QuesImage);

            convertView.setTag(holder); //set tag for holder
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

            // Each child's id becomes the row position, replacing its layout id, so from here on
            // the views are reached only through the holder, and the picture's id serves below as
            // a preference key name.
            holder.Opt1.setId(position);
            holder.Opt2.setId(position);
            holder.Opt3.setId(position);
            holder.QuestionTxt.setId(position);
            holder.QuesImage.setId(position);


            // A recycled row keeps its checked marks only while it shows the same question.
            if(!TextUtils.equals(holder.QuestionTxt.getText(), detClas.getmQuestion())) {
                holder.Opt1.setChecked(false);
                holder.Opt2.setChecked(false);
                holder.Opt3.setChecked(false);
            }
            holder.QuestionTxt.setText(detClas.getmQuestion());
            // A null option text hides that option; an empty string still shows an empty option.
            if(detClas.getmWord1()!=null) {
                holder.Opt1.setText(detClas.getmWord1());
                holder.Opt1.setVisibility(View.VISIBLE);
            }else{
                holder.Opt1.setVisibility(View.GONE);
            }
            if(detClas.getmWord2()!=null) {
                holder.Opt2.setText(detClas.getmWord2());
                holder.Opt2.setVisibility(View.VISIBLE);
            }else{
                holder.Opt2.setVisibility(View.GONE);
            }

            if(detClas.getmWord3()!=null) {
                holder.Opt3.setText(detClas.getmWord3());
                holder.Opt3.setVisibility(View.VISIBLE);
            }else{
                holder.Opt3.setVisibility(View.GONE);
            }
            if(detClas.getMpic()!=null){
                holder.QuesImage.setVisibility(View.VISIBLE);
                String Prefname = String.valueOf(holder.QuesImage.getId());
                String PrefVal =my_notes.getString(Prefname,"");
                // Glide loads the getMpic value into the picture, and tapping the picture repeats
                // the same load.
                Glide.with(getContext()).load(detClas.getMpic()).into(holder.QuesImage);
                holder.QuesImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Glide.with(getContext()).load(detClas.getMpic()).into(holder.QuesImage);
                    }
                });
            }else{
                holder.QuesImage.setVisibility(View.GONE);
            }

            // Listeners are replaced on every bind so they act on this row's holder and position,
            // not those of the item the recycled view showed before.
            holder.Opt1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
if(!employee) {
    if (finishedStrat < 1) {
        finishedStrat++;
        String correctAnswer = my_notes.getString("answerFQ", "");

        String dispText = holder.Opt1.getText().toString();
        // Unchecks whichever other option is checked, testing Opt2 before Opt3, so only the tapped
        // option ends up checked.
        if (holder.Opt2.isChecked()||holder.Opt3.isChecked()) {

            if(holder.Opt2.isChecked()){
                holder.Opt2.toggle();
            }else
            if(holder.Opt3.isChecked()){
                holder.Opt3.toggle();
            }
        }
        // toggle flips the state, so tapping an option that is already checked unchecks it.
        holder.Opt1.toggle();

        Intent messageIntent = new Intent("custom-event-2");
        // The match ignores surrounding spaces and case: with answerFQ "Paris", a tapped option "
        // paris " sends number 1.
        if (correctAnswer.trim().equalsIgnoreCase(dispText.trim())) {
            messageIntent.putExtra("number", 1);
        } else {
            messageIntent.putExtra("number", 0);
        }
        // The broadcast stays inside the app process; a receiver registered for "custom-event-2"
        // gets the score.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(messageIntent);
    }
}else {
        if (holder.Opt2.isChecked()||holder.Opt3.isChecked())
        {
            if(holder.Opt2.isChecked()){
                holder.Opt2.toggle();
            }else
            if(holder.Opt3.isChecked()){
                holder.Opt3.toggle();
            }
        }

        holder.Opt1.toggle();


        // The tapped option's text goes first, and IndexTheValues writes its first answer under
        // "01". Opt1 passes options 1, 2, 3; Opt2 passes 2, 1, 3; Opt3 passes 3, 2, 1, so the
        // tapped text always lands in "01".
        IndexTheValues(holder.Opt1.getText().toString(), holder.Opt2.getText().toString(),holder.Opt3.getText().toString(),holder.QuestionTxt.getText().toString(),2,position);
    }
                }
            });
            holder.Opt2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    if (!employee) {
                        if (finishedStrat < 1) {
                            finishedStrat++;
                            String correctAnswer = my_notes.getString("answerFQ", "");

                            String dispText = holder.Opt2.getText().toString();

                            if (holder.Opt1.isChecked()||holder.Opt3.isChecked()) {
                                if(holder.Opt1.isChecked()){
                                    holder.Opt1.toggle();
                                }else
                                if(holder.Opt3.isChecked()){
                                    holder.Opt3.toggle();
                                }
                            }
                            holder.Opt2.toggle();
                            Intent messageIntent = new Intent("custom-event-2");
                            if (correctAnswer.trim().equalsIgnoreCase(dispText.trim())) {
                                messageIntent.putExtra("number", 1);
                            } else {
                                messageIntent.putExtra("number", 0);

                            }
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(messageIntent);

                        }
                    } else {

                        if (holder.Opt1.isChecked()||holder.Opt3.isChecked())
                        {
                            if(holder.Opt1.isChecked()){
                                holder.Opt1.toggle();
                            }else
                            if(holder.Opt3.isChecked()){
                                holder.Opt3.toggle();
                            }
                        }
                        holder.Opt2.toggle();

                        IndexTheValues(holder.Opt2.getText().toString(), holder.Opt1.getText().toString(),holder.Opt3.getText().toString(),holder.QuestionTxt.getText().toString(),2,position);
                    }
                }

            });

            holder.Opt3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(!employee) {
                        if (finishedStrat < 1) {
                            finishedStrat++;
                            String correctAnswer = my_notes.getString("answerFQ", "");

                            String dispText = holder.Opt3.getText().toString();

                            if (holder.Opt1.isChecked() || holder.Opt2.isChecked()) {
                                if (holder.Opt1.isChecked()) {
                                    holder.Opt1.toggle();
                                } else if (holder.Opt2.isChecked()) {
                                    holder.Opt2.toggle();
                                }
                            }

                            holder.Opt3.toggle();

                            Intent messageIntent = new Intent("custom-event-2");
                            if (correctAnswer.trim().equalsIgnoreCase(dispText.trim())) {
                                messageIntent.putExtra("number", 1);
                            } else {
                                messageIntent.putExtra("number", 0);

                            }

                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(messageIntent);


                        }
                    } else {

                        if (holder.Opt1.isChecked() || holder.Opt2.isChecked()) {
                            if (holder.Opt1.isChecked()) {
                                holder.Opt1.toggle();
                            } else if (holder.Opt2.isChecked()) {
                                holder.Opt2.toggle();
                            }
                        }

                        holder.Opt3.toggle();
                        IndexTheValues(holder.Opt3.getText().toString(), holder.Opt2.getText().toString(),holder.Opt1.getText().toString(),holder.QuestionTxt.getText().toString().trim(),2,position);

                    }
                }
            });

        return convertView;

    }

    /**
     * Holds one row's views so a recycled row needs no findViewById calls.
     */
    class ViewHolder {

        CheckedTextView Opt1;
        CheckedTextView Opt2;
        CheckedTextView Opt3;

        TextView QuestionTxt;
        ImageView myImage;
        ImageView QuesImage;
    }

    /**
     * Shows a cancellable progress dialog, finds the question's key, then moves that submission
     * from SUBMISSIONS to APPROVEDLIBRARY under the curriculum, level and field kept in
     * preferences. The two Firebase reads are separate single-value listeners; the move happens
     * only if the key lookup has already set timeSent[0] when the submissions snapshot arrives,
     * and otherwise the dialog just closes.
     */
    private void IndexTheValues(String answer1, String answer2, String answer3, String question, int status, int position) {
        final ProgressDialog pd = new ProgressDialog(getContext());
        pd.setCancelable(true);
        pd.setMessage("Approving...\nIf it takes longer to finish, you must check your internet connection.");
        pd.show();
        // A one-element array lets the anonymous listener below store the key where the later
        // callback can read it, since a captured local must be effectively final.
        final String[] timeSent = {null};
        final String PhoneEncry = my_notes.getString("UserPhone", "");
        final String mCurric = my_notes.getString("curriculum", "");
        final String mLevl = my_notes.getString("level", "");
        final String myChapter = my_notes.getString("chapterers", "");
        final String mFiel = my_notes.getString("field", "");
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference rootChap = FirebaseDatabase.getInstance().getReference();

        // The question text becomes path segments. A "/" in it nests deeper, and ".", "#", "$",
        // "[" or "]" become "_", as in the key the submission stored.
        DatabaseReference ans = rootChap.child("PathChapters/PathQuestions/" + QuizSelectActivity.questionKey(question));
        // A failed or empty lookup leaves timeSent[0] null, which makes the move below do nothing.
        ans.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                String myval =dataSnapshot.getValue(String.class);
                if(myval!=null){
                timeSent[0] = myval;
                }



            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        final FirebaseDatabase firebaseDatabase22 = FirebaseDatabase.getInstance();
        DatabaseReference rootReference22 =firebaseDatabase22.getReference();

        // With curriculum "A", level "B" and field "C" stored, this points at SUBMISSIONS/A/B/C;
        // rootRef2 has the same tail under APPROVEDLIBRARY.
        final DatabaseReference rootRef = rootReference22.child("SUBMISSIONS/" + mCurric + "/" + mLevl + "/" + mFiel);


        final FirebaseDatabase firebaseDatabase11 = FirebaseDatabase.getInstance();
        DatabaseReference rootReference11 = firebaseDatabase11.getReference();
//Getting referrences to the server to be used by the backend
        final DatabaseReference rootRef2 = rootReference11.child("APPROVEDLIBRARY/" + mCurric + "/" + mLevl + "/" + mFiel);

        DatabaseReference rootChapss =FirebaseDatabase.getInstance().getReference().child("PathChapters/" + mCurric + "/" + mLevl + "/" + mFiel);
        rootRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Move the submitted question and its answers into the approved library
                // The key stays null when the question lookup found nothing.
                if(timeSent[0] != null && dataSnapshot.child("chapters").child(timeSent[0]).exists()) {
                     // The approved library records the key as the value of chapters/<chapter from
                     // preferences>, while the check above looks for a child named by the key
                     // under the submission's chapters.
                     rootRef2.child("chapters").child(myChapter).setValue(timeSent[0]);
                    // "00" takes the question text as shown on screen, and "01" to "03" likewise
                    // take the row's option texts, each written only if the submission held that
                    // slot.
                    rootRef2.child(timeSent[0]).child("00").setValue(question);
                    rootRef.child(timeSent[0]).child("00").removeValue();
                    if (dataSnapshot.child(timeSent[0]).child("01").exists()) {
                        rootRef2.child(timeSent[0]).child("01").setValue(answer1);
                        rootRef.child(timeSent[0]).child("01").removeValue();

                    }

                    if (dataSnapshot.child(timeSent[0]).child("02").exists()) {
                        rootRef2.child(timeSent[0]).child("02").setValue(answer2);
                        rootRef.child(timeSent[0]).child("02").removeValue();


                    }
                    if (dataSnapshot.child(timeSent[0]).child("03").exists()) {
                        rootRef2.child(timeSent[0]).child("03").setValue(answer3);
                        rootRef.child(timeSent[0]).child("03").removeValue();


                    }
                    // "04" is the only slot copied from the stored submission itself rather than
                    // from the screen.
                    if (dataSnapshot.child(timeSent[0]).child("04").exists()) {
                        String path = dataSnapshot.child(timeSent[0]).child("04").getValue(String.class);
                        rootRef2.child(timeSent[0]).child("04").setValue(path);
                        rootRef.child(timeSent[0]).child("04").removeValue();

                    }
                    // The row is removed only after a successful move; the dialog closes either way.
                    RemovePosition(position);

                }
                pd.dismiss();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled read closes the dialog and tells the user the approval failed.
                pd.dismiss();
                Toast.makeText(getContext(), "Approval failed!\nCheck your internet connection..", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Announces the index through a local "removePosition" broadcast with the "thinsInt" extra;
     * the adapter's own items are not changed here.
     */
    private void RemovePosition(int position) {
        Intent messageIntent = new Intent("removePosition");
        messageIntent.putExtra("thinsInt", position);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(messageIntent);
    }

}

/*
 * Shows a staff login over a grid of submitted quiz questions, with an embedded web browser. On
 * creation it starts a two-stage Firebase load. GetAlInform reads the chosen chapter's keys from
 * PathChapters into the local TempTimeStamps table. DownloadQuestNow then clears DtbSubmits,
 * requests the SUBMISSIONS subject node once per stored key and writes each question with up to
 * four solutions into DtbSubmits; after the last reply, LoadAquestion copies those rows into the
 * grid. Curriculum, level, subject and chapter all come from the et_Notes preferences, so one
 * saved selection drives every path. The login compares the typed password with the TEAMMEMBERS
 * entry for the saved phone number, and a local broadcast from the adapter removes grid items.
 */
package com.edu.wowapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class VerifyQuestion extends AppCompatActivity {

    /**
     * Set to GONE after a successful login; no other code here changes its visibility.
     */
    LinearLayout RemovedLayout;
    Button EmployLogin;
    EditText passW;
    /**
     * Name of the SharedPreferences file holding the user's selection and phone number;
     * WordLoaderAdapter opens a file with the same name.
     */
    public static final String UserNotes = "et_Notes";
    public static final String IME_Code = "User_IME";
    private WebView browser;
    private GridView gridView;
    private BottomSheetBehavior behavior;
    /**
     * Backing list handed to quizAdapter. ArrayAdapter keeps the list it was given, so removing
     * from this list changes the grid's data directly.
     */
    ArrayList<SchoolIndex> schoolIndices;
    QuizAdapter quizAdapter;
    SharedPreferences my_notes;
    /**
     * Handles to local DynamicDatbase tables: contactsDb for DtbSubmits, which holds downloaded
     * questions, and contactsDb2 for TempTimeStamps, which holds chapter keys waiting to be
     * fetched. Both are reassigned inside callbacks, so each points at whichever instance was
     * created last.
     */
    DynamicDatbase contactsDb;
    DynamicDatbase contactsDb2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_question);
        // The preferences must be open before GetAlInform below, which reads the selection from
        // them.
        my_notes = getSharedPreferences(UserNotes, MODE_PRIVATE);
        removeApparBars();
        // Requests dark status-bar icons; this flag only takes effect from API 23.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        //register the position in order to remove it properly
        LocalBroadcastManager.getInstance(this).registerReceiver(mViewVisible2,
                new IntentFilter("removePosition"));
        //controlling ui button stuff
        gridView = (GridView)findViewById(R.id.grid_view2);
        EmployLogin = (Button) findViewById(R.id.EmployLogin);
        passW = (EditText) findViewById(R.id.passW);
        RemovedLayout = (LinearLayout)findViewById(R.id.RemovedLayout);
        //cooking up the quiz adapter for loading quiz effectively.
        schoolIndices = new ArrayList<>();
        // The adapter renders schoolIndices with quiz_layout. setNotifyOnChange(true) makes each
        // add or remove refresh the grid by itself.
        quizAdapter = new QuizAdapter(this, R.layout.quiz_layout, schoolIndices);
        gridView.setAdapter(quizAdapter);
        gridView.setKeepScreenOn(true);
        quizAdapter.setNotifyOnChange(true);
        gridView.setClickable(true);
        // Static switch on QuizAdapter. Because it is static, it stays set for every other user of
        // QuizAdapter in the process until something changes it.
        QuizAdapter.employee = true;

        // Starts the asynchronous load chain. The grid stays empty until the Firebase replies
        // arrive and LoadAquestion runs.
        GetAlInform();

        behavior = BottomSheetBehavior.from(findViewById(R.id.design_bottom_sheet5));
        // No state change or slide triggers any action; the callback only attaches to the sheet.
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        EmployLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The empty check uses the untrimmed text, so input made only of spaces passes
                // here and is then compared as an empty string.
                if (passW.getText().toString().isEmpty()) {
                    Toast.makeText(VerifyQuestion.this, "empty field...", Toast.LENGTH_SHORT).show();
                } else {
                    final String password = passW.getText().toString().trim();
                    // The member's record is keyed by this saved phone number; a missing
                    // preference gives the empty default, and a lookup is still issued.
                    final String UserPhone = my_notes.getString("UserPhone", "");

                    DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("TEAMMEMBERS/"+UserPhone);
                    // This is a single read rather than a live listener, so later changes to the
                    // stored password do not affect this attempt.
                    ref.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if(dataSnapshot.exists()){
                                String paswd = dataSnapshot.getValue(String.class);
                                // On an exact, case-sensitive match, RemovedLayout is hidden. A
                                // mismatch or a missing record only shows a toast, and the layout
                                // stays.
                                if(paswd != null && paswd.equals(password)){
                                    Toast.makeText(VerifyQuestion.this, "Login Successful", Toast.LENGTH_SHORT).show();
                                    RemovedLayout.setVisibility(View.GONE);
                                }
                                else{
                                    Toast.makeText(VerifyQuestion.this, "Login Denied!\nWrong password..", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else{
                                Toast.makeText(VerifyQuestion.this, "Login Denied!\nCredentials not found..", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            // A cancelled read, such as a refused permission or a lost connection,
                            // ends the attempt with a toast; the user can tap again.
                            Toast.makeText(VerifyQuestion.this, "Login failed!\nCheck your internet connection..", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        //below code sets up your apps browser with relevant specifications.
        browser = (WebView)findViewById(R.id.Google_web);

        WebSettings browserSettings = browser.getSettings();
        browserSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        browser.setWebViewClient(new WebViewClient());
        // JavaScript, DOM storage and the web database are enabled so script-driven pages can run
        // and keep their data between loads.
        browserSettings.setJavaScriptEnabled(true);

        //enable cache mechanism
        browserSettings.setAppCacheEnabled(true);
        browserSettings.setDatabaseEnabled(true);
        browserSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            // Lets pages loaded from file URLs reach any origin. The method exists only from API
            // 16, hence the version guard.
            browserSettings.setAllowUniversalAccessFromFileURLs(true);
        }
        browserSettings.setAllowContentAccess(true);

        browserSettings.supportMultipleWindows();
        browserSettings.setAllowFileAccess(true);
        browserSettings.setBuiltInZoomControls(false);
        // Loading starts after every setting above is applied, so the first page already runs with
        // them.
        loadHomePage();
    }

    /**
     * Fixed start page for the embedded browser.
     */
    private void loadHomePage(){
        browser.loadUrl("https://google.com/");
    }

    /**
     * Finds chapters by itself, unlike DownloadQuestNow. It reads the whole subject node once and
     * walks the string entries under its chapters child. For each entry it uses that entry's key
     * to find the question node beside it and writes one DtbSubmits row per chapter. It neither
     * clears the table first nor refreshes the grid afterwards.
     */
    private void DownloadQuest() {
        String Curri = my_notes.getString("curriculum", "");
        String levl = my_notes.getString("level", "");
        String Subje = my_notes.getString("field", "");
        String Chaps = my_notes.getString("chapterers", "");

        String path = "SUBMISSIONS/" + Curri + "/" + levl + "/" + Subje + "/";
        //the schema nodes
        final int[] Count = {0};
        final String[] ques1 = {null};
        final String[] sol1 = {null};
        final String[] sol2 = {null};
        final String[] sol3 = {null};
        final String[] sol4 = {null};

        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child(path);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.child("chapters").exists()) {
                    for (DataSnapshot snapshot : dataSnapshot.child("chapters").getChildren()) {
                        String chapter = snapshot.getValue(String.class);
                        if (chapter != null) {
                            contactsDb = new DynamicDatbase(VerifyQuestion.this, "DtbSubmits");
                            Log.e("exists", chapter);

                            // A chapter listed without a matching question node still gets a row,
                            // with all five fields set to the placeholder.
                            if (dataSnapshot.child(String.valueOf(snapshot.getKey())).exists()) {
                                //each chapter fills the question slots from the start, all empty
                                Count[0] = 0;
                                ques1[0] = sol1[0] = sol2[0] = sol3[0] = sol4[0] = "n_n_n_e";
                                for (DataSnapshot snapshot2 : dataSnapshot.child(String.valueOf(snapshot.getKey())).getChildren()) {
                                    String entry = snapshot2.getValue(String.class);
                                    if (entry != null) {
                                        if (Count[0] == 0) {
                                            ques1[0] = entry;
                                        }
                                        if (Count[0] == 1) {
                                            sol1[0] = entry;
                                        }
                                        if (Count[0] == 2) {
                                            sol2[0] = entry;
                                        }
                                        if (Count[0] == 3) {
                                            sol3[0] = entry;
                                        }
                                        if (Count[0] == 4) {
                                            sol4[0] = entry;
                                        }
                                        Log.e("values", chapter);
                                    } else {
                                        // A null entry still advances Count, so its slot keeps the
                                        // placeholder and later children stay in their own
                                        // positions.
                                        if (Count[0] == 0) {
                                            ques1[0] = "n_n_n_e";
                                        }
                                        if (Count[0] == 1) {
                                            sol1[0] = "n_n_n_e";
                                        }
                                        if (Count[0] == 2) {
                                            sol2[0] = "n_n_n_e";
                                        }
                                        if (Count[0] == 3) {
                                            sol3[0] = "n_n_n_e";
                                        }
                                        if (Count[0] == 4) {
                                            sol4[0] = "n_n_n_e";
                                        }
                                        Log.e("values2", chapter);
                                    }
                                    Count[0]++;
                                }
                                // One row per listed chapter, written only after all of its
                                // children have been placed.
                                contactsDb.insertData(ques1[0], sol1[0], sol2[0], sol3[0], sol4[0]);
                            } else {
                                ques1[0] = "n_n_n_e";
                                sol1[0] = "n_n_n_e";
                                sol2[0] = "n_n_n_e";
                                sol3[0] = "n_n_n_e";
                                sol4[0] = "n_n_n_e";
                                Log.e("values3", chapter);
                                contactsDb.insertData(ques1[0], sol1[0], sol2[0], sol3[0], sol4[0]);
                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    //this collects all timeStamps chapterhouses according to the selected items.
    private void GetAlInform() {
        // Builds PathChapters/curriculum/level/subject/chapter from the saved selection and reads
        // it once. Only child keys are kept. Each key whose value is a string becomes a
        // TempTimeStamps row: the key is the first field, followed by four placeholders.
        // DownloadQuestNow later reads that field back as a child name under SUBMISSIONS.
        String path = "PathChapters/";
        String Curri = my_notes.getString("curriculum", "");
        String levl = my_notes.getString("level", "");
        String Subje = my_notes.getString("field", "");
        String Chaps = my_notes.getString("chapterers", "");

        // Both an empty preference and the text "Select Chapter" count as no chapter chosen, and
        // then nothing is requested.
        if (Chaps.equalsIgnoreCase("Select Chapter") || Chaps.equalsIgnoreCase("")) {
            //inform the user in order to verify the required fields...
            Toast.makeText(VerifyQuestion.this, "please select the chapter!", Toast.LENGTH_SHORT).show();
        } else {
            String cookedPath = path + Curri + "/" + levl + "/" + Subje + "/" + Chaps;
            DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child(cookedPath);
            ref.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    //store them into a local databaser.
                    if (dataSnapshot.exists()) {
                        for (DataSnapshot locationSnapshot : dataSnapshot.getChildren()) {
                            String value = locationSnapshot.getValue(String.class);
                            if (value != null) {
                                contactsDb2 = new DynamicDatbase(VerifyQuestion.this, "TempTimeStamps");
                                // The key is stored, not the value; the value only has to be a
                                // non-null string for the key to be kept.
                                String newInsert = String.valueOf(locationSnapshot.getKey());
                                contactsDb2.insertData(newInsert, "n_n_n_e", "n_n_n_e", "n_n_n_e", "n_n_n_e");
                            }
                        }
                        // Runs only when the node exists, after every key has been written, so
                        // DownloadQuestNow sees the full set. A missing node leaves the grid empty
                        // with no message.
                        DownloadQuestNow();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
    }
    //this downloads or populate the question from the database
    private void DownloadQuestNow() {
        //this member directs us to the current question
        String Curri = my_notes.getString("curriculum", "");
        String levl = my_notes.getString("level", "");
        String Subje = my_notes.getString("field", "");
        String Chaps = my_notes.getString("chapterers", "");

        //the schema nodes
        final int[] Count = {0};
        final String[] ques1 = {null};
        final String[] sol1 = {null};
        final String[] sol2 = {null};
        final String[] sol3 = {null};
        final String[] sol4 = {null};

        // All chapters share this subject node; each request below reads it whole and picks one
        // chapter key from it.
        String path = "SUBMISSIONS/" + Curri + "/" + levl + "/" + Subje + "/";

        final DatabaseReference Database = FirebaseDatabase.getInstance().getReference().child(path);
        //each visit fetches its questions afresh
        new DynamicDatbase(VerifyQuestion.this, "DtbSubmits").deleteAll();
        //calls our database to check to see if there are data....
        if (contactsDb2.getReadableDatabase() != null) {
            Cursor Cursors = contactsDb2.getAllData();//here we fetch the stored timeStamps for related Chapters.

            if ((Cursors != null) && (Cursors.getCount() > 0)) {
                // Counts outstanding replies, one per stored key. Firebase delivers these
                // callbacks one at a time on the main thread, so two replies never touch the
                // shared counter and slot arrays at once. Only onDataChange decrements the
                // counter. A key absent from SUBMISSIONS still counts down; it just adds no row.
                final int[] Pending = {Cursors.getCount()};
                while (Cursors.moveToNext()) {
                    // Column 1 holds the key that GetAlInform stored. It is copied into a final
                    // local because the cursor moves on before the reply arrives.
                    final String name = String.valueOf(Cursors.getString(1));
                    //now get the questions associated to the chapter.
                    //send a request now..
                    Database.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot.child(name).exists()) {
                                //each chapter fills the question slots from the start, all empty
                                Count[0] = 0;
                                // Slots follow child order. For a chapter node with children "Q",
                                // "3" and "4", Count runs 0, 1, 2 and the row becomes Q, 3, 4 and
                                // two placeholders. A sixth child raises Count to 5 and is
                                // ignored.
                                ques1[0] = sol1[0] = sol2[0] = sol3[0] = sol4[0] = "n_n_n_e";
                                for (DataSnapshot snapshot2 : dataSnapshot.child(name).getChildren()) {
                                    String entry = snapshot2.getValue(String.class);
                                    if (entry != null) {
                                        contactsDb = new DynamicDatbase(VerifyQuestion.this, "DtbSubmits");
                                        if (Count[0] == 0) {
                                            ques1[0] = entry;
                                        }
                                        if (Count[0] == 1) {
                                            sol1[0] = entry;
                                        }
                                        if (Count[0] == 2) {
                                            sol2[0] = entry;
                                        }
                                        if (Count[0] == 3) {
                                            sol3[0] = entry;
                                        }
                                        if (Count[0] == 4) {
                                            sol4[0] = entry;
                                        }
                                    } else {
                                        if (Count[0] == 0) {
                                            ques1[0] = "n_n_n_e";
                                        }
                                        if (Count[0] == 1) {
                                            sol1[0] = "n_n_n_e";
                                        }
                                        if (Count[0] == 2) {
                                            sol2[0] = "n_n_n_e";
                                        }
                                        if (Count[0] == 3) {
                                            sol3[0] = "n_n_n_e";
                                        }
                                        if (Count[0] == 4) {
                                            sol4[0] = "n_n_n_e";
                                        }
                                    }
                                    Count[0]++;
                                }
                                // Exactly one row per chapter found under SUBMISSIONS, written
                                // after all of its children have been placed.
                                contactsDb.insertData(ques1[0], sol1[0], sol2[0], sol3[0], sol4[0]);
                            }
                            //load it on once every answer has arrived....
                            Pending[0]--;
                            if (Pending[0] == 0) {
                                // LoadAquestion runs once, after the reply for the last key, so
                                // the grid is filled from the complete table.
                                LoadAquestion();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

                    // Each listener has already captured its key, so TempTimeStamps can be emptied
                    // once the last request is issued.
                    if (Cursors.isLast()) {
                        contactsDb2.deleteAll();
                    }
                }
            }
            if (Cursors != null) {
                Cursors.close();
            }
        }
    }

    //this loads questions from local db onto the grids.
    private void LoadAquestion() {
        // Reads every DtbSubmits row in table order and adds one SchoolIndex per row. Columns 1 to
        // 5 are read as the question and the four solutions, in the order DownloadQuestNow passed
        // them to insertData.
        String Curri = my_notes.getString("curriculum", "");
        String levl = my_notes.getString("level", "");
        String Chaps = my_notes.getString("chapterers", "");
        String Subje = my_notes.getString("field", "");

        contactsDb = new DynamicDatbase(VerifyQuestion.this, "DtbSubmits");
        if (contactsDb.getReadableDatabase() != null) {
            Cursor Cursors = contactsDb.getAllData();//here we fetch the stored questions.

            if ((Cursors != null) && (Cursors.getCount() > 0)) {
                while (Cursors.moveToNext()) {
                    // String.valueOf turns a SQL null into the text "null", so every field below
                    // is non-null before the placeholder checks.
                    String ques1 = String.valueOf(Cursors.getString(1));
                    String sol1 = String.valueOf(Cursors.getString(2));
                    String sol2 = String.valueOf(Cursors.getString(3));
                    String sol3 = String.valueOf(Cursors.getString(4));
                    String sol4 = String.valueOf(Cursors.getString(5));

                    // Only the solutions have the placeholder turned back into null. A question
                    // stored as the placeholder is shown as that text.
                    if (sol1.equalsIgnoreCase("n_n_n_e")) {
                        sol1 = null;
                    }
                    if (sol2.equalsIgnoreCase("n_n_n_e")) {
                        sol2 = null;
                    }
                    if (sol3.equalsIgnoreCase("n_n_n_e")) {
                        sol3 = null;
                    }
                    if (sol4.equalsIgnoreCase("n_n_n_e")) {
                        sol4 = null;
                    }

                    // Adding also appends to schoolIndices, the adapter's backing list, which the
                    // removal receiver indexes into.
                    quizAdapter.add(new SchoolIndex(ques1, sol1, sol2, sol3, sol4));
                    quizAdapter.notifyDataSetChanged();
                }
                // Schedules one more refresh five seconds later, on top of the per-row refreshes
                // above.
                notifyadapter(quizAdapter);
            }
            if (Cursors != null) {
                Cursors.close();
            }
        }
    }

    //this receiver takes the removed indexpos from adapter.
    private BroadcastReceiver mViewVisible2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Position sent under "thinsInt"; a missing extra defaults to 0, which removes the
            // first item.
            int removedPos = intent.getIntExtra("thinsInt", 0);
            // The item leaves schoolIndices first, a list the adapter shares; the returned object
            // is then also passed to quizAdapter.remove.
            quizAdapter.remove(schoolIndices.remove(removedPos));
            quizAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Hides the support action bar when the theme provides one; without one, getSupportActionBar
     * returns null and nothing happens.
     */
    private void removeApparBars(){
        ActionBar bar = getSupportActionBar();
        if(bar != null){
            bar.hide();
        }
    }
    @Override
    public void onBackPressed()
    {
        // Leaving through Back empties TempTimeStamps, so no chapter keys carry over to the next
        // visit.
        super.onBackPressed();
        contactsDb2 = new DynamicDatbase(VerifyQuestion.this, "TempTimeStamps");
        if (contactsDb2.getReadableDatabase() != null) {
            contactsDb2.deleteAll();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the broadcast manager keeps no reference to
        // this destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mViewVisible2);
    }

    /**
     * The Handler binds to the calling thread's looper, the main thread here because it is called
     * from a Firebase callback. The refresh therefore runs on the UI thread five seconds later,
     * even if the activity has closed by then.
     */
    private void notifyadapter(final QuizAdapter quiz_adapter){
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                quiz_adapter.notifyDataSetChanged();
            }
        }, 5000);
    }
}

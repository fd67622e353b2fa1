/*
 * Lets the user choose a mode (LEARN or ADD) and up to five languages, then opens
 * LanguageTraslator or ADDWORDS. Each spinner choice is written at once to the "et_Notes"
 * SharedPreferences, both as its text and as its position. Those preferences are the state this
 * screen shares with the activities it opens. On the next launch SetUpLastStoredValues puts the
 * stored positions back into the spinners. The start button reads the stored choices, not the
 * spinners. Submission and point counts are first shown from the cache, and a single Firebase
 * Realtime Database read then updates the cached values.
 */
package com.edu.wowapp;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class LibraryIndexOrRead extends AppCompatActivity {
    /**
     * Opened in onCreate from the file named by UserNotes. Every listener and the Firebase
     * callback read and write it, so it has to be set before SetUpLastStoredValues or any listener
     * runs.
     */
    SharedPreferences my_notes;
    public static final String UserNotes = "et_Notes";
    public static final String IME_Code = "User_IME";


    /**
     * checkPermissions goes through this list. Only the entries not yet granted are requested, all
     * together in one request.
     */
    String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_CONTACTS,
            Manifest.permission.SET_ALARM,Manifest.permission.READ_SMS};
    private final int PERMISSION_CODE =1;
    /**
     * Request code that checkPermissions passes to requestPermissions and that
     * onRequestPermissionsResult matches.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;

    Button StartButton;
    Spinner UserMode;

    TextView ViewSubmissions,ViewPoints,indexWord,WordInfortv,fireWordBtn, claimPoints,
            GettAllNewWords;
    LinearLayout PointsDetails,translLayout;

    EditText searchword;
    EditText Transdword;
    Spinner Lang1,Lang2,Lang3,Lang4,Lang5;
    Spinner WordCategory;
    ListView ClaimsList,WordSubmis;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_library_index);

        removeActionBar();

        my_notes = getSharedPreferences(UserNotes,MODE_PRIVATE);

         StartButton =(Button)findViewById(R.id.StartButton);

         Lang1 =(Spinner)findViewById(R.id.Lang1);
         Lang2 =(Spinner)findViewById(R.id.Lang2);
         Lang3 =(Spinner)findViewById(R.id.Lang3);
         Lang4 =(Spinner)findViewById(R.id.Lang4);
         Lang5 =(Spinner)findViewById(R.id.Lang5);

        UserMode =(Spinner)findViewById(R.id.UserMode);

        ViewSubmissions =(TextView)findViewById(R.id.ViewSubmissions);
        ViewPoints =(TextView)findViewById(R.id.ViewPoints);

        //Points Claim Details
        claimPoints =(TextView)findViewById(R.id.claimPoints);
        GettAllNewWords =(TextView)findViewById(R.id.GettAllNewWords);

        PointsDetails =(LinearLayout)findViewById(R.id.PointsDetails);


        // A selected spinner position indexes straight back into this array, so LEARN is 0 and ADD
        // is 1. The value stored under ModePos depends on this order.
        final String[]modes={"LEARN","ADD"};
        // Position 0, "select", means no language. StartButton tests for that text, and the ADD
        // branch relies on "English" being at index 2.
        final String[]Languages={"select","Afrikaans","English","Sepedi","Tsonga","Zulu","Ndebele","Swati","Venda","Xhosa"};

        ArrayAdapter<String> datalevel = new ArrayAdapter<String>(this, R.layout.spinner_row2, R.id.tvCust,modes);
        UserMode.setAdapter(datalevel);

        ArrayAdapter<String> datalang1_= new ArrayAdapter<String>(this, R.layout.spinner_row, R.id.tvCust,Languages);
        Lang1.setAdapter(datalang1_);
       ArrayAdapter<String> datalang2_= new ArrayAdapter<String>(this, R.layout.spinner_row, R.id.tvCust,Languages);
        Lang2.setAdapter(datalang2_);
        ArrayAdapter<String> datalang3_= new ArrayAdapter<String>(this, R.layout.spinner_row, R.id.tvCust,Languages);
        Lang3.setAdapter(datalang3_);
        ArrayAdapter<String> datalang4_= new ArrayAdapter<String>(this, R.layout.spinner_row, R.id.tvCust,Languages);
        Lang4.setAdapter(datalang4_);
        ArrayAdapter<String> datalang5_= new ArrayAdapter<String>(this, R.layout.spinner_row, R.id.tvCust,Languages);

        Lang5.setAdapter(datalang4_);

        // Runs after every adapter is set, so each stored position selects an item that exists. A
        // position missing from preferences defaults to 0.
        SetUpLastStoredValues();
        // PointsDetails starts hidden. The mode listener shows it only when ADD is selected.
        PointsDetails.setVisibility(View.GONE);

       // Asks for any missing permissions. The screen stays usable whatever the user answers,
       // because the result handler changes nothing on screen.
       reQuestPerms(LibraryIndexOrRead.this);

        UserMode.setEnabled(true);
        UserMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {

                // Both the mode text and its index are stored. StartButton checks the text, and
                // SetUpLastStoredValues restores the index.
                final String sele = modes[pos];

                SharedPreferences.Editor my_NotesEdit = my_notes.edit();
                my_NotesEdit.putString("ModeSelected", sele);
                my_NotesEdit.putInt("ModePos", pos);
                my_NotesEdit.apply();
                // ADD sets the second language to English at position 2 and locks languages two to
                // five. The value is also written to preferences, so StartButton sees "English"
                // for Lang2 even before the Lang2 listener runs.
                if(sele.equalsIgnoreCase("ADD"))
                {
                    SharedPreferences.Editor my_NotesEdit_ = my_notes.edit();
                    my_NotesEdit_.putString("Lang2", "English");
                    my_NotesEdit_.putInt("Lang2Pos", 2);
                    my_NotesEdit_.apply();

                    Lang2.setSelection(2);
                    Lang2.setEnabled(false);
                    Lang3.setEnabled(false);
                    Lang4.setEnabled(false);
                    Lang5.setEnabled(false);
                    StartButton.setText("ADD A WORD");
                    PointsDetails.setVisibility(View.VISIBLE);
                }
                else {
                    Lang2.setEnabled(true);
                    Lang3.setEnabled(true);
                    Lang4.setEnabled(true);
                    Lang5.setEnabled(true);
                    StartButton.setText("START LEARNING");
                    PointsDetails.setVisibility(View.GONE);
                }

            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Each language listener stores the chosen text under LangN and its index under LangNPos.
        // The text drives StartButton and the index restores the spinner. Picking "select" stores
        // "select", which counts as no language.
        Lang1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                final String sele = Languages[pos];

                SharedPreferences.Editor my_NotesEdit = my_notes.edit();
                my_NotesEdit.putString("Lang1", sele);
                my_NotesEdit.putInt("Lang1Pos", pos);
                my_NotesEdit.apply();
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Lang2 is also written by the ADD branch of the mode listener. Its setSelection(2) leads
        // here as well, so the last write decides the stored value.
        Lang2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                final String sele = Languages[pos];

                SharedPreferences.Editor my_NotesEdit = my_notes.edit();
                my_NotesEdit.putString("Lang2", sele);
                my_NotesEdit.putInt("Lang2Pos", pos);
                my_NotesEdit.apply();
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        Lang3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                final String sele = Languages[pos];

                SharedPreferences.Editor my_NotesEdit = my_notes.edit();
                my_NotesEdit.putString("Lang3", sele);
                my_NotesEdit.putInt("Lang3Pos", pos);
                my_NotesEdit.apply();
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        Lang4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                final String sele = Languages[pos];

                SharedPreferences.Editor my_NotesEdit = my_notes.edit();
                my_NotesEdit.putString("Lang4", sele);
                my_NotesEdit.putInt("Lang4Pos", pos);
                my_NotesEdit.apply();
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        Lang5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                final String sele = Languages[pos];

                SharedPreferences.Editor my_NotesEdit = my_notes.edit();
                my_NotesEdit.putString("Lang5", sele);
                my_NotesEdit.putInt("Lang5Pos", pos);
                my_NotesEdit.apply();
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        StartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                // "select" is the default, so on a first run with nothing stored every slot counts
                // as unchosen and the toast appears.
                String FromBtn= my_notes.getString("Lang1","select");
                String ToBtn =my_notes.getString("Lang2","select");
                String ToBtn3 =my_notes.getString("Lang3","select");
                String ToBtn4 =my_notes.getString("Lang4","select");
                String ToBtn5 =my_notes.getString("Lang5","select");

                // Proceeds when both of the first two languages are chosen, or any of the last three
                if((FromBtn.equalsIgnoreCase("select") || ToBtn.equalsIgnoreCase("select")

                ) &&(ToBtn3.equalsIgnoreCase("select")
                ) && (ToBtn4.equalsIgnoreCase("select")
                ) && (ToBtn5.equalsIgnoreCase("select")
                ))
                {

                    Toast.makeText(LibraryIndexOrRead.this,"select at least one language!",Toast.LENGTH_SHORT).show();
                }
                else{
                    // For each slot that reads "select", including one that was never stored,
                    // "select" and position 0 are written explicitly. The next activity then finds
                    // a key for every slot.
                    if(ToBtn.equalsIgnoreCase("select"))
                    {

                        SharedPreferences.Editor my_NotesEdit__ = my_notes.edit();
                        my_NotesEdit__.putString("Lang2", "select");
                        my_NotesEdit__.putInt("Lang2Pos", 0);
                        my_NotesEdit__.apply();

                    }
                    if(ToBtn3.equalsIgnoreCase("select"))
                    {

                        SharedPreferences.Editor my_NotesEdit__ = my_notes.edit();
                        my_NotesEdit__.putString("Lang3", "select");
                        my_NotesEdit__.putInt("Lang3Pos", 0);
                        my_NotesEdit__.apply();

                    }
                    if(ToBtn4.equalsIgnoreCase("select"))
                    {

                        SharedPreferences.Editor my_NotesEdit__ = my_notes.edit();
                        my_NotesEdit__.putString("Lang4", "select");
                        my_NotesEdit__.putInt("Lang4Pos", 0);
                        my_NotesEdit__.apply();

                    }
                    if(ToBtn5.equalsIgnoreCase("select"))
                    {

                        SharedPreferences.Editor my_NotesEdit__ = my_notes.edit();
                        my_NotesEdit__.putString("Lang5", "select");
                        my_NotesEdit__.putInt("Lang5Pos", 0);
                        my_NotesEdit__.apply();

                    }

                    // If no mode was ever stored, this value matches neither mode and the else
                    // branch opens ADDWORDS.
                    String userMode = my_notes.getString("ModeSelected", "");


                    if(userMode.equalsIgnoreCase("LEARN"))
                    {

                        // Before LanguageTraslator opens, the reader category is reset to "select"
                        // at position 0 in the same preferences.
                        SharedPreferences.Editor my_NotesEdit_ = my_notes.edit();
                        my_NotesEdit_.putString("CatSelectedReader","select");
                        my_NotesEdit_.putInt("ReaderPos",0);
                        my_NotesEdit_.apply();


                        Intent intent = new Intent(LibraryIndexOrRead.this, LanguageTraslator.class);
                        startActivity(intent);
                    }
                    else{
                        Intent intent = new Intent(LibraryIndexOrRead.this, ADDWORDS.class);
                        startActivity(intent);
                    }
                }
            }
        });

    }

    /**
     * Runs checkPermissions on this activity. The activity parameter is not read.
     */
    private void reQuestPerms(LibraryIndexOrRead activity){
        checkPermissions();
    }
    /**
     * Collects each entry of PERMISSIONS that is not yet granted. If any remain, all of them are
     * requested in one call under MULTIPLE_PERMISSIONS and the method returns false. It returns
     * true only when nothing had to be requested. The user's answer arrives later in
     * onRequestPermissionsResult.
     */
    private  boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p:PERMISSIONS) {
            result = ContextCompat.checkSelfPermission(this,p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {

            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),MULTIPLE_PERMISSIONS );
            return false;
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS:
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                }
                else {
                    String perStr = "";
                    for (String per : permissions) {
                        perStr += "\n" + per;
                    }

                }
                return;
            }
        }

    }

    /**
     * Hides the support action bar when the theme provides one. A null bar is left alone.
     */
    private void removeActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Writes each key together with the value at the same index, applying after every pair, so
     * theValue must be at least as long as theKey. It then shows translLayout and hides
     * WordInfortv, so both views must be non-null.
     */
    private void SetToListClaims(ArrayList<String>theKey, ArrayList<String>theValue) {

        for (int i = 0; i < theKey.size(); i++) {
            SharedPreferences.Editor my_NotesEdit_ = my_notes.edit();
            my_NotesEdit_.putString(theKey.get(i), theValue.get(i));
            my_NotesEdit_.apply();
        }
        translLayout.setVisibility(View.VISIBLE);
        WordInfortv.setVisibility(View.GONE);
    }
    /**
     * Restores the spinner positions, shows the cached counts, and starts an asynchronous Firebase
     * read that updates them. The method returns before that read completes.
     */
    private void SetUpLastStoredValues(){

        //spinners values
        int Lang1Pos = my_notes.getInt("Lang1Pos", 0);
        int Lang2Pos = my_notes.getInt("Lang2Pos", 0);
        int Lang3Pos = my_notes.getInt("Lang3Pos", 0);
        int Lang4Pos = my_notes.getInt("Lang4Pos", 0);
        int Lang5Pos = my_notes.getInt("Lang5Pos", 0);


        int ModePos = my_notes.getInt("ModePos", 0);

        Lang1.setSelection(Lang1Pos);
        Lang2.setSelection(Lang2Pos);
        Lang3.setSelection(Lang3Pos);
        Lang4.setSelection(Lang4Pos);
        Lang5.setSelection(Lang5Pos);

        UserMode.setSelection(ModePos);

        // The counts are cached as strings with "0" as the default, so the views show 0 until a
        // read succeeds.
        String  subs = my_notes.getString("Submits", "0");
        ViewSubmissions.setText(String.valueOf(subs));
        String  points = my_notes.getString("PointBalance", "0");
        ViewPoints.setText(String.valueOf(points));

        //Display User Points...
        String userPhone = my_notes.getString("UserPhone", "");
        // Reads the node named by the stored UserPhone under CONTRIBUTORS/Balances, once, without
        // keeping a listener.
        DatabaseReference score_records = FirebaseDatabase.getInstance().getReference("CONTRIBUTORS/Balances/"+userPhone);

        score_records.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // PointBalance is only read when Submits exists, so a node with points but no
                // submissions leaves both caches unchanged. The points are cached but not put on
                // ViewPoints here. The new balance appears on the next call, unless AccBal
                // overrides it.
                Long subs = snapshot.child("Submits").getValue(Long.class);
                if (subs != null) {

                    ViewSubmissions.setText(String.valueOf(subs));
                    SharedPreferences.Editor my_NotesEdit = my_notes.edit();
                    my_NotesEdit.putString("Submits", String.valueOf(subs));
                    my_NotesEdit.apply();

                    Long points = snapshot.child("PointBalance").getValue(Long.class);
                    if (points != null) {

                        SharedPreferences.Editor my_NotesEdit2 = my_notes.edit();
                        my_NotesEdit2.putString("PointBalance", String.valueOf(points));
                        my_NotesEdit2.apply();


                    }

                }
            }

            // A cancelled read is ignored, and the cached values stay on screen.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });




        // A non-empty AccBal replaces the PointBalance just shown in ViewPoints. This runs
        // immediately, before the Firebase callback can fire.
        String  Acbal = my_notes.getString("AccBal", "");
        if(!Acbal.isEmpty()){
            ViewPoints.setText(Acbal);
        }

        List<String> each = new ArrayList<>();



    }




}

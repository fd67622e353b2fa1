/*
 * Lets a user pick a curriculum, level, field and chapter, type a question with its answers and an
 * optional picture, and send it to Firebase Realtime Database, with the picture uploaded to
 * Firebase Storage. Every choice is saved in the private preferences file my_notes. Most methods
 * read the curriculum, level, field and chapter back from that file rather than from the widgets,
 * so a value counts only once a spinner listener or the submit handler has stored it. Chapter
 * names travel from the node SUBMISSIONS/curriculum/level/field/chapters into a local
 * DynamicDatbase table and from there into the chapter spinner. A short countdown runs at start
 * and on resume, then shows a button that shows an interstitial ad when one is loaded and opens
 * ReadWordOfGod.
 */
package com.edu.wowapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class QuizSelectActivity extends AppCompatActivity {
    public static final String IME_Code = "User_IME";
    /**
     * Name of the private preferences file that holds the selections, their spinner positions, the
     * phone number, the answer time and the ModeTime stamps.
     */
    public static final String UserNotes = "et_Notes";
    ImageView myProfilePic;
    SharedPreferences my_notes;
    TextView Aptxt,AddModTxt,SubMitExpand,ModulTxtView;
    /**
     * Request code passed to startActivityForResult by cropImage and matched again in
     * onActivityResult.
     */
    int PIC_CROP = 1;
    EditText modetTxt,Transdword,Transdword2,Transdword3,searchword;
    ImageTrans_CircleTransform img;
    BottomSheetBehavior behavior;
    Spinner TimerChoose,CurriculaSpinner,LevelsSpinner,FieldsSpinner,ChapsSpinner;
    Button BtnSubmT;
    /**
     * Chapter entry mode: 0 while the chapter spinner is in use, 1 while the free-text chapter box
     * is showing; only the AddModTxt click handler flips it.
     */
    private int chapterMode = 0;
    /**
     * Set by the chapter text watcher on any edit, and cleared in GetTheChapters once curriculum,
     * level and field are all stored.
     */
    private boolean chapUp=false;
    DynamicDatbase contactsDb,contactsDb2;
    /**
     * PassData is reused in onCreate to sort each fixed option list in turn; LoadDatabase rebuilds
     * PassData2 to hold the chapter list.
     */
    ArrayList<String> PassData,PassData2 = new ArrayList<>();
    /**
     * Path of the picture attached to the question. onActivityResult sets it, LoadInstiteTodat
     * reads it for the preview and uploadImage reads it for the upload; uploadImage resets it to
     * empty whether the upload succeeds or fails.
     */
    String myFile ="";
    ImageView QuesImage,QuesImage1;
    /**
     * Kept as fields because onActivityResult runs in a later callback and must look in the same
     * output file that cropImage named.
     */
    Uri fileUriOut;
    File fileOut;
    /**
     * Length in milliseconds of the countdown that startGame runs before the GO! button appears.
     */
    private static final long GAME_LENGTH_MILLISECONDS = 3000;
    private InterstitialAd interstitialAd;
    /**
     * True from resumeGame until the timer's onFinish. onPause cancels the timer but leaves this
     * flag set, so onResume knows to restart from timerMilliseconds.
     */
    private boolean gameIsInProgress;
    /**
     * Milliseconds left on the countdown, refreshed on every 50 ms tick.
     */
    private long timerMilliseconds;
    private CountDownTimer countDownTimer;
    private Button retryButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
                        super.onCreate(savedInstanceState);
                        setContentView(R.layout.activity_quiz_select);
                        QuizAdapter.employee =false;
                        removeApparBars();
        //color scheme
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        my_notes = getSharedPreferences(UserNotes, MODE_PRIVATE);
                        img = new ImageTrans_CircleTransform();
                        myProfilePic= findViewById(R.id.myProfilePic);
                        Aptxt = findViewById(R.id.Aptxt);
                        QuesImage = findViewById(R.id.QuesImage);
                        QuesImage1 = findViewById(R.id.QuesImage1);
                        AddModTxt = findViewById(R.id.AddModTxt);
                        modetTxt = findViewById(R.id.modetTxt);
                        ModulTxtView= findViewById(R.id.ModulTxtView);
                        Transdword = findViewById(R.id.Transdword);
                        Transdword2 = findViewById(R.id.Transdword2);
                        Transdword3 = findViewById(R.id.Transdword3);
                        searchword = findViewById(R.id.searchword);
                        BtnSubmT= findViewById(R.id.BtnSubmT);
                        TimerChoose = findViewById(R.id.TimerChoose);
                        interstitialAd = new InterstitialAd(QuizSelectActivity.this);
                        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen2));
                        String UserPhone=my_notes.getString("UserPhone","");
        //active expand view
                        SubMitExpand= findViewById(R.id.SubMitExpand);
        //active spinner
                        CurriculaSpinner= findViewById(R.id.CurriculaSpinner);
                        LevelsSpinner= findViewById(R.id.LevelsSpinner);
                        FieldsSpinner=findViewById(R.id.FieldsSpinner);
                        ChapsSpinner=findViewById(R.id.ChapsSpinner);

        // user details
        String storedChapter   =my_notes.getString("chapterers","");
        // When a chapter is already stored, the stored curriculum, level and field must all be
        // present. If any is missing, onCreate shows a toast and returns at once, so the spinners,
        // the listeners, the submit button and the countdown are never set up.
        if(!storedChapter.isEmpty()){
        String curr= my_notes.getString("curriculum","");
        String level= my_notes.getString("level","");
        String field= my_notes.getString("field","");
        // Per-chapter counter kept under QustNm plus the chapter name; it defaults to 1.
        int questNum =my_notes.getInt("QustNm"+storedChapter,1);
        if(!curr.isEmpty() && !field.isEmpty() && !level.isEmpty()) {
            Intent intentDrop = new Intent(this, UpdateQsService.class);
            intentDrop.setAction("com.edu.wowapp.action.DOWNLOAD");
            // Example: chapter algebra with counter 3 sends the URL extra algebra/3/3 and the
            // message extra Solutions/3 to UpdateQsService.
            intentDrop.putExtra("com.edu.wowapp.extra.URL", storedChapter + "/" + String.valueOf(questNum) + "/" + String.valueOf(questNum));
            intentDrop.putExtra("com.edu.wowapp.extra.message", "Solutions/" + questNum);
            startService(intentDrop);
        }else {Toast.makeText(this, "please update your activity!", Toast.LENGTH_SHORT).show();return;}}
        // Loads the circled profile picture and colours Aptxt from it before the spinners are
        // filled.
        GetImage();

        //spinner

                        PassData = new ArrayList<>();
                        // Each fixed option array is copied into PassData, sorted, and written
                        // back to its own field. The selection listener looks values up by
                        // position in that same field, so the adapter and the listener see the
                        // same order.
                        Collections.addAll(PassData,curriculae);
                        ArrayList<String> passer2 = new ArrayList<>();
                        // Strings sort by character code and '*' comes before letters, so the
                        // placeholder stays at index 0: the curricula become **Select
                        // Curriculum**, CAPS, IEB, Other.
                        Collections.sort(PassData);
                        curriculae = PassData.toArray(new String[PassData.size()]);
                        ArrayAdapter<String> curriculaAdapter = new ArrayAdapter<>(QuizSelectActivity.this,R.layout.spinner_row,R.id.tvCust,curriculae);
                        CurriculaSpinner.setAdapter(curriculaAdapter);
                        // The saved position indexes the sorted array; its default of 0 is the
                        // placeholder.
                        int CurPos=my_notes.getInt("CurPos",0);
                        CurriculaSpinner.setSelection(CurPos);

        // toArray has already copied the previous list into its own array, so clearing PassData
        // leaves the curriculum array unchanged.
        PassData.clear();
                        Collections.addAll(PassData,levels);
                        ArrayList<String> passer3 = new ArrayList<>();
                        Collections.sort(passer3);
                        levels= PassData.toArray(new String[PassData.size()]);
                        ArrayAdapter<String> levelsAdapter = new ArrayAdapter<>(QuizSelectActivity.this,R.layout.spinner_row,R.id.tvCust,levels);
                        LevelsSpinner.setAdapter(levelsAdapter);
                        int levPos=my_notes.getInt("levPos",0);
                        LevelsSpinner.setSelection(levPos);

        PassData.clear();
                        Collections.addAll(PassData,fields);
                        ArrayList<String> passer4 = new ArrayList<>();
                        // A space sorts before '*', so the entry written with a leading space
                        // comes ahead of the placeholder, which ends up at index 1, so the default
                        // position is looked up. Entries that appear twice in fields stay as two
                        // separate rows.
                        Collections.sort(PassData);
                        fields= PassData.toArray(new String[PassData.size()]);
                        ArrayAdapter<String> fieldsAdapter = new ArrayAdapter<>(QuizSelectActivity.this,R.layout.spinner_row,R.id.tvCust,fields);
                        FieldsSpinner.setAdapter(fieldsAdapter);
                        int fieldPos=my_notes.getInt("fieldPos",PassData.indexOf("**Select Field**"));
                        FieldsSpinner.setSelection(fieldPos);

                        // The chapter spinner offers only its placeholder until LoadDatabase gives
                        // it a new adapter.
                        ArrayAdapter<String> chapsAdapter = new ArrayAdapter<>(QuizSelectActivity.this,R.layout.spinner_row,R.id.tvCust,chaps);
                        ChapsSpinner.setAdapter(chapsAdapter);

                        // Timer choices keep their declared order and use the spinner_row2 layout.
                        ArrayAdapter<String> timesAdapter = new ArrayAdapter<>(QuizSelectActivity.this,R.layout.spinner_row2,R.id.tvCust,tims);
                        TimerChoose.setAdapter(timesAdapter);
                        int ttPos=my_notes.getInt("ttPos",0);
                        TimerChoose.setSelection(ttPos);
                        TimerChoose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Placeholder and empty entries are ignored. Any other entry is
                                // read as whole seconds: picking 45 at position 3 stores UserCTime
                                // 45 and ttPos 3 and updates the timer label.
                                String myval= tims[position];
                                if(!myval.equalsIgnoreCase("**Choose Time**") && !myval.equalsIgnoreCase("")) {
                                    TextView mytimer=findViewById(R.id.timer);
                                    SharedPreferences.Editor my_note = my_notes.edit();
                                    // Only the numeric entries get past the check above, so
                                    // parsing succeeds for every value that reaches this line.
                                    int tim =Integer.valueOf(myval);
                                    my_note.putInt("UserCTime", tim);
                                    my_note.putInt("ttPos",position);
                                    my_note.apply();
                                    TimerChoose.setSelection(position);
                                mytimer.setText("You have got "+myval+" seconds to answer the next question");
                                }
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        CurriculaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Stores the chosen name under curriculum and its index under
                                // CurPos, which onCreate restores next time; the placeholder is
                                // never stored.
                                String myval= curriculae[position];
                                if(!myval.equalsIgnoreCase("**Select Curriculum**") && !myval.equalsIgnoreCase("")) {
                                    SharedPreferences.Editor my_note = my_notes.edit();
                                    my_note.putString("curriculum", myval);
                                    my_note.putInt("CurPos", position);
                                    my_note.apply();
                                    CurriculaSpinner.setSelection(position);
                                }
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        LevelsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Same pattern as the curriculum listener, using the keys level
                                // and levPos.
                                String myval= levels[position];
                                if(!myval.equalsIgnoreCase("**Select Level**") && !myval.equalsIgnoreCase("")) {
                                    SharedPreferences.Editor my_note = my_notes.edit();
                                    my_note.putString("level", myval);
                                    my_note.putInt("levPos", position);
                                    my_note.apply();
                                    LevelsSpinner.setSelection(position);
                                }
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        FieldsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Same pattern, using the keys field and fieldPos.
                                String myval= fields[position];
                                if(!myval.equalsIgnoreCase("**Select Field**") && !myval.equalsIgnoreCase("")) {
                                    SharedPreferences.Editor my_note = my_notes.edit();
                                    my_note.putString("field", myval);
                                    my_note.putInt("fieldPos", position);
                                    my_note.apply();
                                    FieldsSpinner.setSelection(position);
                                }
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });

        ChapsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // chaps holds only the placeholder, so this listener never stores anything.
                // LoadDatabase later installs a listener over the real chapter list.
                String myval= chaps[position];
                if(!myval.equalsIgnoreCase("**Select Chapter**") && !myval.equalsIgnoreCase("")) {
                    SharedPreferences.Editor my_note = my_notes.edit();
                    my_note.putString("chapterers", myval);
                    my_note.putInt("chapsPos", position);
                    my_note.apply();
                    ChapsSpinner.setSelection(position);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // All three ad callbacks save the current time under ModeTime as yyyy-MM-dd HH:mm:ss in
        // the US locale. commit writes synchronously, so the value is saved before the next
        // activity starts or this one finishes.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                String date_ = simpleDateFormat.format(calendar.getTime());
                SharedPreferences.Editor my_note = my_notes.edit();
                my_note.putString("ModeTime", date_);
                my_note.commit();
            }
            // Closing the ad moves on to RegisterUser and finishes this screen, so pressing back
            // does not return here.
            @Override
            public void onAdClosed() {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                String date_ = simpleDateFormat.format(calendar.getTime());
                SharedPreferences.Editor my_note = my_notes.edit();
                my_note.putString("ModeTime", date_);
                my_note.commit();
                Intent intent = new Intent(QuizSelectActivity.this,RegisterUser.class);
                startActivity(intent);
                finish();
            }
            // Leaving the app through the ad also resets MarkPos to 0 and opens ReadWordOfGod,
            // without finishing this screen.
            @Override
            public void onAdLeftApplication() {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                String date_ = simpleDateFormat.format(calendar.getTime());
                SharedPreferences.Editor my_note = my_notes.edit();
                my_note.putString("ModeTime", date_);
                my_note.commit();
                SharedPreferences.Editor my_note2 = my_notes.edit();
                my_note2.putInt("MarkPos", 0);
                my_note2.commit();
                Intent intent = new Intent(QuizSelectActivity.this, ReadWordOfGod.class);
                startActivity(intent);
            }
        });


                    // Asks the database for the chapter names now; when the reply arrives it
                    // refills the local table and calls LoadDatabase.
                    GetTheChapters();
                    modetTxt.addTextChangedListener(new TextWatcher() {
                        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Any edit marks the typed chapter as changed; GetTheChapters clears
                            // the mark.
                            chapUp=true;
                        }
                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    AddModTxt.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                                  // chapterMode 1 means the text box is showing, so the handler
                                  // switches back to the spinner. chapterMode 0 means the spinner
                                  // is showing, so it spins the icon, shows the text box and
                                  // fetches the chapters again.
                                  if(chapterMode==1){
                                      AnimateView(chapterMode);
                                      modetTxt.setVisibility(View.GONE);
                                      ModulTxtView.setVisibility(View.GONE);
                                      ChapsSpinner.setVisibility(View.VISIBLE);
                                      chapterMode=0;}
                                  else {
                                      AnimateView(chapterMode);
                                      chapterMode=1; modetTxt.setVisibility(View.VISIBLE);
                                      ModulTxtView.setVisibility(View.GONE);
                                      ChapsSpinner.setVisibility(View.GONE);
                                      GetTheChapters();
                                  }
                         }
                    });

                    // Fills the chapter spinner from whatever rows the local table already holds,
                    // before the fetch above replies.
                    LoadDatabase();
                final String chosenChapter = my_notes.getString("chapterers","");
                // When a chapter is already chosen, its name is shown as a label in place of the
                // spinner. Otherwise the spinner is shown and AddModTxt gets the tinted arrow
                // icon.
                if(!chosenChapter.isEmpty()){ModulTxtView.setText(chosenChapter);ModulTxtView.setVisibility(View.VISIBLE);ChapsSpinner.setVisibility(View.GONE);
                                   }
                else {          ModulTxtView.setVisibility(View.GONE);ChapsSpinner.setVisibility(View.VISIBLE);
                    SetIcon();
                                   }
                    QuesImage1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the image picker; its result arrives in onActivityResult.
                            cropImage();
                        }
                    });
                    // A long press opens VerifyQuestion. Returning false leaves the long press
                    // unconsumed.
                    myProfilePic.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            Intent intent =new Intent(QuizSelectActivity.this,VerifyQuestion.class);
                            startActivity(intent);
                            return false;
                        }
                    });

                    BtnSubmT = findViewById(R.id.BtnSubmT);
                    BtnSubmT.setOnClickListener(new View.OnClickListener() { @Override

                    public void onClick(View view) {
                        // Every selection is read back from my_notes rather than from the
                        // spinners, so only values that a listener stored count.
                        final String phone = my_notes.getString("UserPhone","");
                        final String curr = my_notes.getString("curriculum","");
                        final String level = my_notes.getString("level","");
                        String chapter = my_notes.getString("chapterers","");
                        final String field = my_notes.getString("field","");
                        // Curriculum, level and field must all be non-empty and must not equal the
                        // plain words select curriculum, select level or select field, compared
                        // without regard to case. Otherwise a toast asks the user to set up the
                        // activity and nothing is sent.
                        if(!curr.isEmpty() && !curr.equalsIgnoreCase("select curriculum") && !level.isEmpty() && !level.equalsIgnoreCase("select level") && !field.isEmpty() && !field.equalsIgnoreCase("select field")){
                        // Typed chapter text takes priority: it is trimmed, lower-cased and saved
                        // under chapterers, so '  Algebra ' becomes 'algebra'. It names database
                        // nodes and files, so '.', '#', '$', '[', ']' and '/' become '_'. With no
                        // typed text the stored chapter is used, and an empty or select chapter
                        // value stops here with a toast.
                        if(!modetTxt.getText().toString().isEmpty()){
                                   chapter =modetTxt.getText().toString().trim().toLowerCase().replaceAll("[.#$\\[\\]/]", "_");
                                   SharedPreferences.Editor my_ops =my_notes.edit();
                                my_ops.putString("chapterers", chapter);
                                my_ops.apply(); }
                                   else if(chapter.equalsIgnoreCase("select chapter") || chapter.equalsIgnoreCase("")){
                                                   Toast.makeText(QuizSelectActivity.this, "please edit to add chapter", Toast.LENGTH_SHORT).show();
                                                   return;
                                   }
                        final String finalChapter = chapter;

                        // The two answer boxes and the topic are required and get an error mark
                        // when empty; Transdword3 may stay empty.
                        if (Transdword.getText().toString().isEmpty()) {Transdword.setError("invalid entry");return;}
                        if (Transdword2.getText().toString().isEmpty()) {Transdword2.setError("invalid entry");return;}
                        if (searchword.getText().toString().isEmpty()) {searchword.setError("invalid entry");return;}
                        final String word = Transdword.getText().toString().trim();
                        final String word2 = Transdword2.getText().toString().trim();
                        final String optnw = Transdword3.getText().toString().trim();
                        final String topic = searchword.getText().toString().trim();
                        // One-element arrays let the anonymous listener below store a value that
                        // the later callback can read, because captured locals must be final.
                        final String[] submissionKey = {String.valueOf(System.currentTimeMillis())};
                        final Long[] serverTimestamp = {null};
        //upload
                    DatabaseReference myConnectionsRef = FirebaseDatabase.getInstance().getReference("CONTRIBUTORS");
                    // Writes the server timestamp under timestamps/<phone> and reads it back once;
                    // that number becomes the key of this submission.
                    DatabaseReference userStatusTimestampDatabaseReference = FirebaseDatabase.getInstance().getReference().child("timestamps/"+phone);
                    userStatusTimestampDatabaseReference.setValue(ServerValue.TIMESTAMP);
                    userStatusTimestampDatabaseReference.addListenerForSingleValueEvent(new ValueEventListener(){
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // getValue gives null when the node holds nothing, and the key then
                            // stays the device time it started with.
                            Long lastOnlineTimestamp = dataSnapshot.getValue(Long.class);
                            if (lastOnlineTimestamp != null) {
                                submissionKey[0] = String.valueOf(lastOnlineTimestamp);
                                serverTimestamp[0] = lastOnlineTimestamp;
                            }
                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });


        // Submissions live under SUBMISSIONS/curriculum/level/field, one child per submission,
        // keyed by the timestamp.
        final   String submpath = "SUBMISSIONS/"+curr+"/"+level+"/"+field;
        final DatabaseReference pathChaptersRef = FirebaseDatabase.getInstance().getReference().child("PathChapters");
       final DatabaseReference myRef = FirebaseDatabase.getInstance().getReference().child(submpath);
       // The snapshot from this single read is never inspected; the callback only schedules the
       // writes. The key submissionKey[0] starts as the device time and the timestamp listener
       // above replaces it with the server's when that answer comes first.
       myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
           public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Children 00 to 03 hold topic, word, word2 and optnw. Child 04, the picture URL,
                // is added later by uploadImage.
                myRef.child(submissionKey[0]).child("00").setValue(topic);
                myRef.child(submissionKey[0]).child("01").setValue(word);
                myRef.child(submissionKey[0]).child("02").setValue(word2);
                myRef.child(submissionKey[0]).child("03").setValue(optnw);
                // Index entries: the chapter is listed under chapters, a 01 marker goes under
                // PathChapters/curriculum/level/field/chapter/key, the key is stored under
                // PathChapters/PathQuestions/topic, and the latest key is recorded under
                // CONTRIBUTORS/AllPhones/phone. The topic and chapter text become path segments,
                // so a '/' in the topic adds extra levels; its '.', '#', '$', '[' and ']' become '_'.
                myRef.child("chapters").child(submissionKey[0]).setValue(finalChapter);
                pathChaptersRef.child(curr).child(level).child(field).child(finalChapter).child(submissionKey[0]).setValue("01");
                pathChaptersRef.child("PathQuestions").child(questionKey(topic.trim())).setValue(submissionKey[0]);
                myConnectionsRef.child("AllPhones").child(phone).setValue(submissionKey[0]);
                // The upload starts before the boxes are cleared. uploadImage takes the path and
                // the key as arguments but reads the picture path from myFile itself.
                uploadImage(submpath,submissionKey[0]);modetTxt.setText("");
                Transdword.setText("");Transdword2.setText("");
                Transdword3.setText("");searchword.setText("");
                QuesImage.setImageBitmap(null);
           }
            @Override
            public void onCancelled(@NonNull DatabaseError error) { }});

                                    }else {Toast.makeText(QuizSelectActivity.this, "please set up the activity!", Toast.LENGTH_SHORT).show();}

                            }
        });
        // The SubMitExpand hint shows while the sheet is collapsed, hidden or settling and is
        // removed while it is dragged or expanded. During a slide it is made INVISIBLE, which
        // keeps its space in the layout.
        behavior = BottomSheetBehavior.from(findViewById(R.id.design_bottom_sheet5));
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_DRAGGING: {
                        SubMitExpand.setVisibility(View.GONE);
                        break;}
                    case BottomSheetBehavior.STATE_SETTLING:
                        SubMitExpand.setVisibility(View.VISIBLE);
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:    {
                        SubMitExpand.setVisibility(View.GONE);
                        break;}
                    case BottomSheetBehavior.STATE_COLLAPSED: {
                        SubMitExpand.setVisibility(View.VISIBLE);
                        break;
                    }
                    case BottomSheetBehavior.STATE_HIDDEN:     {
                        SubMitExpand.setVisibility(View.VISIBLE);
                        break;}
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                SubMitExpand.setVisibility(View.INVISIBLE);
            }
        });
        //active advert
                        retryButton = findViewById(R.id.showAd);
        // The button stays hidden until the countdown's onFinish shows it with the text GO!.
        retryButton.setVisibility(View.INVISIBLE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the ad if one is loaded and otherwise restarts the countdown; in both
                // cases the time is saved and ReadWordOfGod opens straight away.
                showInterstitial();
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                String date_ = simpleDateFormat.format(calendar.getTime());
                SharedPreferences.Editor my_note = my_notes.edit();
                my_note.putString("ModeTime", date_);
                my_note.commit();
                Intent intent = new Intent(QuizSelectActivity.this, ReadWordOfGod.class);
                startActivity(intent);
            }
        });
                    // Starts the first countdown and, if no ad is loading or loaded, the first ad
                    // request.
                    startGame();
            }

    /**
     * Reads the stored selection and fetches its chapter list from the database once. Each chapter
     * is copied into the local table named curriculum_level_field, and the spinner is then
     * reloaded. Example: CAPS, Grade 10 and Mathematics read SUBMISSIONS/CAPS/Grade
     * 10/Mathematics/chapters into the table CAPS_Grade 10_Mathematics.
     */
    private void GetTheChapters() {
            String curr= my_notes.getString("curriculum","");
            String level= my_notes.getString("level","");
            String chapter= my_notes.getString("chapterers","");
            String field= my_notes.getString("field","");

            // When any part is missing, only a toast is shown; the query below still runs, with
            // the empty parts in its path.
            if(!curr.isEmpty() && !field.isEmpty() && !level.isEmpty()){
                if (chapUp) {
                    chapUp=false;
                }
            }
                   else {Toast.makeText(this, "Provide all the details about your activity!", Toast.LENGTH_SHORT).show();}
                int chapterData = my_notes.getInt(curr+"/"+level+"/"+field+"Data",0);
                FirebaseDatabase.getInstance().getReference().child("SUBMISSIONS/"+curr+"/"+level+"/"+field+"/chapters").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // If the chapters node does not exist, the table and the spinner stay as
                        // they were.
                        if(dataSnapshot.exists()) {
                            for (DataSnapshot snapshot1 : dataSnapshot.getChildren()) {
                                String chapterName = snapshot1.getValue(String.class);
                                if(chapterName!=null){
                                    // Each non-null chapter is passed to insertData together with
                                    // four n_n_n_e filler values.
                                    contactsDb = new DynamicDatbase(QuizSelectActivity.this,curr+"_"+level+"_"+field);
                                    contactsDb.insertData(chapterName,"n_n_n_e","n_n_n_e","n_n_n_e","n_n_n_e");}
                            }
                            // Reloads once, after every chapter has been inserted.
                            LoadDatabase(); }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
        }
    /**
     * Builds the chapter spinner from every row of the table for the stored curriculum, level and
     * field, then empties the table, so each fetch fills it from scratch.
     */
    private void LoadDatabase() {
            String curr= my_notes.getString("curriculum","");
            String level= my_notes.getString("level","");
            String chapter= my_notes.getString("chapterers","");
            String field= my_notes.getString("field","");

            PassData2 = new ArrayList<>();
            contactsDb = new DynamicDatbase(this, curr + "_" + level + "_" + field);
            if (contactsDb.getReadableDatabase() != null) {
                Cursor cursor = contactsDb.getAllData();
                // A null or empty cursor leaves the spinner's current adapter in place.
                if (cursor != null && cursor.getCount() > 0) {
                    // The placeholder is added first and stays at index 0 after sorting, because
                    // '*' sorts before letters and digits.
                    PassData2.add("**Select Chapter**");
                    while (cursor.moveToNext()) {
                        // Column 1 of each row is taken as the chapter name.
                        String mod  = String.valueOf(cursor.getString(1));
                        PassData2.add(mod);
                        // The adapter is built only once, on the last row, after the whole list
                        // has been collected.
                        if (cursor.isLast() && PassData2.size() > 0) {
                            ArrayList<String> passer2 = new ArrayList<>();
                            Collections.sort(PassData2);
                            final String[] mods = PassData2.toArray(new String[PassData2.size()]);
                            final ArrayAdapter<String> chapterAdapter = new ArrayAdapter<>(QuizSelectActivity.this,R.layout.spinner_row,R.id.tvCust,mods);
                            ChapsSpinner.setAdapter(chapterAdapter);
                            // Replaces the listener set in onCreate with one that indexes this
                            // sorted array and stores the choice under chapterers and chapsPos.
                            ChapsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                String myval= mods[position];
                                                if(!myval.equalsIgnoreCase("**Select Chapter**") && !myval.equalsIgnoreCase("")) {
                                                    SharedPreferences.Editor my_note = my_notes.edit();
                                                    my_note.putString("chapterers", myval);
                                                    my_note.putInt("chapsPos", position);
                                                    my_note.apply();
                                                    ChapsSpinner.setSelection(position);
                                            }
                                }
                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
                            // Clearing the table here means the next fetch does not add its rows
                            // to the old ones.
                            contactsDb.deleteAll();
                            chapterAdapter.notifyDataSetChanged();
                        } }
                }
                if (cursor != null) cursor.close();
            }
        }
    /** The topic as a PathQuestions key: '.', '#', '$', '[' and ']' become '_'. */
    static String questionKey(String topic) {
        return topic.replaceAll("[.#$\\[\\]]", "_");
    }
    private void UpdateModule(String mod) {
            String curr= my_notes.getString("curriculum","");
            String level= my_notes.getString("level","");
            String chapter= my_notes.getString("chapterers","");
            String field= my_notes.getString("field","");
        if(!curr.isEmpty() && !level.isEmpty() && !chapter.isEmpty() && !field.isEmpty()){

                }


    }
    /**
     * Tints the arrow icon with go_ahead using SRC_ATOP, which keeps the icon's shape and replaces
     * its colour. setBackground needs API 16, so older devices keep their existing background.
     */
    private void SetIcon() {
            Drawable drawable2 = getResources().getDrawable(R.drawable.ic_keyboard_tab_black_24dp);
            drawable2.setColorFilter(getResources().getColor(R.color.go_ahead),
                    PorterDuff.Mode.SRC_ATOP);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                AddModTxt.setBackground(drawable2);
            }
    }
    /**
     * chapterMode is the mode before the toggle. For 1 it restores the plain edit icon and stops
     * any rotation. For 0 it shows the tinted arrow and spins it about its centre from -90 to 360
     * degrees, 450 degrees in all, over 500 ms at constant speed.
     */
    private void AnimateView(int chapterMode) {
            if(chapterMode==1){
                Drawable drawable = getResources().getDrawable(android.R.drawable.ic_menu_edit);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    AddModTxt.setBackground(drawable);AddModTxt.clearAnimation();}
            }else {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_keyboard_tab_black_24dp);
                drawable.setColorFilter(getResources().getColor(R.color.go_ahead),
                        PorterDuff.Mode.SRC_ATOP);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    AddModTxt.setBackground(drawable);}
                RotateAnimation rotate = new RotateAnimation(-90f,360f,Animation.RELATIVE_TO_SELF, 0.5f ,Animation.RELATIVE_TO_SELF, 0.5f );
                rotate.setDuration(500);rotate.setInterpolator(new LinearInterpolator());
                AddModTxt.startAnimation(rotate);
            }
    }
    /**
     * Option lists; the first entry of each is the placeholder that the listeners refuse to store.
     * Timer values are in seconds.
     */
    String[] tims = {"**Choose Time**","15","30","45","60"};
    String[] curriculae = {"**Select Curriculum**","IEB","CAPS","Other"};
    String[] levels = {"**Select Level**","University Level","College Level","Grade R","Grade 1","Grade 2","Grade 3","Grade 4", "Grade 5","Grade 6","Grade 7","Grade 8","Grade 9","Grade 10", "Grade 11","Grade 12"};
    String[] fields = {"**Select Field**","Life Orientation","English","Afrikaans","Fiction","Art and Culture","Technology","Mathematics","Accounting","Physical Sciences","Natural Sciences","Technology","Business Economics","Business Management","Chemistry","Physics","Mathematical Literacy","Agricultural Sciences","Social Sciences","Geography","Geographical Sciences","Graphic Design","Mechanical Engineering","Biological Sciences","Biochemistry","Biotechnology","Ecology","Microbiology","Zoology","Human Physiology","Entomology","Genetics","Medical Sciences","Plant Science","Culinary Science","Food Science","Nutrition","Agricultural Economics"," Agribusiness Management","Animal Science","Pasture Science","Applied Plant","Soil Science","Clothing Retail Management","Hospitality Management","Geo Informatics","Geology","Meteorology","Environmental Sciences","Engineering and Environmental Geology","Actuarial and Financial Mathematics","Meteorology","Speech-Language Pathology","Audiology","Law","Languages","Industrial Sociology and Labour Studies","Philosophy, Politics and Economics","Information Design","Visual Studies","Arts","Music","Drama","International Studies","Political Studies","Chemical Engineering","Civil Engineering","Electrical Engineering","Electronic Engineering","Industrial Engineering","Metallurgical Engineering","Mining Engineering","Computer Engineering","Architecture","Town and Regional Planning","Quantity Surveying","Information Technology","Computer Science","Multimedia","Information and Knowledge Systems","Information Science","Publishing","Informatics","Dental Surgery","Oral Hygiene","Dietetics","Nursing Science","Occupational Therapy","Physiotherapy","Radiography","Clinical Medical Practice","Medicine and Surgery","Sports Science","Travel and Tourism","Life Sciences","Historical Sciences","Business Studies","Theology","Divinity","Educator,Assessor","Educator,Administrator","Educator,Mediator","Educator,Leader","Educator,Pastoral","Educator,Role"};
    String[] chaps = {"**Select Chapter**"};
    /**
     * Confirmation dialog that uploadImage shows as soon as the upload starts; both buttons only
     * dismiss it.
     */
    private void SubmissionResults() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(QuizSelectActivity.this);
        builder1.setCancelable(true);
        builder1.setIcon(R.mipmap.ic_launcher);
        builder1.setMessage("Your question has been successfully submitted to our team for review and approval. We have got all rights to reject any question that goes against our regulatory standards.");
        builder1.setPositiveButton( "GO IT",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    } });
        builder1.setNeutralButton("DISMISS",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }});
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Cancels any running timer and builds a new one of the given length that ticks every 50 ms.
     * It is built but not started; resumeGame starts it.
     */
    private void createTimer(long seconds) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        final TextView timerTextView = findViewById(R.id.timer);
        // Tick counter kept in an array so the anonymous timer can change it.
        final int[] cont = {0};

        countDownTimer = new CountDownTimer(seconds, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerMilliseconds = millisUntilFinished;
                // Draws a growing row of dots. Counts 0 to 3 each add a step, later steps come at
                // 5, 8, 10, 13, 15 and 18, and other counts keep the previous text. At 20 the
                // longest row shows and the count returns to 0, so one cycle lasts about 20 ticks,
                // roughly one second, and a 3000 ms run gives about three cycles.
                if(cont[0] ==0){timerTextView.setText("..");}
                if(cont[0] ==1){timerTextView.setText("....");}
                if(cont[0] ==2){timerTextView.setText("......");}
                if(cont[0] ==3){timerTextView.setText("........");}
                if(cont[0] ==5){timerTextView.setText("..........");}
                if(cont[0] ==8){timerTextView.setText("............");}
                if(cont[0] ==10){timerTextView.setText("..............");}
                if(cont[0] ==13){timerTextView.setText("................");}
                if(cont[0] ==15){timerTextView.setText("..................");}
                if(cont[0] ==18){timerTextView.setText("....................");}
                cont[0]++;
                if(cont[0] ==20){timerTextView.setText("......................");cont[0]=0;}

            }

            @Override
            public void onFinish() {
                // When time runs out the game is marked over, so onResume will not restart it. The
                // label shows the chosen answer time, or 30 if none was saved, and the GO! button
                // appears.
                cont[0]=0;
                gameIsInProgress = false;
                int tim = my_notes.getInt("UserCTime",30);
                timerTextView.setText("You have got "+String.valueOf(tim)+" seconds to answer the next question");
                retryButton.setText("GO!");
                retryButton.setVisibility(View.VISIBLE);
            }
        };
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restarts only an unfinished countdown, using the milliseconds left at its last tick.
        if (gameIsInProgress) {
            resumeGame(timerMilliseconds);
        }
    }

    @Override
    public void onPause() {
        // Stops the timer while the screen is paused; gameIsInProgress stays true so onResume can
        // continue it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    private void removeApparBars(){
        ActionBar mActionBar=getSupportActionBar();
        if (mActionBar!=null){
            mActionBar.hide();
        }
    }
    /**
     * With no loaded ad, startGame runs instead, which also requests a new ad when none is
     * loading.
     */
    private void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 500);
        } else {
            startGame();
        }

    }

    private void startGame() {

        // Requests an ad only when none is loading or loaded, so repeated starts do not pile up
        // requests.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
        retryButton.setVisibility(View.INVISIBLE);
        resumeGame(GAME_LENGTH_MILLISECONDS);
    }
    /**
     * The flag and the remaining time must be set before the timer is built and started, because
     * onResume and the ticks rely on both.
     */
    private void resumeGame(long milliseconds) {
        gameIsInProgress = true;
        timerMilliseconds = milliseconds;
        createTimer(milliseconds);
        countDownTimer.start();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

//active media image
                private void GetImage() {
                            // Without permission to read storage, a toast is shown, the permission
                            // is requested with code 1, and the bundled smartlogo drawable is
                            // shown as the circled profile picture.
                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                Toast.makeText(this, "Permission not granted", Toast.LENGTH_SHORT).show();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    ActivityCompat.requestPermissions(this, new String[]{
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                    }, 1);
                                }
                                int resID = getResources().getIdentifier("smartlogo", "drawable", getPackageName());
                                Drawable drawable = getResources().getDrawable(resID);
                                // scaleImage2 turns a bitmap drawable into a 250 by 250 bitmap,
                                // and extractThumbnail with the bitmap's own width and height
                                // keeps that size.
                                Bitmap originalBitmap = ((BitmapDrawable) scaleImage2(drawable, 0f)).getBitmap();
                                Bitmap b = ThumbnailUtils.extractThumbnail(originalBitmap, originalBitmap.getWidth(), originalBitmap.getHeight(), 1);
                                myProfilePic.setImageBitmap(img.transform(b));
                                extractColor(originalBitmap);
                            }else {
                            img = new ImageTrans_CircleTransform();
                            // With permission, the picture at EasyLearn/Files/Media/pro_pic.jpg on
                            // external storage is decoded toward 100 by 100, cut to a circle by
                            // ImageTrans_CircleTransform, and used to colour Aptxt.
                            String fullpath = Environment.getExternalStorageDirectory() + "/EasyLearn/Files/Media/pro_pic.jpg";
                            File fiale =new File(fullpath);
                            if (fiale.exists()){
                            Bitmap my_img= decodeSampledBitmap(fullpath,100,100);
                            if(my_img!=null){
                            Bitmap b = ThumbnailUtils.extractThumbnail(my_img, my_img.getWidth(), my_img.getHeight(), 1);
                            Bitmap circled = img.transform(b);
                            myProfilePic.setImageBitmap(circled);
                            extractColor(circled);
                        }else {
                                int resID = getResources().getIdentifier("smartlogo", "drawable", getPackageName());
                                Drawable drawable = getResources().getDrawable(resID);
                                Bitmap originalBitmap = ((BitmapDrawable) scaleImage2(drawable, 0f)).getBitmap();
                                extractColor(originalBitmap);
                             }
                         }else {
                            // If the file is missing, the logo is shown instead, in the same way
                            // as in the no-permission branch.
                            int resID = getResources().getIdentifier("smartlogo", "drawable", getPackageName());
                            Drawable drawable = getResources().getDrawable(resID);
                            Bitmap originalBitmap = ((BitmapDrawable) scaleImage2(drawable, 0f)).getBitmap();
                            Bitmap b = ThumbnailUtils.extractThumbnail(originalBitmap, originalBitmap.getWidth(), originalBitmap.getHeight(), 1);
                            myProfilePic.setImageBitmap(img.transform(b));
                            extractColor(originalBitmap);
                         }

                                  } }
        /**
         * Null and non-bitmap drawables come back unchanged. A bitmap drawable comes back as a new
         * 250 by 250 BitmapDrawable scaled without filtering, whatever scaleFactor is passed.
         */
        public Drawable scaleImage2(Drawable image, float scaleFactor) {
            if ((image == null) || !(image instanceof BitmapDrawable)) {
                return image; }
            Bitmap b = ((BitmapDrawable)image).getBitmap();

            Configuration configuration = new Configuration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.getLayoutDirection();
            }
            Bitmap bitmapResized = Bitmap.createScaledBitmap( b,250, 250,false);
            Bitmap b3 = ThumbnailUtils.extractThumbnail(bitmapResized, bitmapResized.getWidth(), bitmapResized.getHeight(), 1);
            BitmapDrawable d = new BitmapDrawable(getResources(), b3);
            bitmapResized.recycle();
            return d; }

    /**
     * Palette works asynchronously. In its callback the dark muted colour fills Aptxt's background
     * and the light vibrant colour its text, and each falls back to white when the palette has no
     * such swatch.
     */
    private void extractColor(Bitmap circled) {
        Palette.from(circled).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                int defaultColor = getResources().getColor(R.color.white);
                int vibrantColor = palette.getLightVibrantColor(defaultColor);
                int mutedColor = palette.getDarkMutedColor(defaultColor);
                Aptxt.setBackgroundColor(mutedColor);
                Aptxt.setTextColor(vibrantColor);
            }
        });
    }

    /**
     * Uses the screen's pixel size as the target, so a picture larger than the screen is sampled
     * down.
     */
    private Bitmap decodeSampledBitmap(String fullpath) {
            Display display = getWindowManager().getDefaultDisplay();
            android.graphics.Point size = new android.graphics.Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            return decodeSampledBitmap(fullpath, width, height);
        }

    /**
     * Decodes in two passes: the first reads only the image's size, and the second decodes with
     * the power-of-two sample size worked out from it. The result is null when the file cannot be
     * decoded.
     */
    private Bitmap decodeSampledBitmap(String fullpath, int width, int height) {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // First decode with inJustDecodeBounds=true to check dimensions
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(fullpath, options);
                // Calculate inSampleSize
                options.inSampleSize = calculateInSampleSize(options, width, height);
                // Decode bitmap with inSampleSize set
                options.inJustDecodeBounds = false;
              return  BitmapFactory.decodeFile(fullpath, options);
            }

    /**
     * Doubles the sample size while half of each side, divided by it, still reaches the target, so
     * both decoded sides stay at least the requested size. Example: 4000 by 3000 toward 540 gives
     * halves of 2000 and 1500; the size goes from 1 to 2 to 4, then 500 >= 540 fails, so 4 is
     * returned and the decode is about 1000 by 750. An image already within the target returns 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
                // Raw height and width of image
                final int height = options.outHeight;
                final int width = options.outWidth;
                int inSampleSize = 1;
                if(height>reqHeight||width>reqWidth)
                {
                    final int halfHeight = height/2;
                    final int halfWidth = width/2;
                    while ((halfHeight/inSampleSize)>=reqHeight&&(halfWidth/inSampleSize)>=reqWidth)
                    {inSampleSize*=2;}
                }
                return inSampleSize;
            }

    /**
     * Opens the gallery picker with crop extras asking for a square whose sides equal the display
     * width, and names a timestamped jpg in the external cache directory as the output. The file
     * is kept in fileOut for onActivityResult.
     */
    private void cropImage() {
                Intent intent  = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                intent.putExtra("crop","true");
                //outputX,outputY for crop image size,  aspectX,aspectY for crop ratio
                intent.putExtra("scale",true);
                intent.putExtra("aspectX",1);
                intent.putExtra("aspectY",1);
                int displayWidth =DeviceDimensionsHelper.getDisplayWidth(QuizSelectActivity.this);
                intent.putExtra("outputX",displayWidth);
                intent.putExtra("outputY",displayWidth);
                intent.putExtra("return-data",true);
                fileOut = new File(getExternalCacheDir(),String.valueOf(System.currentTimeMillis()) + ".jpg");
                fileUriOut = Uri.fromFile(fileOut);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUriOut);
                startActivityForResult(intent,PIC_CROP);
            }
    @SuppressLint("SdCardPath")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
                // Only a successful PIC_CROP result is handled. The output path becomes myFile and
                // LoadInstiteTodat previews it, or does nothing if no file was written there.
                if (resultCode == RESULT_OK) {
                    if (requestCode == PIC_CROP){
                        String path = String.valueOf(fileOut);
                        decodeSampledBitmap(path);
                        myFile = path;
                        LoadInstiteTodat();
                   }
            }
    }
    /**
     * Writes the bitmap as a quality-100 JPEG to EasyLearn/Files/Media/qsupdate.jpg, creating the
     * folders and replacing any older file, then refreshes the preview from myFile. Write errors
     * are printed and otherwise ignored.
     */
    @SuppressLint("SdCardPath")
    private void saveImage(Bitmap finalBitmap) {
                String root2 = Environment.getExternalStorageDirectory().toString();
                File myDir2 = new File(root2, "EasyLearn/Files/Media");
                myDir2.mkdirs();
                Random generator = new Random();
                int n = 10000;
                n = generator.nextInt(n);
                String fname = "qsupdate.jpg";
                String fullpath =  Environment.getExternalStorageDirectory() + "/EasyLearn/Files/Media/qsupdate.jpg";
                File file = new File(myDir2, fname);
                if (file.exists()) file.delete();
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    LoadInstiteTodat();
                } catch (Exception e) {
                    e.printStackTrace();
                }
    }
    /**
     * Uploads the file at myFile to Storage under User/<phone>/<random UUID>/questpic.jpg; with no
     * picture picked only the confirmation dialog is shown.
     * getDownloadUrl is chained onto the upload, and on success the URL is stored as child 04 of
     * the submission at Userpath/submissionKey.
     */
    private void uploadImage(String Userpath,String submissionKey) {
        FirebaseStorage storage = FirebaseStorage.getInstance();
        FirebaseDatabase  databasePro = FirebaseDatabase.getInstance();
        String curr= my_notes.getString("curriculum","");
        String level= my_notes.getString("level","");
        String chapter= my_notes.getString("chapterers","");
        String field= my_notes.getString("field","");
        String phone = my_notes.getString("UserPhone","");
        if (myFile.isEmpty()) { SubmissionResults(); return; }
        final Uri filePath = Uri.fromFile(new File(myFile));
        if (filePath != null) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("picture updating...");
            progressDialog.show();
            final StorageReference ref = storage.getReference().child("User/"+phone+"/"+ UUID.randomUUID().toString() +"/questpic.jpg");
            // continueWithTask rethrows an upload failure, so the completion listener sees a
            // failed task and no download URL is requested.
            ref.putFile(filePath).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }
                    // Continue with the task to get the download URL
                    return ref.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    if (task.isSuccessful()) {
                        Uri downloadUri = task.getResult();
                        FirebaseDatabase.getInstance().getReference(Userpath+"/"+submissionKey).child("04").setValue(String.valueOf(downloadUri)); //storing images
                        progressDialog.dismiss();
                        Toast.makeText(QuizSelectActivity.this, "picture upload successful", Toast.LENGTH_SHORT).show();
                        // myFile is cleared on both outcomes, so the next submission has no
                        // picture unless a new one is picked.
                        myFile ="";
                    } else {
                        progressDialog.setMessage("picture failed to upload...");
                        myFile ="";
                    }
                }
            });
            // The confirmation dialog appears and the preview is hidden right after the upload
            // starts, not when it finishes.
            SubmissionResults();
            QuesImage.setVisibility(View.GONE);
            }}
    /**
     * Shows the file at myFile in QuesImage, decoded toward 540 by 540, or requests the storage
     * permission if it is missing. Returns without change when the file is missing or cannot be
     * decoded.
     */
    private void LoadInstiteTodat() {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission not granted", Toast.LENGTH_SHORT).show();
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                    }, 1);
                } else {
                    img = new ImageTrans_CircleTransform();
                    Bitmap b;
                    String fullpath = myFile;
                    File fiale = new File(fullpath);
                    if (!fiale.exists()) {  return;    }
                    Bitmap my_img = decodeSampledBitmap(fullpath, 540, 540);
                    if (my_img != null) {
                        b = ThumbnailUtils.extractThumbnail(my_img, my_img.getWidth(), my_img.getHeight(), 1);
                        QuesImage.setImageBitmap(b);
                        QuesImage.setVisibility(View.VISIBLE);
                    } else {   return; }
                } }

}

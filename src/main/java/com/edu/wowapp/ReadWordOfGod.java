/*
 * Runs one timed quiz round. It reads the next question row for the stored curriculum, level,
 * field and chapter from a local SQLite table, shows it in a grid, and counts down an answer
 * window measured from a stored start time. An answer comes either from a local broadcast carrying
 * a number or from a tap on a ColorAdapter cell; both set the shared flags done, escape, finished
 * and hanldler, play a sound and, after a delay, credit a daily point through sENDPOS. Sound
 * effects share one MediaPlayer that each playSound call replaces, while background music loops on
 * a second one. goShutActivity closes the screen after timerTFX milliseconds, and
 * SharedPreferences hold the question position, daily points, win flags and verse position.
 */
package com.edu.wowapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

public class ReadWordOfGod extends AppCompatActivity {
    /**
     * Opened again for every question load, and closed at the end of AddToAdapter.
     */
    DynamicDatbase contactsDb;
    TextView BalanceTxt;
    MediaPlayer FXPlayer;
    TextView feedStat;
    QuizAdapter quizAdapter;
    ColorAdapter colorAdapter;
    Button goBackBtn;
    /**
     * Pattern used for both the current time and the stored "ModeTime" value; if the stored value
     * does not parse with it, the tick's exception is caught and no countdown or expiry happens on
     * that tick.
     */
    private String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Length of the answer window in seconds, added to "ModeTime" to get the expiry. It is read
     * from "UserCTime" in onCreate, with 30 as the default.
     */
    private int incrtime = 30;
    MediaPlayer FXPlayer2;
    /**
     * Counts ColorAdapter binds of recycled views; freshly drawn numbers are applied to cells only
     * while this is below 10.
     */
    private int finishedStrat;
    /**
     * Counts how often the draw produced 1 during those early binds; once it exceeds 1, later
     * draws are pushed downward.
     */
    private int WinPosAgain;
    GridView gridView;
    ArrayList<SchoolIndex> schoolIndices;
    /**
     * Stays 0 until the first draw of 1 and then holds 1; the cell whose id matches it is
     * highlighted once loaded2 is set.
     */
    private int positioned;
    /**
     * done means an answer or the timeout has been taken, and later answers are ignored; escape
     * then says the round was lost, whether by a wrong answer or by running out of time.
     */
    public volatile boolean done;
    public volatile boolean escape;
    /**
     * loaded1 is set once the winning cell is recorded; loaded2 is set once cells should show the
     * result images.
     */
    public volatile boolean loaded1, loaded2;
    /**
     * Set when an answer arrives or the timer has handled expiry, so the expiry branch runs its
     * lost-round steps only once.
     */
    public volatile boolean finished;
    /**
     * hanldler guards the end-sound path in the timer; noText stops the countdown from overwriting
     * feedback text after sENDPOS.
     */
    public volatile boolean hanldler,noText;
    Handler timerHandler;
    Runnable timerRunnable;
    TextView wordTxt, monthlyPoints;
    private String[] data = {"1", "2", "3", "4", "5", "6", "7", "8", "9"};
    int[] images = {
            R.drawable.jerry_crop, R.drawable.right_walk, R.drawable.jerry_crop, R.drawable.right_walk, R.drawable.jerry_crop,
            R.drawable.right_walk, R.drawable.jerry_crop, R.drawable.right_walk, R.drawable.jerry_crop,};
    SharedPreferences my_notes;
    ImageTrans_CircleTransform img;
    ImageView myProfilePic;
    TextView Aptxt;
    public static final String IME_Code = "User_IME";
    public static final String UserNotes = "et_Notes";
    int evet=0;
    /**
     * Raised by the 500 ms refresh and by each counting tick; the start sound's completion
     * listener closes the screen only once this reaches 7.
     */
    int timeOnStart=0;
    /**
     * Delay in milliseconds before goShutActivity finishes the screen. Its value is read when the
     * close is posted, so a later change does not move a close that is already posted. Values
     * used: 10000 initially, 60000 after a correct answer, 500 for the go-back button, 3000 for
     * Back and 0 after the start sound ends.
     */
    int timerTFX=10000;
    /**
     * Set to 1 once the end sound plays, which keeps the start sound's completion listener from
     * closing the screen.
     */
    int FXTime=0;

    // Receives the picked position from outside this screen
    private BroadcastReceiver mViewVisible = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "number" extra reads as 0 and is handled as a wrong answer.
            final int winCheck = intent.getIntExtra("number", 0);
            // Only the first answer counts. Setting finished and hanldler here makes the timer's
            // expiry branch skip both the lost-round marking and its own end sound.
            if (!done) {
                done = true;
                finished = true;
                hanldler = true;
                String monthUrl = my_notes.getString("ThisMonthIs", "");
                // This path starts DownloadService with the month URL stored under "ThisMonthIs";
                // the tap path in ColorAdapter does not.
                Intent downloadIntent = new Intent(ReadWordOfGod.this, DownloadService.class);
                downloadIntent.setAction("com.edu.wowapp.action.DOWNLOAD");
                downloadIntent.putExtra("com.edu.wowapp.extra.URL", monthUrl);
                ReadWordOfGod.this.startService(downloadIntent);
                SharedPreferences.Editor editor = my_notes.edit();
                editor.putInt("WinCheck", winCheck);
                editor.apply();
                // 1 means correct. The 60 s value only affects closes posted after this point.
                if(winCheck==1){
                    escape=false;
                    timerTFX=60000;
                    playSound("aud_money");
                }else{
                    escape=true;
                    playSound("aud_one");
                }
                loaded2 = true;
                // LocalBroadcastManager delivers on the main thread, so this Handler posts to the
                // main looper, and sENDPOS runs there 800 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sENDPOS(winCheck);
                    }
                }, 800);
            }
        }
    };

    public ReadWordOfGod() {
        finishedStrat=0;
        WinPosAgain=0;
        positioned=0;
        done = false;
        escape = false;
        loaded1 = false;
        loaded2 = false;
        hanldler = false;
        finished = false;
        noText=false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_word_of_god);
        removeActionBar();
        // dark status bar icons
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        QuizAdapter.employee = false;

        BalanceTxt = (TextView) findViewById(R.id.BalanceTxt);
        feedStat = (TextView) findViewById(R.id.feedStat);
        goBackBtn = (Button) findViewById(R.id.goBackBtn);
        wordTxt = (TextView) findViewById(R.id.wordTxt);
        monthlyPoints = (TextView) findViewById(R.id.monthlyPoints);

        // The receiver and nearly every method read this, so it must be assigned before the
        // receiver is registered.
        my_notes = getSharedPreferences(UserNotes, MODE_PRIVATE);

        // Listens for the action "custom-event-2"; it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mViewVisible,
                new IntentFilter("custom-event-2"));

        img = new ImageTrans_CircleTransform();
        myProfilePic = (ImageView) findViewById(R.id.myProfilePic);
        Aptxt = (TextView) findViewById(R.id.Aptxt);
        //Display profile pic
        GetImage();

        SharedPreferences.Editor editor = my_notes.edit();
        // Clears the winning-cell marker before the grid is built, so ColorAdapter starts this
        // round from 0.
        editor.putInt("MarkPos", 0);
        editor.apply();

        gridView = (GridView) findViewById(R.id.grid_view2);
        schoolIndices = new ArrayList<SchoolIndex>();
        quizAdapter = new QuizAdapter(this, R.layout.quiz_layout, schoolIndices);
        gridView.setAdapter(quizAdapter);
        gridView.setKeepScreenOn(true);
        quizAdapter.setNotifyOnChange(true);
        gridView.setClickable(true);
        // Must be set before AddToAdapter, because that call starts the timer, and every tick adds
        // incrtime to the start time.
        incrtime = my_notes.getInt("UserCTime", 30);

        // Loads the question and, when the table has rows, starts the countdown, so the timer is
        // running before the start sound plays.
        AddToAdapter();
        evet=0;

        // Runs before setBals so a new day's reset is written before the daily figure is shown.
        DayOfYear();


        PlayBackAudGame();

        setBals();

        // One-off refresh after 500 ms, which also adds one to timeOnStart.
        final Handler h2 = new Handler();
        h2.postDelayed(new Runnable() {

            public void run() {
                quizAdapter.notifyDataSetChanged();
                timeOnStart++;
            }
        }, 500);

        //Playing StartUpMusic
        playSound("aud_start");

        // The listener attaches to the player made by the playSound call just above. Each later
        // playSound makes a new player without it, so it fires only when the start sound finishes.
        // The screen stays open if the end sound has already played (FXTime 1) or if fewer than 7
        // ticks have passed; otherwise it closes with no delay, because timerTFX was just set to
        // 0.
        FXPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlaying();
                timerTFX=0;
                if(FXTime==1){
                    return;
                }else if(timeOnStart<7){
                    return;
                }else{
                    goShutActivity();
                }

            }
        });

        goBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the next sound, closes after 500 ms, and cancels the pending tick so the
                // countdown stops updating.
                timerTFX=500;
                playSound("aud_next");
                goShutActivity();
                if (timerHandler != null) {
                    timerHandler.removeCallbacks(timerRunnable);
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A row tap only sets done, which makes the receiver ignore later broadcasts and
                // stops the timer from showing its too-slow message.
                done = true;
            }
        });

    }

    /**
     * Loads one question. It builds the table name and a position key from four preference
     * strings, moves a cursor to the stored index, and adds the question with its answers in a
     * random order to quizAdapter. It then advances the stored index and starts the timer.
     */
    private void AddToAdapter() {

        String CurriculumSen = "";
        String Sclass = "";
        String Subject = "";
        String chapterer = "";
        // This default text stays only if the table has no rows, because in that case the timer
        // never starts to replace it.
        feedStat.setText("No quiz found! Ensure that the correct database path is setup.\n" +
                "Else check your internet connection");

        CurriculumSen = my_notes.getString("curriculum", "");
        Sclass = my_notes.getString("level", "");
        chapterer = my_notes.getString("chapterers", "");

        Subject = my_notes.getString("field", "");

        //get current question number
        int myNumberPos = my_notes.getInt("QustNm_" + CurriculumSen + "_" + Sclass + "_" + Subject + "_" + chapterer + "DtbPos", 0);

        // The same four values give the database name "A_B_C_D".
        contactsDb = new DynamicDatbase(this, "" + CurriculumSen + "_" + Sclass + "_" + Subject + "_" + chapterer + "");
        SQLiteDatabase db = contactsDb.getReadableDatabase();
        if (db != null) {

            Cursor result = contactsDb.getAllData();
            if (result != null && result.getCount() > 0) {
                String rowId = "";
                String question = "";
                String solution1= "";
                String solution2 = "";
                String solution3 = "";
                String solution4= "";
                int i = 1;
                // Returns false when the stored index is beyond the row count. Nothing is then
                // added and the index is not advanced, yet the timer below still starts.
                boolean check = result.moveToPosition(myNumberPos);
                if (check) {
                    // Columns are read by position: 0 is the row id, 1 the question, and 2 to 5
                    // the four answers.
                    rowId=String.valueOf(result.getString(i - 1));
                    question = String.valueOf(result.getString(i));
                    solution1 =String.valueOf(result.getString(i+1));
                    solution2=String.valueOf(result.getString(i+2));
                    solution3=String.valueOf(result.getString(i+3));
                    solution4=String.valueOf(result.getString(i+4));
                    int randNm=0;
                    Random newRand = new Random();
                    // nextInt(3) returns 0, 1 or 2.
                    int rand = newRand.nextInt(3);

                    SharedPreferences.Editor editor = my_notes.edit();
                    // solution1 is saved as read from column 2, before both the reordering and the
                    // marker replacement, so "answerFQ" holds that column whatever order is shown.
                    editor.putString("answerFQ", solution1);
                    editor.apply();

                    //Shuffle the answer order
                    if (rand==0){
                        if (solution1.equalsIgnoreCase("n_n_n_e")) {
                            solution1 = null;
                        }
                        if (solution2.equalsIgnoreCase("n_n_n_e")) {
                            solution2 = null;
                        }
                        if (solution3.equalsIgnoreCase("n_n_n_e")) {
                            solution3 = null;
                        }
                        if (solution4.equalsIgnoreCase("n_n_n_e")) {
                            solution4 = null;
                        }
                        quizAdapter.add(new SchoolIndex(question, solution1, solution3, solution2,solution4));
                        quizAdapter.notifyDataSetChanged();
                    }
                    // Order for rand 1 is solution2, solution3, solution1, solution4.
                    if (rand==1){
                        if (solution1.equalsIgnoreCase("n_n_n_e")) {
                            solution1 = null;
                        }
                        if (solution2.equalsIgnoreCase("n_n_n_e")) {
                            solution2 = null;
                        }
                        if (solution3.equalsIgnoreCase("n_n_n_e")) {
                            solution3 = null;
                        }
                        if (solution4.equalsIgnoreCase("n_n_n_e")) {
                            solution4 = null;
                        }
                        quizAdapter.add(new SchoolIndex(question, solution2, solution3, solution1,solution4));
                        quizAdapter.notifyDataSetChanged();
                    }
                    // Order for rand 2 is the stored column order.
                    if (rand==2){
                        if (solution1.equalsIgnoreCase("n_n_n_e")) {
                            solution1 = null;
                        }
                        if (solution2.equalsIgnoreCase("n_n_n_e")) {
                            solution2 = null;
                        }
                        if (solution3.equalsIgnoreCase("n_n_n_e")) {
                            solution3 = null;
                        }
                        if (solution4.equalsIgnoreCase("n_n_n_e")) {
                            solution4 = null;
                        }
                        quizAdapter.add(new SchoolIndex(question, solution1, solution2, solution3,solution4));
                        quizAdapter.notifyDataSetChanged();
                    }
                    if (rand==3){
                        if (solution1.equalsIgnoreCase("n_n_n_e")) {
                            solution1 = null;
                        }
                        if (solution2.equalsIgnoreCase("n_n_n_e")) {
                            solution2 = null;
                        }
                        if (solution3.equalsIgnoreCase("n_n_n_e")) {
                            solution3 = null;
                        }
                        if (solution4.equalsIgnoreCase("n_n_n_e")) {
                            solution4 = null;
                        }
                        SharedPreferences.Editor editor2 = my_notes.edit();
                        editor2.putString(String.valueOf(randNm), solution4);
                        editor2.commit();
                        quizAdapter.add(new SchoolIndex(question, solution3, solution2, solution1,solution4));
                        quizAdapter.notifyDataSetChanged();
                    }

                    // With 10 rows, index 9 is last, so the next load starts again at 0; at index
                    // 4 the next load uses 5.
                    if (result.isLast()) {
                        //start over from the first question
                        SharedPreferences.Editor editor2 = my_notes.edit();
                        editor2.putInt("QustNm_" + CurriculumSen + "_" + Sclass + "_" + Subject + "_" + chapterer + "DtbPos", 0);
                        editor2.apply();
                    } else {
                        SharedPreferences.Editor editor2 = my_notes.edit();
                        editor2.putInt("QustNm_" + CurriculumSen + "_" + Sclass + "_" + Subject + "_" + chapterer + "DtbPos", myNumberPos + 1);
                        editor2.apply();
                    }

                }
                // Schedules an extra refresh 5 s later, then starts the countdown.
                notifyadapter(quizAdapter);
                HandleTime(); //Time will start here
            }
            // The cursor and helper are closed even when no row matched.
            if (result != null) {
                result.close();
            }
            contactsDb.close();
        }



    }

    /**
     * Music is created only while FXPlayer2 is null. Because this runs only from onCreate, it does
     * not restart after onStop releases it.
     */
    private void PlayBackAudGame() {
        if (FXPlayer2 == null) {
            FXPlayer2 = MediaPlayer.create(ReadWordOfGod.this, getResources().getIdentifier("aud_music",
                    "raw", getPackageName()));
            FXPlayer2.setLooping(true);
            if (FXPlayer2 != null) {
                FXPlayer2.start();
            }
        }
    }
    /**
     * Stops both players and finishes after timerTFX milliseconds. Each call posts its own close.
     */
    private void goShutActivity() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopPlaying2();
                stopPlaying();
                finish();
            }
        }, timerTFX);
    }

    /**
     * Shows the "AccBal" string and today's points. Both labels stay as they are when no balance
     * string is stored or it is empty.
     */
    private void setBals() {
        String mPoints = my_notes.getString("AccBal", "");
        Log.e("monthly points", mPoints);
        int points = my_notes.getInt("PointsPerDay", 0);

        if (!mPoints.isEmpty()) {
            monthlyPoints.setText(mPoints);
            BalanceTxt.setText(String.valueOf(points));
        }
    }

    /**
     * Compares day-of-year numbers. Today's points are reset whenever today's number differs from
     * the stored one, so a new year resets them too.
     */
    private void DayOfYear() {
        // On first run the stored value defaults to 0, which no day-of-year equals (1 to 366), so
        // the reset always happens then.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

        //Reset the daily points on a new day
        int checkDate = my_notes.getInt("DayIncriment", 0);
        if (today != checkDate) {
            SharedPreferences.Editor B_Update = my_notes.edit();
            B_Update.putInt("DayIncriment", today);
            B_Update.putInt("PointsPerDay", 0);
            B_Update.apply();
        }

        int points = my_notes.getInt("PointsPerDay", 0);

        BalanceTxt.setText(String.valueOf(points));
    }

    private void removeActionBar() {
        // Remove title bar
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Starts the per-second countdown. The expiry uses incrtime while the remaining-seconds text
     * uses uTime; both come from "UserCTime". The first run is posted with no delay.
     */
    private void HandleTime() {
        int uTime = my_notes.getInt("UserCTime", 30);

        final long[] totalSecond = {uTime};
        Log.e("long", String.valueOf(uTime));

        timerHandler = new Handler();
        timerRunnable = new Runnable() {


            @Override
            public void run() {
                Calendar now = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
                String nowTime = dateFormat.format(now.getTime());
                // When "ModeTime" is absent, the default is the current time on every tick, so
                // elapsed time stays 0 and the text keeps showing uTime.
                String modeTime = my_notes.getString("ModeTime", nowTime);
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
                    Date d1 = sdf.parse(modeTime);
                    Date d2 = sdf.parse(nowTime);
                    Calendar c = Calendar.getInstance();
                    c.setTime(d1);
                    // With "ModeTime" 10:00:00 and incrtime 30, the expiry is 10:00:30. A tick at
                    // 10:00:31 is after it and ends the round; a tick at exactly 10:00:30 is not
                    // after it, so it still counts and shows 0.
                    c.add(Calendar.SECOND, incrtime);
                    Date expireDate = c.getTime();
                    if (d2.after(sdf.parse(sdf.format(expireDate)))){
                        //CountDown Done
                        if(!finished){
                            // If done is already set by a row tap, no too-slow message appears,
                            // but the block still disables the grid.
                            if (!done && !escape) {

                                done = true;
                                escape = true;
                                //Time ran out with no response from click
                                feedStat.setText("You were too slow! Try to answer each question in less than "+String.valueOf(uTime)+" seconds");
                            }
                            finished = true;
                            loaded2=true;
                            //pause game no more clicks
                            gridView.setClickable(false);
                            // Removes pending posts of timerRunnable, sets FXTime to 1 and plays
                            // the end sound.
                            ShutDownHandler();
                        }
                        // On an unanswered round this runs on the same tick as the block above, so
                        // ShutDownHandler and the end sound run a second time; setting hanldler
                        // makes later ticks skip it.
                        if(!hanldler){
                            ShutDownHandler();
                            hanldler = true;
                            FXTime=1;
                            playSound("aud_end");
                        }

                    }else{
                        //Count Down
                        long elapsedMillis = d2.getTime() - d1.getTime();
                        // Remaining seconds is uTime minus elapsed seconds. For example, uTime 30
                        // and 12 s elapsed give 18.
                        long time = totalSecond[0] - elapsedMillis / 1000;

                        if (!noText){
                            feedStat.setText("time remaining is "+String.valueOf(time));
                        }

                        timeOnStart++;

                    }


                }catch (Exception e) {
                    // A parse failure is only logged, so the loop keeps going.
                    e.printStackTrace();
                }
                // The run reschedules itself unconditionally, even after ShutDownHandler has run
                // inside it. Only removeCallbacks called outside a run (go-back button, Back,
                // onStop) stops the loop.
                timerHandler.postDelayed(this, 1000);
            }
        };
        timerHandler.postDelayed(timerRunnable,0);
    }

    private void ShutDownHandler() {
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunnable);
        }
        // FXTime 1 keeps the start sound's completion listener from closing the screen, and
        // playSound replaces whatever effect was playing.
        FXTime=1;
        playSound("aud_end");
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        // Releases both players and stops the tick. onStart does nothing, so music and countdown
        // do not resume when the screen returns.
        super.onStop();
        stopPlaying();
        stopPlaying2();
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mViewVisible);
    }

    private void GetQuestion() {
        String question = my_notes.getString("Question1", null);

        String answer1 = my_notes.getString("Answer1", null);
        String answer2 = my_notes.getString("Answer2", null);
        String answer3 = my_notes.getString("Answer3", null);
        String answer4 = my_notes.getString("Answer4", null);

        setBals();

    }

    /**
     * Shows the next verse from a single read of the whole "BIBLE" node. Book, chapter and verse
     * come from preferences with 1 as the default. When the position is missing, it steps to the
     * next chapter, then the next book, then back to 1/1/1, and saves each step before retrying
     * within the same snapshot.
     */
    private void checkWordIndex() {
        //Get Index Of Word
        final int[] book = {my_notes.getInt("book", 1)};
        final int[] chapter = {my_notes.getInt("chapter", 1)};
        final int[] verse = {my_notes.getInt("verse", 1)};

        // Database reference for the Bible
        DatabaseReference bibleRef = FirebaseDatabase.getInstance().getReference().child("BIBLE");

        // Retrieve the verse data for the specified book, chapter, and verse
        bibleRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Get the verse text
                String verseText = snapshot.child(String.valueOf(book[0])).child(String.valueOf(chapter[0])).child(String.valueOf(verse[0])).getValue(String.class);

                if (verseText != null) {
                    // Display the verse text
                    int currentVerse = verse[0];
                    currentVerse++;
                    verse[0]++;
                    SharedPreferences.Editor editor = my_notes.edit();
                    editor.putInt("verse", currentVerse);
                    editor.apply();
                    sETtHISwORD(verseText,chapter[0],book[0],verse[0]);
                }else {
                    // Handle case where the verse data does not exist
                    // increment the chapter
                    int currentchapter = chapter[0];
                    currentchapter++;
                    chapter[0]++;
                    verse[0] = 1;
                    SharedPreferences.Editor editor = my_notes.edit();
                    editor.putInt("chapter", currentchapter);
                    editor.putInt("verse", 1);
                    editor.apply();

                    String verseText2 = snapshot.child(String.valueOf(book[0])).child(String.valueOf(chapter[0])).child(String.valueOf(verse[0])).getValue(String.class);

                    if (verseText2 != null) {sETtHISwORD(verseText2,chapter[0],book[0],verse[0]);
                    }else {
                        // Handle case where the verse data does not exist
                        //increment the book
                        int currentbook = book[0];
                        currentbook++;
                        book[0]++;
                        chapter[0] = 1;
                        SharedPreferences.Editor bookEditor = my_notes.edit();
                        bookEditor.putInt("book", currentbook);
                        bookEditor.putInt("chapter", 1);
                        bookEditor.apply();

                        String verseText3 = snapshot.child(String.valueOf(book[0])).child(String.valueOf(chapter[0])).child(String.valueOf(verse[0])).getValue(String.class);
                        if (verseText3 != null) {sETtHISwORD(verseText3,chapter[0],book[0],verse[0]);
                        }else {
                            // Handle case where the verse data does not exist
                            //start again from the first book
                            book[0] = 1;
                            chapter[0] = 1;
                            verse[0] = 1;
                            SharedPreferences.Editor verseEdit = my_notes.edit();
                            verseEdit.putInt("book", book[0]);
                            verseEdit.putInt("chapter", chapter[0]);
                            verseEdit.putInt("verse", verse[0]);
                            verseEdit.apply();
                            String verseText4 = snapshot.child(String.valueOf(book[0])).child(String.valueOf(chapter[0])).child(String.valueOf(verse[0])).getValue(String.class);
                            if (verseText4 != null) {sETtHISwORD(verseText4,chapter[0],book[0],verse[0]);
                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        // Runs at once; the listener above fires later, once the data arrives.
        setBals();
    }

    /**
     * Builds a label such as "Genesis - 1:3", then a blank line and the verse text; the name is
     * assigned only when book is 1.
     */
    private void sETtHISwORD(String verseText,int chapter,int book,int verse) {
        String name=null;
        if (book==1){name="Genesis";}
        wordTxt.setText(name+" - "+String.valueOf(chapter)+":"+String.valueOf(verse)+"\n\n"+verseText);
    }

    /**
     * Shows the result of an answer. noText keeps the countdown from overwriting feedback, and the
     * grid stops taking clicks. Only 1 gets the toast, but the daily count goes up by one for any
     * number, so a stored 4 becomes 5.
     */
    private void sENDPOS(int number) {
        noText=true;
        gridView.setClickable(false);
        if(number==1){
            Toast.makeText(this, "Correct!", Toast.LENGTH_SHORT).show();
            feedStat.setText("Excellent! Keep Going...");
        }
        //Give User Points!
        int UserEarnings = my_notes.getInt("PointsPerDay", 0);
        int newPoints=UserEarnings+1;
        SharedPreferences.Editor editor = my_notes.edit();
        editor.putInt("PointsPerDay", newPoints);
        editor.apply();
        BalanceTxt.setText(String.valueOf(newPoints));


        // Ten milliseconds later the message is chosen from done and escape. "AccBal" defaults to
        // "0" here, so the labels update even when no balance is stored, unlike in setBals.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(done && !escape){
                    feedStat.setText("Excellent! Keep Going...");
                }else if(done && escape){
                    feedStat.setText("Wrong Answer! Keep going buddy, You can make it");
                }
                String mPoints = my_notes.getString("AccBal", "0");
                int points = my_notes.getInt("PointsPerDay", 0);

                if (!mPoints.isEmpty()) {
                    monthlyPoints.setText(mPoints);
                    BalanceTxt.setText(String.valueOf(points));
                }
            }
        }, 10);
    }

    /**
     * Returns null and non-bitmap drawables unchanged. Any bitmap is resized to 250 by 250 pixels
     * without filtering, whatever its aspect ratio, and wrapped in a new BitmapDrawable.
     */
    public Drawable scaleImage2(Drawable image, float scaleFactor) {

        if (image == null || !(image instanceof BitmapDrawable)) {
            return image;
        }

        Bitmap b = ((BitmapDrawable) image).getBitmap();

        Configuration config = new Configuration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.getLayoutDirection();
        }

        int sizeX = 250;
        int sizeY = 250;

        Bitmap bitmapResized = Bitmap.createScaledBitmap(b, sizeX, sizeY, false);

        int width = bitmapResized.getWidth();
        int height = bitmapResized.getHeight();
        // option 1 keeps the input bitmap
        Bitmap dstBuffer = ThumbnailUtils.extractThumbnail(bitmapResized, width, height, 1);
        image = new BitmapDrawable(getResources(), dstBuffer);
        bitmapResized.recycle();

        return image;
    }

    @Override
    public void onBackPressed() {
        timerTFX=3000;
        playSound("aud_next");
        goShutActivity();
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunnable);
        }
    }

    //Play Sound
    public void playSound(String sound) {

        if (FXPlayer != null) {
            FXPlayer.stop();
            FXPlayer.release();
        }
        FXPlayer = MediaPlayer.create(ReadWordOfGod.this, getResources().getIdentifier(sound,
                "raw", getPackageName()));

        if (FXPlayer != null) {
            FXPlayer.start();
        }
    }

    /**
     * Setting the field to null after release lets later calls skip it.
     */
    private void stopPlaying() {
        if (FXPlayer != null) {
            FXPlayer.stop();
            FXPlayer.release();
            FXPlayer = null;
        }

    }

    /**
     * Setting the field to null after release also lets PlayBackAudGame create a new player if
     * called again.
     */
    private void stopPlaying2() {
        if (FXPlayer2 != null) {
            FXPlayer2.stop();
            FXPlayer2.release();
            FXPlayer2 = null;
        }

    }

    /**
     * Fills the profile image in one of three ways. Without storage permission it asks for
     * permission and shows the circular app logo. With permission it uses the picture at a fixed
     * external path if that file decodes, and falls back to the logo otherwise. Each case also
     * sets the Aptxt colours from a Palette.
     */
    private void GetImage() {
        if ( ContextCompat.checkSelfPermission(this,
                READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted < Below should run only if Permission not granted
            Toast.makeText(this, "Permission not granted", Toast.LENGTH_SHORT).show();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Request code 1; the logo is shown right away instead of waiting for the answer.
                ActivityCompat.requestPermissions(this,
                        new String[]{READ_EXTERNAL_STORAGE},
                        1);
            }
            int logoId = this.getResources().getIdentifier("smartlogo", "drawable",
                    getPackageName());

            Bitmap bitmap_image = ((BitmapDrawable)scaleImage2(this.getResources().getDrawable(logoId), 0)).getBitmap();
            int width = bitmap_image.getWidth();
            int height = bitmap_image.getHeight();
            Bitmap dstBuffer = ThumbnailUtils.extractThumbnail(bitmap_image, width, height, 1);
            myProfilePic.setImageBitmap(img.transform(dstBuffer));
            extractColor(bitmap_image);
        }else{
            img = new ImageTrans_CircleTransform();
            // The picture path sits under the external storage root, in
            // "EasyLearn/Files/Media/pro_pic.jpg".
            String EasyPath = Environment.getExternalStorageDirectory() + "/EasyLearn/Files/Media/pro_pic.jpg";

            File profileImg = new File(EasyPath);
            if (profileImg.exists()) {
                // Decoded with power-of-two sampling aimed at about 100 by 100 pixels; it is null
                // if the file cannot be decoded.
                Bitmap d = decodeSampledBitmap(EasyPath, 100, 100);
                if (d != null) {
                    int width = d.getWidth();
                    int height = d.getHeight();
                    Bitmap dstBuffer = ThumbnailUtils.extractThumbnail(d, width, height, 1);
                    Bitmap transformed = img.transform(dstBuffer);
                    myProfilePic.setImageBitmap(transformed);
                    // Colours come from the circular bitmap here, but from the unclipped logo
                    // bitmap in the fallback branches.
                    extractColor(transformed);
                } else {
                    int logoId = this.getResources().getIdentifier("smartlogo", "drawable",
                            getPackageName());

                    Bitmap bitmap_image = ((BitmapDrawable) scaleImage2(this.getResources().getDrawable(logoId), 0)).getBitmap();
                    int width = bitmap_image.getWidth();
                    int height = bitmap_image.getHeight();
                    Bitmap dstBuffer = ThumbnailUtils.extractThumbnail(bitmap_image, width, height, 1);
                    myProfilePic.setImageBitmap(img.transform(dstBuffer));
                    extractColor(bitmap_image);
                }
            } else {
                int logoId = this.getResources().getIdentifier("smartlogo", "drawable",
                        getPackageName());

                Bitmap bitmap_image = ((BitmapDrawable) scaleImage2(this.getResources().getDrawable(logoId), 0)).getBitmap();
                int width = bitmap_image.getWidth();
                int height = bitmap_image.getHeight();
                Bitmap dstBuffer = ThumbnailUtils.extractThumbnail(bitmap_image, width, height, 1);
                myProfilePic.setImageBitmap(img.transform(dstBuffer));
                extractColor(bitmap_image);
            }
        }
    }

    private void extractColor(Bitmap transformed) {
        // Palette is generated asynchronously and the listener updates Aptxt when it is done.
        // Light vibrant becomes the text colour and dark muted the background, with white used
        // when a swatch is missing.
        Palette.from(transformed).generate(new Palette.PaletteAsyncListener() {
            public void onGenerated(Palette palette) {
                int defaultColor= getResources().getColor(R.color.white);
                int vibrantColor = palette.getLightVibrantColor(defaultColor);
                int mutedColor = palette.getDarkMutedColor(defaultColor);
                Aptxt.setBackgroundColor(mutedColor);
                Aptxt.setTextColor(vibrantColor);
            }
        });
    }

    /////BLUEPRINT FOR IMAGE/////
    private Bitmap decodeSampledBitmap(String Path) {
        // Uses the full display size as the target, so large files are sampled down to about
        // screen size.
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        defaultDisplay.getSize(size);
        return decodeSampledBitmap(Path, size.x, size.y);
    }

    private Bitmap decodeSampledBitmap(String Path, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height, without allocating pixels, so the sample
        // size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(Path, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(Path, options);

    }

    /**
     * For a 4000 by 3000 image and a 100 by 100 request: the halves are 2000 and 1500, and the
     * size doubles to 2, 4, 8 and 16. At 32, 1500/32 is 46, which is below 100, so the loop stops
     * and 16 is returned.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight /inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
    /////END BLUEPRINT FOR IMAGE/////


    private void notifyadapter(final QuizAdapter quizAdapter) {
        // Refreshes the given adapter once, 5 s later on the main looper.
        final Handler h2 = new Handler();
        h2.postDelayed(new Runnable() {

            public void run() {
                quizAdapter.notifyDataSetChanged();
            }
        }, 5000);
    }


    /**
     * Binds a grid of numbered cells and turns a tap into an answer. Each recycled bind draws a
     * random digit, stores it as the cell's view id, and picks an image from the shared round
     * flags.
     */
    class ColorAdapter extends ArrayAdapter<String> {
        String[] dataArray;
        int[] imageArray;
        private boolean side = false;
        private Bitmap[] thumbnails;

        ColorAdapter(Context context, String[] name, int[] imgArray) {
            super(context, R.layout.customlist_view, R.id.idTitle, name);
            this.imageArray = imgArray;
            this.dataArray = name;
            thumbnails = new Bitmap[this.dataArray.length];
        }

        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // Reassigns the outer my_notes on every bind.
            my_notes = getContext().getSharedPreferences(UserNotes, Context.MODE_PRIVATE);

            ViewHolder viewHolder;
            // A freshly inflated view only gets its holder. Numbering, images and the click
            // listener are set only in the else branch, so a cell's first bind returns the view as
            // inflated.
            if (convertView == null) {

                LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.customlist_view, parent, false);
                // well set up the ViewHolder
                viewHolder = new ViewHolder();
                viewHolder.myImage = convertView.findViewById(R.id.idPic);
                viewHolder.myTitle = convertView.findViewById(R.id.idTitle);
                viewHolder.progressBar = convertView.findViewById(R.id.image_progPics);
                // store the holder with the view.
                convertView.setTag(viewHolder);
                viewHolder.Opt1 = convertView.findViewById(R.id.Opt1);
                viewHolder.Opt2 = convertView.findViewById(R.id.Opt2);
                viewHolder.Opt3 = convertView.findViewById(R.id.Opt3);

            } else {
                // we've just avoided calling findViewById() on resource everytime
                // just use the viewHolder
                viewHolder = (ViewHolder) convertView.getTag();
                // nextInt(9) gives 0 to 8, and 0 is mapped to 9, so n is 1 to 9.
                Random rand = new Random();
                int numberGen=9;
                int n = rand.nextInt(numberGen);
                n = n==0 ? 9:n;

                if(finishedStrat<10){
                    // Make a repeated winning position less likely
                    if(n==1){WinPosAgain++;}
                    // Once 1 has been drawn twice, n is redrawn below its current value. For
                    // example, 5 becomes 0 to 4, and if that gives 1, nextInt(1) turns it into 0.
                    if(WinPosAgain>1){
                        n = rand.nextInt(n);
                        if(n==1){
                            n = rand.nextInt(n);
                            if (n==1){
                                n = rand.nextInt(n);
                                if (n==1){n = rand.nextInt(n);}}}}
                    // The view id carries n, and the tap handler reads it back as the answer
                    // number.
                    viewHolder.myImage.setId(n);
                    viewHolder.myTitle.setId(n);
                    viewHolder.myTitle.setText(String.valueOf(n));
                }

                finishedStrat++;
                //remember the winning position
                if(!loaded1 && n==1){
                    positioned=n;
                    SharedPreferences.Editor editor = my_notes.edit();
                    editor.putInt("MarkPos", n);
                    editor.apply();
                    loaded1 = true;
                }
                SharedPreferences.Editor editor = my_notes.edit();
                // n is saved under the cell's position as the key ("0", "1", …), including draws
                // after the first 10 binds that were not applied to the views.
                editor.putInt(String.valueOf(position), n);
                editor.apply();

                if (viewHolder.myImage.getDrawableState() == null ) {
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.progressBar.setVisibility(View.GONE);
                }

                // After 10 binds, the id keeps the last number applied to that view.
                final int winCheck = viewHolder.myImage.getId();

                // After a result, the cell whose id equals positioned gets a dark background and
                // the speeding image.
                if(!(positioned == 0) && positioned == winCheck && loaded2) {
                    viewHolder.myImage.setBackgroundColor(getContext().getResources().getColor(R.color.cardview_dark_background));
                    Glide.with(getContext()).load(R.raw.speeding_jery).into(viewHolder.myImage);
                }else if(done && !escape){

                    Glide.with(getContext()).load(R.raw.escaped_jerry).into(viewHolder.myImage);
                    viewHolder.myImage.setRotation(90);

                }else if(done && escape){

                    Glide.with(getContext()).load(R.raw.escaped_jerry).into(viewHolder.myImage);

                }else if(!side) {

                    Glide.with(getContext()).load(R.raw.running_jery).into(viewHolder.myImage);
                    side = true;
                }else{
                    Glide.with(getContext()).load(R.raw.speeding_jery).into(viewHolder.myImage);
                    side = false;

                }

                viewHolder.myImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Works like the broadcast receiver but without the download. It refreshes
                        // the cells at once so they show result images, and again 5 s later after
                        // sENDPOS.
                        if (!done) {

                            done = true;
                            finished = true;
                            hanldler = true;
                            final int winCheck = viewHolder.myImage.getId();
                            SharedPreferences.Editor editor = my_notes.edit();
                            editor.putInt("WinCheck", winCheck);
                            editor.apply();
                            if(winCheck==1){
                                escape=false;
                                timerTFX=60000;
                                playSound("aud_money");
                            }else{
                                escape=true;
                                playSound("aud_one");
                            }
                            loaded2 = true;
                            notifyDataSetChanged();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sENDPOS(winCheck);
                                    notifyDataSetChanged();
                                }
                            }, 5000);

                        }else{
                            // Taps after the first answer only show a prompt.
                            Toast.makeText(ReadWordOfGod.this, "tap next below", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            ImageView myImage;
            TextView myTitle, QuestDispTView;
            CheckedTextView Opt1, Opt2, Opt3;
            ProgressBar progressBar;
        }

    }

}

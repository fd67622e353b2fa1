/*
 * Shows a chosen category of words side by side in up to five languages and plays recorded audio
 * for a selected word, one language after another. Language choices, the last category and the
 * current word all live in the private preferences file named by UserNotes. The spinner stores the
 * category there, then prepareHeaders reads it back, runs a one-shot Firebase Realtime Database
 * read of "LANGUAGES/<category>" and fills the list adapter with one DetailsClas row per word.
 * Audio starts when PrepareSound or checkIfFileExist gives the VideoView an mp3 path; onPrepared
 * starts it, and onCompletion uses the played counter to pick the next language's file. A local
 * broadcast with action "notifySetChanged" redraws the list.
 */
package com.edu.wowapp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class LanguageTraslator extends AppCompatActivity  implements ExpandableListView.OnChildClickListener,
        View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        ExpandableListView.OnGroupClickListener {

    public static final String IME_Code = "User_IME";
    /**
     * Name of the preferences file behind my_notes; the keys read in this class include Lang1 to
     * Lang5, CatSelectedReader, ReaderPos, HeaderName and WordToLearn, and a word's own text is
     * used as the key of its position.
     */
    public static final String UserNotes = "et_Notes";
    /**
     * Holds the DetailsClas rows that expList draws; prepareHeaders clears and refills it for each
     * category load.
     */
    IngExpandableListAdapter Expnadapter;
    ListView expList;
    List<String> myHeaderTitles;
    List<String> greetings, acti1, acti2, acti3, acti4, acti5;
    List<String> listDataHeader;
    List<String> ChildDetails1 = new ArrayList<>();
    /**
     * Filled by PlayWithIt: maps a header name to the shared ChildDetails1 list.
     */
    HashMap<String, List<String>> HeaderDetails = new HashMap<>();
    /**
     * Polled every 100 ms by the runnable from HandleTime, which calls PrepareSound and clears the
     * flag; volatile so a write from another thread is seen by that poll.
     */
    public static volatile boolean speak;
    HashMap<String, List<String>> myChildTitles, listDataChild;
    SharedPreferences my_notes;
    /**
     * Loop bound for LoadGroupPosition's stock lists, which have five entries each; a value above
     * 5 would throw IndexOutOfBoundsException there.
     */
    int rowsNumber = 0;
    HashMap<String, List<String>> Headers = new HashMap<>();
    Spinner WordHeaderSpinner;
    /**
     * Backing list handed to the adapter; it starts empty and rows arrive through Expnadapter.add.
     */
    ArrayList<DetailsClas> myWords;
    private TextToSpeech tts;
    Runnable timerRunnable;
    Handler timerHandler;
    /**
     * Last CustomTask started by MentorSpeak, kept so onDestroy can cancel it while it is running.
     */
    AsyncTask VoiceSpeak;
    TextView lanMain, lan1, lan2, lan3, lan4;
    ProgressBar progressBar2;
    ArrayList<String> children = new ArrayList<>();
    VideoView SpeakAudio;
    /**
     * Language slot the VideoView last loaded: 0 before any clip, 1 for Lang2, 2 for Lang3, 3 for
     * Lang4, 4 for Lang5; onCompletion reads it to choose the next file.
     */
    int played = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_traslator);

        progressBar2 = findViewById(R.id.progressar);
        // Tints the indeterminate spinner white; it stays hidden until a category load starts.
        progressBar2.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white),
                PorterDuff.Mode.SRC_ATOP);
        progressBar2.setVisibility(View.GONE);
        WordHeaderSpinner = (Spinner) findViewById(R.id.WordHeaderSpinner);
        lanMain = findViewById(R.id.lanMain);
        lan1 = findViewById(R.id.lan1);
        lan2 = findViewById(R.id.lan2);
        lan3 = findViewById(R.id.lan3);
        lan4 = findViewById(R.id.lan4);
        SpeakAudio = findViewById(R.id.SpeakAudio);
        SpeakAudio.setOnPreparedListener(this);
        SpeakAudio.setOnCompletionListener(this);
        // Opened before setUpValues and the spinner listener, both of which read and write it.
        my_notes = getSharedPreferences(UserNotes, MODE_PRIVATE);


        // Spinner positions index straight into this array in onItemSelected, and that index is
        // what "ReaderPos" stores, so the order is part of the saved state; position 0, "Select",
        // means no category.
        final String[] cats = new String[]{
                "Select",
                "GREETINGS",
                "EMOTIONS",
                "ACTIONS"
        };
        final ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.spinner_row, R.id.tvCust, cats);
        WordHeaderSpinner.setAdapter(adapter);

        myWords = new ArrayList<>();
        // The adapter wraps the empty myWords list; rows are only added once prepareHeaders gets a
        // database answer.
        Expnadapter = new IngExpandableListAdapter(this, R.layout.words_layout, myWords);

        expList = (ListView) findViewById(R.id.LangageWordsHolder);
        expList.setAdapter(Expnadapter);


        // DataProvider maps three titles to one shared empty list; only the key set is kept as
        // header titles, in HashMap order rather than insertion order.
        myChildTitles = DataProvider.getInfo();
        myHeaderTitles = new ArrayList<>(myChildTitles.keySet());

        expList.setDividerHeight(2);
        expList.setClickable(true);
        expList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Runs after both adapters are attached because it may call setSelection on the spinner
        // and prepareHeaders, which writes to Expnadapter.
        setUpValues();


        lan1.setOnClickListener(this);
        lan2.setOnClickListener(this);
        lan3.setOnClickListener(this);
        lan4.setOnClickListener(this);
        // To receive data
        LocalBroadcastManager.getInstance(this).registerReceiver(mChangedData,
                new IntentFilter("notifySetChanged"));


        WordHeaderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String category = cats[position];


                // The category and its spinner position are stored before prepareHeaders runs,
                // because prepareHeaders reads the category back from preferences.
                SharedPreferences.Editor editor = my_notes.edit();
                editor.putString("CatSelectedReader", category);
                editor.putInt("ReaderPos", position);
                editor.apply();

                // "Select" only empties the list; any real category shows the progress bar and
                // reloads from the database.
                if (!category.equalsIgnoreCase("select")) {
                    Spinner spin = (Spinner) parent;
                    spin.setSelection(position);
                    progressBar2.setVisibility(View.VISIBLE);
                    prepareHeaders();
                } else {
                    Expnadapter.clear();
                }


            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Restores the screen from preferences: the four target labels and, when a category was saved,
     * the spinner position plus a fresh load. A missing language key gives "none", which is shown
     * as the text "none", while a stored "select" shows "-"; for example Lang2 = "French" puts
     * "French" on lan1.
     */
    private void setUpValues() {
        // To load previos  words header selection
        final String category = my_notes.getString("CatSelectedReader", "select");
        final int pos = my_notes.getInt("ReaderPos", 0);
        // To load selected languages
        String mainLang = my_notes.getString("Lang1", "none");
        String langTwo = my_notes.getString("Lang2", "none");
        String langThree = my_notes.getString("Lang3", "none");
        String langFour = my_notes.getString("Lang4", "none");
        String langFive = my_notes.getString("Lang5", "none");

        // Lang1 is the source language; the heading names it only when it holds a real choice
        // rather than "select" or the default "none".
        if (!mainLang.equalsIgnoreCase("select") && !mainLang.equalsIgnoreCase("none")) {
            lanMain.setText("You are translating from '" + mainLang + "'");
        } else {
            lanMain.setText("You are translating from main language");
        }
        lan1.setText(langTwo);
        if (langTwo.equalsIgnoreCase("select"))
            lan1.setText("-");

        lan2.setText(langThree);
        if (langThree.equalsIgnoreCase("select"))
            lan2.setText("-");

        lan3.setText(langFour);
        if (langFour.equalsIgnoreCase("select"))
            lan3.setText("-");

        lan4.setText(langFive);
        if (langFive.equalsIgnoreCase("select"))
            lan4.setText("-");

        // "select" is also the default, so a first launch with nothing saved takes the else branch
        // and just hides the progress bar.
        if (!category.equalsIgnoreCase("select")) {

            WordHeaderSpinner.setSelection(pos);
            progressBar2.setVisibility(View.VISIBLE);
            prepareHeaders();

        } else {

            progressBar2.setVisibility(View.GONE);
        }
    }

    private void LoadMainLanguage() {
        String mainLang = my_notes.getString("Lang1", "");


    }


    /**
     * Any local broadcast with action "notifySetChanged" makes the list redraw from the adapter's
     * current rows.
     */
    private BroadcastReceiver mChangedData = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Expnadapter.notifyDataSetChanged();
            Expnadapter.notifyDataSetInvalidated();

        }
    };


    /**
     * Appends detailsList to ChildDetails1 and stores that same list under the saved HeaderName,
     * so repeated calls keep adding to one list and every header stored here points at it;
     * position is not used.
     */
    private void PlayWithIt(int position, ArrayList<String> detailsList) {

        String HeaderName = my_notes.getString("HeaderName", "");
        ChildDetails1.addAll(detailsList);
        HeaderDetails.put(HeaderName, ChildDetails1);

    }


    /**
     * The Handler binds to the calling thread's looper, so the polling runnable runs on that
     * thread; it first runs after 10 ms and then reposts itself every 100 ms.
     */
    private void HandleTime() {
        timerHandler = new Handler();
        timerRunnable = new Runnable() {

            @Override
            public void run() {


                if (speak) {

                    PrepareSound();
                    speak = false;
                }


                timerHandler.postDelayed(this, 100);
            }
        };
        timerHandler.postDelayed(timerRunnable, 10);
    }


    /**
     * Builds ".../Language Learn/.Media/.Audio/.<Lang2>/<HeaderName>/<position>.mp3", where
     * position is the preference stored under the WordToLearn text. For WordToLearn "hi" stored as
     * "03", Lang2 "French" and HeaderName "Greetings", the path ends ".French/Greetings/03.mp3".
     * Nothing happens while a clip plays or when the file is absent, and played then keeps its old
     * value.
     */
    private void PrepareSound() {

        String HeaderName = my_notes.getString("HeaderName", "");
        if (!SpeakAudio.isPlaying()) {
            // Code to check if mp3 exist or not, and set position
            String word = my_notes.getString("WordToLearn", "");
            String positions = my_notes.getString(word, "");
            String languagetwo = my_notes.getString("Lang2", "");
            String filepath = Environment.getExternalStorageDirectory()
                    + "/Language Learn/.Media/.Audio/." + languagetwo + "/" + HeaderName + "/" + positions + ".mp3";


            File file = new File(filepath);
            if (file.exists()) {

                SpeakAudio.setVideoPath(filepath);
                // Marks Lang2 as the loaded slot so the first onCompletion goes on to Lang3 or a
                // later language.
                played = 1;
            }

        }

    }

    /**
     * One-shot read of the audio URL at "LANGUAGES/<languagetwo>/AUDIO/GREETINGS/<positions>", so
     * only the GREETINGS branch is queried; a non-string value would make getValue throw.
     */
    private void PassToAudioMethod(String positions,String languagetwo) {

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef =
                database.getReference("LANGUAGES/" + languagetwo + "/AUDIO/GREETINGS/" + positions);

        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                String url = dataSnapshot.getValue(String.class);
                if (url != null) {

                    // The snapshot key is the last path segment, which is the positions argument,
                    // and it travels on to the download request.
                    checkIfFileExist(url, String.valueOf(dataSnapshot.getKey()),languagetwo);

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }
    /**
     * The local path is rebuilt from preferences exactly as in PrepareSound; the url, positions
     * and languagetwo arguments are used only for the download when that file is absent, and
     * nothing happens while a clip is playing.
     */
    private void checkIfFileExist(String url, String positions,String languagetwo) {
        // Check if exist
        String HeaderName = my_notes.getString("HeaderName", "");
        if (!SpeakAudio.isPlaying()) {
            // Code to check if mp3 exist or not, and set position
            String word = my_notes.getString("WordToLearn", "");
            String position = my_notes.getString(word, "");
            String languagetwo2 = my_notes.getString("Lang2", "");
            String filepath = Environment.getExternalStorageDirectory()
                    + "/Language Learn/.Media/.Audio/." + languagetwo2 + "/" + HeaderName + "/" + position + ".mp3";


            File file = new File(filepath);
            if (file.exists()) {

                SpeakAudio.setVideoPath(filepath);
                played = 1;
            } else {

                LoadSound(url, positions,languagetwo);

            }

        }
    }


    /**
     * Asks DownloadService to fetch the file; the action string and the three extra keys are the
     * contract the service has to read, with the language carried under "extra.message".
     */
    private void LoadSound(String url, String position, String languagetwo) {

        Intent intent = new Intent(this, DownloadService.class);
        intent.setAction("com.edu.wowapp.action.DOWNLOAD");
        intent.putExtra("com.edu.wowapp.extra.URL", url);
        intent.putExtra("com.edu.wowapp.extra.message", languagetwo);
        intent.putExtra("com.edu.wowapp.extra.position", position);

        startService(intent);
    }

    @Override
    public void onDestroy() {

        // stop ends any current utterance before shutdown releases the engine.
        if (tts != null) {
            tts.stop();
            tts.shutdown();

        }
        if (VoiceSpeak != null) {
            // Only a running task is cancelled; one that is still pending or already finished is
            // left as it is.
            if (VoiceSpeak.getStatus() == AsyncTask.Status.RUNNING) {
                VoiceSpeak.cancel(true);
            }
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mChangedData);


        super.onDestroy();
    }




    /**
     * Speaks only when the "clrLes" preference is non-empty. It stops any current utterance, then
     * starts MentorSpeak after 80 ms. It needs tts to be non-null.
     */
    private void speakOut() {

        String title = my_notes.getString("clrLes", "");
        if (!title.isEmpty()) {


            if (tts.isSpeaking()) {

                tts.stop();

            }

            final Handler handler = new Handler();
            final int delay = 80; //milliseconds

            handler.postDelayed(new Runnable() {
                public void run() {


                    MentorSpeak();

                }
            }, delay);
        }
    }
    /**
     * doInBackground speaks the WordToLearn text with QUEUE_FLUSH, replacing anything queued;
     * onPostExecute runs on the main thread and queues the closing sentence the same way.
     */
    @SuppressLint("StaticFieldLeak")
    private class CustomTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            String word = my_notes.getString("WordToLearn", "");
            tts.speak(word, TextToSpeech.QUEUE_FLUSH, null);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            tts.speak("The word translation has finished", TextToSpeech.QUEUE_FLUSH, null);

        }



    }


    /**
     * The outer Runnable runs on AsyncTask's shared pool thread, which has no looper, so the
     * Handler is bound to the main looper; CustomTask is therefore created and executed on the
     * main thread, as AsyncTask requires.
     */
    private void MentorSpeak() {
        AsyncTask.execute(new Runnable() {
            public void run() {

                final Handler hand = new Handler(Looper.getMainLooper());
                hand.postDelayed(new Runnable() {
                    public void run() {

                        VoiceSpeak = new CustomTask().execute((Void[]) null);


                    }
                }, 80);


            }
        });
    }


    @SuppressLint("NewApi")
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * All three keys share the same empty list instance, so a change to one header's children
     * shows under all three.
     */
    public static class DataProvider {
        public static HashMap<String, List<String>> getInfo() {
            HashMap<String, List<String>> myheader = new HashMap<>();
            List<String> myChild = new ArrayList<>();

            myheader.put("Greetings", myChild);
            myheader.put("Emotions", myChild);
            myheader.put("Actions", myChild);

            return myheader;
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }

    /**
     * Expandable-list adapter over header titles and a title-to-children map; every header title
     * must have a list in ChildTitles, or getChildrenCount and getChild throw
     * NullPointerException.
     */
    private class MyAdapter extends BaseExpandableListAdapter {

        private Context ctx;
        private HashMap<String, List<String>> ChildTitles;
        private List<String> HeaderTitles;
        /**
         * Snapshot of the header titles taken in the constructor, used by filterData to refill the
         * list.
         */
        private List<String> originalList;

        MyAdapter(Context ctx, HashMap<String, List<String>> ChildTitles, List<String> HeaderTitles) {
            this.ctx = ctx;
            this.ChildTitles = ChildTitles;
            this.HeaderTitles = HeaderTitles;
            originalList = new LinkedList<>();
            originalList.addAll(HeaderTitles);

        }

        @Override
        public int getGroupCount() {
            return HeaderTitles.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return ChildTitles.get(HeaderTitles.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return HeaderTitles.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return ChildTitles.get(HeaderTitles.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Children get their group's position as id, so ids are shared within a group;
         * hasStableIds returns false accordingly.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            String ourTitle = (String) getGroup(groupPosition);
            View v = convertView;
            if (v == null) {
                LayoutInflater lg = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so the layout's root parameters are not applied;
                // the lint check is suppressed above.
                v = lg.inflate(R.layout.list_hearder, null);
            }
            TextView textView = (TextView) v.findViewById(R.id.idTitle);
            textView.setTypeface(null, Typeface.BOLD);
            textView.setText(ourTitle);
            return v;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            String childTitle = (String) getChild(groupPosition, childPosition);
            View v = convertView;
            if (v == null) {
                LayoutInflater lg = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = lg.inflate(R.layout.list_items, null);
            }
            TextView textView = (TextView) v.findViewById(R.id.idChild);
            textView.setText(childTitle);
            return v;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Works on the outer myHeaderTitles list, not the adapter's HeaderTitles field. An empty
         * query, after lower-casing, refills it from the snapshot and notifies; any other query
         * leaves it empty with no notification.
         */
        public void filterData(String query) {
            query = query.toLowerCase();
            myHeaderTitles.clear();
            if (query.isEmpty()) {
                myHeaderTitles.addAll(originalList);
                notifyDataSetChanged();
            }
        }

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.lan1:

                break;
            case R.id.lan2:

                break;
            case R.id.lan3:

                break;
            case R.id.lan4:

                break;
        }
    }

    /**
     * VideoView calls this once a path set by PrepareSound, checkIfFileExist or onCompletion is
     * prepared, so each clip starts here.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        SpeakAudio.start();

    }

    /**
     * Chains the next language's clip after one finishes, using played as the state; the same word
     * position and HeaderName are kept and only the language folder changes.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

        String HeaderName = my_notes.getString("HeaderName", "");
        String word = my_notes.getString("WordToLearn", "");
        String actualPosition = my_notes.getString(word, "");
        String language = my_notes.getString("Lang3", "");

        // Trace with all slots set: played 1 loads Lang3 (2), then the else branch loads Lang4
        // (3), then Lang5 (4), then stops. A slot counts as unset only when it holds "select"; a
        // missing key reads as "" and is used as a folder name.
        if (language.equalsIgnoreCase("select") && played < 3) {
            // With Lang3 unset, the end of the Lang2 file moves on to Lang4, or to Lang5 when
            // Lang4 is unset too; after that the played checks below go on to Lang5.
            if (played == 1) {
                language = my_notes.getString("Lang4", "");
                played = 3;
                if (language.equalsIgnoreCase("select")) {
                    language = my_notes.getString("Lang5", "");
                    played = 4;
                    if (language.equalsIgnoreCase("select")) {
                        return;
                    }

                }

            }

        } else if (played == 1) {

            language = my_notes.getString("Lang3", "");
            played = 2;


        } else {
            // The Lang4 step below overwrites played, so the value on entry is kept to tell which
            // slot just finished.
            int playedBefore = played;

            language = my_notes.getString("Lang4", "");
            played = 3;
            if (language.equalsIgnoreCase("select")) {
                language = my_notes.getString("Lang5", "");
                played = 4;
                if (language.equalsIgnoreCase("select")) {
                    return;
                }

            }
            // Once Lang4 has played, Lang5 is next.
            if (playedBefore == 3) {

                language = my_notes.getString("Lang5", "");
                played = 4;
                if (language.equalsIgnoreCase("select")) {

                    return;

                }

            }
            // Once Lang5 has played, the last slot was reached and playback stops.
            if (playedBefore == 4) {
                return;

            }

        }

        // As in PrepareSound: ".../.Audio/.<language>/<HeaderName>/<position>.mp3".
        String filepath2 = Environment.getExternalStorageDirectory()
                + "/Language Learn/.Media/.Audio/." + language + "/" + HeaderName + "/" + actualPosition + ".mp3";


        File file = new File(filepath2);
        // When the next file is missing nothing is prepared, no further completion arrives and the
        // chain ends, although played has already moved on.
        if (file.exists()) {

            SpeakAudio.setVideoPath(filepath2);

        }
    }


    /**
     * Builds three headers and child lists in memory with five fixed rows for the chosen category;
     * the other two lists stay empty and an unknown category adds no headers.
     */
    private void LoadGroupPosition( String category) {

        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();
        rowsNumber = 5;
        greetings = new ArrayList<>();
        List<String> emotionsList = new ArrayList<>();
        List<String> actionsList = new ArrayList<>();
        greetings.clear();
        emotionsList.clear();
        actionsList.clear();

        if (category.equalsIgnoreCase("Greetings")) {


            listDataHeader.add("Greetings");
            listDataHeader.add("Emotions");
            listDataHeader.add("actions");
            List<String> StockList = new ArrayList<>();
            StockList.add("hi");
            StockList.add("cool");
            StockList.add("great");
            StockList.add("strong");
            StockList.add("supper");
            for (int x = 0; x < rowsNumber; x++) {

                greetings.add(StockList.get(x));

            }


            listDataChild.put(listDataHeader.get(0), greetings);
            listDataChild.put(listDataHeader.get(1), emotionsList);
            listDataChild.put(listDataHeader.get(2), actionsList);


            expList.setAdapter(Expnadapter);


            Expnadapter.notifyDataSetChanged();
            Expnadapter.notifyDataSetInvalidated();


        } else if (category.equalsIgnoreCase("Emotions")) {


            listDataHeader.add("Greetings");
            listDataHeader.add("Emotions");
            listDataHeader.add("Actions");
            // The emotion rows are the numbers "0" to "4" as strings.
            int jk = 0;
            for (int w = 0; w < rowsNumber; w++) {

                emotionsList.add(String.valueOf(jk));
                jk++;

            }


            listDataChild.put(listDataHeader.get(0), greetings);
            listDataChild.put(listDataHeader.get(1), emotionsList);
            listDataChild.put(listDataHeader.get(2), actionsList);


            expList.setAdapter(Expnadapter);


            Expnadapter.notifyDataSetChanged();
            Expnadapter.notifyDataSetInvalidated();


        } else if (category.equalsIgnoreCase("Actions")) {


            listDataHeader.add("Greetings");
            listDataHeader.add("Emotions");
            listDataHeader.add("Actions");
            List<String> StockList = new ArrayList<>();
            StockList.add("11");
            StockList.add("22");
            StockList.add("33");
            StockList.add("44");
            StockList.add("55");
            for (int x = 0; x < rowsNumber; x++) {

                actionsList.add(StockList.get(x));
            }


            listDataChild.put(listDataHeader.get(0), greetings);
            listDataChild.put(listDataHeader.get(1), emotionsList);
            listDataChild.put(listDataHeader.get(2), actionsList);


            expList.setAdapter(Expnadapter);

        }

        Expnadapter.notifyDataSetChanged();

    }


    /**
     * Reads the category back from preferences, which is why onItemSelected writes it first.
     * Missing target languages read as "" and count as off, as does "select".
     */
    private void prepareHeaders() {
        final String catergoryChild = my_notes.getString("CatSelectedReader", "select");
        // Clears at once so old rows vanish while the database read is pending; onDataChange
        // clears again so the list holds only rows from that snapshot.
        Expnadapter.clear();

        final String mainLang = my_notes.getString("Lang1", "");
        final String langtwo = my_notes.getString("Lang2", "");
        final String langthree = my_notes.getString("Lang3", "");
        final String langfour = my_notes.getString("Lang4", "");
        final String langfive = my_notes.getString("Lang5", "");


        if (!catergoryChild.equalsIgnoreCase("select")) {


            // Children of "LANGUAGES/<category>" are language nodes; the Lang1 node's children
            // decide how many rows there are.
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference myRef =
                    database.getReference("LANGUAGES/" + catergoryChild);
            myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    Expnadapter.clear();
                    int counter = 0;
                    // Translations are paired by the index of each Lang1 child, not by its key, so
                    // each other language needs "NNentry" keys in the same order; counter also
                    // advances for a child whose value is null.
                    for (DataSnapshot dataSnapSecond : dataSnapshot.child(mainLang).getChildren()) {
                        String word, word2 = null, word3 = null, word4 = null, word5 = null;
                        word = dataSnapSecond.getValue(String.class);

                        if (word != null) {
                            // An off slot or a key the snapshot lacks both end as "-"; a stored
                            // "none" is looked up as a language node named "none" and, if absent,
                            // gives "-" too.
                            if (langtwo.isEmpty() || langtwo.equalsIgnoreCase("select")) {

                                word2 = null;

                            } else {
                                // Keys below 10 get a leading zero: counter 3 reads
                                // "<lang>/03entry", counter 9 reads "<lang>/09entry", counter 12
                                // reads "<lang>/12entry".
                                if (counter < 10) {


                                    word2 = dataSnapshot.child(langtwo + "/0" + String.valueOf(counter) + "entry").getValue(String.class);
                                    if (word2 == null)
                                        word2 = null;

                                } else {

                                    word2 = dataSnapshot.child(langtwo + "/" + String.valueOf(counter) + "entry").getValue(String.class);


                                    if (word2 == null)
                                        word2 = null;
                                }


                            }

                            if (langthree.isEmpty() || langthree.equalsIgnoreCase("select")) {

                                word3 = null;

                            } else {
                                if (counter < 10) {


                                    word3 = dataSnapshot.child(langthree + "/0" + String.valueOf(counter) + "entry").getValue(String.class);
                                    if (word3 == null)
                                        word3 = null;

                                } else {

                                    word3 = dataSnapshot.child(langthree + "/" + String.valueOf(counter) + "entry").getValue(String.class);

                                    if (word3 == null)
                                        word3 = null;
                                }


                            }


                            if (langfour.isEmpty() || langfour.equalsIgnoreCase("select")) {

                                word4 = null;

                            } else {
                                if (counter < 10) {


                                    word4 = dataSnapshot.child(langfour + "/0" + String.valueOf(counter) + "entry").getValue(String.class);
                                    if (word4 == null)
                                        word4 = null;

                                } else {

                                    word4 = dataSnapshot.child(langfour + "/" + String.valueOf(counter) + "entry").getValue(String.class);


                                    if (word4 == null)
                                        word4 = null;
                                }


                            }

                            if (langfive.isEmpty() || langfive.equalsIgnoreCase("select")) {

                                word5 = null;

                            } else {
                                if (counter < 10) {


                                    word5 = dataSnapshot.child(langfive + "/0" + String.valueOf(counter) + "entry").getValue(String.class);
                                    if (word5 == null)
                                        word5 = null;

                                } else {

                                    word5 = dataSnapshot.child(langfive + "/" + String.valueOf(counter) + "entry").getValue(String.class);


                                    if (word5 == null)
                                        word5 = null;
                                }


                            }


                            // Placeholders make sure DetailsClas never receives null; word is
                            // already non-null in this branch.
                            if (word == null)
                                word = "-";
                            if (word2 == null)
                                word2 = "-";
                            if (word3 == null)
                                word3 = "-";
                            if (word4 == null)
                                word4 = "-";

                            if (word5 == null)
                                word5 = "-";
                            // Load All The words
                            Expnadapter.add(new DetailsClas(catergoryChild,
                                    word, word2, word3, word4, word5));
                            Expnadapter.notifyDataSetChanged();

                        }
                        counter++;
                    }


                    // Runs after the loop so the delayed redraw covers the whole batch.
                    NotifyLtaer();

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Toast.makeText(LanguageTraslator.this, "words could not be loaded!", Toast.LENGTH_SHORT).show();
                }
            });

        }else {

            // Placeholder row for a stored "select"; the other columns carry fixed labels, not
            // translations.
            Expnadapter.add(new DetailsClas(catergoryChild,
                    "The correct word category is not selected","1", "2", "3", "4"));
            Expnadapter.notifyDataSetChanged();
        }

        // Hides the progress bar after a fixed 1.5 s, whether or not the database has answered.
        final Handler handler = new Handler();
        final int delay = 1500; //milliseconds

        handler.postDelayed(new Runnable() {
            public void run() {

                progressBar2.setVisibility(View.GONE);
            }
        }, delay);


    }

    /**
     * Redraws the list 1.5 s after the load, on the thread whose looper the Handler binds to,
     * which is the main thread when called from the database callback.
     */
    private void NotifyLtaer() {
        final Handler handler = new Handler();
        final int delays = 1500; //milliseconds

        handler.postDelayed(new Runnable() {
            public void run() {
                Expnadapter.notifyDataSetChanged();
                Expnadapter.notifyDataSetInvalidated();
                Expnadapter.notifyDataSetChanged();
            }
        }, delays);

    }

    @SuppressLint("NewApi")
    private void PlayLanguage() {

    }
}

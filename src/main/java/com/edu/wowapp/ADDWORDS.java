/*
 * An activity where the user picks a category and language pair, looks up a word and submits a
 * translation to the Firebase Realtime Database. A lookup first checks LANGUAGES; if the word is
 * absent, earlier submissions of it are listed beside a translation form. Each submission is keyed
 * by a server timestamp in milliseconds, and that key is shared across
 * SUBMISSIONS/<category>/<lang1>, <lang2>, parallels and CONTRIBUTORS/AllPhones. For the one
 * stored phone the code matches, pending submissions are listed and those older than 12 hours are
 * archived to DEACTIVATEDWORDS; local broadcasts approve a submission, promoting it to LANGUAGES
 * and awarding a point. The preferences file my_notes is the shared state: it holds UserPhone,
 * Lang1, Lang2 and CatSelected, and maps each row's display text back to its key.
 */
package com.edu.wowapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ADDWORDS extends AppCompatActivity {
    ListView WordSubmis, ClaimsList;
    LinearLayout PointsDetails, translLayout;
    TextView indexWord, fireWordBtn, WordInfortv, ViewPoints, claimPoints, GettAllNewWords, ViewSubmissions;
    BottomSheetBehavior behavior;
    Handler timerHandler;
    private boolean gameIsInProgress;
    EditText searchword, Transdword;
    Spinner WordCategory;
    private CountDownTimer countDownTimer;
    private long timerMilliseconds;
    Runnable timerRunnable;
    SharedPreferences my_notes;
    FloatingActionButton SwitchLists;
    public static final String UserNotes = "et_Notes";
    /**
     * Adapter over wordList; the row-removal receiver edits wordList directly and then notifies
     * through this adapter, so both must refer to the same list.
     */
    private WordLoaderAdapter wordListAdp;
    /**
     * Rows of the WordSubmis list; mIndex removes entries from it by the position carried in its
     * broadcast.
     */
    private ArrayList<WordLoader> wordList;
    /**
     * Pattern used by GetAllNSubmits2 to render the current time at second precision with
     * Locale.US.
     */
    private String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Rows of ClaimsList; mIndex2 removes entries from it by the broadcast position.
     */
    private ArrayList<DtaClass> claimsArray;
    private ClaimsItems claimsAdapter;
    public static final String IME_Code = "User_IME";
    /**
     * Handles "Indexes" broadcasts: index is a submission key, index1 is passed on as the word
     * argument and pos1 is the row to drop. The row is removed for every user before the phone
     * check, so pos1 must be a valid index into wordList or ArrayList.remove throws
     * IndexOutOfBoundsException; a missing pos1 defaults to 0.
     */
    private BroadcastReceiver mIndex = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String index = intent.getStringExtra("index");
            final String index1 = intent.getStringExtra("index1");
            int Positioning = intent.getIntExtra("pos1", 0);

            String phone = my_notes.getString("UserPhone", "");

            wordList.remove(Positioning);
            wordListAdp.notifyDataSetChanged();
            // Only the user whose stored UserPhone equals this fixed number goes on to resolve the
            // contributor and award the point; other users only lose the row locally.
            if (phone.equalsIgnoreCase("+270000000000")) {
                DatabaseReference myConnectionsRef = FirebaseDatabase.getInstance().getReference();
                // CONTRIBUTORS/AllPhones/<key> holds the submitter's phone, written when the
                // submission was made; when the node is missing the read yields null and nothing
                // is awarded.
                final DatabaseReference searchRef = myConnectionsRef.child("CONTRIBUTORS/AllPhones/" + index);
                ValueEventListener v = new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        String contributorPhone = dataSnapshot.getValue(String.class);

                        if (contributorPhone != null) {
                            GivePointToContributor(contributorPhone, String.valueOf(index1), index);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                };
                searchRef.addListenerForSingleValueEvent(v);
            }
        }
    };

    /**
     * Handles "Indexes2" broadcasts the same way for the claims list: drops row pos1 from
     * claimsArray, then, for the matching phone, deletes CLAIMS/<index>.
     */
    private BroadcastReceiver mIndex2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String index = intent.getStringExtra("index");
            final String index1 = intent.getStringExtra("index1");

            Log.e("time", index);
            Log.e("string", index1);
            int Positioning = intent.getIntExtra("pos1", 0);

            String phone = my_notes.getString("UserPhone", "");


            claimsArray.remove(Positioning);
            claimsAdapter.notifyDataSetChanged();
            claimsAdapter.notifyDataSetInvalidated();
            if (phone.equalsIgnoreCase("+270000000000")) {
                DatabaseReference myConnectionsRef = FirebaseDatabase.getInstance().getReference();
                final DatabaseReference searchRef = myConnectionsRef.child("CLAIMS/" + index);
                ValueEventListener v = new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        String claim = dataSnapshot.getValue(String.class);

                        // The node is removed only when the read returned a non-null string; a
                        // missing claim leaves the database untouched.
                        if (claim != null) {
                            searchRef.removeValue();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                };
                searchRef.addListenerForSingleValueEvent(v);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addwords);
        removeActionBar();
        // All per-user state lives in this one private preferences file and is read again on each
        // action, so later changes (for example a new category) take effect without restarting the
        // activity.
        my_notes = getSharedPreferences(UserNotes, MODE_PRIVATE);
        SwitchLists = findViewById(R.id.SwitchLists);
        ClaimsList = findViewById(R.id.claimsListView);
        fireWordBtn = findViewById(R.id.fireWordBtn);
        translLayout = findViewById(R.id.translLayout);
        Transdword = findViewById(R.id.Transdword);
        WordInfortv = findViewById(R.id.WordInfortv);
        WordSubmis = findViewById(R.id.WordSubmis);
        indexWord = findViewById(R.id.indexWord);
        searchword = findViewById(R.id.searchword);
        WordCategory = findViewById(R.id.WordCategory);
        // Both receivers stay registered for the activity's whole life and are unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mIndex, new IntentFilter("Indexes"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mIndex2, new IntentFilter("Indexes2"));

        // The category names are used verbatim as path segments under SUBMISSIONS, LANGUAGES,
        // DEACTIVATEDWORDS and Indexes, and the spinner position indexes straight into this array.
        final String[] cats = new String[]{"GREETINGS", "EMOTIONS", "ACTIONS"};
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.spinner_row, R.id.tvCust, cats);
        WordCategory.setAdapter(adapter);
        claimsArray = new ArrayList<>();
        claimsAdapter = new ClaimsItems(ADDWORDS.this, R.layout.data_layout, claimsArray);
        ClaimsList.setAdapter(claimsAdapter);
        wordList = new ArrayList<>();
        wordListAdp = new WordLoaderAdapter(ADDWORDS.this, R.layout.data_layout, wordList);
        WordSubmis.setAdapter(wordListAdp);
        // The submissions list starts hidden; SetToList and AddWordToArraylist reveal it once rows
        // exist.
        WordSubmis.setVisibility(View.GONE);
        String phone = my_notes.getString("UserPhone", "");
        // Only the matching phone loads the pending parallels list on launch, using the category
        // last saved in my_notes.
        if (phone.equalsIgnoreCase("+270000000000")) {
            GetAllNSubmits2();
        }

        TextView ensureWord1 = findViewById(R.id.ensureWord);
        ensureWord1.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        ensureWord1.setSingleLine(true);
        ensureWord1.setSelected(true);
        // Reloads the pending list for the currently stored category; unlike onCreate, this path
        // has no phone check.
        SwitchLists.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WordSubmis.setVisibility(View.GONE);
                String phone = my_notes.getString("UserPhone", "");
                GetAllNSubmits2();
            }
        });
        // Any edit invalidates the previous lookup: the spin animation stops and the sync icon
        // returns to its neutral colour.
        searchword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                fireWordBtn.clearAnimation();
                Drawable mDrawable = getResources().getDrawable(R.drawable.ic_sync_black_24dp);
                mDrawable.setColorFilter(getResources().getColor(R.color.darkgreen1), PorterDuff.Mode.SRC_ATOP);
                // View.setBackground exists from API 16, so on older devices the icon is left as
                // it was.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    fireWordBtn.setBackground(mDrawable);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Persists the chosen category, so every later read of CatSelected in lookups,
        // submissions, archiving and approvals follows the spinner.
        WordCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String catSelected = cats[i];
                SharedPreferences.Editor editor = my_notes.edit();
                editor.putString("CatSelected", catSelected);
                editor.apply();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Starts a lookup: the icon turns to the go-ahead colour and, for non-empty input, spins
        // until HideView, GetWordFromServer or a cancelled read clears the animation.
        fireWordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable mDrawable = getResources().getDrawable(R.drawable.ic_sync_black_24dp);
                mDrawable.setColorFilter(getResources().getColor(R.color.go_ahead), PorterDuff.Mode.SRC_ATOP);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    fireWordBtn.setBackground(mDrawable);
                }
                if (!searchword.getText().toString().isEmpty()) {
                    float pivotX = 0.5f;
                    float pivotY = 0.5f;

                    int repeatCount = -1;
                    // Rotates around the view centre from 0 to -940 degrees every 3000 ms at a
                    // linear rate, so speed stays constant across repeats; a repeat count of -1 is
                    // RotateAnimation's infinite value.
                    RotateAnimation rotateAnimation = new RotateAnimation(0, -940, RotateAnimation.RELATIVE_TO_SELF, pivotX, RotateAnimation.RELATIVE_TO_SELF, pivotY);
                    rotateAnimation.setDuration(3000);
                    rotateAnimation.setInterpolator(new LinearInterpolator());
                    rotateAnimation.setRepeatCount(repeatCount); //Repeat animation indefinitely
                    fireWordBtn.startAnimation(rotateAnimation);
                    checkWordIndex();
                }
            }
        });

        // Submits a word and its translation. Transdword is validated before searchword, so when
        // both are empty only the translation field shows the error.
        indexWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String lang1 = my_notes.getString("Lang1", "");
                String lang2 = my_notes.getString("Lang2", "");
                String category = my_notes.getString("CatSelected", "");
                final String phone = my_notes.getString("UserPhone", "");
                if (Transdword.getText().toString().isEmpty()) {
                    Transdword.setError("invalid entry");
                } else if (searchword.getText().toString().isEmpty()) {
                    searchword.setError("invalid entry");
                } else {

                    final String translatedWord = Transdword.getText().toString().trim();
                    final String submittedWord = searchword.getText().toString().trim();
                    // One-element arrays let the anonymous listeners below share the key and time
                    // once v2 fills them, since inner classes can only capture effectively final
                    // locals.
                    final String[] submitKey = {null};
                    final Long[] submitTime = {null};

                    DatabaseReference myConnectionsRef = FirebaseDatabase.getInstance().getReference("CONTRIBUTORS");
                    DatabaseReference pushedPostRef2 = FirebaseDatabase.getInstance().getReference().child("timestamps/" + phone);
                    // Writes a server timestamp placeholder under timestamps/<phone>; v2 reads it
                    // back as a resolved millisecond value, which becomes the submission key.
                    pushedPostRef2.setValue(ServerValue.TIMESTAMP);
                    final DatabaseReference myConnectionsRef2 = FirebaseDatabase.getInstance().getReference();
                    final DatabaseReference pushedPostRef = myConnectionsRef2.child("SUBMISSIONS/" + category);

                    // v runs only after v2 has filled submitKey and submitTime; its snapshot is
                    // ignored, and the read only orders the writes after the key is known. All
                    // four writes share one key, so the word, translation, submitter phone and
                    // display string can later be found and removed together.
                    ValueEventListener v = new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                            pushedPostRef.child(lang1).child(submitKey[0]).setValue(submittedWord);
                            pushedPostRef.child(lang2).child(submitKey[0]).setValue(translatedWord);
                            myConnectionsRef.child("AllPhones").child(submitKey[0]).setValue(phone);
                            // The display text reads 'word' translated to 'translation' - Date :
                            // <EEE, MMM d, 'yy> : <HH:mm:ss>; the doubled quote in the pattern
                            // prints a literal apostrophe before the two-digit year.
                            // AddWordToArraylist builds the same format.
                            SimpleDateFormat dt = new SimpleDateFormat("EEE, MMM d, ''yy");
                            DateFormat date7 = new SimpleDateFormat("HH:mm:ss");
                            String strDate2 = dt.format(new Date(submitTime[0]));
                            String strDate3 = date7.format(new Date(submitTime[0]));
                            String searchKey = "'" + submittedWord + "' translated to '" + translatedWord + "' - Date : " + strDate2 + " : " + strDate3;
                            pushedPostRef.child("parallels").child(submitKey[0]).setValue(searchKey);
                            SubmissionResults();


                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    };
                    // Turns the stored server time into the key, so a serverTime of 5000 gives key
                    // "5000" and Date(5000). A null value ends the submission silently, with no
                    // SUBMISSIONS writes and no counter change.
                    ValueEventListener v2 = new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            Long serverTime = dataSnapshot.getValue(Long.class);

                            if (serverTime != null) {
                                submitKey[0] = String.valueOf(serverTime);
                                submitTime[0] = serverTime;
                                pushedPostRef.addListenerForSingleValueEvent(v);
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    };
                    // Entry point of the chain: timestamp read (v2), then SUBMISSIONS read (v),
                    // then SubmissionResults.
                    pushedPostRef2.addListenerForSingleValueEvent(v2);
                }

            }
        });

        behavior = BottomSheetBehavior.from(findViewById(R.id.design_bottom_sheet5));
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {
                switch (i) {
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {

            }
        });
    }

    private void GetAllNSubmits() {
        String current_curriculum = my_notes.getString("curriculum", "");
        String current_level = my_notes.getString("level", "");
        final String chapteer = my_notes.getString("chapterers", "");
        String current_field = my_notes.getString("field", "");
        final int[] counting = {1};
        final String[] Solution1 = {null};
        final String[] Solution2 = {null};
        final String[] Solution3 = {null};
        final String[] Solution4 = {null};

        DatabaseReference myConnectionsRef = FirebaseDatabase.getInstance().getReference();
        final DatabaseReference pushedPostRef = myConnectionsRef.child("SUBMISSIONS/" + current_curriculum + "/" + current_level + "/" + current_field);
        ValueEventListener v = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                wordListAdp.clear();
                if (dataSnapshot.child(chapteer).exists()) {
                    for (DataSnapshot entry : dataSnapshot.child(chapteer).getChildren()) {
                        String word = entry.getValue(String.class);
                        counting[0] = 1;
                        if (word != null) {
                            my_notes.edit().remove("Sol1").remove("Sol2").remove("Sol3").remove("Sol4").commit();
                            if (dataSnapshot.child(String.valueOf(entry.getKey())).exists()) {
                                for (DataSnapshot solutionEntry : dataSnapshot.child(String.valueOf(entry.getKey())).getChildren()) {
                                    String solution = solutionEntry.getValue(String.class);
                                    if (solution != null) {
                                        SharedPreferences.Editor editor = my_notes.edit();
                                        editor.putString("Sol" + String.valueOf(counting[0]), solution);
                                        editor.commit();
                                        counting[0]++;
                                    }
                                }
                            }
                            Solution1[0] = my_notes.getString("Sol1", "");
                            Solution2[0] = my_notes.getString("Sol2", "");
                            Solution3[0] = my_notes.getString("Sol3", "");
                            Solution4[0] = my_notes.getString("Sol4", "");
                            wordListAdp.add(new WordLoader(word, Solution1[0] + "/" + Solution2[0] + "/" + Solution3[0] + "/" + Solution4[0]));
                            wordListAdp.notifyDataSetChanged();
                        }
                        SetToList();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        pushedPostRef.addListenerForSingleValueEvent(v);
    }

    /**
     * Loads SUBMISSIONS/<category>/parallels, shows each display string whose key is under 12
     * hours old and archives older ones. The key is the submission time in epoch milliseconds, so
     * it also gives the entry's age.
     */
    private void GetAllNSubmits2() {

        String lang1 = my_notes.getString("Lang1", "");
        String lang2 = my_notes.getString("Lang2", "");
        String category = my_notes.getString("CatSelected", "");


        DatabaseReference myConnectionsRef = FirebaseDatabase.getInstance().getReference();
        final DatabaseReference pushedPostRef = myConnectionsRef.child("SUBMISSIONS/" + category + "/parallels");
        ValueEventListener v = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Clearing inside the callback keeps a repeated load from duplicating rows.
                wordListAdp.clear();
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdfStart = new SimpleDateFormat(DATE_FORMAT, Locale.US);
                // The current time is rendered at second precision so that both sides of the
                // expiry comparison are truncated the same way.
                String timeCurrent = sdfStart.format(cal.getTime());
                ArrayList<String> workspaces = null;
                for (DataSnapshot entry : dataSnapshot.getChildren()) {

                    final String word = entry.getValue(String.class);

                    // workspaces becomes non-null once any string entry is read; below, it only
                    // signals that data existed, not which rows were shown.
                    if (word != null) {
                        workspaces = new ArrayList<String>();
                        workspaces.add(word);
                        // Maps the display text to its key in my_notes, so the key can be
                        // recovered from a row's text; two entries with identical text overwrite
                        // each other's key.
                        String key = String.valueOf(entry.getKey());
                        SharedPreferences.Editor editor = my_notes.edit();
                        editor.putString(word, key);
                        editor.apply();
                        try {

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                            DateFormat date7 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // A non-numeric key throws NumberFormatException, which the catch
                            // below absorbs, so that entry is neither shown nor archived.
                            Long time = Long.valueOf(key);
                            String strDate2 = date7.format(new Date(time));
                            Date dateObj1 = sdf.parse(strDate2);
                            Date dateObj2 = sdf.parse(timeCurrent);
                            Calendar cal2 = Calendar.getInstance();
                            cal2.setTime(dateObj1);
                            // The deadline is submission time plus 12 hours: a key for 08:00:00
                            // gives 20:00:00, and a current time of 20:00:01 counts as expired
                            // while exactly 20:00:00 does not, because after() is strict.
                            cal2.add(Calendar.HOUR, 12);

                            Date date5 = cal2.getTime();
                            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date endDateToCompareWithCurrentDate = sdf1.parse(sdf1.format(date5));
                            boolean expired = dateObj2.after(endDateToCompareWithCurrentDate);
                            if (expired) {
                                // Expired entries are moved out of SUBMISSIONS instead of being
                                // listed.
                                DeleteTheEntriesOrMoveToOldFiles(key);
                            } else {
                                wordListAdp.add(new WordLoader(word, null));
                                wordListAdp.notifyDataSetChanged();
                                Log.e("datePassed", "live");

                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }
                // SetToList runs even when every entry expired, as long as one string entry was
                // read; with no string entries at all, HideView shows the not-available state.
                if (workspaces != null) {
                    SetToList();
                } else {
                    HideView();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        pushedPostRef.addListenerForSingleValueEvent(v);
    }

    /**
     * Archives one submission by key: copies its lang1 and lang2 words to
     * DEACTIVATEDWORDS/<category>, records the contributor phone under KEYS, then deletes the key
     * from the lang1, lang2 and parallels branches and from CONTRIBUTORS/AllPhones.
     */
    private void DeleteTheEntriesOrMoveToOldFiles(String time) {
        String lang1 = my_notes.getString("Lang1", "");
        String lang2 = my_notes.getString("Lang2", "");
        String category = my_notes.getString("CatSelected", "");
        final String[] Contributor = {null};
        // This phone lookup is started separately from the SUBMISSIONS read below; KEYS receives
        // whatever Contributor[0] holds when that later callback runs.
        DatabaseReference SearchName = FirebaseDatabase.getInstance().getReference().child("CONTRIBUTORS/AllPhones/" + time);
        ValueEventListener eventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                String contributorPhone = dataSnapshot.getValue(String.class);

                if (contributorPhone != null) {
                    Contributor[0] = contributorPhone;
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        SearchName.addListenerForSingleValueEvent(eventListener);

        final String[] lang1Word = {null};
        final String[] lang2Word = {null};

        FirebaseDatabase myConnectionsDatabase = FirebaseDatabase.getInstance();
        final DatabaseReference runToList = myConnectionsDatabase.getReference("DEACTIVATEDWORDS/" + category);
        final DatabaseReference myConnectionsRef = myConnectionsDatabase.getReference("CONTRIBUTORS");
        final DatabaseReference pushedPostRef1 = myConnectionsDatabase.getReference("SUBMISSIONS/" + category);
        ValueEventListener v = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // Both words are taken from the snapshot before the removals are issued; a missing
                // word is written as null, which in Firebase deletes the target path instead of
                // storing a value.
                lang1Word[0] = dataSnapshot.child(lang1).child(time).getValue(String.class);
                lang2Word[0] = dataSnapshot.child(lang2).child(time).getValue(String.class);


                runToList.child(lang2).child(time).setValue(lang2Word[0]);
                runToList.child(lang1).child(time).setValue(lang1Word[0]);
                runToList.child("KEYS").child(time).setValue(Contributor[0]);

                pushedPostRef1.child(lang1).child(time).removeValue();
                pushedPostRef1.child(lang2).child(time).removeValue();
                pushedPostRef1.child("parallels").child(time).removeValue();
                myConnectionsRef.child("AllPhones").child(time).removeValue();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        pushedPostRef1.addListenerForSingleValueEvent(v);
    }

    /**
     * Hides the support action bar only when the theme supplies one; getSupportActionBar returns
     * null otherwise.
     */
    private void removeActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }


    private void SetToListClaims2(ArrayList<String> workspaces, ArrayList<String> workspaces2) {

        for (int i = 0; i < workspaces.size(); i++) {
            SharedPreferences.Editor editor = my_notes.edit();

            editor.putString(workspaces.get(i), workspaces2.get(i));
            editor.apply();
            claimsAdapter.add(new DtaClass(workspaces.get(i), "APPROVE", null));
            claimsAdapter.notifyDataSetChanged();
        }
        WordSubmis.setVisibility(View.GONE);
    }


    /**
     * Switches the screen to list mode, hiding the translation form and info text and showing the
     * submissions list. The adapter notifications are repeated 1500 ms later on a Handler bound to
     * the calling thread's looper.
     */
    private void SetToList() {
        translLayout.setVisibility(View.GONE);
        WordInfortv.setVisibility(View.GONE);
        WordSubmis.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                wordListAdp.notifyDataSetChanged();
                wordListAdp.notifyDataSetInvalidated();
                wordListAdp.notifyDataSetChanged();
            }
        }, 1500);
        wordListAdp.notifyDataSetChanged();
    }

    /**
     * Completes a submission: resets the button and both inputs, increments the user's Submits
     * counter, shows the notice unless it was turned off, and hides both panels.
     */
    private void SubmissionResults() {
        fireWordBtn.clearAnimation();
        Drawable mDrawable = getResources().getDrawable(R.drawable.ic_sync_black_24dp);
        mDrawable.setColorFilter(getResources().getColor(R.color.darkgreen1), PorterDuff.Mode.SRC_ATOP);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            fireWordBtn.setBackground(mDrawable);
        }
        searchword.setText("");
        Transdword.setText("");
        String phone = my_notes.getString("UserPhone", "");
        FirebaseDatabase myConnectionsDatabase = FirebaseDatabase.getInstance();
        // The counter path is keyed by the submitter's stored phone; running it as a transaction
        // makes concurrent increments add up instead of overwriting each other.
        DatabaseReference scopeRef = myConnectionsDatabase.getReference("CONTRIBUTORS/Balances/" + phone + "/Submits");
        scopeRef.runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                Long value = mutableData.getValue(Long.class);


                // A missing counter starts at 1 for the first submission; otherwise n becomes n +
                // 1.
                if (value == null) {
                    mutableData.setValue(1);


                } else {
                    mutableData.setValue(value + 1);
                }
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {

            }
        });
        String permission = my_notes.getString("NeverShowAgain", "");
        // Any non-empty NeverShowAgain value suppresses the notice, and only the neutral button
        // writes it.
        if (permission.isEmpty()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(ADDWORDS.this);
            // The dialog is not cancellable, so it closes only through one of its two buttons.
            builder.setCancelable(false);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle("IMPORTANT NOTICE");
            builder.setMessage("Hello there!\n" +
                    "\n" +
                    "You word translation has been successfully submitted to Wordhive Global Library review team. Please note the following tips :\n" +
                    "1). Always make sure that you use the correct spelling and grammar.\n" +
                    "2). Your word translation shall be taken as correct and saved into our language inventory and library provided that, and or " +
                    " based on the submission time and date, also if passed the spelling and grammar check as compared to other submissions of the" +
                    " same word.\n" +
                    "3). In case your word and translation turns out to be correct, you shall receive one (1) point, of which is equivalent to " +
                    " R 0.70 c ZAR.\n" +
                    "4). Do not change your cellphone number, and forget to check for our weekly updates, and miss on new features of which shall" +
                    " include new languages.(our objective is to build a global language library).\n" +
                    "\n" +
                    "Thank you\n" +
                    "Lexora CEO - Alex\n" +
                    "\n" +
                    "Copyright reserved(c)| Wordhive Inc 2018");
            builder.setPositiveButton("GO IT", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNeutralButton("NEVER SHOW AGAIN", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences.Editor editor = my_notes.edit();
                    editor.putString("NeverShowAgain", "true");
                    editor.apply();
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        // Both panels are hidden after submitting, which leaves only the empty search form.
        translLayout.setVisibility(View.GONE);
        WordSubmis.setVisibility(View.GONE);
    }

    /**
     * Checks whether the typed word already exists under LANGUAGES/<category>/<lang1>. A match
     * routes to HideView; no match routes to GetWordFromServer, which lists earlier submissions
     * and opens the translation form.
     */
    private void checkWordIndex() {
        final String currentWord = searchword.getText().toString().trim();
        // Whitespace-only input is rejected here after trimming, with an error on the search
        // field.
        if (currentWord.isEmpty()) {
            searchword.setError("Invalid entry");
        } else {
            final String lang1 = my_notes.getString("Lang1", "");
            String lang2 = my_notes.getString("Lang2", "");
            final String category = my_notes.getString("CatSelected", "");

            DatabaseReference myConnectionsRef = FirebaseDatabase.getInstance().getReference();
            final DatabaseReference pushedPostRef = myConnectionsRef.child("LANGUAGES/" + category + "/" + lang1);
            ValueEventListener v = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    boolean fill = false;
                    for (DataSnapshot entry : dataSnapshot.getChildren()) {
                        String word = entry.getValue(String.class);
                        if (word != null) {
                            // The comparison ignores case, so 'Hello' matches a stored 'hello';
                            // the first match ends the scan.
                            if (currentWord.equalsIgnoreCase(word)) {
                                HideView();
                                fill = true;
                                break;
                            }
                        }


                    }
                    if (!fill) {
                        GetWordFromServer();
                    }
                }

                // A failed read stops the spinner and asks for a retry instead of taking either
                // branch.
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    fireWordBtn.clearAnimation();
                    searchword.setError("your word could not be checked, try again");
                }
            };
            pushedPostRef.addListenerForSingleValueEvent(v);
        }

    }

    /**
     * Shared not-available state: stops the spinner, resets the sync icon, sets an error naming
     * lang1, shows the info text and hides both the list and the translation form. checkWordIndex
     * uses it on a match, and GetAllNSubmits2 uses it when no entries exist.
     */
    private void HideView() {
        String lang1 = my_notes.getString("Lang1", "");
        fireWordBtn.clearAnimation();
        Drawable mDrawable = getResources().getDrawable(R.drawable.ic_sync_black_24dp);
        mDrawable.setColorFilter(getResources().getColor(R.color.darkgreen1), PorterDuff.Mode.SRC_ATOP);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            fireWordBtn.setBackground(mDrawable);
        }
        searchword.setError("your word is not available for translation in " + lang1);
        WordSubmis.setVisibility(View.GONE);
        WordInfortv.setVisibility(View.VISIBLE);
        translLayout.setVisibility(View.GONE);
    }

    /**
     * Opens the translation form and lists earlier submissions of the same word: each lang1 entry
     * equal to the input (ignoring case) is paired with the lang2 entry stored under the same key.
     */
    private void GetWordFromServer() {
        translLayout.setVisibility(View.VISIBLE);
        WordInfortv.setVisibility(View.GONE);
        fireWordBtn.clearAnimation();
        Drawable mDrawable = getResources().getDrawable(R.drawable.ic_check_circle_black_24dp);
        mDrawable.setColorFilter(getResources().getColor(R.color.go_ahead), PorterDuff.Mode.SRC_ATOP);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            fireWordBtn.setBackground(mDrawable);
        }
        final String currentWord = searchword.getText().toString().trim();
        String lang1 = my_notes.getString("Lang1", "");
        String lang2 = my_notes.getString("Lang2", "");
        String category = my_notes.getString("CatSelected", "");

        DatabaseReference myConnectionsRef = FirebaseDatabase.getInstance().getReference();
        final DatabaseReference pushedPostRef3 = myConnectionsRef.child("SUBMISSIONS/" + category);
        ValueEventListener v3 = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Clearing happens when the snapshot arrives; after that, each matching key adds
                // one row.
                wordListAdp.clear();
                for (DataSnapshot entry : dataSnapshot.child(lang1).getChildren()) {
                    String word = entry.getValue(String.class);
                    if (word != null) {
                        ArrayList<String> words = new ArrayList<>();
                        ArrayList<String> translations = new ArrayList<>();
                        if (word.equalsIgnoreCase(currentWord)) {
                            words.add(word);
                            ArrayList<String> keys = new ArrayList<>();

                            String key = String.valueOf(entry.getKey());
                            keys.add(key);
                            // A missing translation for that key is shown as "-" so the row still
                            // renders.
                            String translation = dataSnapshot.child(lang2).child(key).getValue(String.class);

                            if (translation != null) {
                                translations.add(translation);
                            } else {
                                translations.add("-");
                            }
                            // Called with one-element lists for each match, so every match adds
                            // its own row.
                            AddWordToArraylist(words, translations, keys);
                        }
                    }
                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        pushedPostRef3.addListenerForSingleValueEvent(v3);


        SharedPreferences.Editor editor = my_notes.edit();
        editor.putString("'nna' translated to 'me' - Date : 8888 : 1111", "1");
        editor.apply();
        wordListAdp.add(new WordLoader("'nna' translated to 'me' - Date : 8888 : 1111", null));
        wordListAdp.notifyDataSetChanged();

        SharedPreferences.Editor editor2 = my_notes.edit();
        editor2.putString("'nna' translated to 'me' - Date : 8888 : 1111", "2");
        editor2.apply();
        wordListAdp.add(new WordLoader("'wena' translated to 'you' - Date : 8888 : 1111", null));
        wordListAdp.notifyDataSetChanged();

        SharedPreferences.Editor editor4 = my_notes.edit();
        editor4.putString("'nna' translated to 'me' - Date : 8888 : 1111", "3");
        editor4.apply();
        wordListAdp.add(new WordLoader("'nna' translated to 'me' - Date : 8888 : 1111", null));
        wordListAdp.notifyDataSetChanged();


    }

    /**
     * Adds one row for each index of the three parallel lists, which must have the same length;
     * each key must be a decimal millisecond value or Long.valueOf throws NumberFormatException.
     */
    private void AddWordToArraylist(ArrayList<String> words, ArrayList<String> translations, ArrayList<String> keys) {
        for (int i = 0; i < words.size(); i++) {
            String keyData = keys.get(i);
            Long time = Long.valueOf(keyData);
            SimpleDateFormat dt = new SimpleDateFormat("EEE, MMM d, ''yy");
            DateFormat date7 = new SimpleDateFormat("HH:mm:ss");
            String strDate2 = dt.format(new Date(time));
            String strDate3 = date7.format(new Date(time));
            String searchKey = "'" + words.get(i) + "' translated to '" + translations.get(i) + "' - Date : " + strDate2 + " : " + strDate3;
            SharedPreferences.Editor editor = my_notes.edit();
            // Stores text-to-key in my_notes as GetAllNSubmits2 does, so rows from either list can
            // be resolved back to their key.
            editor.putString(searchKey, keyData);
            editor.apply();
            wordListAdp.add(new WordLoader(searchKey, null));
            wordListAdp.notifyDataSetChanged();
        }
        WordSubmis.setVisibility(View.VISIBLE);
    }

    /**
     * Approves one submission: copies its words into LANGUAGES at the next index for
     * <category>/<lang1>, deletes the submission from its four locations and adds a point to the
     * contributor's balance. phone is the contributor's phone and time is the submission key; word
     * is not read in this body.
     */
    private void GivePointToContributor(String phone, String word, final String time) {

        String lang1 = my_notes.getString("Lang1", "");
        String lang2 = my_notes.getString("Lang2", "");
        String category = my_notes.getString("CatSelected", "");

        FirebaseDatabase INDEXES = FirebaseDatabase.getInstance();
        final Long[] nextIndex = {null};
        DatabaseReference myConnectionsRef = FirebaseDatabase.getInstance().getReference();
        // Indexes/<category>/<lang1> is a shared counter; updating it in a transaction gives each
        // approval its own index even when approvals overlap.
        DatabaseReference refIndex = INDEXES.getReference("Indexes/" + category + "/" + lang1);

        //getwords
        final String[] lang1Word = {null};
        final String[] lang2Word = {null};
        final DatabaseReference pushedPostRef3 = myConnectionsRef.child("SUBMISSIONS/" + category);


        //add words to languages
        final DatabaseReference myConnectionsRef2 = myConnectionsRef.child("CONTRIBUTORS");
        final DatabaseReference pushedPostRef2 = FirebaseDatabase.getInstance().getReference().child("LANGUAGES/" + category);
        // Runs after the index transaction has committed and v3 has read the words. Indexes below
        // 10 get a leading zero, so 7 becomes "07entry" and 12 becomes "12entry", which keeps 00
        // to 99 in order when sorted as strings.
        ValueEventListener v2 = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // for secondary languages only
                String existingWord = dataSnapshot.child(lang2).child((nextIndex[0] < 10 ? "0" : "") + nextIndex[0] + "entry").getValue(String.class);
                // The lang2 slot is written only when it is empty, while the lang1 slot below is
                // always overwritten.
                if (existingWord == null) {
                    if (nextIndex[0] < 10) {
                        pushedPostRef2.child(lang2).child("0" + nextIndex[0] + "entry").setValue(lang2Word[0]);
                    } else {
                        pushedPostRef2.child(lang2).child(nextIndex[0] + "entry").setValue(lang2Word[0]);
                    }

                }
                // for primary languages
                if (nextIndex[0] < 10) {
                    pushedPostRef2.child(lang1).child("0" + nextIndex[0] + "entry").setValue(lang1Word[0]);
                } else {
                    pushedPostRef2.child(lang1).child(nextIndex[0] + "entry").setValue(lang1Word[0]);
                }

                // at submissions location
                pushedPostRef3.child(lang1).child(time).removeValue();
                pushedPostRef3.child(lang2).child(time).removeValue();
                pushedPostRef3.child("parallels").child(time).removeValue();
                //at contributors tree

                myConnectionsRef2.child("AllPhones").child(time).removeValue();


            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        // Reads both words for this key from SUBMISSIONS before v2 starts, so they are copied
        // before v2 issues the removals.
        ValueEventListener v3 = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                lang1Word[0] = dataSnapshot.child(lang1).child(time).getValue(String.class);
                lang2Word[0] = dataSnapshot.child(lang2).child(time).getValue(String.class);
                pushedPostRef2.addListenerForSingleValueEvent(v2);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        // A missing counter yields index 0; otherwise a stored n becomes n + 1, and that is the
        // index. The handler can run more than once under contention, so nextIndex is overwritten
        // on each run and ends with the value of the committed run.
        refIndex.runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                Long value = mutableData.getValue(Long.class);


                if (value == null) {
                    mutableData.setValue(0);
                    nextIndex[0] = 0L;


                } else {
                    mutableData.setValue(value + 1);
                    nextIndex[0] = value + 1;
                }

                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
                // The word copy starts only when the transaction committed (b is true); on failure
                // nothing is moved or removed.
                if (b) {
                    pushedPostRef3.addListenerForSingleValueEvent(v3);
                }
            }
        });




        //for allocation
        FirebaseDatabase myConnectionsDatabase = FirebaseDatabase.getInstance();
        // Records the contributor's balance before and after this point under
        // AllOCATEDPOINTS/<phone>.
        final DatabaseReference allocations = myConnectionsDatabase.getReference("AllOCATEDPOINTS/" + phone);
        final int[] wordsCounter = {0};
        final Long[] balanceSeen = {null};

        // The point balance under CONTRIBUTORS is incremented transactionally, and
        // EMPLOYEE/Balances receives the same new value through a plain write in onComplete.
        DatabaseReference scopeRef1 = myConnectionsDatabase.getReference("CONTRIBUTORS/Balances/" + phone + "/PointBalance");
        final DatabaseReference editReference = myConnectionsDatabase.getReference("EMPLOYEE/Balances/" + phone + "/points");
        scopeRef1.runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                Long value = mutableData.getValue(Long.class);
                // balanceSeen keeps the value each run saw, so onComplete derives the mirrored
                // numbers from the committed run's input rather than from the snapshot.
                balanceSeen[0] = value;

                if (value == null) {
                    mutableData.setValue(1);
                } else {
                    mutableData.setValue(value + 1);
                }
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
                // side effects only once, for the value the committed run saw
                Long value = balanceSeen[0];
                // An aborted or failed transaction leaves the mirror, the allocations and my_notes
                // untouched.
                if (!b) {
                    return;
                }
                // With no prior balance, only the mirror is set to 1. Otherwise, a balance of 4
                // makes PointBalance 5 and the mirror 5, writes OldValue 4 and NewValue 5, and
                // stores "5" and "4" under <phone>new and <phone>old in my_notes.
                if (value == null) {
                    editReference.setValue(1);
                } else {
                    editReference.setValue(value + 1);
                    // wordsCounter starts at 0 on each call, so this call's completion records the
                    // old value.
                    if (wordsCounter[0] <= 0) {
                        allocations.child("OldValue").setValue(value);
                        SharedPreferences.Editor editor = my_notes.edit();
                        editor.putString(phone + "new", String.valueOf(value + 1));
                        editor.putString(phone + "old", String.valueOf(value));
                        editor.apply();
                    }
                    Long currentBalance = value + 1;
                    allocations.child("NewValue").setValue(currentBalance);
                    wordsCounter[0] = 1;

                }
            }
        });
    }

    private void createTimer(long milliseconds) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(milliseconds, 60 * 60) {
            @Override
            public void onTick(long l) {
                timerMilliseconds = l;

            }

            @Override
            public void onFinish() {
                createTimer(310L);
            }
        };
    }

    @Override

    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunnable);
        }
    }

    /**
     * Unregisters both receivers registered in onCreate before the base teardown, so later
     * broadcasts no longer reach this activity's lists.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mIndex);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mIndex2);
        super.onDestroy();
    }
}

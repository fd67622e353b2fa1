/*
 * Fetches the questions of the chapter chosen in the "et_Notes" preferences from Firebase into
 * local DynamicDatbase tables, in two stages. On an ACTION_DOWNLOAD intent, syncChapterQuestions
 * reads the chapter's key list under PathChapters and queues keys not seen before in the
 * ChapterStampsUser table. It then calls DownloadQuestNow, which looks up each queued key under
 * APPROVEDLIBRARY and writes its question and up to four answers to a table named after the
 * chapter path. Both stages run inside single-value listener callbacks, so they finish after
 * onHandleIntent has returned. Retry separately copies a node's values into preferences.
 */
package com.edu.wowapp;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class UpdateQsService extends IntentService {
    /**
     * onHandleIntent acts only on intents whose action equals this string; any other action is
     * ignored.
     */
    public static final String ACTION_DOWNLOAD = "com.edu.wowapp.action.DOWNLOAD";

    /**
     * Its value becomes part of the preference key that records how many chapter keys have been
     * queued.
     */
    public static final String EXTRA_URL = "com.edu.wowapp.extra.URL";
    public static final String EXTRA_MESSAGE = "com.edu.wowapp.extra.message";
    public static final String UserNotes = "et_Notes";
    public static final String IME_Code ="User_IME";
    /**
     * Set from preferences by syncChapterQuestions or Retry; DownloadQuestNow reads it without
     * setting it, so it must run after one of them.
     */
    SharedPreferences my_notes;
    DynamicDatbase contactsDb;
    /**
     * Handle on the ChapterStampsUser table that carries chapter keys from the first stage to the
     * second; a new instance replaces it at each use.
     */
    DynamicDatbase contactsDb2;
    public static final int UPDATE_PROGRESS = 8344;


    public UpdateQsService() {
        super("UpdateQsService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_DOWNLOAD.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_URL);
                final String param2 = intent.getStringExtra(EXTRA_MESSAGE);
                syncChapterQuestions(param1, param2);
            }
        }
    }


    /**
     * Queues new chapter keys. The chapter path is curriculum/level/field/chapter from
     * preferences, and the count stored for this path and DtBaName tells how many keys were
     * already queued.
     */
    private void syncChapterQuestions(final String DtBaName, String MyLibrary) {

        my_notes = getSharedPreferences(UserNotes, Context.MODE_PRIVATE);
        String ChapterName = my_notes.getString("chapterers","");
        String pathChapters = my_notes.getString("curriculum","")+"/"+my_notes.getString("level","")+"/"+
                my_notes.getString("field","")+"/"+ChapterName;
        // When no chapter is chosen (the placeholder or an empty value), nothing is fetched, and
        // DownloadQuestNow is not called either.
        if (!ChapterName.equalsIgnoreCase("Select Chapter") && !ChapterName.equalsIgnoreCase("")){
            final int[] dtcount = new int[1];
            // Arrays let the anonymous listener change these counters; Count is the 1-based
            // position of the current string child.
            final int[] Count = {1};
            dtcount[0] = 1;
            final int[] questnumb = {my_notes.getInt(pathChapters+DtBaName+"DtbCount",0)};

            FirebaseDatabase.getInstance().getReference().child("PathChapters/"+pathChapters)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.exists()) {
                                long chaptercount = snapshot.getChildrenCount();
                                // Skips all work when there are no more children than keys already
                                // queued, for example 3 children with a stored count of 3.
                                if (chaptercount > questnumb[0]) {
                                chaptercount = snapshot.getChildrenCount();
                                    for (DataSnapshot child : snapshot.getChildren()) {
                                        String onlinequest = child.getValue(String.class);
                                    if (onlinequest != null) {
                                        contactsDb2 = new DynamicDatbase(UpdateQsService.this, "ChapterStampsUser");
                                        // Only children past the stored count are queued. Example:
                                        // with a stored count of 2 and four string children,
                                        // children 1 and 2 are skipped, 3 and 4 are inserted, and
                                        // the count saved is 4.
                                        if (Count[0] > questnumb[0]) {
                                            String key = String.valueOf(child.getKey());
                                            // Only the key is kept; the other four columns get the
                                            // empty marker, because the content is fetched later
                                            // by DownloadQuestNow.
                                            contactsDb2.insertData(key, "n_n_n_e", "n_n_n_e", "n_n_n_e", "n_n_n_e");
                                            questnumb[0]++;
                                            SharedPreferences.Editor editor = my_notes.edit();
                                            editor.putInt(pathChapters+DtBaName+"DtbCount", Count[0]);
                                            editor.apply();
                                                }
                                        // Counts only children whose value reads as non-null, so
                                        // the stored count is a position among those children.
                                        Count[0]++;
                                            }
                                      }
                                 }
                             }
                            // Runs even when the path is missing or has nothing new, so keys
                            // queued on an earlier run are still fetched.
                            DownloadQuestNow();
                         }

                        // A failed read does nothing: no key is queued and DownloadQuestNow is not
                        // called.
                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });

        }
    }

    /**
     * Fetches each queued key's content. One single-value read of the
     * APPROVEDLIBRARY/curriculum/level/field node is started per queued row, and each read writes
     * at most one row to the chapter table.
     */
    private void DownloadQuestNow() {

        SharedPreferences preferences= my_notes;
        final String curriculum = preferences.getString("curriculum","");
        final String level = preferences.getString("level","");
        final String field = preferences.getString("field","");
        final String chapteer = preferences.getString("chapterers","");
        // Unlike the PathChapters path, this one stops at field; each callback looks up the
        // chapter key as a child of it.
        final String pathChapters = "APPROVEDLIBRARY/" + curriculum + "/" + level + "/" + field + "/";
        final int[] Count = {0};

        final String[] question = {null};
        final String[] solution1 = {null};
        final String[] solution2 = {null};
        final String[] solution3 = {null};
        final String[] solution4 = {null};
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference().child(pathChapters);
        contactsDb2 = new DynamicDatbase(this, "ChapterStampsUser");

        if (contactsDb2.getReadableDatabase() != null ){

                    Cursor res = contactsDb2.getAllData();
                    if (res != null && res.getCount() > 0) {
                        while (res.moveToNext()) {
                            // Column 1 of each row is taken as the queued key; it is copied into a
                            // final local, so its listener keeps the key after the cursor moves
                            // on.
                            final String name = String.valueOf(res.getString(1));

                            myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull final DataSnapshot snapshot) {
                                    // A key that has no node under this path writes no row.
                                    if (snapshot.child(name).exists()) {
                                        // Each key fills the slots from the start, all empty.
                                        Count[0] = 0;
                                        question[0] = solution1[0] = solution2[0] = solution3[0] = solution4[0] = "n_n_n_e";
                                        contactsDb = new DynamicDatbase(UpdateQsService.this, curriculum + "_" + level + "_" + field + "_" + chapteer);
                                        // Children are read in the order Firebase returns them:
                                        // the first becomes the question and the next four the
                                        // answers. A sixth child or any later one is read but not
                                        // stored, and slots with no child keep the empty marker.
                                        for (DataSnapshot dsp : snapshot.child(name).getChildren()) {
                                            final String onlinequest = dsp.getValue(String.class);
                                            if (onlinequest != null) {

                                                if (Count[0] == 0) {
                                                    question[0] = onlinequest;
                                                }
                                                if (Count[0] == 1) {
                                                    solution1[0] = onlinequest;
                                                }
                                                if (Count[0] == 2) {
                                                    solution2[0] = onlinequest;
                                                }
                                                if (Count[0] == 3) {
                                                    solution3[0] = onlinequest;
                                                }
                                                if (Count[0] == 4) {
                                                    solution4[0] = onlinequest;
                                                }
                                            }else{
                                                if (Count[0] == 0) {
                                                    question[0] = "n_n_n_e";
                                                }
                                                if (Count[0] == 1) {
                                                    solution1[0] = "n_n_n_e";
                                                }
                                                if (Count[0] == 2) {
                                                    solution2[0] = "n_n_n_e";
                                                }
                                                if (Count[0] == 3) {
                                                    solution3[0] = "n_n_n_e";
                                                }
                                                if (Count[0] == 4) {
                                                    solution4[0] = "n_n_n_e";
                                                }
                                            }
                                            Count[0]++;
                                        }
                                        contactsDb.insertData(question[0], solution1[0], solution2[0], solution3[0], solution4[0]);
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
                            // After the last row's read has been started, the queue table is
                            // emptied; each listener already holds its own key, so the pending
                            // reads still work.
                            boolean isLastRow = res.isLast();
                            if (isLastRow) {
                                contactsDb2 = new DynamicDatbase(this, "ChapterStampsUser");
                                if (contactsDb2.getReadableDatabase() != null ) {
                                    contactsDb2.deleteAll();
                                }
                            }
                        }

            }
                    if (res != null) res.close();
        }
    }

    /**
     * Copies the values under location into preferences once. With MsgType "Q", each child raises
     * the stored question counter by one and overwrites Question1, so the last child's value
     * remains. Any other MsgType saves the children in order as Answer1, Answer2 and so on.
     */
    private void Retry(String location, final String MsgType) {
        my_notes = getSharedPreferences(UserNotes,Context.MODE_PRIVATE);
        final String chapteer = my_notes.getString("chapterers","");
        // Defaults to 1 when nothing is stored; read from the key it is saved under below.
        final int[] questnumb = {my_notes.getInt("QustNm" + chapteer, 1)};

        // Answer numbering starts at 1 on every call, so a later call with fewer children leaves
        // older, higher-numbered answers in place.
        final int[] Count = {1};

        FirebaseDatabase.getInstance().getReference().child(location)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                        if (snapshot.exists()) {


                            for (DataSnapshot dsp : snapshot.getChildren()) {

                                final String onlinequest = dsp.getValue(String.class);

                                if (MsgType.equalsIgnoreCase("Q")) {
                                    // Example: a stored counter of 1 and three children ends with
                                    // the counter at 4.
                                    questnumb[0] = questnumb[0] + 1;
                                    SharedPreferences.Editor editor = my_notes.edit();
                                    editor.putInt("QustNm" + chapteer, questnumb[0]);
                                    editor.putString("Question1", onlinequest);
                                    editor.apply();
                                } else {
                                    SharedPreferences.Editor editor = my_notes.edit();
                                    editor.putString("Answer" + String.valueOf(Count[0]), onlinequest);
                                    editor.apply();
                                    Count[0]++;
                                }

                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

    }



}

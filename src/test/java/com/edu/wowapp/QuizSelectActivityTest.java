/*
 * Tests QuizSelectActivity, where a user picks curriculum, level, field, timer and chapter, then
 * submits a question with answers and an optional picture to the Firebase database. Each test
 * starts from an emptied database, a profile picture set by RegisterUserTest.withProfilePicture
 * and a stored phone number. Submissions are checked by following the key stored at
 * CONTRIBUTORS/AllPhones/<phone> to the question, chapter and path-index nodes. The static helpers
 * (spinner choice, typing, preferences, looper idling, polling, local table rows, one-time
 * database reads) are shared with other test classes such as NavigationDrawerTest.
 */
package com.edu.wowapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class QuizSelectActivityTest {
    static final String PHONE = "+27821234567";
    /**
     * Node where a question is stored for the CAPS, Grade 10, Mathematics setup that openQuiz
     * picks.
     */
    static final String SUBS = "SUBMISSIONS/CAPS/Grade 10/Mathematics";

    @Before
    public void clear() throws Exception {
        FirebaseDatabase.getInstance().getReference().removeValue();
        RegisterUserTest.withProfilePicture();
        // commit writes synchronously, so the phone number is stored before any activity reads it.
        prefs().edit().putString("UserPhone", PHONE).commit();
    }

    @Test
    public void quizSetup() {
        // These two seeded chapters fill the chapter spinner with three items in all, algebra at
        // position 1.
        FirebaseDatabase.getInstance().getReference(SUBS + "/chapters/111").setValue("geometry");
        FirebaseDatabase.getInstance().getReference(SUBS + "/chapters/222").setValue("algebra");
        QuizSelectActivity quiz = openQuiz();
        choose(quiz, R.id.TimerChoose, "45");
        // Three seconds of looper time let the screen's delayed timer update run before the text
        // is checked.
        idleFor(3000);
        assertEquals("You have got 45 seconds to answer the next question", text(quiz, R.id.timer));
        assertEquals(45, prefs().getInt("UserCTime", 0));

        // The first tap shows the chapter text box; the second switches to the chapter spinner
        // loaded from the database.
        quiz.findViewById(R.id.AddModTxt).performClick();
        idle();
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.modetTxt).getVisibility());
        quiz.findViewById(R.id.AddModTxt).performClick();
        Spinner chapters = quiz.findViewById(R.id.ChapsSpinner);
        assertEquals(View.VISIBLE, chapters.getVisibility());
        assertEquals(3, chapters.getAdapter().getCount());
        assertEquals("algebra", chapters.getAdapter().getItem(1));
        choose(quiz, R.id.ChapsSpinner, "geometry");
        assertEquals("geometry", prefs().getString("chapterers", ""));

        // A relaunch restores every spinner from preferences, shows the saved chapter, and starts
        // UpdateQsService with the URL "geometry/1/1", which is the chapter name followed by two
        // more segments.
        QuizSelectActivity again = Robolectric.buildActivity(QuizSelectActivity.class).setup().get();
        assertEquals("CAPS", selected(again, R.id.CurriculaSpinner));
        assertEquals("Grade 10", selected(again, R.id.LevelsSpinner));
        assertEquals("Mathematics", selected(again, R.id.FieldsSpinner));
        assertEquals("45", selected(again, R.id.TimerChoose));
        assertEquals("geometry", text(again, R.id.ModulTxtView));
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateQsService.class.getName(), download.getComponent().getClassName());
        assertEquals("geometry/1/1", download.getStringExtra(UpdateQsService.EXTRA_URL));
    }

    @Test
    public void questionSubmission() throws Exception {
        QuizSelectActivity quiz = openQuiz();
        quiz.findViewById(R.id.QuesImage1).performClick();
        // The picture request carries an EXTRA_OUTPUT file URI; the test writes a real PNG there
        // and returns RESULT_OK, as a camera app would.
        Intent pick = shadowOf(quiz).getNextStartedActivityForResult().intent;
        byte[] picture = Files.readAllBytes(java.nio.file.Paths.get("src/main/res/drawable/smartlogo.png"));
        Files.write(new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), picture);
        shadowOf(quiz).receiveResult(pick, Activity.RESULT_OK, new Intent());

        quiz.findViewById(R.id.AddModTxt).performClick();
        // The chapter is stored trimmed and lower-cased, so "  Trigonometry " becomes
        // "trigonometry".
        type(quiz, R.id.modetTxt, "  Trigonometry ");
        type(quiz, R.id.searchword, "Sine of 90 degrees");
        type(quiz, R.id.Transdword, "1");
        type(quiz, R.id.Transdword2, "0");
        type(quiz, R.id.Transdword3, "-1");
        quiz.findViewById(R.id.BtnSubmT).performClick();
        idle();

        assertEquals("trigonometry", prefs().getString("chapterers", ""));
        // The new submission's key is read from the contributor's AllPhones entry and used for
        // every node checked below.
        String key = read("CONTRIBUTORS/AllPhones/" + PHONE).getValue(String.class);
        DataSnapshot question = read(SUBS + "/" + key);
        // Children 00 to 03 hold the question and then the three answers in entry order, and 04
        // holds a URI whose file must match the picked picture byte for byte.
        assertEquals("Sine of 90 degrees", question.child("00").getValue(String.class));
        assertEquals("1", question.child("01").getValue(String.class));
        assertEquals("0", question.child("02").getValue(String.class));
        assertEquals("-1", question.child("03").getValue(String.class));
        assertArrayEquals(picture, Files.readAllBytes(new File(Uri.parse(question.child("04").getValue(String.class)).getPath()).toPath()));
        assertEquals("trigonometry", read(SUBS + "/chapters/" + key).getValue(String.class));
        // The chapter index maps the key to "01", and the question index maps the question text
        // back to the key.
        assertEquals("01", read("PathChapters/CAPS/Grade 10/Mathematics/trigonometry/" + key).getValue(String.class));
        assertEquals(key, read("PathChapters/PathQuestions/Sine of 90 degrees").getValue(String.class));
        // A successful submit clears the question field and shows a confirmation dialog.
        assertEquals("", text(quiz, R.id.searchword));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("Your question has been successfully submitted"));
    }

    @Test
    public void submissionWithoutPictureOrServerTime() {
        QuizSelectActivity quiz = openQuiz();
        quiz.findViewById(R.id.AddModTxt).performClick();
        // Dots and slashes become underscores: "Vectors 2.1/3" is stored as "vectors 2_1_3", and
        // "Half of 0.5?" is indexed as "Half of 0_5?".
        type(quiz, R.id.modetTxt, "Vectors 2.1/3");
        type(quiz, R.id.searchword, "Half of 0.5?");
        type(quiz, R.id.Transdword, "0.25");
        type(quiz, R.id.Transdword2, "1");
        quiz.findViewById(R.id.BtnSubmT).performClick();
        // Removing the timestamp before the looper runs makes the submission proceed without a
        // server time; it must still store the question and leave no progress dialog showing.
        FirebaseDatabase.getInstance().getReference("timestamps/" + PHONE).removeValue();
        idle();

        String key = read("CONTRIBUTORS/AllPhones/" + PHONE).getValue(String.class);
        assertEquals("Half of 0.5?", read(SUBS + "/" + key + "/00").getValue(String.class));
        assertEquals("vectors 2_1_3", read(SUBS + "/chapters/" + key).getValue(String.class));
        assertEquals(key, read("PathChapters/PathQuestions/Half of 0_5?").getValue(String.class));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void submissionNeedsSetupChapterAndFields() {
        // Built without openQuiz, so nothing is chosen. Picking the placeholder curriculum keeps
        // the setup incomplete, and submit then toasts without saving curriculum or field.
        QuizSelectActivity quiz = Robolectric.buildActivity(QuizSelectActivity.class).setup().get();
        View submit = quiz.findViewById(R.id.BtnSubmT);
        choose(quiz, R.id.CurriculaSpinner, "**Select Curriculum**");
        submit.performClick();
        assertEquals("please set up the activity!", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString("curriculum", ""));
        assertEquals("", prefs().getString("field", ""));

        chooseSetup(quiz);
        submit.performClick();
        assertEquals("please edit to add chapter", ShadowToast.getTextOfLatestToast());

        // Fields are checked in order: first answer, second answer, then question. Each failure
        // sets "invalid entry" on that field, and nothing is written under SUBS.
        type(quiz, R.id.modetTxt, "algebra");
        submit.performClick();
        assertEquals("invalid entry", ((EditText) quiz.findViewById(R.id.Transdword)).getError());
        type(quiz, R.id.Transdword, "4");
        submit.performClick();
        assertEquals("invalid entry", ((EditText) quiz.findViewById(R.id.Transdword2)).getError());
        type(quiz, R.id.Transdword2, "5");
        submit.performClick();
        assertEquals("invalid entry", ((EditText) quiz.findViewById(R.id.searchword)).getError());
        idle();
        assertEquals(0, read(SUBS).getChildrenCount());
    }

    /** Opens the quiz screen and picks CAPS, Grade 10, Mathematics as its user does. */
    static QuizSelectActivity openQuiz() {
        QuizSelectActivity quiz = Robolectric.buildActivity(QuizSelectActivity.class).setup().get();
        chooseSetup(quiz);
        return quiz;
    }

    static void chooseSetup(Activity activity) {
        choose(activity, R.id.CurriculaSpinner, "CAPS");
        choose(activity, R.id.LevelsSpinner, "Grade 10");
        choose(activity, R.id.FieldsSpinner, "Mathematics");
    }

    @SuppressWarnings("unchecked")
    static void choose(Activity activity, int spinnerId, String value) {
        Spinner spinner = activity.findViewById(spinnerId);
        spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(value));
        idleFor(100);
    }

    static String selected(Activity activity, int spinnerId) {
        // String.valueOf gives "null" when nothing is selected, so callers get a string instead of
        // an exception.
        return String.valueOf(((Spinner) activity.findViewById(spinnerId)).getSelectedItem());
    }

    static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("et_Notes", Context.MODE_PRIVATE);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Polls up to 100 times, sleeping 20 ms and idling the looper between checks. It returns after
     * about two seconds without failing, so callers must assert the condition themselves.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * Collects columns 1 to 5 of each row in the named local table from DynamicDatbase.getAllData,
     * leaving out column 0. Try-with-resources closes the cursor.
     */
    static java.util.List<java.util.List<String>> rows(String table) {
        java.util.List<java.util.List<String>> rows = new java.util.ArrayList<>();
        try (android.database.Cursor cursor = new DynamicDatbase(RuntimeEnvironment.getApplication(), table).getAllData()) {
            while (cursor.moveToNext()) {
                rows.add(java.util.Arrays.asList(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5)));
            }
        }
        return rows;
    }

    /**
     * Attaches a one-time listener and idles the main looper so the callback fires before
     * returning. The result is null if the callback never ran, and cancellation is ignored. The
     * one-element array lets the anonymous listener hand back the snapshot.
     */
    static DataSnapshot read(String path) {
        final DataSnapshot[] answer = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                answer[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return answer[0];
    }
}

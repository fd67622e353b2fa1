/*
 * Tests VerifyQuestion, where a team member logs in and approves a submitted question by tapping
 * one of its answer options. Setup stores a password for the phone under "TEAMMEMBERS" and submits
 * two questions through submit(). submit() writes each question's numbered children, its chapter,
 * its listing under the chapter path and an index from questionKey of the question text to its
 * key. Approving copies the question to "APPROVEDLIBRARY", records its key under the chapter,
 * deletes the submission and drops it from the grid. open() keeps only the latest controller in
 * screen, which leave() destroys.
 */
package com.edu.wowapp;

import static com.edu.wowapp.QuizSelectActivityTest.SUBS;
import static com.edu.wowapp.QuizSelectActivityTest.idle;
import static com.edu.wowapp.QuizSelectActivityTest.prefs;
import static com.edu.wowapp.QuizSelectActivityTest.read;
import static com.edu.wowapp.QuizSelectActivityTest.type;
import static com.edu.wowapp.ReadWordOfGodTest.cell;
import static com.edu.wowapp.ReadWordOfGodTest.option;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.GridView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerifyQuestionTest {
    static final String MEMBER = "TEAMMEMBERS/" + QuizSelectActivityTest.PHONE;
    /**
     * Holds only the screen opened last. A test that opens a second screen must destroy the first
     * one itself.
     */
    ActivityController<VerifyQuestion> screen;

    @Before
    public void submissions() throws Exception {
        RegisterUserTest.withProfilePicture();
        FirebaseDatabase.getInstance().getReference().removeValue();
        // The password that login() must match. Removing this entry produces the "Credentials not
        // found" denial.
        FirebaseDatabase.getInstance().getReference(MEMBER).setValue("s3cret");
        prefs().edit().putString("UserPhone", QuizSelectActivityTest.PHONE).commit();
        QuizSelectActivityTest.openQuiz();
        prefs().edit().putString("chapterers", "algebra").commit();
        submit("100", "Two plus two", "5", "4", "");
        submit("200", "Three times three", "9", "6", "3", "file:///pic.jpg");
    }

    @Test
    public void questionReview() {
        QuizSelectActivity quiz = Robolectric.buildActivity(QuizSelectActivity.class).setup().get();
        // A long click on the quiz screen's profile picture opens the review screen; its intent is
        // reused for both screens below.
        quiz.findViewById(R.id.myProfilePic).performLongClick();
        Intent review = shadowOf(quiz).getNextStartedActivity();
        VerifyQuestion first = open(Robolectric.buildActivity(VerifyQuestion.class, review));
        idle();
        login(first, "s3cret");
        assertEquals("Login Successful", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, first.findViewById(R.id.RemovedLayout).getVisibility());

        GridView grid = first.findViewById(R.id.grid_view2);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Two plus two", cell((ViewGroup) grid.getChildAt(0), 0));
        // The submission stored "5" before "4". Tapping "4" stores it as "01" and moves "5" to
        // "02", so the tapped option becomes the approved answer.
        option(grid, "4").performClick();
        idle();
        DataSnapshot approved = read("APPROVEDLIBRARY/CAPS/Grade 10/Mathematics");
        assertEquals("100", approved.child("chapters/algebra").getValue(String.class));
        assertEquals("Two plus two", approved.child("100/00").getValue(String.class));
        assertEquals("4", approved.child("100/01").getValue(String.class));
        assertEquals("5", approved.child("100/02").getValue(String.class));
        assertFalse(read(SUBS + "/100").exists());
        assertEquals(1, grid.getAdapter().getCount());
        // Once "100" is approved, only "Three times three" is left in the adapter.
        assertEquals("Three times three", ((SchoolIndex) grid.getAdapter().getItem(0)).getmQuestion());

        first.onBackPressed();
        screen.pause().stop().destroy();
        // A new screen built from the same intent loads only the remaining submission, since "100"
        // was deleted from the database.
        grid = open(Robolectric.buildActivity(VerifyQuestion.class, review)).findViewById(R.id.grid_view2);
        idle();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Three times three", ((SchoolIndex) grid.getAdapter().getItem(0)).getmQuestion());
        option(grid, "6").performClick();
        idle();
        assertEquals(0, grid.getAdapter().getCount());
        // the closed first screen no longer takes the removal
        assertEquals(1, ((GridView) first.findViewById(R.id.grid_view2)).getAdapter().getCount());
    }

    @Test
    public void shortEntryAndQuestionKeys() {
        // A submission with only a question and one answer. Its entry has a null second answer and
        // a null picture.
        submit("300", "Half of 5.0", "2.5");
        GridView grid = open(Robolectric.buildActivity(VerifyQuestion.class)).findViewById(R.id.grid_view2);
        SchoolIndex shortEntry = (SchoolIndex) grid.getAdapter().getItem(2);
        assertEquals("Half of 5.0", shortEntry.getmQuestion());
        assertNull(shortEntry.getmWord2());
        assertNull(shortEntry.getMpic());
        // Removes the index entry for "Two plus two". Tapping "4" afterwards leaves all three
        // entries in the grid.
        FirebaseDatabase.getInstance().getReference("PathChapters/PathQuestions/Two plus two").removeValue();
        option(grid, "4").performClick();
        idle();
        assertEquals(3, grid.getAdapter().getCount());
        ((ViewGroup) grid.getAdapter().getView(2, null, grid)).getChildAt(2).performClick();
        idle();
        assertEquals("2.5", read("APPROVEDLIBRARY/CAPS/Grade 10/Mathematics/300/01").getValue(String.class));
    }

    @Test
    public void recycledRowShowsItsOwnQuestion() {
        submit("300", "One plus one", "2");
        GridView grid = open(Robolectric.buildActivity(VerifyQuestion.class)).findViewById(R.id.grid_view2);
        QuizAdapter adapter = (QuizAdapter) grid.getAdapter();
        // Binds the row to entry 1, marks its option as checked, and then rebinds the same row to
        // entry 2 and back. This shows that each bind resets the visibility and checked state from
        // the entry.
        ViewGroup row = (ViewGroup) adapter.getView(1, null, grid);
        ((CheckedTextView) row.getChildAt(2)).setChecked(true);
        adapter.getView(2, row, grid);
        assertEquals(View.GONE, row.getChildAt(1).getVisibility());
        assertFalse(((CheckedTextView) row.getChildAt(2)).isChecked());
        adapter.getView(1, row, grid);
        assertEquals(View.VISIBLE, row.getChildAt(3).getVisibility());
    }

    @Test
    public void chapterAndTeamMemberChecks() {
        // An empty chapter gives a toast on opening. Each failed login then leaves RemovedLayout
        // visible.
        prefs().edit().putString("chapterers", "").commit();
        VerifyQuestion review = open(Robolectric.buildActivity(VerifyQuestion.class));
        assertEquals("please select the chapter!", ShadowToast.getTextOfLatestToast());
        login(review, "");
        assertEquals("empty field...", ShadowToast.getTextOfLatestToast());
        login(review, "guess");
        assertEquals("Login Denied!\nWrong password..", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, review.findViewById(R.id.RemovedLayout).getVisibility());
        FirebaseDatabase.getInstance().getReference(MEMBER).removeValue();
        login(review, "s3cret");
        assertEquals("Login Denied!\nCredentials not found..", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, review.findViewById(R.id.RemovedLayout).getVisibility());
    }

    // The screen's receiver stays registered with the process-wide LocalBroadcastManager until
    // the screen is destroyed.
    @After
    public void leave() {
        screen.pause().stop().destroy();
    }

    private VerifyQuestion open(ActivityController<VerifyQuestion> controller) {
        screen = controller.setup();
        idle();
        return screen.get();
    }

    /**
     * Types the password through QuizSelectActivityTest.type, clicks the login button and idles so
     * the database lookup finishes.
     */
    private static void login(VerifyQuestion review, String password) {
        type(review, R.id.passW, password);
        review.findViewById(R.id.EmployLogin).performClick();
        idle();
    }

    /**
     * Needs at least the question text, because children[0] feeds the question index. Children are
     * stored as "00", "01" and so on, in argument order.
     */
    private static void submit(String key, String... children) {
        for (int i = 0; i < children.length; i++) {
            FirebaseDatabase.getInstance().getReference(SUBS + "/" + key + "/0" + i).setValue(children[i]);
        }
        FirebaseDatabase.getInstance().getReference(SUBS + "/chapters/" + key).setValue("algebra");
        FirebaseDatabase.getInstance().getReference("PathChapters/CAPS/Grade 10/Mathematics/algebra/" + key).setValue("01");
        FirebaseDatabase.getInstance().getReference("PathChapters/PathQuestions/" + QuizSelectActivity.questionKey(children[0])).setValue(key);
    }
}

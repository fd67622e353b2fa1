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
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
    ActivityController<VerifyQuestion> screen;

    @Before
    public void submissions() throws Exception {
        RegisterUserTest.withProfilePicture();
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseDatabase.getInstance().getReference(MEMBER).setValue("s3cret");
        prefs().edit().putString("UserPhone", QuizSelectActivityTest.PHONE).commit();
        QuizSelectActivityTest.openQuiz();
        prefs().edit().putString("chapterers", "algebra").commit();
        submit("100", "Two plus two", "5", "4", "");
        submit("200", "Three times three", "9", "6", "3", "file:///pic.jpg");
    }

    @Test
    public void job12_QuestionReview() {
        QuizSelectActivity quiz = Robolectric.buildActivity(QuizSelectActivity.class).setup().get();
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
        option(grid, "4").performClick();
        idle();
        DataSnapshot approved = read("APPROVEDLIBRARY/CAPS/Grade 10/Mathematics");
        assertEquals("100", approved.child("chapters/algebra").getValue(String.class));
        assertEquals("Two plus two", approved.child("100/00").getValue(String.class));
        assertEquals("4", approved.child("100/01").getValue(String.class));
        assertEquals("5", approved.child("100/02").getValue(String.class));
        assertFalse(read(SUBS + "/100").exists());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Three times three", ((SchoolIndex) grid.getAdapter().getItem(0)).getmQuestion());

        first.onBackPressed();
        screen.pause().stop().destroy();
        grid = open(Robolectric.buildActivity(VerifyQuestion.class, review)).findViewById(R.id.grid_view2);
        idle();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Three times three", ((SchoolIndex) grid.getAdapter().getItem(0)).getmQuestion());
    }

    @Test
    public void chapterAndTeamMemberChecks() {
        prefs().edit().putString("chapterers", "").commit();
        VerifyQuestion review = open(Robolectric.buildActivity(VerifyQuestion.class));
        assertEquals("please select the chapter!", ShadowToast.getTextOfLatestToast());
        login(review, "");
        assertEquals("empty field...", ShadowToast.getTextOfLatestToast());
        login(review, "guess");
        assertEquals("empty field...", ShadowToast.getTextOfLatestToast());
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

    private static void login(VerifyQuestion review, String password) {
        type(review, R.id.passW, password);
        review.findViewById(R.id.EmployLogin).performClick();
        idle();
    }

    private static void submit(String key, String... children) {
        for (int i = 0; i < children.length; i++) {
            FirebaseDatabase.getInstance().getReference(SUBS + "/" + key + "/0" + i).setValue(children[i]);
        }
        FirebaseDatabase.getInstance().getReference(SUBS + "/chapters/" + key).setValue("algebra");
        FirebaseDatabase.getInstance().getReference("PathChapters/CAPS/Grade 10/Mathematics/algebra/" + key).setValue("01");
        FirebaseDatabase.getInstance().getReference("PathChapters/PathQuestions/" + children[0]).setValue(key);
    }
}

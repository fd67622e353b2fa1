/*
 * Runs the quiz round screen (ReadWordOfGod) under Robolectric against the in-process Firebase
 * database and the app's shared preferences, and checks scoring, feedback texts and the countdown.
 * Setup clears the database, stores the user's phone and the month "05", opens the quiz selection
 * screen and inserts a single algebra question into the local table that UpdateQsServiceTest also
 * fills. Each round is opened through open(), which records its controller in rounds so that
 * leave() can destroy it afterwards. round(secondsAgo) backdates the stored "ModeTime" start stamp
 * to fake elapsed time. The grid helpers read only the first grid row and are shared with
 * VerifyQuestionTest.
 */
package com.edu.wowapp;

import static com.edu.wowapp.QuizSelectActivityTest.await;
import static com.edu.wowapp.QuizSelectActivityTest.idle;
import static com.edu.wowapp.QuizSelectActivityTest.idleFor;
import static com.edu.wowapp.QuizSelectActivityTest.prefs;
import static com.edu.wowapp.QuizSelectActivityTest.read;
import static com.edu.wowapp.QuizSelectActivityTest.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.GridView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ReadWordOfGodTest {
    /**
     * The month suffix "05" matches the "ThisMonthIs" value that setup stores, so the round reads
     * and writes this path for its monthly points.
     */
    static final String MONTH_POINTS = "EMPLOYEE/Balances/" + QuizSelectActivityTest.PHONE + "/points05";
    QuizSelectActivity quiz;
    /**
     * Holds every controller that open() has opened, in order. A test that destroys a round early
     * must also remove it from this list, or leave() would destroy it a second time.
     */
    final List<ActivityController<ReadWordOfGod>> rounds = new ArrayList<>();

    @Before
    public void questionInChapter() throws Exception {
        RegisterUserTest.withProfilePicture();
        // Every media source reports a 1000 ms duration and no preparation delay, so the screens'
        // sound playback can run under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        FirebaseDatabase.getInstance().getReference().removeValue();
        // commit() writes synchronously, so these values are in place before the quiz screen opens
        // on the next line.
        prefs().edit().putString("UserPhone", QuizSelectActivityTest.PHONE).putString("ThisMonthIs", "05").commit();
        quiz = QuizSelectActivityTest.openQuiz();
        prefs().edit().putString("chapterers", "algebra").commit();
        // Inserts the only question row, with options "4", "5" and "6" and a fifth column of
        // "n_n_n_e". Because it is the only row, the round always shows it in the first grid row.
        new DynamicDatbase(RuntimeEnvironment.getApplication(), UpdateQsServiceTest.TABLE)
                .insertData("Two plus two", "4", "5", "6", "n_n_n_e");
    }

    @Test
    public void quizRound() throws Exception {
        // Seeds 7 monthly points. A correct answer adds one, so the checks below expect 8 in the
        // "AccBal" preference, in the monthlyPoints view and in the database.
        FirebaseDatabase.getInstance().getReference(MONTH_POINTS).setValue(7);
        // Gives the quiz screen 3000 ms of looper time before its button is expected to read
        // "GO!".
        idleFor(3000);
        assertEquals("GO!", text(quiz, R.id.showAd));
        quiz.findViewById(R.id.showAd).performClick();
        // The intent recorded by the GO! click is replayed into a real ReadWordOfGod, so the round
        // receives the extras that the quiz screen put in it.
        Intent round = shadowOf(quiz).getNextStartedActivity();
        ReadWordOfGod game = open(Robolectric.buildActivity(ReadWordOfGod.class, round));
        assertTrue(text(game, R.id.feedStat).startsWith("time remaining is "));
        GridView grid = game.findViewById(R.id.grid_view2);
        assertEquals("Two plus two", cell((ViewGroup) grid.getChildAt(0), 0));
        // options() sorts the texts, so this check does not depend on the order of the options
        // within the row.
        assertEquals(asList("4", "5", "6"), options(grid));

        option(grid, "4").performClick();
        idle();
        // Robolectric records started services but does not run them, so the test builds
        // DownloadService from the recorded intent and runs its start command itself.
        Intent points = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DownloadService.class, points).create().startCommand(0, 1);
        // Polls until the balance preference becomes "8", that is, the 7 seeded points plus the
        // one point just earned.
        await(() -> "8".equals(prefs().getString("AccBal", "")));
        idleFor(1000);
        assertEquals("Correct!", ShadowToast.getTextOfLatestToast());
        assertEquals("Excellent! Keep Going...", text(game, R.id.feedStat));
        // No "PointsPerDay" was stored for this test, so one correct answer makes the round's
        // balance read "1".
        assertEquals("1", text(game, R.id.BalanceTxt));
        assertEquals("8", text(game, R.id.monthlyPoints));
        assertEquals(Long.valueOf(8), read(MONTH_POINTS).getValue(Long.class));

        game.findViewById(R.id.goBackBtn).performClick();
        // The back button finishes the round only after the looper has advanced, so the test idles
        // 600 ms before checking isFinishing().
        idleFor(600);
        assertTrue(game.isFinishing());
    }

    @Test
    public void wrongAnswerTimeOutAndNewDay() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Storing today's day of the year as "DayIncriment" makes the round treat the preset 5
        // daily points as belonging to the current day.
        prefs().edit().putInt("DayIncriment", today).putInt("PointsPerDay", 5).commit();
        ReadWordOfGod game = round(0);
        option(game.findViewById(R.id.grid_view2), "5").performClick();
        idleFor(1000);
        assertNotEquals("Correct!", ShadowToast.getTextOfLatestToast());
        assertEquals("Wrong Answer! Keep going buddy, You can make it", text(game, R.id.feedStat));
        assertEquals("6", text(game, R.id.BalanceTxt));

        // Yesterday's day number makes the next round start its balance at 0. That round is also
        // backdated 60 seconds, past the 30-second limit named in the feedback, and the test
        // checks that a correct answer afterwards leaves "PointsPerDay" at 0.
        prefs().edit().putInt("DayIncriment", today - 1).commit();
        ReadWordOfGod late = round(60);
        assertEquals("0", text(late, R.id.BalanceTxt));
        assertEquals("You were too slow! Try to answer each question in less than 30 seconds", text(late, R.id.feedStat));
        option(late.findViewById(R.id.grid_view2), "4").performClick();
        idleFor(1000);
        assertEquals(0, prefs().getInt("PointsPerDay", -1));

        // A stored day number ahead of today also starts the round at 0, even though 5 points are
        // preset.
        prefs().edit().putInt("DayIncriment", today + 1).putInt("PointsPerDay", 5).commit();
        assertEquals("0", text(round(0), R.id.BalanceTxt));
    }

    @Test
    public void countdownLongerThanAMinute() {
        // The countdown is 90 seconds and the round is backdated 70 seconds, so 90 - 70 = 20
        // remain. The regex also accepts 19 because the stamp has only whole-second precision and
        // a second can pass before the text is read.
        prefs().edit().putInt("UserCTime", 90).commit();
        assertTrue(text(round(70), R.id.feedStat).matches("time remaining is (19|20)"));
    }

    @Test
    public void roundLeftWithNextDoesNotScoreTheNextRound() {
        ReadWordOfGod left = round(0);
        left.findViewById(R.id.goBackBtn).performClick();
        idleFor(600);
        // Destroys the left round at once, so the next round opens without it, and removes it from
        // rounds so leave() does not destroy it again.
        rounds.remove(0).pause().stop().destroy();
        option(round(0).findViewById(R.id.grid_view2), "4").performClick();
        idleFor(1000);
        // Only one daily point is counted, so only the live round handled the answer.
        assertEquals(1, prefs().getInt("PointsPerDay", 0));
        assertEquals(DownloadService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // A second recorded service start would mean that the left round also scored the answer.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    // A round's receiver stays registered with the process-wide LocalBroadcastManager until the
    // round is destroyed.
    @After
    public void leave() {
        for (ActivityController<ReadWordOfGod> round : rounds) {
            round.pause().stop().destroy();
        }
    }

    /**
     * setup() takes the activity through create, start, resume and visible. Idling afterwards runs
     * the work those steps posted, and the controller is kept so it can be torn down.
     */
    private ReadWordOfGod open(ActivityController<ReadWordOfGod> controller) {
        rounds.add(controller.setup());
        idle();
        return controller.get();
    }

    private ReadWordOfGod round(int secondsAgo) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.SECOND, -secondsAgo);
        // The stamp is in local time with seconds precision, and Locale.US keeps the digits ASCII
        // whatever the default locale is. The round is opened after this commit, so it reads this
        // start time.
        prefs().edit().putString("ModeTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(start.getTime())).commit();
        return open(Robolectric.buildActivity(ReadWordOfGod.class));
    }

    /**
     * Casts the row's child at index to a TextView. At index 0 that is the question text.
     */
    static String cell(ViewGroup row, int index) {
        return ((android.widget.TextView) row.getChildAt(index)).getText().toString();
    }

    /**
     * Collects only the CheckedTextView children of the first grid row, sorted alphabetically. The
     * list is empty if the row has none.
     */
    static List<String> options(GridView grid) {
        List<String> texts = new ArrayList<>();
        ViewGroup row = (ViewGroup) grid.getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof CheckedTextView) {
                texts.add(cell(row, i));
            }
        }
        Collections.sort(texts);
        return texts;
    }

    /**
     * Returns the first checkable option in the first row whose text matches exactly. Otherwise it
     * throws an AssertionError, so the test fails and names the missing option.
     */
    static CheckedTextView option(GridView grid, String text) {
        ViewGroup row = (ViewGroup) grid.getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof CheckedTextView && text.equals(cell(row, i))) {
                return (CheckedTextView) row.getChildAt(i);
            }
        }
        throw new AssertionError("no option " + text);
    }
}

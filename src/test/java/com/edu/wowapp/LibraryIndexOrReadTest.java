/*
 * Drives the LibraryIndexOrRead screen under Robolectric. It checks that the language spinners,
 * the user-mode spinner and the start button save their choices to the "et_Notes" preferences and
 * restore them on the next launch. It also checks that contributor counts come from the Firebase
 * database and that Start leads to the translator or word-adding screen. Each test begins from an
 * emptied database with permissions already granted. The helpers build the activity and briefly
 * run the main looper after each action, so listeners and database callbacks finish before
 * assertions.
 */
package com.edu.wowapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LibraryIndexOrReadTest {
    /**
     * Key for the stored user phone and for the contributor balance paths, so the screen finds the
     * seeded Submits and PointBalance values.
     */
    private static final String PHONE = "+27821234567";
    private SharedPreferences notes;

    @Before
    public void clear() {
        // Wiping the database root keeps values written by one test out of another test's counts.
        FirebaseDatabase.getInstance().getReference().removeValue();
        notes = RuntimeEnvironment.getApplication().getSharedPreferences("et_Notes", 0);
        // Granted before any activity is built, so the screen's permission checks pass without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.SET_ALARM, Manifest.permission.READ_SMS);
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 20 ms, which lets spinner-selection callbacks
        // and database listeners fire before a test inspects state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static LibraryIndexOrRead start() {
        LibraryIndexOrRead screen = Robolectric.buildActivity(LibraryIndexOrRead.class).setup().get();
        idle();
        return screen;
    }

    private static Spinner spinner(LibraryIndexOrRead screen, int id) {
        return screen.findViewById(id);
    }

    private static void select(LibraryIndexOrRead screen, int id, int position) {
        spinner(screen, id).setSelection(position);
        idle();
    }

    private static String text(LibraryIndexOrRead screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Clicks Start and returns the class name of the launched activity, or null when none was
     * started; tests use the null to see that a start was refused.
     */
    private static String startedScreen(LibraryIndexOrRead screen) {
        screen.findViewById(R.id.StartButton).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void languageSetup() {
        notes.edit().putString("UserPhone", PHONE).apply();
        FirebaseDatabase.getInstance().getReference("CONTRIBUTORS/Balances/" + PHONE + "/Submits").setValue(4);
        FirebaseDatabase.getInstance().getReference("CONTRIBUTORS/Balances/" + PHONE + "/PointBalance").setValue(9);

        LibraryIndexOrRead screen = start();
        assertEquals("4", text(screen, R.id.ViewSubmissions));
        // Positions 3, 2 and 9 give Sepedi, English and Xhosa, as the saved strings show, while
        // the untouched fourth language and category are stored as "select".
        select(screen, R.id.Lang1, 3);
        select(screen, R.id.Lang2, 2);
        select(screen, R.id.Lang3, 9);
        assertEquals(LanguageTraslator.class.getName(), startedScreen(screen));
        assertEquals("Sepedi", notes.getString("Lang1", ""));
        assertEquals("English", notes.getString("Lang2", ""));
        assertEquals("Xhosa", notes.getString("Lang3", ""));
        assertEquals("select", notes.getString("Lang4", ""));
        assertEquals("select", notes.getString("CatSelectedReader", ""));

        // A second launch reads the same preferences, so the spinners return at their saved
        // positions and the points view shows the seeded balance.
        LibraryIndexOrRead again = start();
        assertEquals(3, spinner(again, R.id.Lang1).getSelectedItemPosition());
        assertEquals(2, spinner(again, R.id.Lang2).getSelectedItemPosition());
        assertEquals(9, spinner(again, R.id.Lang3).getSelectedItemPosition());
        assertEquals("9", text(again, R.id.ViewPoints));

        // Picking Lang2 position 5 and then mode 1 leaves the stored Lang2 as English, puts that
        // spinner back at position 2 and disables it; Start then reads "ADD A WORD" and opens
        // ADDWORDS.
        select(again, R.id.Lang2, 5);
        select(again, R.id.UserMode, 1);
        assertEquals("English", notes.getString("Lang2", ""));
        assertEquals(2, spinner(again, R.id.Lang2).getSelectedItemPosition());
        assertFalse(spinner(again, R.id.Lang2).isEnabled());
        assertEquals("ADD A WORD", text(again, R.id.StartButton));
        assertEquals(View.VISIBLE, again.findViewById(R.id.PointsDetails).getVisibility());
        assertEquals(ADDWORDS.class.getName(), startedScreen(again));
        // The mode choice is stored as well, so a fresh launch opens in mode 1.
        assertEquals(1, start().<Spinner>findViewById(R.id.UserMode).getSelectedItemPosition());
    }

    @Test
    public void startNeedsTheFirstTwoLanguagesOrOneOfTheLastThree() {
        // With nothing chosen, Start toasts and opens nothing, and Lang1 alone also fails with a
        // second toast. Lang4 alone is enough to start, and it adds no further toast.
        LibraryIndexOrRead screen = start();
        assertNull(startedScreen(screen));
        assertEquals("select at least one language!", ShadowToast.getTextOfLatestToast());

        select(screen, R.id.Lang1, 3);
        assertNull(startedScreen(screen));
        assertEquals(2, ShadowToast.shownToastCount());

        select(screen, R.id.Lang1, 0);
        select(screen, R.id.Lang4, 5);
        assertEquals(LanguageTraslator.class.getName(), startedScreen(screen));
        assertEquals(2, ShadowToast.shownToastCount());
    }
}

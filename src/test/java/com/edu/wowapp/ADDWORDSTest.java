/*
 * Runs the word-submission screen against the database, wiped before each test, with Sepedi as the
 * source language and English as the target. Helpers open one screen per phone number, type into
 * the two fields and press the buttons, then step the main looper so database callbacks arrive.
 * The tests cover checking a word, sending it as a pending translation, and letting the admin
 * number approve it into the word lists. Approval is checked through the entry index it takes and
 * the contributor's point balance.
 */
package com.edu.wowapp;

import static com.edu.wowapp.QuizSelectActivityTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ADDWORDSTest {
    private static final String CONTRIBUTOR = "+27821234567";
    private static final String ADMIN = "+270000000000";
    private SharedPreferences notes;
    private ActivityController<ADDWORDS> open;

    @Before
    public void clear() {
        FirebaseDatabase.getInstance().getReference().removeValue();
        // The screen reads its two languages from this preferences file, so they are set before
        // any screen opens.
        notes = RuntimeEnvironment.getApplication().getSharedPreferences("et_Notes", 0);
        notes.edit().putString("Lang1", "Sepedi").putString("Lang2", "English").apply();
    }

    @After
    public void leave() {
        // Each test opens at least one screen, so open is never null here.
        open.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * The previous screen is destroyed first, so only one screen listens to the database at a
     * time, and UserPhone is written before setup because the screen reads it when it is created.
     */
    private ADDWORDS start(String phone) {
        if (open != null) {
            open.pause().stop().destroy();
        }
        notes.edit().putString("UserPhone", phone).apply();
        open = Robolectric.buildActivity(ADDWORDS.class).setup();
        idle();
        return open.get();
    }

    private static EditText field(ADDWORDS screen, int id) {
        return screen.findViewById(id);
    }

    private static void submit(ADDWORDS screen, String word, String translation) {
        field(screen, R.id.searchword).setText(word);
        field(screen, R.id.Transdword).setText(translation);
        screen.findViewById(R.id.indexWord).performClick();
        idle();
    }

    /**
     * Idling twice also runs work that the first pass posts, so the pending list is filled before
     * it is returned.
     */
    private static ListView check(ADDWORDS screen, String word) {
        field(screen, R.id.searchword).setText(word);
        screen.findViewById(R.id.fireWordBtn).performClick();
        idle();
        idle();
        return screen.findViewById(R.id.WordSubmis);
    }

    private static TextView pending(ListView list, int position) {
        // The pending text is the first child of each list row.
        return (TextView) ((ViewGroup) list.getChildAt(position)).getChildAt(0);
    }

    private static String time() {
        // The screen stores the submission time under the contributor's phone and uses that same
        // number as the key of each submission node, so tests find their entries through it.
        return String.valueOf(read("timestamps/" + CONTRIBUTOR).getValue(Long.class));
    }

    @Test
    public void wordContribution() {
        FirebaseDatabase.getInstance().getReference("LANGUAGES/GREETINGS/Sepedi/00entry").setValue("Dumela");
        ADDWORDS screen = start(CONTRIBUTOR);
        // The stored word is "Dumela" and the typed one is "dumela", so a lower-case match is
        // still refused and the translation fields stay hidden.
        check(screen, "dumela");
        assertEquals("your word is not available for translation in Sepedi",
                field(screen, R.id.searchword).getError().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.translLayout).getVisibility());
        check(screen, "Thobela");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.translLayout).getVisibility());

        submit(screen, "Thobela", "Greetings");
        String time = time();
        assertEquals("Thobela", read("SUBMISSIONS/GREETINGS/Sepedi/" + time).getValue(String.class));
        assertEquals("Greetings", read("SUBMISSIONS/GREETINGS/English/" + time).getValue(String.class));
        assertTrue(read("SUBMISSIONS/GREETINGS/parallels/" + time).getValue(String.class)
                .startsWith("'Thobela' translated to 'Greetings' - Date : "));
        assertEquals(CONTRIBUTOR, read("CONTRIBUTORS/AllPhones/" + time).getValue(String.class));
        // Submits counts submissions, separate from the PointBalance that approvals raise.
        assertEquals(Long.valueOf(1), read("CONTRIBUTORS/Balances/" + CONTRIBUTOR + "/Submits").getValue(Long.class));
        assertEquals("", field(screen, R.id.searchword).getText().toString());
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        Button never = notice.getButton(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("NEVER SHOW AGAIN", never.getText().toString());
        never.performClick();
        idle();
        // The neutral button stores the string "true" and not a boolean.
        assertEquals("true", notes.getString("NeverShowAgain", ""));

        check(screen, "Thobela");
        submit(screen, "Thobela", "Good day");
        assertEquals(Long.valueOf(2), read("CONTRIBUTORS/Balances/" + CONTRIBUTOR + "/Submits").getValue(Long.class));
        // After NEVER SHOW AGAIN, the second submission opens no new dialog, so only the first
        // notice has been shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // The lower-case check finds both pending translations of "Thobela" in the order they were
        // sent.
        ListView list = check(screen, "thobela");
        assertEquals(2, list.getCount());
        assertTrue(pending(list, 0).getText().toString().startsWith("'Thobela' translated to 'Greetings' - Date : "));
        assertTrue(pending(list, 1).getText().toString().startsWith("'Thobela' translated to 'Good day' - Date : "));
    }

    @Test
    public void emptyFieldsAreMarkedAndNothingIsSent() {
        ADDWORDS screen = start(CONTRIBUTOR);
        submit(screen, "Thobela", "");
        assertEquals("invalid entry", field(screen, R.id.Transdword).getError().toString());
        submit(screen, "", "Greetings");
        assertEquals("invalid entry", field(screen, R.id.searchword).getError().toString());
        // A missing field sets its error and sends nothing, so neither root node is ever created.
        assertFalse(read("SUBMISSIONS").exists());
        assertFalse(read("CONTRIBUTORS").exists());
    }

    @Test
    public void wordApproval() {
        submit(start(CONTRIBUTOR), "Thobela", "Greetings");
        String time = time();

        // Opening the screen as the admin phone lets a long click approve the pending row.
        ListView list = check(start(ADMIN), "Thobela");
        pending(list, 0).performLongClick();
        idle();
        assertEquals(0, list.getCount());
        // With no index stored for the category, the first approved word takes 00entry.
        assertEquals("Thobela", read("LANGUAGES/GREETINGS/Sepedi/00entry").getValue(String.class));
        assertEquals("Greetings", read("LANGUAGES/GREETINGS/English/00entry").getValue(String.class));
        assertEquals(Long.valueOf(1), read("CONTRIBUTORS/Balances/" + CONTRIBUTOR + "/PointBalance").getValue(Long.class));
        // Approval removes the category's submissions and the phone record, so nothing stays
        // pending.
        assertFalse(read("SUBMISSIONS/GREETINGS").exists());
        assertNull(read("CONTRIBUTORS/AllPhones/" + time).getValue(String.class));
    }

    @Test
    public void onlyTheAdminApprovesAndWordsTakeTheNextIndex() {
        FirebaseDatabase.getInstance().getReference("LANGUAGES/GREETINGS/Sepedi/00entry").setValue("Dumela");
        FirebaseDatabase.getInstance().getReference("LANGUAGES/GREETINGS/English/00entry").setValue("Hello");
        FirebaseDatabase.getInstance().getReference("Indexes/GREETINGS/Sepedi").setValue(8);
        FirebaseDatabase.getInstance().getReference("CONTRIBUTORS/Balances/" + CONTRIBUTOR + "/PointBalance").setValue(5);
        ADDWORDS contributor = start(CONTRIBUTOR);
        submit(contributor, "Sala", "Stay well");

        ListView list = check(contributor, "Sala");
        // The contributor's long click only clears the shown list. The submission stays stored and
        // no entry is written.
        pending(list, 0).performLongClick();
        idle();
        assertEquals(0, list.getCount());
        assertTrue(read("SUBMISSIONS/GREETINGS/Sepedi/" + time()).exists());
        assertFalse(read("LANGUAGES/GREETINGS/Sepedi/09entry").exists());

        list = check(start(ADMIN), "Sala");
        pending(list, 0).performLongClick();
        idle();
        assertEquals("Sala", read("LANGUAGES/GREETINGS/Sepedi/09entry").getValue(String.class));
        assertEquals("Stay well", read("LANGUAGES/GREETINGS/English/09entry").getValue(String.class));
        assertEquals(Long.valueOf(6), read("CONTRIBUTORS/Balances/" + CONTRIBUTOR + "/PointBalance").getValue(Long.class));
    }

    @Test
    public void teamPhoneListsPendingTranslationsAndEachCategoryCountsFromZero() {
        ADDWORDS contributor = start(CONTRIBUTOR);
        ((Spinner) contributor.findViewById(R.id.WordCategory)).setSelection(1);
        idle();
        submit(contributor, "Ke a leboga", "Thank you");
        ((Spinner) contributor.findViewById(R.id.WordCategory)).setSelection(0);
        idle();
        submit(contributor, "Dumela", "Hello");
        submit(contributor, "Thobela", "Greetings");

        ADDWORDS admin = start(ADMIN);
        ListView list = admin.findViewById(R.id.WordSubmis);
        // The admin's list is filled on opening, with no check needed, and shows the selected
        // GREETINGS queue.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getCount());
        assertTrue(pending(list, 1).getText().toString().startsWith("'Thobela' translated to 'Greetings' - Date : "));
        // The first approval removes row 0, so the second long click on row 0 approves "Thobela",
        // which becomes 01entry after "Dumela" took 00entry.
        pending(list, 0).performLongClick();
        idle();
        pending(list, 0).performLongClick();
        idle();
        ((Spinner) admin.findViewById(R.id.WordCategory)).setSelection(1);
        idle();
        // SwitchLists reloads the list for the newly selected category, where the single emotion
        // waits.
        admin.findViewById(R.id.SwitchLists).performClick();
        idle();
        assertEquals(1, list.getCount());
        pending(list, 0).performLongClick();
        idle();
        assertEquals("Dumela", read("LANGUAGES/GREETINGS/Sepedi/00entry").getValue(String.class));
        assertEquals("Greetings", read("LANGUAGES/GREETINGS/English/01entry").getValue(String.class));
        // EMOTIONS keeps its own index, so its first word takes 00entry even though GREETINGS
        // already has two.
        assertEquals("Ke a leboga", read("LANGUAGES/EMOTIONS/Sepedi/00entry").getValue(String.class));
        assertEquals("Thank you", read("LANGUAGES/EMOTIONS/English/00entry").getValue(String.class));
    }
}

/*
 * Tests UpdateQsService, which copies approved questions for the stored chapter into the local
 * table TABLE. Setup lists keys "100" and "200" under the chapter's path and stores their numbered
 * children under "APPROVEDLIBRARY". download() opens a quiz screen, runs the service start it
 * records, and waits for rows to appear. Key "100" gets a null fifth child, which removes that
 * value, and its row ends in "n_n_n_e".
 */
package com.edu.wowapp;

import static com.edu.wowapp.QuizSelectActivityTest.await;
import static com.edu.wowapp.QuizSelectActivityTest.prefs;
import static com.edu.wowapp.QuizSelectActivityTest.rows;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateQsServiceTest {
    /**
     * Shared with ReadWordOfGodTest, which inserts its question into this same table.
     */
    static final String TABLE = "CAPS_Grade 10_Mathematics_algebra";

    @Before
    public void storedChapter() throws Exception {
        RegisterUserTest.withProfilePicture();
        FirebaseDatabase.getInstance().getReference().removeValue();
        QuizSelectActivityTest.openQuiz();
        prefs().edit().putString("chapterers", "algebra").commit();
        approve("100", "Two plus two", "4", "5", "", null);
        approve("200", "Three times three", "9", "6", "3", "file:///pic.jpg");
    }

    @Test
    public void approvedQuestionsDownload() throws Exception {
        download(2);
        assertEquals(asList(asList("Two plus two", "4", "5", "", "n_n_n_e"),
                asList("Three times three", "9", "6", "3", "file:///pic.jpg")), rows(TABLE));
    }

    @Test
    public void laterRunFetchesOnlyNewKeys() throws Exception {
        download(2);
        // The second run finds only key "300" as new, so the table grows from 2 rows to 3 and the
        // new question is last.
        approve("300", "Ten minus one", "9", "11", "", null);
        download(3);
        assertEquals(3, rows(TABLE).size());
        assertEquals("Ten minus one", rows(TABLE).get(2).get(0));
    }

    @Test
    public void keyWithoutChildrenStillGetsItsRow() throws Exception {
        approve("050");
        // Key "050" holds a plain string instead of numbered children. Its row has "n_n_n_e" in
        // all five columns and comes before key "100".
        FirebaseDatabase.getInstance().getReference("APPROVEDLIBRARY/CAPS/Grade 10/Mathematics/050").setValue("pending");
        download(3);
        assertEquals(asList("n_n_n_e", "n_n_n_e", "n_n_n_e", "n_n_n_e", "n_n_n_e"), rows(TABLE).get(0));
        assertEquals("Two plus two", rows(TABLE).get(1).get(0));
    }

    private static void approve(String key, String... children) {
        FirebaseDatabase.getInstance().getReference("PathChapters/CAPS/Grade 10/Mathematics/algebra/" + key).setValue("01");
        for (int i = 0; i < children.length; i++) {
            // Child keys are "00" up to "09", so one key can take at most ten children.
            FirebaseDatabase.getInstance().getReference("APPROVEDLIBRARY/CAPS/Grade 10/Mathematics/" + key + "/0" + i).setValue(children[i]);
        }
    }

    /**
     * Each call opens a new quiz screen, because it is that screen that starts the service. It
     * waits until the table has at least rows rows, then idles another 100 ms.
     */
    private static void download(int rows) throws InterruptedException {
        Robolectric.buildActivity(QuizSelectActivity.class).setup();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(UpdateQsService.class, intent).create().startCommand(0, 1);
        await(() -> rows(TABLE).size() >= rows);
        QuizSelectActivityTest.idleFor(100);
    }
}

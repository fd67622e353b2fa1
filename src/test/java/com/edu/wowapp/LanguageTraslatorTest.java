/*
 * Runs the word reader, which shows one category's words in up to five languages, read from
 * LANGUAGES/GREETINGS and paired by entry key. Languages come from Lang1 to Lang5 in et_Notes,
 * where "select" marks an unused slot. The tests read the cells of each shown row, toggle a cell's
 * width, and check that the category is kept when the screen is reopened.
 */
package com.edu.wowapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class LanguageTraslatorTest {

    @Before
    public void clear() {
        FirebaseDatabase.getInstance().getReference().removeValue();
    }

    private static void word(String path, String word) {
        FirebaseDatabase.getInstance().getReference("LANGUAGES/GREETINGS/" + path).setValue(word);
    }

    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static TextView cell(ListView list, int position, int column) {
        ViewGroup row = (ViewGroup) list.getChildAt(position);
        // The fifth child of each row is the group that holds the five language cells.
        return (TextView) ((ViewGroup) row.getChildAt(4)).getChildAt(column);
    }

    private static String row(ListView list, int position) {
        StringBuilder texts = new StringBuilder();
        for (int column = 0; column < 5; column++) {
            texts.append(column == 0 ? "" : "|").append(cell(list, position, column).getText());
        }
        return texts.toString();
    }

    @Test
    public void wordReader() {
        RuntimeEnvironment.getApplication().getSharedPreferences("et_Notes", 0).edit()
                .putString("Lang1", "Sepedi").putString("Lang2", "English").putString("Lang3", "Xhosa")
                .putString("Lang4", "select").putString("Lang5", "select").apply();
        word("Sepedi/00entry", "Dumela");
        word("Sepedi/01entry", "Sala gabotse");
        word("English/00entry", "Hello");
        word("English/01entry", "Goodbye");
        word("Xhosa/00entry", "Molo");
        LanguageTraslator screen = Robolectric.buildActivity(LanguageTraslator.class).setup().get();
        // Lang1 is the source language, shown in its own header, and lan2 shows Lang3, so Lang4
        // set to "select" shows "-".
        assertEquals("You are translating from 'Sepedi'", ((TextView) screen.findViewById(R.id.lanMain)).getText());
        assertEquals("Xhosa", ((TextView) screen.findViewById(R.id.lan2)).getText());
        assertEquals("-", ((TextView) screen.findViewById(R.id.lan3)).getText());
        ListView list = screen.findViewById(R.id.LangageWordsHolder);
        Spinner category = screen.findViewById(R.id.WordHeaderSpinner);

        category.setSelection(1);
        frame();
        assertEquals(2, list.getChildCount());
        // Entry keys pair the words across languages, and a language with no word at that key
        // shows "-".
        assertEquals("Dumela|Hello|Molo|-|-", row(list, 0));
        assertEquals("Sala gabotse|Goodbye|-|-|-", row(list, 1));

        cell(list, 0, 1).performClick();
        frame();
        // A click widens a cell to its content, and a second click sets it back to zero width with
        // weight 1.
        assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, cell(list, 0, 1).getLayoutParams().width);
        cell(list, 0, 1).performClick();
        frame();
        LinearLayout.LayoutParams collapsed = (LinearLayout.LayoutParams) cell(list, 0, 1).getLayoutParams();
        assertEquals(0, collapsed.width);
        assertEquals(1f, collapsed.weight, 0f);

        category.setSelection(0);
        frame();
        // Position 0 shows no words, so the list is empty.
        assertEquals(0, list.getCount());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void tenthWordAndOnKeepTheirTranslations() {
        RuntimeEnvironment.getApplication().getSharedPreferences("et_Notes", 0).edit()
                .putString("Lang1", "Sepedi").putString("Lang2", "English").apply();
        for (int i = 0; i < 11; i++) {
            // Keys 0 to 9 get a leading zero and the eleventh becomes 10entry, so all eleven pairs
            // must still match by key.
            String key = (i < 10 ? "0" : "") + i + "entry";
            word("Sepedi/" + key, "word " + i);
            word("English/" + key, "translation " + i);
        }
        LanguageTraslator screen = Robolectric.buildActivity(LanguageTraslator.class).setup().get();
        ((Spinner) screen.findViewById(R.id.WordHeaderSpinner)).setSelection(1);
        frame();
        ListView list = screen.findViewById(R.id.LangageWordsHolder);
        assertEquals(11, list.getCount());
        for (int i = 0; i < 11; i++) {
            DetailsClas row = (DetailsClas) list.getAdapter().getItem(i);
            assertEquals("word " + i, row.getmLan1());
            assertEquals("translation " + i, row.getmLan2());
        }
    }

    @Test
    public void reopenedScreenKeepsItsCategoryAndTheClosedOneStopsListening() {
        RuntimeEnvironment.getApplication().getSharedPreferences("et_Notes", 0).edit()
                .putString("Lang1", "Sepedi").putString("Lang2", "English").apply();
        word("Sepedi/00entry", "Dumela");
        ActivityController<LanguageTraslator> first = Robolectric.buildActivity(LanguageTraslator.class).setup();
        ((Spinner) first.get().findViewById(R.id.WordHeaderSpinner)).setSelection(1);
        frame();
        final int[] refreshes = {0};
        // The observer counts refreshes of the first screen's adapter, to show whether it still
        // reacts after being destroyed.
        first.get().Expnadapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        });
        first.pause().stop().destroy();

        LanguageTraslator again = Robolectric.buildActivity(LanguageTraslator.class).setup().get();
        frame();
        // The category picked on the first screen is restored in the new one.
        assertEquals(1, ((Spinner) again.findViewById(R.id.WordHeaderSpinner)).getSelectedItemPosition());
        ListView list = again.findViewById(R.id.LangageWordsHolder);
        assertEquals(1, list.getCount());
        assertEquals("Dumela", ((DetailsClas) list.getAdapter().getItem(0)).getmLan1());
        LocalBroadcastManager.getInstance(again).sendBroadcast(new Intent("notifySetChanged"));
        frame();
        // The broadcast reaches no adapter of the destroyed screen, so its count stays 0.
        assertEquals(0, refreshes[0]);
    }
}

/*
 * Tests NavigationDrawer, the preview of a designed app. It covers the action-bar title and its
 * colour taken from saved preferences, switching fragments from the side menu, the feed read from
 * WORDOFGOD/Message, liking a message, and posting one through the RevelationIndex fragment.
 * Before each test the database root is cleared and the default time zone and locale are fixed to
 * UTC and US, so the feed's date text is predictable; both are restored afterwards. Database
 * contents are read back through QuizSelectActivityTest.read.
 */
package com.edu.wowapp;

import static com.edu.wowapp.QuizSelectActivityTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {

    private static final String PHONE = "+27821234567";
    /**
     * Feed message key; under UTC and the US locale the feed renders it as SHOWN_DATE, and its
     * like count is stored at WORDOFGOD/KEY/likes.
     */
    private static final String KEY = "1704189600000";
    private static final String SHOWN_DATE = "Updated on Tue, Jan 2, '24 : 10:00:00";
    /**
     * Captured when the test instance is built, before the setup hook changes them, so restoreZone
     * can put back the JVM-wide defaults for later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();

    @Before
    public void clearDatabase() {
        FirebaseDatabase.getInstance().getReference().removeValue();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    private static SharedPreferences notes() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("et_Notes", 0);
    }

    private static void settle() {
        // 500 ms is enough for the posted work that follows a click or launch; the feed itself
        // takes about five seconds to appear, as the feed test shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static NavigationDrawer start() {
        NavigationDrawer d = Robolectric.buildActivity(NavigationDrawer.class).setup().get();
        settle();
        return d;
    }

    /**
     * Opens the drawer without animation and fires the menu item. It then advances the looper in
     * 20 steps of 50 ms, drawing the decor view at each step so the close animation completes. The
     * drawer must end closed, and the fragment now in content_frame is returned.
     */
    private static Fragment choose(NavigationDrawer d, int item) {
        DrawerLayout drawer = d.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) d.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        Canvas screen = new Canvas(Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            d.getWindow().getDecorView().draw(screen);
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        return d.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String pageText(Fragment page) {
        // Expects the page's root to be a ViewGroup whose first child is the TextView holding the
        // page label.
        return ((TextView) ((ViewGroup) page.getView()).getChildAt(0)).getText().toString();
    }

    @Test
    public void designedAppPreview() {
        notes().edit().putString("UserPhone", PHONE).putString("AppName", "Church News")
                .putString("color1Pri", "blue").putInt("color1PriPos", 2)
                .putString("color2Sec", "green").putInt("color2SecPos", 1).apply();
        // Launching through ApplicationDetails gives NavigationDrawer the exact intent that screen
        // builds, extras included.
        ApplicationDetails project = Robolectric.buildActivity(ApplicationDetails.class).setup().get();
        settle();
        project.findViewById(R.id.DesAppDes).performClick();
        Intent next = shadowOf(project).getNextStartedActivity();
        NavigationDrawer d = Robolectric.buildActivity(NavigationDrawer.class, next).setup().get();
        settle();

        CharSequence title = d.getSupportActionBar().getTitle();
        assertEquals("Church News", title.toString());
        // The title is a Spanned, and its first ForegroundColorSpan must carry this exact ARGB
        // value.
        assertEquals(0xFF0000FF, ((Spanned) title).getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        assertTrue(d.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof UpdatesFragment);
        assertTrue(choose(d, R.id.nav_post) instanceof RevelationIndex);
        assertTrue(choose(d, R.id.nav_requests) instanceof RequestsFragment);
        assertTrue(choose(d, R.id.nav_support) instanceof SupportFragment);
        assertTrue(choose(d, R.id.nav_updates) instanceof UpdatesFragment);
    }

    @Test
    public void unnamedProjectTitledWithAppIdInDefaultColour() {
        // With no AppName stored and only an AppIDString, the screen toasts and uses the ID as its
        // title in a fixed colour.
        notes().edit().putString("AppIDString", PHONE + "1").apply();
        NavigationDrawer d = start();
        assertEquals("you haven't set an app name", ShadowToast.getTextOfLatestToast());
        CharSequence title = d.getSupportActionBar().getTitle();
        assertEquals(PHONE + "1", title.toString());
        assertEquals(0xFFC62828, ((Spanned) title).getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
    }

    @Test
    public void feed() {
        // The stored value is message text and place joined by "/"; the row shows them in its
        // first and third text views, with the key rendered as a date between them.
        FirebaseDatabase.getInstance().getReference("WORDOFGOD/Message/" + KEY).setValue("Service moved to nine/Cape Town");
        NavigationDrawer d = Robolectric.buildActivity(NavigationDrawer.class).setup().get();
        ListView list = d.findViewById(R.id.FeddsList);
        // The list is still empty at 4.9 s and holds the row after another 0.5 s, which places the
        // feed load within that window after launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(0, list.getCount());
        settle();
        assertEquals(1, list.getCount());
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        assertEquals("Service moved to nine", ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals(SHOWN_DATE, ((TextView) row.getChildAt(1)).getText().toString());
        assertEquals("Cape Town", ((TextView) row.getChildAt(2)).getText().toString());

        // The row's fourth child is a group whose first child shows the like count and whose
        // second child is the like control.
        View like = ((ViewGroup) row.getChildAt(3)).getChildAt(1);
        // The first tap raises the count to 1 and adds the row's date string to the "date_check"
        // preference; the second tap lowers it to 0 and removes the string. The preference
        // therefore tracks which messages are currently liked here.
        like.performClick();
        settle();
        assertEquals(Long.valueOf(1), read("WORDOFGOD/" + KEY + "/likes").getValue(Long.class));
        assertTrue(notes().getString("date_check", "").contains(SHOWN_DATE));
        like.performClick();
        settle();
        assertEquals(Long.valueOf(0), read("WORDOFGOD/" + KEY + "/likes").getValue(Long.class));
        assertFalse(notes().getString("date_check", "").contains(SHOWN_DATE));
    }

    @Test
    public void feedReadsLikeCountUnderMessageKey() {
        FirebaseDatabase.getInstance().getReference("WORDOFGOD/Message/" + KEY).setValue("Service moved to nine/Cape Town");
        FirebaseDatabase.getInstance().getReference("WORDOFGOD/Message/1704193200000").setValue("Choir at ten/Durban");
        // Like counts sit at WORDOFGOD/<key>/likes, beside Message rather than under it; each row
        // must show the count for its own key, 7 for the first row and 2 for the second.
        FirebaseDatabase.getInstance().getReference("WORDOFGOD/" + KEY + "/likes").setValue(7);
        FirebaseDatabase.getInstance().getReference("WORDOFGOD/1704193200000/likes").setValue(2);
        ListView list = start().findViewById(R.id.FeddsList);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
        for (int i = 0; i < 2; i++) {
            ViewGroup likes = (ViewGroup) ((ViewGroup) list.getChildAt(i)).getChildAt(3);
            assertEquals(i == 0 ? "7" : "2", ((TextView) likes.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void postAMessage() {
        notes().edit().putString("UserPhone", PHONE).apply();
        NavigationDrawer d = start();
        Fragment post = choose(d, R.id.nav_post);
        View send = post.getView().findViewById(R.id.floatingActionButton3);
        // With the text field still empty, sending writes neither a message nor a timestamp.
        send.performClick();
        settle();
        assertFalse(read("WORDOFGOD/Message").exists());
        assertFalse(read("timestamps/" + PHONE).exists());

        ((EditText) post.getView().findViewById(R.id.revInd)).setText("Prayer at six");
        send.performClick();
        settle();
        // The stored timestamp is the key of the posted message, so the message is looked up by
        // that value.
        Long sent = read("timestamps/" + PHONE).getValue(Long.class);
        DataSnapshot messages = read("WORDOFGOD/Message");
        assertEquals(1, messages.getChildrenCount());
        assertEquals("Prayer at six", messages.child(String.valueOf(sent)).getValue(String.class));
    }

    @Test
    public void supportAndRequestsPages() {
        NavigationDrawer d = start();
        assertEquals("Support", pageText(choose(d, R.id.nav_support)));
        assertEquals("Requests", pageText(choose(d, R.id.nav_requests)));
    }
}

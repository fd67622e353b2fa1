/*
 * Runs the Android tutorial picker, an expandable list of topic groups, each with tutorial
 * children. Opening a child reads its text from the database under the group and child names and
 * charges one point. The point balance is kept both in the database and in the AccBal preference.
 * The tests tap rows by their shown text and read the database point value back through a one-time
 * listener.
 */
package com.edu.wowapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ExpandableListView;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ChooseWhatToLearnTest {
    private static final String PHONE = "+27821234567";
    /**
     * Points are kept per phone under EMPLOYEE/Balances.
     */
    private static final String POINTS = "EMPLOYEE/Balances/" + PHONE + "/points";
    private SharedPreferences notes;

    @Before
    public void clear() {
        FirebaseDatabase.getInstance().getReference().removeValue();
        notes = RuntimeEnvironment.getApplication().getSharedPreferences("et_Notes", 0);
        notes.edit().putString("UserPhone", PHONE).apply();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static Long points() {
        // The listener writes into a one-slot array because a local variable used inside the
        // anonymous class must stay final.
        final Long[] read = new Long[1];
        FirebaseDatabase.getInstance().getReference(POINTS).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                read[0] = snapshot.getValue(Long.class);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        idle();
        // If the callback has not run by then, null is returned.
        return read[0];
    }

    private static void tap(ExpandableListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row).getText().toString().equals(text)) {
                // getChildAt counts only visible rows, so the first visible position is added to
                // get the adapter position for the click.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
        }
        // A row that is not on screen fails the test with the text it looked for.
        throw new AssertionError(text + " is not shown");
    }

    private static ChooseWhatToLearn start() {
        ChooseWhatToLearn screen = Robolectric.buildActivity(ChooseWhatToLearn.class).setup().get();
        idle();
        return screen;
    }

    @Test
    public void androidTutorials() {
        notes.edit().putString("AccBal", "7").apply();
        FirebaseDatabase.getInstance().getReference(POINTS).setValue(7);
        // Tutorial text is stored under ANDROID/Tutorials/<group>/<child>.
        FirebaseDatabase.getInstance().getReference("ANDROID/Tutorials/Views and Widgets/TextView")
                .setValue("A TextView shows text.");
        ChooseWhatToLearn screen = start();
        ExpandableListView topics = screen.findViewById(R.id.idListView2);
        View tutorial = screen.findViewById(R.id.TvLayout);
        assertEquals(View.GONE, tutorial.getVisibility());

        tap(topics, "Views and Widgets");
        // Tapping a group stores its title in AndTutHeader.
        assertEquals("Views and Widgets", notes.getString("AndTutHeader", ""));
        tap(topics, "TextView");
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        assertEquals("A TextView shows text.", ((TextView) screen.findViewById(R.id.DisplayNotTxt)).getText());
        // One point is taken, 7 to 6, in both the database and AccBal.
        assertEquals(Long.valueOf(6), points());
        assertEquals("6", notes.getString("AccBal", ""));
        assertEquals("You have used 1 point to view this tutorial", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.flbBack).performClick();
        assertEquals(View.GONE, tutorial.getVisibility());
        screen.findViewById(R.id.GoToGame).performClick();
        assertEquals(Interstitialads.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tutorialNeedsFivePointsAndAWrittenText() {
        // The database holds 5, but the check reads AccBal, which is unset here, so the tutorial
        // is refused.
        FirebaseDatabase.getInstance().getReference(POINTS).setValue(5);
        ChooseWhatToLearn screen = start();
        ExpandableListView topics = screen.findViewById(R.id.idListView2);
        View tutorial = screen.findViewById(R.id.TvLayout);
        tap(topics, "Layouts and Containers");
        tap(topics, "LinearLayout");
        assertEquals("Please adjust your points balance to view this tutorial", ShadowToast.getTextOfLatestToast());

        notes.edit().putString("AccBal", "4").apply();
        tap(topics, "LinearLayout");
        // With AccBal at 4, the tutorial does not open and the toast shows only the child's name.
        assertEquals("LinearLayout", ShadowToast.getTextOfLatestToast());

        notes.edit().putString("AccBal", "5").apply();
        tap(topics, "LinearLayout");
        // At 5 points the check passes, but no text is stored, so nothing opens and no point is
        // taken.
        assertEquals("This tutorial is not yet available, please check again later", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, tutorial.getVisibility());
        assertEquals(Long.valueOf(5), points());
        assertEquals("5", notes.getString("AccBal", ""));
    }

    @Test
    public void childOpensItsOwnGroupsTutorial() {
        notes.edit().putString("AccBal", "7").apply();
        FirebaseDatabase.getInstance().getReference("ANDROID/Tutorials/Animations/Fading").setValue("Fading hides a view.");
        ChooseWhatToLearn screen = start();
        ExpandableListView topics = screen.findViewById(R.id.idListView2);
        tap(topics, "Animations");
        // Opening a second group after Animations makes AndTutHeader name that group, but tapping
        // Fading still loads Animations/Fading.
        tap(topics, "Android Java Classes");
        tap(topics, "Fading");
        assertEquals("Fading hides a view.", ((TextView) screen.findViewById(R.id.DisplayNotTxt)).getText());
    }
}

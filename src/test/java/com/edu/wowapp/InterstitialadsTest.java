/*
 * Runs the game intro screen: its video, the points bonus service it starts, the countdown, and
 * the proceed button. The phone and the month value choose the database points key, so both are
 * set before the screen opens.
 */
package com.edu.wowapp;

import static com.edu.wowapp.QuizSelectActivityTest.await;
import static com.edu.wowapp.QuizSelectActivityTest.idleFor;
import static com.edu.wowapp.QuizSelectActivityTest.prefs;
import static com.edu.wowapp.QuizSelectActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class InterstitialadsTest {

    @Test
    public void gameIntro() throws Exception {
        FirebaseDatabase.getInstance().getReference().removeValue();
        // The points key ends in the month stored as ThisMonthIs, here "12".
        String points = "EMPLOYEE/Balances/" + QuizSelectActivityTest.PHONE + "/points12";
        FirebaseDatabase.getInstance().getReference(points).setValue(10);
        // commit writes at once, so the values are in place before the screen reads them.
        prefs().edit().putString("UserPhone", QuizSelectActivityTest.PHONE).putString("ThisMonthIs", "12").commit();
        Interstitialads intro = Robolectric.buildActivity(Interstitialads.class).setup().get();
        ShadowVideoView video = shadowOf((VideoView) intro.findViewById(R.id.videoViewPlay));
        assertEquals("android.resource://com.edu.wowapp/" + R.raw.videophone, video.getVideoURIString());
        // Calling the prepared listener by hand starts playback, and tapping TomHere2 pauses it.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        intro.findViewById(R.id.TomHere2).performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());

        Intent bonus = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), bonus.getComponent().getClassName());
        // The started service is run by hand. It adds one point, 10 to 11, to both AccBal and the
        // database.
        Robolectric.buildService(DownloadService.class, bonus).create().startCommand(0, 1);
        await(() -> "11".equals(prefs().getString("AccBal", "")));
        assertEquals("11", prefs().getString("AccBal", ""));
        assertEquals(Long.valueOf(11), QuizSelectActivityTest.read(points).getValue(Long.class));

        idleFor(100);
        assertTrue(text(intro, R.id.timer).startsWith(".."));
        View proceed = intro.findViewById(R.id.showAd);
        // While the countdown runs, the timer shows dots and the proceed button stays hidden.
        assertEquals(View.INVISIBLE, proceed.getVisibility());
        idleFor(3000);
        assertTrue(text(intro, R.id.timer).startsWith("Hello Officer\n"));
        assertEquals("PROCEED", text(intro, R.id.showAd));
        proceed.performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        // The first tap starts ReadWordOfGod with no toast and records ModeTime.
        assertEquals(ReadWordOfGod.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs().contains("ModeTime"));

        proceed.performClick();
        // A second tap shows the connection toast and hides the button, yet ReadWordOfGod is still
        // started again.
        assertEquals("Connection lost. Please Try again", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, proceed.getVisibility());
        assertEquals(ReadWordOfGod.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }
}

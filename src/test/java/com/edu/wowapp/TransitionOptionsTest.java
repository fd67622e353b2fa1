/*
 * Checks that the languages menu's StartGameTxt opens Interstitialads and its AddWordTxt opens
 * LibraryIndexOrRead. Only the target class of each recorded intent is compared; neither screen is
 * started.
 */
package com.edu.wowapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransitionOptionsTest {

    @Test
    public void languagesMenu() {
        TransitionOptions menu = Robolectric.buildActivity(TransitionOptions.class).setup().get();

        menu.findViewById(R.id.StartGameTxt).performClick();
        assertEquals(Interstitialads.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        menu.findViewById(R.id.AddWordTxt).performClick();
        assertEquals(LibraryIndexOrRead.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Checks that MainActivity scales its cover image to the display width reported by
 * DeviceDimensionsHelper, requests READ_PHONE_STATE at startup, and opens LoginActivity when the
 * hello text is tapped.
 */
package com.edu.wowapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void cover() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView cover = activity.findViewById(R.id.imageView3);
        assertNotNull(cover.getDrawable());
        // The drawable's intrinsic width equals the display width, so the cover has been resized
        // to the screen rather than left at its resource size.
        assertEquals(DeviceDimensionsHelper.getDisplayWidth(activity), cover.getDrawable().getIntrinsicWidth());
        // Only the most recent permission request is inspected, and the phone-state permission
        // must be among its entries.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));

        TextView hello = activity.findViewById(R.id.hello);
        hello.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}

package com.edu.wowapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void coverStretchedAndHelloOpensLogin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView cover = activity.findViewById(R.id.imageView3);
        assertNotNull(cover.getDrawable());
        assertEquals(DeviceDimensionsHelper.getDisplayWidth(activity), cover.getDrawable().getIntrinsicWidth());

        TextView hello = activity.findViewById(R.id.hello);
        hello.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}

/*
 * Checks PhoneLogin's continue button. A number that fails validation gets an error on the field
 * and opens nothing. A valid number opens VerifyPhone and is passed on as the "mobile" extra.
 */
package com.edu.wowapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @Test
    public void phoneNumber() {
        PhoneLogin activity = Robolectric.buildActivity(PhoneLogin.class).setup().get();
        EditText mobile = activity.findViewById(R.id.editTextMobile);

        // The number has surrounding spaces and only nine digits; this test does not show which of
        // these makes it invalid.
        mobile.setText(" 082123456 ");
        activity.findViewById(R.id.buttonContinue).performClick();
        assertEquals("Enter a valid mobile", mobile.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        mobile.setText("0821234567");
        activity.findViewById(R.id.buttonContinue).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerifyPhone.class.getName(), next.getComponent().getClassName());
        // The extra carries the number exactly as typed.
        assertEquals("0821234567", next.getStringExtra("mobile"));
    }
}

/*
 * Tests VerifyPhone's SMS-code sign-in, started with a "za" SIM country and a local mobile number
 * as the "mobile" extra. sentCode() takes the code from the last message logged under the tag
 * "PhoneAuthSMS". signIn() types a code, clicks sign in and drains the main looper. A correct code
 * stores the international phone and "LoggedIn" = "Phone" in "et_Notes" and opens RegisterUser.
 * Short, wrong, premature and instant-verification cases are each checked against those outcomes.
 */
package com.edu.wowapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.PhoneAuthProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VerifyPhoneTest {
    private VerifyPhone activity;
    private EditText code;

    @Before
    public void startWithSouthAfricanSim() {
        Context app = RuntimeEnvironment.getApplication();
        // With the SIM country set to "za", the logged message is expected to show the number with
        // its leading zero replaced by the +27 country code.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("za");
        Intent intent = new Intent(app, VerifyPhone.class).putExtra("mobile", "0821234567");
        activity = Robolectric.buildActivity(VerifyPhone.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        code = activity.findViewById(R.id.editTextCode);
    }

    private String sentCode() {
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("PhoneAuthSMS");
        String message = sms.get(sms.size() - 1).msg;
        assertTrue(message, message.startsWith("SMS code for +270821234567: "));
        // Takes the last six characters as the code, so the message must end with the code.
        return message.substring(message.length() - 6);
    }

    private void signIn(String typed) {
        code.setText(typed);
        activity.findViewById(R.id.buttonSignIn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for any TextView whose text matches exactly. It does not check
     * visibility.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void phoneVerification() {
        signIn(sentCode());
        SharedPreferences notes = activity.getSharedPreferences("et_Notes", 0);
        assertEquals("+270821234567", notes.getString("UserPhone", null));
        assertEquals("Phone", notes.getString("LoggedIn", null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterUser.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void shortOrWrongCodeIsRefused() {
        signIn("12345");
        // A five-digit code is refused with a field error.
        assertEquals("Enter valid code", code.getError().toString());

        // Picks a six-digit code that surely differs from the one sent. The screen must then show
        // the error text, open nothing and store no phone.
        signIn(sentCode().equals("000000") ? "111111" : "000000");
        assertTrue(shows(activity.getWindow().getDecorView(), "Invalid code entered..."));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(activity.getSharedPreferences("et_Notes", 0).getString("UserPhone", null));
    }

    @Test
    public void codeTypedBeforeItIsSentWaits() {
        // created, with the code's sending still pending on the main looper
        activity = Robolectric.buildActivity(VerifyPhone.class, activity.getIntent()).create().get();
        code = activity.findViewById(R.id.editTextCode);
        // The click is handled before signIn idles the looper, so the error is set while no code
        // has been sent.
        signIn("123456");
        assertEquals("No code has been sent yet", code.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void instantVerificationSignsIn() {
        // The flag is static and is read while setup runs. Clearing it straight afterwards keeps
        // it from reaching other tests in the same process.
        PhoneAuthProvider.instantVerification = true;
        activity = Robolectric.buildActivity(VerifyPhone.class, activity.getIntent()).setup().get();
        PhoneAuthProvider.instantVerification = false;
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+270821234567", activity.getSharedPreferences("et_Notes", 0).getString("UserPhone", null));
        assertEquals(RegisterUser.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

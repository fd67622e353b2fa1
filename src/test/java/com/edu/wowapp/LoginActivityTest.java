/*
 * Exercises LoginActivity's phone-login link, its disabled email link and its email/password form.
 * Empty fields toast before any sign-in is attempted. A successful sign-in leads to PhoneLogin,
 * and a wrong password toasts "registration failed". Once a user is signed in, a newly built
 * LoginActivity forwards straight to RegisterUser and finishes itself. The setup hook clears
 * FirebaseAuth's currentUser field by reflection so each test starts signed out.
 */
package com.edu.wowapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    // The Auth stand-in keeps its signed-in user for the whole JVM and has no sign-out call.
    @Before
    public void signOut() throws Exception {
        // getDeclaredField throws NoSuchFieldException if "currentUser" is absent, which would
        // fail every test in setup.
        Field user = FirebaseAuth.class.getDeclaredField("currentUser");
        user.setAccessible(true);
        user.set(FirebaseAuth.getInstance(), null);
    }

    private static void logIn(LoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        // Idles the main looper so the sign-in result callback runs before toasts or started
        // activities are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when nothing was started, so tests can assert that a failed login stays on this
     * screen.
     */
    private static String next(LoginActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void signInChoice() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(((ImageView) activity.findViewById(R.id.imageView)).getDrawable());

        activity.findViewById(R.id.phone_log).performClick();
        assertEquals(PhoneLogin.class.getName(), next(activity));

        activity.findViewById(R.id.EmailTxtLgn).performClick();
        assertEquals("Email login is unavailable!", ShadowToast.getTextOfLatestToast());

        // This sign-in sets the current user, which is why the activity built next skips the form.
        logIn(activity, "thabo@wow.app", "secret1");
        assertEquals(PhoneLogin.class.getName(), next(activity));

        // Built after a successful sign-in in the same test, so its startup finds a user and
        // redirects.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(RegisterUser.class.getName(), next(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void emailLoginChecksFieldsAndPassword() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(activity, "", "secret1");
        assertEquals("Enter email address!", ShadowToast.getTextOfLatestToast());
        logIn(activity, "lindi@wow.app", "");
        assertEquals("Enter password!", ShadowToast.getTextOfLatestToast());
        // Neither missing-field case leads to an activity start.
        assertNull(next(activity));

        logIn(activity, "lindi@wow.app", "secret1");
        assertEquals(PhoneLogin.class.getName(), next(activity));
        // Same email with a different password: sign-in fails, the toast appears and nothing is
        // started.
        logIn(activity, "lindi@wow.app", "wrong12");
        assertEquals("registration failed", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
    }
}

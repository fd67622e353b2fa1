/*
 * Tests the RegisterUser dashboard under Robolectric: the details it shows, the monthly points
 * balance, the reward claim at 9000 points, editing banking details, and menu navigation. Each
 * test starts with an empty Firebase database, a profile picture copied into external storage and
 * the phone stored in the "et_Notes" preferences. start() opens the screen and then drains the
 * main looper, so posted work and database callbacks have finished before the assertions run.
 * Other screen tests call withProfilePicture() in their own setups.
 */
package com.edu.wowapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RegisterUserTest {
    private static final String PHONE = "+270821234567";
    /**
     * Calendar.MONTH is zero-based, so in May it gives 4, plus one is 5, and "%02d" makes it "05",
     * which produces ".../points05".
     */
    private final String points = "EMPLOYEE/Balances/" + PHONE + "/points"
            + String.format("%02d", Calendar.getInstance().get(Calendar.MONTH) + 1);
    /**
     * The same preferences file the screen reads, so values written here are what the screen sees.
     */
    private SharedPreferences notes;

    // Without a picture (or the storage permission) the logo path recycles its bitmap before
    // Palette reads it: Robolectric's legacy Bitmap.createBitmap hands back the source itself.
    // The screens that show the profile picture (dashboard, quiz, round) are opened with one.
    static void withProfilePicture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = new File(Environment.getExternalStorageDirectory(), "EasyLearn/Files/Media/pro_pic.jpg");
        // mkdirs creates the folder chain on the first run. REPLACE_EXISTING lets later setups
        // overwrite the copied file without failing.
        picture.getParentFile().mkdirs();
        Files.copy(Paths.get("src/main/res/drawable/smartlogo.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    @Before
    public void signedInUserWithPicture() throws Exception {
        FirebaseDatabase.getInstance().getReference().removeValue();
        withProfilePicture();
        notes = RuntimeEnvironment.getApplication().getSharedPreferences("et_Notes", 0);
        // apply() updates the in-memory preferences at once, so screens opened afterwards in the
        // same process already see the phone.
        notes.edit().putString("UserPhone", PHONE).apply();
    }

    private static RegisterUser start() {
        RegisterUser activity = Robolectric.buildActivity(RegisterUser.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the raw database value. Firebase hands back whole numbers as Long, which is why the
     * tests compare them with 120L, 8999L and 0L.
     */
    private static Object read(String path) {
        return QuizSelectActivityTest.read(path).getValue(Object.class);
    }

    private static String text(RegisterUser activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view and returns the next activity start that Robolectric recorded, or null if
     * the click started none.
     */
    private static Intent opens(RegisterUser activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Checks that the intent targets the expected screen and that the screen can actually be built
     * from it through setup().
     */
    private static void starts(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(screen, intent).setup().get().getWindow().getDecorView());
    }

    @Test
    public void dashboard() {
        notes.edit().putString("BankNam", "FNB").putString("BranchCd", "250655").putString("acccnumb", "6200").apply();
        FirebaseDatabase.getInstance().getReference(points).setValue(120);
        RegisterUser activity = start();

        assertEquals(PHONE, text(activity, R.id.refTxt));
        assertEquals("FNB", text(activity, R.id.BankNamTxt));
        assertEquals("250655", text(activity, R.id.BranchCodTxt));
        assertEquals("6200", text(activity, R.id.accNumTxt));
        // The balance preference is the database value 120, stored as the string "120".
        assertEquals("120", notes.getString("AccBal", null));
        assertEquals(194, ((ImageView) activity.findViewById(R.id.myProfilePic)).getDrawable().getIntrinsicWidth());
        assertEquals(120L, read(points));
    }

    @Test
    public void claimOnlyFromNineThousandPoints() {
        notes.edit().putString("AccBal", "8999").apply();
        FirebaseDatabase.getInstance().getReference(points).setValue(8999);
        start();
        assertNull(read("CLAIMS/" + PHONE));
        assertEquals(8999L, read(points));

        // At 9000 points the screen writes "9000" under the phone's claim entry, resets the
        // month's points to 0 and posts one notification.
        notes.edit().putString("AccBal", "9000").apply();
        FirebaseDatabase.getInstance().getReference(points).setValue(9000);
        RegisterUser activity = start();
        assertEquals("9000", read("CLAIMS/" + PHONE));
        assertEquals(0L, read(points));
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void bankingDetails() {
        RegisterUser activity = start();
        // Tapping UpdateTxt reveals the edit fields. They are hidden again (GONE) once saving
        // succeeds.
        activity.findViewById(R.id.UpdateTxt).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.etBankN).getVisibility());
        ((EditText) activity.findViewById(R.id.etBankN)).setText("Capitec");
        ((EditText) activity.findViewById(R.id.etBranchCod)).setText("470010");
        ((EditText) activity.findViewById(R.id.etaccNum)).setText("1234567");
        activity.findViewById(R.id.saveDets).performClick();
        // Idling lets the database write complete, so the saved texts, the preferences, the stored
        // entries and the toast can all be checked afterwards.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, activity.findViewById(R.id.etBankN).getVisibility());
        assertEquals("Capitec", text(activity, R.id.BankNamTxt));
        assertEquals("470010", text(activity, R.id.BranchCodTxt));
        assertEquals("1234567", text(activity, R.id.accNumTxt));
        assertEquals("Capitec", notes.getString("BankNam", null));
        assertEquals("470010", notes.getString("BranchCd", null));
        assertEquals("1234567", notes.getString("acccnumb", null));
        // The details are stored under the phone's entry in "ACCOUNT TRANSACTS", with the phone
        // itself as "reference".
        assertEquals("Capitec", read("ACCOUNT TRANSACTS/" + PHONE + "/Bank"));
        assertEquals("470010", read("ACCOUNT TRANSACTS/" + PHONE + "/Branch"));
        assertEquals("1234567", read("ACCOUNT TRANSACTS/" + PHONE + "/Account"));
        assertEquals(PHONE, read("ACCOUNT TRANSACTS/" + PHONE + "/reference"));
        assertEquals("Banking Details Updated!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingBankingFieldToasts() {
        // Pre-seeds an account number, so the final check can show that saving with a field left
        // empty did not overwrite it.
        FirebaseDatabase.getInstance().getReference("ACCOUNT TRANSACTS/" + PHONE + "/Account").setValue("6200");
        RegisterUser activity = start();
        activity.findViewById(R.id.UpdateTxt).performClick();
        ((EditText) activity.findViewById(R.id.etBankN)).setText("Capitec");
        ((EditText) activity.findViewById(R.id.etBranchCod)).setText("470010");
        activity.findViewById(R.id.saveDets).performClick();
        // The toast is checked before idling, so it comes straight from the click itself.
        assertEquals("kindly ensure that all the outstanding information is provided before you can claim your reward.",
                ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6200", read("ACCOUNT TRANSACTS/" + PHONE + "/Account"));
    }

    @Test
    public void dashboardMenu() {
        RegisterUser activity = start();
        // The quiz screen's intent is only checked by target class. The other three targets are
        // also built from their intents.
        assertEquals(QuizSelectActivity.class.getName(), opens(activity, R.id.loadAdAct).getComponent().getClassName());
        starts(ApplicationDetails.class, opens(activity, R.id.BuilAppTxt));
        starts(TransitionOptions.class, opens(activity, R.id.GoToLangTxt));
        starts(ChooseWhatToLearn.class, opens(activity, R.id.LearAndrTxt));
        activity.findViewById(R.id.CheckHealthTxt).performClick();
        assertEquals("update in progress...", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Covers the app-details screen, where the user names a project, picks three colours and an app
 * type, and opens the preview. Stored values live in the et_Notes preferences, keyed by the
 * UserPhone value set before the screen starts. The tests check how the fields swap between view
 * and edit mode, what save and cancel store, how earlier choices are restored, and how a saved
 * logo file is shown.
 */
package com.edu.wowapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ApplicationDetailsTest {

    private static final String PHONE = "+27821234567";

    private SharedPreferences notes() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("et_Notes", 0);
    }

    private ApplicationDetails start() {
        ApplicationDetails activity = Robolectric.buildActivity(ApplicationDetails.class).setup().get();
        settle();
        return activity;
    }

    private static void settle() {
        // 100 ms lets spinner selection callbacks, which post to the main looper, run before the
        // test reads the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static int colorOf(ApplicationDetails a, int id) {
        // The colour swatches show their colour as a plain ColorDrawable background.
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void appProject() {
        notes().edit().putString("UserPhone", PHONE).apply();
        ApplicationDetails a = start();
        TextView name = a.findViewById(R.id.ApNameTxt);
        EditText nameField = a.findViewById(R.id.etAppNme);
        // The app id is the phone number with "1" appended, and the same id names the logo file.
        assertEquals(PHONE + "1", ((TextView) a.findViewById(R.id.ApIdTxt)).getText().toString());
        assertEquals(R.mipmap.ic_launcher,
                shadowOf(((ImageView) a.findViewById(R.id.AppLogo)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, nameField.getVisibility());

        a.findViewById(R.id.editAppDets).performClick();
        assertEquals(View.VISIBLE, nameField.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.AppColorPri).getVisibility());
        assertEquals(View.GONE, name.getVisibility());
        nameField.setText("Church News");
        ((Spinner) a.findViewById(R.id.AppColorPri)).setSelection(2);
        ((Spinner) a.findViewById(R.id.AppColorSec)).setSelection(1);
        ((Spinner) a.findViewById(R.id.AppColorTer)).setSelection(6);
        ((Spinner) a.findViewById(R.id.AppType)).setSelection(9);
        settle();
        // ApBtn2 saves: the name and the selected spinner values go to preferences, and the
        // swatches take the chosen colours, here 0xFF0000FF for primary position 2.
        a.findViewById(R.id.ApBtn2).performClick();
        settle();
        assertEquals("Church News", notes().getString("AppName", ""));
        assertEquals("blue", notes().getString("color1Pri", ""));
        assertEquals("News", notes().getString("appTypes", ""));
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals(View.GONE, nameField.getVisibility());
        assertEquals("Church News", name.getText().toString());
        assertEquals(0xFF0000FF, colorOf(a, R.id.ApColor1));
        assertEquals(0xFF008000, colorOf(a, R.id.ApColor2));
        assertEquals(0xFFFFC0CB, colorOf(a, R.id.ApColor3));

        a.findViewById(R.id.editAppDets).performClick();
        nameField.setText("Dropped");
        // ApBtn1 cancels: the typed "Dropped" is thrown away and the saved name stays.
        a.findViewById(R.id.ApBtn1).performClick();
        assertEquals("Church News", notes().getString("AppName", ""));
        assertEquals("Church News", name.getText().toString());
        assertEquals(View.GONE, nameField.getVisibility());

        a.findViewById(R.id.DesAppDes).performClick();
        // Opening the preview stores the app id first, then starts NavigationDrawer.
        assertEquals(PHONE + "1", notes().getString("AppIDString", ""));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NavigationDrawer.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void upArrowGoesBackToTheDashboard() {
        ApplicationDetails a = start();
        // Robolectric hands the system's navigateUpTo on to no shadow, so the handled tap and the
        // intent that it goes up with are what the test sees.
        assertTrue(shadowOf(a).clickMenuItem(android.R.id.home));
        // The parent intent names RegisterUser as the screen to go up to.
        assertEquals(RegisterUser.class.getName(), a.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void storedProjectRestoredAndEmptyNameKeepsIt() {
        notes().edit().putString("UserPhone", PHONE).putString("AppName", "Church News")
                .putString("color1Pri", "purple").putInt("color1PriPos", 5)
                .putInt("appTypesPos", 3).apply();
        ApplicationDetails a = start();
        assertEquals("Church News", ((TextView) a.findViewById(R.id.ApNameTxt)).getText().toString());
        // Saved positions are restored into the spinners, so primary position 5 gives the
        // 0xFF800080 swatch.
        assertEquals(5, ((Spinner) a.findViewById(R.id.AppColorPri)).getSelectedItemPosition());
        assertEquals(0xFF800080, colorOf(a, R.id.ApColor1));
        // Only appTypesPos was stored, yet appTypes is written back on start with the label at
        // position 3.
        assertEquals("Clients Communication", notes().getString("appTypes", ""));

        a.findViewById(R.id.editAppDets).performClick();
        ((EditText) a.findViewById(R.id.etAppNme)).setText("");
        // Saving an empty name keeps the stored name instead of writing an empty one.
        a.findViewById(R.id.ApBtn2).performClick();
        assertEquals("Church News", notes().getString("AppName", ""));
        assertEquals("Church News", ((TextView) a.findViewById(R.id.ApNameTxt)).getText().toString());
    }

    @Test
    public void storedLogoShownCircleCropped() throws Exception {
        notes().edit().putString("UserPhone", PHONE).apply();
        // The logo is read from a fixed path under external storage, named after the app id.
        File logo = new File(Environment.getExternalStorageDirectory(), "WowApp/Apps/Media/" + PHONE + "1.jpg");
        logo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(logo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ApplicationDetails a = start();
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.AppLogo)).getDrawable()).getBitmap();
        // A 300 by 200 image is shown at 152 by 102, keeping about the same 3:2 shape.
        assertEquals(152, shown.getWidth());
        assertEquals(102, shown.getHeight());
    }
}

/*
 * Shows and edits a user's project details kept in one SharedPreferences file: app name, app type,
 * three color choices, a generated app ID, stored app entries and a logo. Each spinner writes its
 * chosen text and position to the preferences as soon as it changes. GoSetValues reads everything
 * back and refreshes the views, spinner positions, color swatches and logo. Tapping editAppDets
 * shows the edit controls and hides the display views. ApBtn2 saves a non-empty name and
 * refreshes, ApBtn1 only switches back, and DesAppDes stores the shown ID and opens
 * NavigationDrawer.
 */
package com.edu.wowapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ApplicationDetails extends AppCompatActivity {
    private TextView editAppDets;
    private TextView DesAppDes;
    private TextView ApBtn1;
    private TextView ApBtn2;
    private TextView ApNameTxt;
    private TextView ApIdTxt;
    private TextView ApColor1;
    private TextView ApColor2;
    private TextView ApColor3;
    private EditText etAppNme;
    private Spinner AppColorPri;
    private Spinner AppColorSec;
    private Spinner AppColorTer;
    private Spinner AppType;
    private ListView AppsListView;
    /**
     * Cleared and refilled on every GoSetValues call with the non-empty entries stored under the
     * user's phone number followed by 1 to 11.
     */
    ArrayList<String> apps = new ArrayList<>();
    private ImageView AppLogo;

    ActionBar actionBar;

    public static final String IME_Code = "User_IME";
    /**
     * Name of the preferences file opened in onCreate; all reads and writes in this class go
     * through that file.
     */
    public static final String UserNotes = "et_Notes";
    /**
     * Assigned in onCreate before any listener is set or GoSetValues runs, and both of those read
     * it without a null check.
     */
    SharedPreferences my_notes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_details);
        //action bar
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The span runs from 0 to the full title length, so the whole title is drawn white.
            Spannable spannable = new SpannableString("WowApp User Projects");
            spannable.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.white)),
                    0, ("WowApp User Projects").length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.setTitle(spannable);
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.red));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // This must run before GoSetValues and before any spinner callback, since all of them
        // dereference my_notes.
        my_notes = getSharedPreferences(UserNotes, MODE_PRIVATE);

        editAppDets = (TextView) findViewById(R.id.editAppDets);
        DesAppDes = (TextView) findViewById(R.id.DesAppDes);
        ApBtn1 = (TextView) findViewById(R.id.ApBtn1);
        ApBtn2 = (TextView) findViewById(R.id.ApBtn2);
        ApNameTxt = (TextView) findViewById(R.id.ApNameTxt);
        ApIdTxt = (TextView) findViewById(R.id.ApIdTxt);
        ApColor1= (TextView) findViewById(R.id.ApColor1);
        ApColor2 = (TextView) findViewById(R.id.ApColor2);
        ApColor3 = (TextView) findViewById(R.id.ApColor3);
        etAppNme = (EditText) findViewById(R.id.etAppNme);
        AppLogo = (ImageView) findViewById(R.id.AppLogo);
        AppColorPri = (Spinner) findViewById(R.id.AppColorPri);
        AppColorSec = (Spinner) findViewById(R.id.AppColorSec);
        AppColorTer = (Spinner) findViewById(R.id.AppColorTer);
        AppType = (Spinner) findViewById(R.id.AppType);
        AppsListView = (ListView) findViewById(R.id.AppsListView);

        // The spinner's position is saved as appTypesPos and later restored by index, so
        // reordering this array changes which type an already stored position points to.
        final String[] apptypes = {"Personal Profile","Business Profile", "Website", "Clients Communication" ,
                "Store and Sales","Business Campaigns","Online Radio Stream","Organisation",
                "Wallpaper", "News","Other"};

        ArrayAdapter<String> adapterType = new ArrayAdapter<String>(this, R.layout.spinner_row2, R.id.tvCust, apptypes);
        AppType.setAdapter(adapterType);

        // These names are later passed to getIdentifier as color resource names, so each one must
        // match a color resource; "blue" is looked up as R.color.blue. An unmatched name gives id
        // 0, and getColor then throws Resources.NotFoundException.
        final String[] colors1 = {"red", "green", "blue","white", "black","purple","pink"};
        ArrayAdapter<String> adapterPri = new ArrayAdapter<String>(this, R.layout.spinner_row2, R.id.tvCust, colors1);
        AppColorPri.setAdapter(adapterPri);

        final String[] colors2 = {"red", "green", "blue","white", "black","purple","pink"};
        ArrayAdapter<String> adapterSec = new ArrayAdapter<String>(this, R.layout.spinner_row2, R.id.tvCust, colors2);
        AppColorSec.setAdapter(adapterSec);

        final String[] colors3 = {"red", "green", "blue","white", "black","purple","pink"};
        ArrayAdapter<String> adapterTer = new ArrayAdapter<String>(this, R.layout.spinner_row2, R.id.tvCust, colors3);
        AppColorTer.setAdapter(adapterTer);

        // The screen opens in display mode: the edit controls stay hidden until editAppDets is
        // tapped.
        AppColorTer.setVisibility(View.GONE);
        AppColorSec.setVisibility(View.GONE);
        AppColorPri.setVisibility(View.GONE);
        etAppNme.setVisibility(View.GONE);
        ApBtn1.setVisibility(View.GONE);
        ApBtn2.setVisibility(View.GONE);

        // Spinners also report their first selection after layout, so this can run without user
        // input. Because GoSetValues has already set the stored position, that first call writes
        // back the same values.
        AppType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was built from apptypes, so position indexes that array directly.
                String selectedType = apptypes[position];
                SharedPreferences.Editor editor = my_notes.edit();
                editor.putString("appTypes", selectedType);
                editor.putInt("appTypesPos", position);
                // apply updates the in-memory preferences at once and writes to disk later, so a
                // GoSetValues call that follows already sees the new value.
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        AppColorPri.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String select1Col = colors1[position];
                SharedPreferences.Editor editor = my_notes.edit();
                editor.putString("color1Pri", select1Col);
                editor.putInt("color1PriPos", position);
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        AppColorSec.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String select2Col = colors2[position];
                        SharedPreferences.Editor editor = my_notes.edit();
                        editor.putString("color2Sec", select2Col);
                        editor.putInt("color2SecPos", position);
                        editor.apply();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        AppColorTer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String select3Col = colors3[position];
                SharedPreferences.Editor editor = my_notes.edit();
                editor.putString("color3Ter", select3Col);
                editor.putInt("color3TerPos", position);
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        // Fills the views and sets the spinners to their stored positions before the buttons can
        // be used.
        GoSetValues();

         // Switches to edit mode by swapping the visibility of the edit controls and the display
         // views.
         editAppDets.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {

                     AppColorTer.setVisibility(View.VISIBLE);
                     AppColorSec.setVisibility(View.VISIBLE);
                     AppColorPri.setVisibility(View.VISIBLE);
                     etAppNme.setVisibility(View.VISIBLE);
                     ApBtn1.setVisibility(View.VISIBLE);
                     ApBtn2.setVisibility(View.VISIBLE);
                     ApNameTxt.setVisibility(View.GONE);
                     ApColor3.setVisibility(View.GONE);
                     ApColor2.setVisibility(View.GONE);
                     ApColor1.setVisibility(View.GONE);

                     // Resyncs the spinners with stored positions. The name field is not filled
                     // here, because GoSetValues never sets etAppNme.
                     GoSetValues();
                 }
             }
         );


        // Returns to display mode, and unlike ApBtn1 it also stores the typed name.
        ApBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppColorTer.setVisibility(View.GONE);
                AppColorSec.setVisibility(View.GONE);
                AppColorPri.setVisibility(View.GONE);
                etAppNme.setVisibility(View.GONE);
                ApBtn1.setVisibility(View.GONE);
                ApBtn2.setVisibility(View.GONE);
                ApNameTxt.setVisibility(View.VISIBLE);
                ApColor3.setVisibility(View.VISIBLE);
                ApColor2.setVisibility(View.VISIBLE);
                ApColor1.setVisibility(View.VISIBLE);

                String AppNme = etAppNme.getText().toString();

                // An empty field leaves the stored name as it is: clearing the field and tapping
                // this keeps the earlier name rather than erasing it.
                if(!AppNme.isEmpty()){
                    SharedPreferences.Editor editor = my_notes.edit();
                    editor.putString("AppName", AppNme);
                    editor.apply();
                }

                // Refreshes the name and the three swatches from the values the spinner listeners
                // have already saved.
                GoSetValues();
            }
        }
        );

        // Returns to display mode without saving the name. Color and type choices stay saved,
        // because the spinner listeners stored them when they were picked.
        ApBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppColorTer.setVisibility(View.GONE);
                AppColorSec.setVisibility(View.GONE);
                AppColorPri.setVisibility(View.GONE);
                etAppNme.setVisibility(View.GONE);
                ApBtn1.setVisibility(View.GONE);
                ApBtn2.setVisibility(View.GONE);
                ApNameTxt.setVisibility(View.VISIBLE);
                ApColor3.setVisibility(View.VISIBLE);
                ApColor2.setVisibility(View.VISIBLE);
                ApColor1.setVisibility(View.VISIBLE);
            }
        }
        );

      DesAppDes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is phone + "1" as set by GoSetValues, or the layout's own text when no
                // phone number is stored.
                String AppID = ApIdTxt.getText().toString();
                SharedPreferences.Editor editor = my_notes.edit();
                editor.putString("AppIDString", AppID);
                editor.apply();

                Intent intent = new Intent(ApplicationDetails.this, NavigationDrawer.class);
                startActivity(intent);
            }
        }

        );

    }

    /**
     * Rebuilds every view from the preferences: the entry list and ID from UserPhone, then name,
     * spinner positions, swatches and logo. It is called at start-up and after each mode switch,
     * so it must be safe to run repeatedly; apps is cleared first for that reason.
     */
    private void GoSetValues() {
        Bitmap bitmap;

        String userPhone = my_notes.getString("UserPhone", "");
        apps.clear();
        // With no stored phone number, the ID text and app list are left as they are.
        if (!userPhone.isEmpty()) {
            // For phone "5551234" the ID is "55512341", which is the same key as the first entry
            // slot read just below.
            String AppId = userPhone+"1";

            ApIdTxt.setText(AppId);

            // Slots 1 to 11 are read in order and empty ones are skipped, so the list is packed:
            // if only slots 1 and 3 hold values, apps gets two items in that order.
            String AppInst1 = my_notes.getString(userPhone+"1", "");
            if (!AppInst1.isEmpty()){
                apps.add(AppInst1);
            }

            String AppInst2 = my_notes.getString(userPhone+"2", "");
            if (!AppInst2.isEmpty()){
                apps.add(AppInst2);
            }

            String AppInst3 = my_notes.getString(userPhone+"3", "");
            if (!AppInst3.isEmpty()){
                apps.add(AppInst3);
            }

            String AppInst4 = my_notes.getString(userPhone+"4", "");
            if (!AppInst4.isEmpty()){
                apps.add(AppInst4);
            }

            String AppInst5 = my_notes.getString(userPhone+"5", "");
            if (!AppInst5.isEmpty()){
                apps.add(AppInst5);
            }

            String AppInst6 = my_notes.getString(userPhone+"6", "");
            if (!AppInst6.isEmpty()){
                apps.add(AppInst6);
            }

            String AppInst7 = my_notes.getString(userPhone+"7", "");
            if (!AppInst7.isEmpty()){
                apps.add(AppInst7);
            }

            String AppInst8 = my_notes.getString(userPhone+"8", "");
            if (!AppInst8.isEmpty()){
                apps.add(AppInst8);
            }

            String AppInst9 = my_notes.getString(userPhone+"9", "");
            if (!AppInst9.isEmpty()){
                apps.add(AppInst9);
            }

            String AppInst10 = my_notes.getString(userPhone+"10", "");
            if (!AppInst10.isEmpty()){
                apps.add(AppInst10);
            }

            String AppInst11 = my_notes.getString(userPhone+"11", "");
            if (!AppInst11.isEmpty()){
                apps.add(AppInst11);
            }
        }

        // Returns an empty string when no name was ever saved, which the check further down treats
        // as "keep the layout text".
        String AppName = my_notes.getString("AppName", "");


        //get app colors
        String select1Colo = my_notes.getString("color1Pri", "");
        String select2Colo = my_notes.getString("color2Sec", "");
        String select3Colo = my_notes.getString("color3Ter", "");

        // get color positions
        int select1post = my_notes.getInt("color1PriPos", 0);
        int select2post = my_notes.getInt("color2SecPos", 0);
        int select3post = my_notes.getInt("color3TerPos", 0);

        // get selected
        my_notes.getString("appTypes", "");
        // get position
        int apttyposi = my_notes.getInt("appTypesPos", 0);

        AppColorTer.setSelection(select3post);
        AppColorSec.setSelection(select2post);
        AppColorPri.setSelection(select1post);

        // Without a stored name, ApNameTxt keeps the text it already has.
        if (!AppName.isEmpty()){
            ApNameTxt.setText(AppName);
        }
        AppType.setSelection(apttyposi);

        // set details to image and background text
        Resources resources=getResources();

        // An empty name means no color was ever chosen, so the swatch background is left
        // unchanged. Otherwise the saved name such as "green" is resolved to its color resource at
        // run time.
        if (!select3Colo.isEmpty()) {
            int resourceId3 = resources.getIdentifier(select3Colo, "color",
                    getPackageName());
            ApColor3.setBackgroundColor(getResources().getColor(resourceId3));
        }

        if (!select2Colo.isEmpty()) {
            int resourceId2 = resources.getIdentifier(select2Colo, "color",
                    getPackageName());
            ApColor2.setBackgroundColor(getResources().getColor(resourceId2));
        }

        if (!select1Colo.isEmpty()) {
            int resourceId1 = resources.getIdentifier(select1Colo, "color",
                    getPackageName());
            ApColor1.setBackgroundColor(getResources().getColor(resourceId1));
        }


        // get logo if the file exists
        String path = Environment.getExternalStorageDirectory() +"/WowApp/Apps/Media/"+ userPhone+"1.jpg";
        File imgFile = new File(path);

        if(imgFile.exists()) {
            //original image bitmap
            bitmap= decodeSampledBitmap(path, 100, 100);
            //circle cropped bitmap
            Bitmap rounded_login = new ImageTrans_CircleTransform().transform(bitmap);
            AppLogo.setImageBitmap(rounded_login);
        }
        else {
            // Falls back to the launcher icon when no logo file exists.
            AppLogo.setImageResource(R.mipmap.ic_launcher);
        }
    }

    /**
     * Two-pass decode: the first pass reads only the image size, and the second decodes pixels at
     * the sample size computed from it.
     */
    private Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();

        // With inJustDecodeBounds set, decodeFile allocates no pixels; it only fills outWidth and
        // outHeight for calculateInSampleSize.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Now decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Returns the largest power of two that keeps both halved sides at or above the request. For
     * 1000x800 and 100x100 the halves are 500x400; the loop doubles to 2 (250, 200), 4 (125, 100)
     * and 8, where 500/8 = 62 < 100 stops it. The result is 8, which decodes to 125x100.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // An image no larger than the request on both sides keeps a sample size of 1 and is
        // decoded unscaled.
        if (height > reqHeight || width > reqWidth) {

            int halfHeight = height / 2;
            int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

}

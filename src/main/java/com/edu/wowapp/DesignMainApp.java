/*
 * Styles the action bar from values saved in the et_Notes preferences: the title text, its color
 * and the bar background are each read as strings, with built-in defaults when a value is empty.
 * Color and background are stored as resource names and turned into ids at run time.
 */
package com.edu.wowapp;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

public class DesignMainApp extends AppCompatActivity {
    public static final String IME_Code="User_IME";
    public static final String UserNotes="et_Notes";
    SharedPreferences my_notes;
    ActionBar actionBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_design_main_app);
        my_notes = getSharedPreferences(UserNotes, MODE_PRIVATE);
        Resources resource=getResources();
        actionBar=getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, and then nothing is
        // styled.
        if(actionBar!=null) {
            String GetAppname = my_notes.getString("AppName", "");
            if (GetAppname.isEmpty()) {
                Toast.makeText(this, "you haven't set an app name", Toast.LENGTH_LONG).show();
                // If AppIDString is empty too, the title is empty.
                GetAppname = my_notes.getString("AppIDString", "");
            }
            Spannable spanTxt = new SpannableString(GetAppname);
            String colorSelcte1 = my_notes.getString("color1Pri", "");
            if (!colorSelcte1.isEmpty()) {
                // getIdentifier searches this package's color resources by name and returns 0 when
                // none matches.
                int colorId=resource.getIdentifier(colorSelcte1, "color", this.getPackageName());
                // The span runs from 0 to the title length, so the whole title is colored; for
                // "MyApp" that is characters 0 to 5.
                spanTxt.setSpan(new ForegroundColorSpan(getResources().getColor(colorId)), 0, GetAppname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                spanTxt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.redened)), 0, GetAppname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            String colorSelcte2 = my_notes.getString("color2Sec", "");
            if (!colorSelcte2.isEmpty()) {
                // The second value names a drawable, not a color, so it is looked up under the
                // drawable type.
                int drawableId=resource.getIdentifier(colorSelcte2, "drawable", this.getPackageName());
                actionBar.setBackgroundDrawable(getResources().getDrawable(drawableId));
            }else{
                actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.white));
            }
            actionBar.setTitle(spanTxt);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setIcon(R.mipmap.ic_launcher);
            actionBar.setElevation(0);
        }
    }
}

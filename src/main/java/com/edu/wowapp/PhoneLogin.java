/*
 * Asks for a mobile number, rejects it with an inline error unless it has at least ten characters
 * after trimming, and hands the trimmed text to VerifyPhone as the "mobile" extra.
 * GetCountryZipCode separately maps the SIM's country code to a dialing code through the
 * CountryCodes string array.
 */
package com.edu.wowapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.EditText;

public class PhoneLogin extends AppCompatActivity {
    private EditText editTextMobile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView( R.layout.activity_phone_login );

        removeActionBar();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        editTextMobile = findViewById(R.id.editTextMobile);

        findViewById(R.id.buttonContinue).setOnClickListener(v -> {
            String mobile = editTextMobile.getText().toString().trim();

            // The check counts characters, not digits: "12345abcde" passes, while " 123456789 "
            // fails because trimming leaves nine.
            if (mobile.isEmpty() || mobile.length() < 10){
                editTextMobile.setError("Enter a valid mobile");
                editTextMobile.requestFocus();
                return;
            }
            Intent intent = new Intent(PhoneLogin.this, VerifyPhone.class);
            intent.putExtra("mobile", mobile);
            startActivity(intent);

        });

    }

    private void removeActionBar() {

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.hide();
        }
    }
    /**
     * Returns an empty string when there is no telephony service or no CountryCodes entry matches;
     * the first matching entry wins.
     */
    public String GetCountryZipCode(){
        String Zip = "";
        String CountryID="";
        TelephonyManager manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            // getSimCountryIso gives a lowercase two-letter code, or an empty string without a
            // SIM; upper-casing it means entries must carry uppercase codes to match.
            CountryID = manager.getSimCountryIso().toUpperCase();
        }
        String[] countryCodes=this.getResources().getStringArray(R.array.CountryCodes);
        for(int i=0;i<countryCodes.length;i++){
            // Each CountryCodes entry must hold a comma, as in "44,GB", or parts[1] throws. For
            // that entry and a SIM country of "gb", this returns "44".
            String[] parts=countryCodes[i].split(",");
            if(parts[1].trim().equals(CountryID.trim())){
                Zip=parts[0];
                break;
            }
        }
        return Zip;
    }
}

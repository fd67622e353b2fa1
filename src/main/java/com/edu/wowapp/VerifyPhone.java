/*
 * Verifies the phone number passed in the "mobile" extra by SMS code and signs the user in with
 * it. onCreate requests a code at once for "+" followed by the SIM's country calling code and the
 * number. The callbacks save the verification id, or sign in directly when the SDK completes
 * verification by itself. A typed or auto-read code is combined with that id into a credential. A
 * successful sign-in saves the full number and login type to the "et_Notes" preferences and opens
 * RegisterUser as a fresh task.
 */
package com.edu.wowapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

public class VerifyPhone extends AppCompatActivity {
    private FirebaseAuth mAuth;

    SharedPreferences my_notes;
    private EditText editTextCode;
    private String mVerificationId;
    public static final String UserNotes = "et_Notes";
    public static final String IME_Code ="User_IME";
    SharedPreferences Edu_App_Library;
    private String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);
        removeActionBar();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mAuth = FirebaseAuth.getInstance();

        editTextCode = findViewById(R.id.editTextCode);
        my_notes = getSharedPreferences(UserNotes, Context.MODE_PRIVATE);

        mobile = getIntent().getStringExtra("mobile");
        sendVerificationCode(mobile);

        findViewById(R.id.buttonSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = editTextCode.getText().toString().trim();

                // Codes shorter than six characters are rejected here; longer ones are passed on
                // for the server to judge.
                if (code.isEmpty() || code.length() < 6) {

                    editTextCode.setError("Enter valid code");
                    editTextCode.requestFocus();
                    return;
                }

                verifyVerificationCode(code);

            }
        });
    }

    //the method is sending verification code
    //the country id is concatenated
    private void sendVerificationCode(String mobile) {


        // When no SIM country matches, the country code is empty, and the request still goes out
        // as "+" followed by the number alone.
        String myCountryCode = GetCountryZipCode();
        // Within the 60 second timeout the SDK may send a code, read it automatically, or report a
        // failure; every result reaches mCallbacks on the main thread.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                "+"+myCountryCode + mobile,
                60,
                TimeUnit.SECONDS,
                TaskExecutors.MAIN_THREAD,
                mCallbacks);



    }
    /**
     * Initialized when the activity object is built, before onCreate, so it is ready when
     * sendVerificationCode passes it.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks =
            new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                @Override
                public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                    super.onCodeSent(verificationId, forceResendingToken);
                    //storing the verification id that is sent to the user
                    mVerificationId = verificationId;
                }

                @Override
                public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {

                    // getSmsCode is null when no SMS was read, for example on instant
                    // verification. Then the given credential signs in as it is.
                    String code = phoneAuthCredential.getSmsCode();
                    if (code != null) {
                        editTextCode.setText(code);
                        //verifying the code
                        verifyVerificationCode(code);

                    } else {
                        signInWithPhoneAuthCredential(phoneAuthCredential);
                    }
                }

                @Override
                public void onVerificationFailed(FirebaseException e) {
                    // No new request is made after a failure, so mVerificationId stays unset
                    // unless a code was sent earlier.
                    Snackbar.make(findViewById(R.id.parent), e.getMessage(), Snackbar.LENGTH_LONG).show();
                }
            };

    /**
     * Hides the support action bar if the theme provides one; with none, nothing happens.
     */
    private void removeActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

    }

    private void verifyVerificationCode(String code) {
        // No verification id yet: the code is still being sent, or sending failed.
        if (mVerificationId == null) {
            editTextCode.setError("No code has been sent yet");
            return;
        }
        // The credential pairs the id from onCodeSent with the typed code; whether they match is
        // decided only at sign-in.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, code);

        signInWithPhoneAuthCredential(credential);
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(VerifyPhone.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {

                            // The country code is read from the SIM again, so the saved number is
                            // built the same way as the one sent in sendVerificationCode.
                            String myCountryCode = GetCountryZipCode();
                            //verification successful we will start the registration activity
                            SharedPreferences.Editor editor2 = my_notes.edit();
                            editor2.putString("UserPhone", "+" + myCountryCode + mobile);
                            editor2.putString("LoggedIn", "Phone");
                            editor2.apply();
                            Intent intent = new Intent(VerifyPhone.this, RegisterUser.class);
                            // CLEAR_TASK with NEW_TASK starts RegisterUser in an emptied task, so
                            // back does not return to this screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {

                            String message = "registration failed, please try again...";

                            // Only a credential rejected as invalid gets its own message; every
                            // other failure shares the generic one.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                message = "Invalid code entered...";
                            }

                            Snackbar snackbar = Snackbar.make(findViewById(R.id.parent), message, Snackbar.LENGTH_LONG);
                            // The action has no work of its own; tapping it just closes the bar.
                            snackbar.setAction("Dismiss", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                            snackbar.show();

                        }

                    }
                });
    }

    /**
     * Maps the SIM's country to a calling code using R.array.CountryCodes, whose entries are split
     * at a comma into a code, then an ISO country. Example: with SIM country "gb" and an entry
     * "44,GB", the result is "44". No match, or no telephony service, gives an empty string.
     */
    public String GetCountryZipCode(){
        String CountryID="";
        String CountryZipCode="";

        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            CountryID= manager.getSimCountryIso().toUpperCase();
        }
        String[] countryCodes=this.getResources().getStringArray(R.array.CountryCodes);
        for(int i=0;i<countryCodes.length;i++){
            String[] parts=countryCodes[i].split(",");
            // Every entry must contain a comma; otherwise parts[1] throws.
            if(parts[1].trim().equals(CountryID.trim())){
                CountryZipCode=parts[0];
                break;
            }
        }
        return CountryZipCode;
    }
}

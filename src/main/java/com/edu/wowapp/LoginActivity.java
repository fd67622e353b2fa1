/*
 * Sign-in screen backed by Firebase Authentication. A user who is already signed in is sent
 * straight to RegisterUser, and this activity finishes before any layout is inflated. Otherwise
 * the screen shows a logo scaled to the display and sends the phone icon to PhoneLogin. The login
 * button runs email and password sign-in and also opens PhoneLogin on success. getCountryCode
 * reverse-geocodes a Location on a background thread.
 */
package com.edu.wowapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import java.io.IOException;
import java.util.List;

public class LoginActivity extends AppCompatActivity {


    public static final String UserNotes = "et_Notes";
    public static final String IME_Code = "User_IME";
    /**
     * my_notes opens the same preferences file as the library screen, because UserNotes holds the
     * same name there.
     */
    SharedPreferences my_notes, Edu_App_Library;
    ImageView phone_log,email_log;
    LinearLayout Loggin_choice,Loggin_Texts;
    /**
     * Set in onCreate before the signed-in check. The login button uses it for email sign-in.
     */
    private FirebaseAuth auth;
    String mobile;

    private Button btnSignup, btnLogin, btnReset;
    private EditText inputEmail, inputPassword;
    private ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        my_notes = getSharedPreferences(UserNotes,MODE_PRIVATE);

        //get Firebase auth instance
        auth = FirebaseAuth.getInstance();

        //check if user is already login
        if (auth.getCurrentUser() != null) {
            // Returning right after finish skips setContentView and all view binding, so the rest
            // of onCreate only runs for a signed-out user.
            startActivity(new Intent(LoginActivity.this, RegisterUser.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        removeActionBar();

        // make screen full view
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        inputEmail = (EditText) findViewById(R.id.email);
        inputPassword = (EditText) findViewById(R.id.password);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        btnSignup = (Button) findViewById(R.id.btn_signup);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnReset = (Button) findViewById(R.id.btn_reset_password);
        ImageView logo_iv =(ImageView)findViewById(R.id.imageView);
        phone_log = (ImageView) findViewById(R.id.phone_log);
        email_log = (ImageView) findViewById(R.id.email_log);
        Loggin_choice = (LinearLayout) findViewById(R.id.Loggin_choice);
        Loggin_Texts = (LinearLayout) findViewById(R.id.Loggin_Texts);

        final TextView phonetext= (TextView) findViewById(R.id.PhoneTxtLgn);
        final TextView emailtext= (TextView) findViewById(R.id.EmailTxtLgn);

        // Looks up the logo by resource name at run time, in this app's own package.
        int resId = this.getResources().getIdentifier("smartlogo","drawable", this.getPackageName());

        Drawable logoImage = this.getBaseContext().getResources().getDrawable(resId);

        // The scale factor of 0 has no effect on the result, because scaleImage2 takes the new
        // size from the display rather than from the factor.
        BitmapDrawable drawable_logothumbnail = (BitmapDrawable)scaleImage2(logoImage,0);
        Bitmap icon_logothumbnail = drawable_logothumbnail.getBitmap();

        Bitmap icon_logo= ThumbnailUtils.extractThumbnail(icon_logothumbnail,icon_logothumbnail.getWidth(),icon_logothumbnail.getHeight(),1);

        // The source bitmap is recycled once the thumbnail exists. Only icon_logo is used after
        // this point.
        icon_logothumbnail.recycle();

        // Both image views share the same icon_logo bitmap.
        phone_log.setImageBitmap(icon_logo);
        logo_iv.setImageBitmap(icon_logo);

        phone_log.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // Opens PhoneLogin without finishing this screen, so pressing back returns here.
                Intent intent = new Intent(LoginActivity.this, PhoneLogin.class);



                startActivity(intent);

            }
        });

        emailtext.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
               Toast.makeText(LoginActivity.this,"Email login is unavailable!",Toast.LENGTH_SHORT).show();

            }
        });
        //Get Firebase auth instance
        auth = FirebaseAuth.getInstance();

        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declared final so the completion callback can read the password's length.
                final String email = inputEmail.getText().toString();
                final String password = inputPassword.getText().toString();

                // The empty checks return early, so no sign-in call is made and the progress bar
                // never appears.
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(getApplicationContext(), "Enter email address!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(getApplicationContext(), "Enter password!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Shown before the call and hidden as the first step of the callback, on success
                // and on failure alike.
                progressBar.setVisibility(View.VISIBLE);

                //authenticate user
                auth.signInWithEmailAndPassword(email, password)
                        .addOnCompleteListener(LoginActivity.this, new OnCompleteListener<AuthResult>() {
                            // Registered with the activity, so the Task library drops this
                            // callback when the activity stops.
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {

                                progressBar.setVisibility(View.GONE);
                                    if(task.isSuccessful()){

                                        // Success opens PhoneLogin and leaves this activity on the
                                        // back stack.
                                        Intent intent = new Intent(LoginActivity.this, PhoneLogin.class);

                                           startActivity(intent);

                                    }
                                    else {
                                    // Every failure with a password of six or more characters
                                    // shows the same toast on every API level. A shorter password
                                    // is marked on the password field.
                                    if (password.length() >= 6) {
                                        if( ! (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)) {
                                            if( ! (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)) {
                                                Toast.makeText(LoginActivity.this, "registration failed", Toast.LENGTH_LONG).show();
                                            }
                                            else {

                                                Toast.makeText(LoginActivity.this,"registration failed", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                        else{
                                            Toast.makeText(LoginActivity.this,"registration failed", Toast.LENGTH_LONG).show();

                                        }

                                    } else {
                                        // For example, a failed attempt with a five-character
                                        // password sets this field error instead of showing a
                                        // toast.
                                        inputPassword.setError("Password too short, enter minimum 6 characters!");
                                    }
                                }
                            }
                        });

            }
        });
    }

    private void removeActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }
    /**
     * Latitude and longitude are copied into floats, and the Geocoder is built, when the task
     * object is constructed on the calling thread. Only the lookup runs in the background.
     */
    private void getCountryCode(final Location location) {

        final AsyncTask<Void, Void, String> getCountryInBackend = new AsyncTask<Void, Void, String>() {
            final float latitude = (float) location.getLatitude();
            final float longitude = (float) location.getLongitude();
            List<Address> myAdress = null;
            Geocoder gcd = new Geocoder(LoginActivity.this);
            String countryCode = null;

            @Override
            protected String doInBackground(Void... params) {
                try {
                    // getFromLocation returns at most one address. An IOException leaves
                    // countryCode null, and null is returned.
                    myAdress = gcd.getFromLocation(latitude, longitude, 1);
                    countryCode = myAdress.get(0).getCountryCode();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The country code only reaches onPostExecute, which does nothing with it, and
                // this method itself returns nothing.
                return countryCode;
            }

            @Override
            protected void onPostExecute(String result) {

            }
        };

        // On newer API levels the task runs on THREAD_POOL_EXECUTOR, so it doesn't wait behind
        // other AsyncTasks queued on the default serial executor.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            getCountryInBackend.execute();
        } else {
            getCountryInBackend.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Returns the input unchanged when it is null or not a BitmapDrawable. Otherwise it returns a
     * new BitmapDrawable whose size comes from the display, not from the image or scaleFactor.
     */
    public Drawable scaleImage2(Drawable image, float scaleFactor) {

        if ((image == null) || !(image instanceof BitmapDrawable)) {
            return image;
        }

        Bitmap b = ((BitmapDrawable) image).getBitmap();
        int sizeX = Math.round(image.getIntrinsicWidth() * scaleFactor);
        int sizeY = Math.round(image.getIntrinsicHeight() * scaleFactor);
        // The display width and height decide both which branch runs and the target size.
        int displayWidth = DeviceDimensionsHelper.getDisplayWidth(LoginActivity.this);
        int displayHeight = DeviceDimensionsHelper.getDisplayHeight(LoginActivity.this);
        Bitmap bitmapResized;
        BitmapDrawable drawable_detail;
        Configuration configuration = new Configuration();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {

            configuration.getLayoutDirection();

        }
        // This branch stretches the bitmap to the full display. For example, a 1920x1080 display
        // gives a 1920x1080 bitmap, which changes the aspect ratio when the source has a different
        // shape.
        if((configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) || (displayHeight<displayWidth)){

            bitmapResized = Bitmap.createScaledBitmap(b, displayWidth, displayHeight, false);
            Bitmap icon2_othumbnail= ThumbnailUtils.extractThumbnail(bitmapResized,bitmapResized.getWidth(),bitmapResized.getHeight(),1);
            drawable_detail = new BitmapDrawable(getResources(), icon2_othumbnail);

            // bitmapResized is recycled after the thumbnail is taken. The returned drawable holds
            // icon2_othumbnail.
            bitmapResized.recycle();

        }else {
            // In portrait, the bitmap becomes a square as wide as the display. For example, a
            // 1080x1920 display gives a 1080x1080 bitmap.
            bitmapResized = Bitmap.createScaledBitmap(b, displayWidth, displayWidth, false);
            Bitmap icon2_othumbnail= ThumbnailUtils.extractThumbnail(bitmapResized,bitmapResized.getWidth(),bitmapResized.getHeight(),1);
            drawable_detail = new BitmapDrawable(getResources(), icon2_othumbnail);

            bitmapResized.recycle();

        }







        return drawable_detail;
    }
}

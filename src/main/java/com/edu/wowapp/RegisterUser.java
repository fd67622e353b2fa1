/*
 * Shows the user's profile screen, with a picture and a coloured header, saved banking details, a
 * monthly points balance and links to other screens, and it starts the monthly reward claim.
 * onCreate wires the views and stores the current month, then calls GetImage, GetAllValues and
 * StartAd in that order before it loads the banner. Local state lives in the et_Notes
 * SharedPreferences file, which GetAllValues and the save button both read and write. Balances,
 * claims and banking details live in Firebase Realtime Database nodes keyed by the user's phone
 * number. The edit form stays hidden until UpdateTxt opens it, and saveDets closes it again.
 */
package com.edu.wowapp;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

public class RegisterUser extends AppCompatActivity {
    ImageView myProfilePic;
    /**
     * Every bitmap this class puts on myProfilePic is passed through this object's transform
     * first.
     */
    ImageTrans_CircleTransform img;
    /**
     * These labels only show stored values: pointsTxt shows this month's points and refTxt shows
     * the phone number that serves as the user's database key.
     */
    TextView BalanceTxt, accNumTxt, BankNamTxt, BranchCodTxt, claimTxt, TvReferal,refTxt, pointsTxt;
    Button saveDets, loadAdAct;
    /**
     * These are the entry fields of the banking form; they are visible only while the form is
     * open.
     */
    EditText etaccNum, etBranchCod, etBankN, etReferal;

    /**
     * StartAd builds this and onCreate loads it again after the listener is set, so StartAd must
     * run before that second loadAd call or the request is null.
     */
    private AdRequest adRequest;
    private AdView adView;
    /**
     * This is the preferences file name; RevelationIndex opens the same name, so both classes read
     * the same UserPhone entry.
     */
    public static final String UserNotes = "et_Notes";
    public static final String IME_Code = "User_IME";
    /**
     * Holds UserPhone, AccBal, ThisMonthIs and the saved banking fields under the keys used below;
     * it is assigned in onCreate before anything reads it.
     */
    SharedPreferences my_notes;
    TextView Aptxt, BuilAppTxt, GoToLangTxt, CheckHealthTxt, LearAndrTxt, UpdateTxt;
    LinearLayout LinearLay1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_user);
        //remove the action bar
        removeApparBars();
        //light status bar
        View decorView = getWindow().getDecorView();
        // setSystemUiVisibility replaces the whole flag set, so the light status bar flag is the
        // only one in force after this call.
        int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(uiOptions);
        // This must be assigned before the month is saved and before GetAllValues runs, because
        // both use it.
        my_notes = getSharedPreferences(UserNotes, MODE_PRIVATE);

        //lets get all the views
        BuilAppTxt = (TextView) findViewById(R.id.BuilAppTxt);
        GoToLangTxt = (TextView) findViewById(R.id.GoToLangTxt);
        CheckHealthTxt = (TextView) findViewById(R.id.CheckHealthTxt);
        LearAndrTxt = (TextView) findViewById(R.id.LearAndrTxt);
        UpdateTxt = (TextView) findViewById(R.id.UpdateTxt);
        refTxt = (TextView) findViewById(R.id.refTxt);
        pointsTxt = (TextView) findViewById(R.id.pointsTxt);

        claimTxt = (TextView) findViewById(R.id.claimTxt);
        BankNamTxt = (TextView) findViewById(R.id.BankNamTxt);
        BranchCodTxt = (TextView) findViewById(R.id.BranchCodTxt);
        accNumTxt = (TextView) findViewById(R.id.accNumTxt);
        TvReferal = (TextView) findViewById(R.id.TvReferal);

        saveDets = (Button) findViewById(R.id.saveDets);
        loadAdAct = (Button) findViewById(R.id.loadAdAct);
        etBankN = (EditText) findViewById(R.id.etBankN);
        etBranchCod = (EditText) findViewById(R.id.etBranchCod);
        etaccNum = (EditText) findViewById(R.id.etaccNum);
        etReferal = (EditText) findViewById(R.id.etReferal);

        //Ad views
        adView = (AdView) findViewById(R.id.ad_view2);

        img = new ImageTrans_CircleTransform();

        myProfilePic = (ImageView) findViewById(R.id.myProfilePic);
        //lets get the color text view
        Aptxt = (TextView) findViewById(R.id.Aptxt);

        // The edit form starts closed; UpdateTxt opens it and saveDets closes it again.
        etaccNum.setVisibility(View.GONE);
        etBranchCod.setVisibility(View.GONE);
        etBankN.setVisibility(View.GONE);
        TvReferal.setVisibility(View.GONE);

        LinearLay1 = (LinearLayout) findViewById(R.id.LinearLay1);
        LinearLay1.setVisibility(View.GONE);
        claimTxt.setVisibility(View.GONE);


        //let initialise ads
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        //lets save this month to local storage
        Calendar mcal = Calendar.getInstance(TimeZone.getDefault());
        // Calendar.MONTH counts from 0, so adding 1 gives the calendar month, which is padded to
        // two digits; in March get returns 2, which is stored as "03". GetAllValues appends this
        // value to the points node name, so each month keeps its own balance node.
        String nMonth = String.format("%02d",mcal.get(Calendar.MONTH)+1);
        SharedPreferences.Editor editor = my_notes.edit();
        editor.putString("ThisMonthIs", nMonth);
        // apply updates the in-memory preferences at once and writes to disk later, so
        // GetAllValues below already sees the new month.
        editor.apply();

        // The order of these calls matters: GetAllValues reads the ThisMonthIs value saved just
        // above, and StartAd assigns adRequest, which the loadAd call after the listener needs.
        GetImage();
        GetAllValues();
        StartAd();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        adView.loadAd(adRequest);

        // Each of these rows only opens another activity, except CheckHealthTxt, which shows a
        // toast.
        GoToLangTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RegisterUser.this, TransitionOptions.class));
            }
        });

        BuilAppTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RegisterUser.this, ApplicationDetails.class));
            }
        });

        CheckHealthTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(RegisterUser.this, "update in progress...", Toast.LENGTH_SHORT).show();
            }
        });

        LearAndrTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RegisterUser.this, ChooseWhatToLearn.class));
            }
        });

        // Closes the form, then saves each non-empty field on screen and, trimmed, in preferences.
        // An empty field keeps its earlier saved value, so the user can update one field at a
        // time.
        saveDets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLay1.setVisibility(View.GONE);
                loadAdAct.setVisibility(View.VISIBLE);

                TvReferal.setVisibility(View.GONE);

                etaccNum.setVisibility(View.GONE);
                etBranchCod.setVisibility(View.GONE);
                etBankN.setVisibility(View.GONE);

                //lets get the views
                SharedPreferences.Editor editor = my_notes.edit();
                // The phone number is read from preferences here and names the user's database
                // node below; a label is set only when a value exists.
                String userPhone = my_notes.getString("UserPhone", "");
                if(!userPhone.isEmpty()){
                    refTxt.setText(userPhone);
                }

                // Refreshes the points label from the last balance that GetAllValues stored.
                String accBal = my_notes.getString("AccBal", "");
                if(!accBal.isEmpty()){
                    pointsTxt.setText(accBal);
                    editor.putString("AccBal", accBal);
                }

                // These values are final because the database listener below reads them after this
                // handler has returned.
                final String bankName = etBankN.getText().toString();
                if(!bankName.isEmpty()){
                    BankNamTxt.setText(bankName);
                    editor.putString("BankNam", bankName.trim());
                }
                final String branchCode = etBranchCod.getText().toString();
                if(!branchCode.isEmpty()){
                    BranchCodTxt.setText(branchCode);
                    editor.putString("BranchCd", branchCode.trim());
                }
                final String accountNumber = etaccNum.getText().toString();
                if(!accountNumber.isEmpty()){
                    accNumTxt.setText(accountNumber);
                    editor.putString("acccnumb", accountNumber.trim());
                }
                // A single apply commits every field collected above.
                editor.apply();

                //upload the banking details of this user
                final DatabaseReference databaseReference = FirebaseDatabase.getInstance()
                        .getReference("ACCOUNT TRANSACTS/" + userPhone);
                databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        //PUT THE VALUE
                        if(!bankName.isEmpty()){
                            databaseReference.child("Bank").setValue(bankName);
                        }
                        if(!branchCode.isEmpty()){
                            databaseReference.child("Branch").setValue(branchCode);
                        }
                        if(!accountNumber.isEmpty()){
                            databaseReference.child("Account").setValue(accountNumber);
                        }
                        databaseReference.child("reference").setValue(userPhone);

                        Toast.makeText(RegisterUser.this, "Banking Details Updated!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });

                // Only an incomplete form gets a message; the details above are saved either way.
                if( !bankName.isEmpty() && !branchCode.isEmpty() && !accountNumber.isEmpty()){

                }else{
                    Toast.makeText(RegisterUser.this, "kindly ensure that all the " +
                            "outstanding information is provided before you can claim your reward.", Toast.LENGTH_SHORT).show();
                    Toast.makeText(RegisterUser.this, "kindly ensure that all the" +
                            " outstanding information is provided before you can claim your reward.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        claimTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // This button shows only while the form is closed, and it opens the quiz selection screen.
        loadAdAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent intent = new Intent(RegisterUser.this, QuizSelectActivity.class);
               startActivity(intent);
            }
        });


        UpdateTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the reverse of the saveDets handler: it reveals the form and the referral
                // label and hides loadAdAct while the user edits.
                LinearLay1.setVisibility(View.VISIBLE);
                loadAdAct.setVisibility(View.GONE);

                TvReferal.setVisibility(View.VISIBLE);

                etaccNum.setVisibility(View.VISIBLE);
                etBranchCod.setVisibility(View.VISIBLE);
                etBankN.setVisibility(View.VISIBLE);

            }
        });

    }

    /**
     * Builds adRequest, which onCreate reuses later, and loads the banner with it.
     */
    private void StartAd() {
        String ad_unit_id = getResources().getString(R.string.banner_ad_unit_id);
        adRequest = new AdRequest.Builder()
                .addTestDevice(ad_unit_id)
                .build();

        adView.loadAd(adRequest);
    }



    //lets make a notification incase they might miss what takes place
    private void FireNotificationForclaim(){
        Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.ic_launcher);
        Notification.BigTextStyle bigTextStyle = null;
        //lets check if the user have a higher os version so we can use the text style.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bigTextStyle = new Notification.BigTextStyle();
        }
        //for popup
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bigTextStyle.bigText("Hello User! You reward is in process. Please be patient as your " +
                    "money shall processed within 1 - 7 days...\n\n" +
                    "Therefore, your new points balance is initialised to '0' and won't affect the amount of money to be send to you.\n\n" +
                    "Thank you for using EasyLearn")
                    .setBigContentTitle("WowApp")
                    .setSummaryText("By : Alex" + " - EasyLearn Financial Department");
        }
        ///builder for the notification

        Notification.Builder mBuilder = new Notification.Builder(this);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("WowApp")
                    .setContentText("We are processing your reward")
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setLargeIcon(largeIcon);
        }
        // getSystemService can return null, and in that case nothing is posted.
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        if( notificationManager != null) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notificationManager.notify(0, mBuilder.build());
            }
        }
    }

    //add 50 to user balance first on sign up
    private void AddPoints(){
        final String userPhone = my_notes.getString("UserPhone","");
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        final DatabaseReference myRef = database.getReference("EMPLOYEE/Balances/" + userPhone + "/points");
        myRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                //add 50.00 rands
                //when transaction runs this method is invoked
                Long currentPoints = mutableData.getValue(Long.class);
                if(currentPoints == null){
                    mutableData.setValue(50); //50.00 rands
                }else{
                    mutableData.setValue(0);
                }
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
                //when transaction is completed this method is invoked
            }
        });
    }


    /**
     * getSupportActionBar returns null when the theme has no action bar, which is why the check is
     * needed.
     */
    private void removeApparBars(){
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.hide();
        }
    }

    /**
     * Fills the labels from preferences, refreshes this month's points from the database into
     * AccBal, and starts a reward claim when the stored AccBal is 9000 or more. The refresh runs
     * asynchronously, so the claim check further down uses the value saved on an earlier run, not
     * the one being fetched now.
     */
    private void GetAllValues(){
        //lets get all the values from local storage
        String userPhone = my_notes.getString("UserPhone", "");
        if(!userPhone.isEmpty()){
            refTxt.setText(userPhone);
        }
        String bankName = my_notes.getString("BankNam", "");
        if(!bankName.isEmpty()){
            BankNamTxt.setText(bankName);
        }
        String branchCode = my_notes.getString("BranchCd", "");
        if(!branchCode.isEmpty()){
            BranchCodTxt.setText(branchCode);
        }
        String accNumber = my_notes.getString("acccnumb", "");
        if(!accNumber.isEmpty()){
            accNumTxt.setText(accNumber);
        }
        String refer = my_notes.getString("tvReffral", "");
        if(!refer.isEmpty()){
            TvReferal.setText(refer);
        }

        //get also the monthly points
        String thisM = my_notes.getString("ThisMonthIs", "");
        final String userPhone2 = my_notes.getString("UserPhone","");
        FirebaseDatabase database2 = FirebaseDatabase.getInstance();
        // This is the node for this month's points; with ThisMonthIs set to "03" the path ends in
        // /points03, which is a sibling of the plain points node that AddPoints uses.
        final DatabaseReference myRef2 = database2.getReference("EMPLOYEE/Balances/" + userPhone2 + "/points" + thisM);
        myRef2.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData2) {
                //when transaction runs this method is invoked
                Long monthPoints = mutableData2.getValue(Long.class);
                // A month with no node yet starts at 0, so each new month begins with a zero
                // balance.
                if(monthPoints == null){
                    mutableData2.setValue(0);
                    SharedPreferences.Editor editor = my_notes.edit();
                    editor.putString("AccBal", String.valueOf(0));
                    editor.apply();
                }else{
                    SharedPreferences.Editor editor = my_notes.edit();
                    editor.putString("AccBal", String.valueOf(monthPoints));
                    editor.apply();
                }

                return Transaction.success(mutableData2);
            }

            @Override
            public void onComplete(DatabaseError databaseError2, boolean b2, DataSnapshot dataSnapshot2) {
                //when transaction is completed this method is invoked
                pointsTxt.setText(my_notes.getString("AccBal", "0"));
            }
        });

        // This runs before the transaction above completes, so it reads AccBal from an earlier
        // visit. The default of "0" means a fresh install shows 0 and starts no claim.
        String accBal = my_notes.getString("AccBal", "0");
        if(!accBal.isEmpty()){
            pointsTxt.setText(accBal);
            //ok lets now check if they have reached 9000 and above
            if(Long.valueOf(accBal) >= 9000){

                FirebaseDatabase database = FirebaseDatabase.getInstance();
                // The claimed amount is recorded under CLAIMS/<phone>, which replaces any earlier
                // claim for this user.
                final DatabaseReference myRef = database.getReference("CLAIMS/" + userPhone);
                final DatabaseReference claimPointsRef = database.getReference("EMPLOYEE/Balances/" + userPhone +
                        "/points" + thisM);
                claimPointsRef.runTransaction(new Transaction.Handler() {
                    // Holds the amount taken in the latest doTransaction run; it is reset at each
                    // run so a retry cannot carry over an earlier attempt's result.
                    Long claimed;

                    @Override
                    public Transaction.Result doTransaction(MutableData mutableData) {
                        //when transaction runs this method is invoked
                        Long points = mutableData.getValue(Long.class);
                        claimed = null;
                        // The server value is checked again here, so a stale local AccBal cannot
                        // claim points that are no longer there. A successful claim resets the
                        // month's points to 0 in the same transaction, so the same points cannot
                        // be claimed twice.
                        if(points != null && points >= 9000){
                            claimed = points;
                            mutableData.setValue(0);
                        }
                        return Transaction.success(mutableData);
                    }

                    @Override
                    public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
                        //when transaction is completed this method is invoked
                        if(b && claimed != null){
                            // The amount is stored as a string, so 9400 becomes "9400".
                            myRef.setValue(String.valueOf(claimed));
                            Toast.makeText(RegisterUser.this, "Congrats! You have received R 500.00 for this month...", Toast.LENGTH_SHORT).show();
                            FireNotificationForclaim();
                        }
                    }
                });

            }
        }
    }

    /**
     * Chooses the profile picture. Without READ_EXTERNAL_STORAGE it requests the permission with
     * request code 1 and shows the bundled smartlogo drawable. With the permission it loads
     * pro_pic.jpg from external storage and falls back to the logo when the file is missing.
     * extractColor then colours Aptxt from the chosen bitmap.
     */
    private void GetImage(){
        //checking the permissions
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            Toast.makeText(this, "Permission not granted", Toast.LENGTH_SHORT).show();
            //ok lets request for permissions
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                // requestPermissions does not wait for the user's answer, so the logo is shown on
                // this visit even if the user grants access afterwards.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
            // The logo is looked up by its resource name, and scaleImage2 resizes it to 250 x 250
            // before use.
            int id2 = getResources().getIdentifier("smartlogo", "drawable", getPackageName());
            Drawable myDrawable2 = getResources().getDrawable(id2);
            myDrawable2 = scaleImage2(myDrawable2, 0.0f);
            //convert it to bitmap and then transform it
            Bitmap myBitMap2 = ((BitmapDrawable) myDrawable2).getBitmap();
            // Calling extractThumbnail with the bitmap's own width and height keeps its dimensions
            // unchanged.
            Bitmap extractThumbnail = ThumbnailUtils.extractThumbnail(myBitMap2, myBitMap2.getWidth(),
                    myBitMap2.getHeight(), 1);
            myProfilePic.setImageBitmap(img.transform(extractThumbnail));
            extractColor(myBitMap2);
        }else{
            img = new ImageTrans_CircleTransform();
            Bitmap resizedIcon;
            // This is the fixed location of the saved picture under the external storage root.
            String path = Environment.getExternalStorageDirectory() + "/EasyLearn/Files/Media/pro_pic.jpg";
            File imgFile = new File(path);
            if(imgFile.exists()){
                // The sample size is a power of two, chosen so that both sides stay at least 100
                // pixels, which keeps a large photo from being loaded at full size. The decode
                // returns null if the file cannot be decoded.
                resizedIcon = decodeSampledBitmap(path, 100, 100);
                if(resizedIcon != null){
                    Bitmap extractThumbnail = ThumbnailUtils.extractThumbnail(resizedIcon, resizedIcon.getWidth(),
                            resizedIcon.getHeight(), 1);
                    extractThumbnail = img.transform(extractThumbnail);
                    myProfilePic.setImageBitmap(extractThumbnail);
                    extractColor(extractThumbnail);
                }else{
                    int id = getResources().getIdentifier("smartlogo", "drawable", getPackageName());
                    Drawable myDrawable = getResources().getDrawable(id);
                    myDrawable = scaleImage2(myDrawable, 0.0f);
                    Bitmap myBitMap = ((BitmapDrawable) myDrawable).getBitmap();
                    extractColor(myBitMap);
                }
            }else{
                int id2 = getResources().getIdentifier("smartlogo", "drawable", getPackageName());
                Drawable myDrawable2 = getResources().getDrawable(id2);
                myDrawable2 = scaleImage2(myDrawable2, 0.0f);
                //convert it to bitmap and then transform it
                Bitmap myBitMap2 = ((BitmapDrawable) myDrawable2).getBitmap();
                Bitmap extractThumbnail = ThumbnailUtils.extractThumbnail(myBitMap2, myBitMap2.getWidth(),
                        myBitMap2.getHeight(), 1);
                myProfilePic.setImageBitmap(img.transform(extractThumbnail));
                extractColor(myBitMap2);
            }
        }

    }


    //scale the drawable to 250 x 250
    public Drawable scaleImage2(Drawable drawable, float scaleF){
        if(drawable == null){
            return null;
        }
        Configuration configuration = new Configuration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.getLayoutDirection();
        }
        if(drawable instanceof BitmapDrawable){
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            int newWidth = 250;
            int newHeight = 250;

            // recreate the new bitmap
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
            Bitmap extractThumbnail = ThumbnailUtils.extractThumbnail(scaledBitmap,
                    scaledBitmap.getWidth(),
                    scaledBitmap.getHeight(),
                    1);
            Drawable myDrawable = new BitmapDrawable(this.getResources(), extractThumbnail);
            scaledBitmap.recycle();
            return myDrawable;
        }else{
            return drawable;
        }
    }


    //tint the background dark and the tint the texts light muted
    private void extractColor(final Bitmap bitmap){
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(@NonNull Palette palette) {
                int defaultLight = getResources().getColor(R.color.white);
                int defaultDark = getResources().getColor(R.color.white);
                int light = palette.getLightVibrantColor(defaultLight);
                int dark = palette.getDarkMutedColor(defaultDark);
                Aptxt.setBackgroundColor(dark);
                Aptxt.setTextColor(light);
            }
        });
    }


    /**
     * Uses the display size in pixels as the target, so the picture is decoded no larger than it
     * needs to be to fill the screen.
     */
    private Bitmap decodeSampledBitmap(String filePath){
        //get the width and hieght of the screen
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        //pass the parameters to the decodeSampledBitmap method
        return decodeSampledBitmap(filePath, size.x, size.y);
    }
    /**
     * it decodes a bitmap and returns the sampled version of the passed bitmap
     * @param filePath string This is the unique path to the photo
     * @param reqWidth requested width in pixels
     * @param reqHeight requested height in pixels
     * @return a sample version of the bitmap
     */
    private Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight){
        //check dimentions of the bitmap
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // In the first pass inJustDecodeBounds is set, so only outWidth and outHeight are filled
        // in and no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        //calculates a sampled size so that it isn't larger than the requested size in memory
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // The second pass decodes the pixels at the chosen sample size, which the same options
        // object carries.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Checks out the sampledSize
     * it reduces the image dimention by half making the size reduce by 1/4 of the real image
     * @param options This BitmapFactory contains image information, memory size...
     * @param reqWidth requested width in pixels
     * @param reqHeight requested height in pixels
     * @return the sampled size, a power of 2 (1 means not scaled)
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
        //raw image height and with
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Nothing is sampled when the image already fits: an 80 x 60 image with a 100 x 100
        // request returns 1.
        if(height > reqHeight || width > reqWidth){

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Working from half sizes keeps both sides at or above the request. For a 4000 x 3000
            // image and a 100 x 100 request, the half sizes are 2000 x 1500, and the size doubles
            // to 2, 4, 8 and 16. It stops at 16 because 1500/16 = 93 is below 100, so the decode
            // comes out at about 250 x 187.
            while((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth){
                inSampleSize *= 2; //every time we are dividing our image by 2
            }

        }
        return inSampleSize;
    }

}

/*
 * An activity that plays a looping video from the app's raw resources, animates a dotted progress
 * line for three seconds, and then reveals a PROCEED button. Pressing PROCEED shows the
 * interstitial ad if it has loaded and opens ReadWordOfGod; if the ad has not loaded, it shows a
 * toast and restarts the countdown. On creation it stores the mode as "free" and starts
 * DownloadService with a URL read from preferences. Closing the ad opens RegisterUser and finishes
 * this screen. The timer callbacks and the lifecycle methods share gameIsInProgress and
 * timerMilliseconds, so a countdown cancelled in onPause resumes in onResume.
 */
package com.edu.wowapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Interstitialads extends AppCompatActivity {
    //Splash screen timer
    private final static long GAME_LENGTH_MILLISECONDS = 3000;

    //VideoView
    VideoView SplashScreen;
    /**
     * The tap target that pauses the video while it plays and resumes it otherwise.
     */
    ImageView TomHere2;

    /**
     * Only one timer is kept at a time, because createTimer cancels the previous one before
     * replacing it.
     */
    private CountDownTimer countDownTimer;
    //Shared preferences
    SharedPreferences My_notes;
    public static final String IME_Code = "User_IME";
    /**
     * Name of the private preferences file opened in onCreate; every preference read and write in
     * this class goes through it.
     */
    public static final String UserNotes = "et_Notes";

    /**
     * Remaining time recorded on each tick, so onResume restarts the countdown from where onPause
     * cut it off rather than from the full 3000 ms.
     */
    private long timerMilliseconds;
    /**
     * Set in resumeGame and cleared in onFinish; onResume only restarts the timer while it is
     * true.
     */
    private boolean gameIsInProgress;

    private InterstitialAd interstitialAd;
    private Button retryButton; //on click to show the ads.


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitialads);

        removeApparBars();
        //Removing Status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        SplashScreen = (VideoView)findViewById(R.id.videoViewPlay);
        TomHere2 =(ImageView) findViewById(R.id.TomHere2);

        // The mode is overwritten with "free" each time this activity is created.
        My_notes =getSharedPreferences(UserNotes, MODE_PRIVATE);
        SharedPreferences.Editor editor =My_notes.edit();

        editor.putString("ModeType","free");
        editor.apply();

        //Setting video path
            String videoPlayName ="android.resource://"+getPackageName()+"/"+R.raw.videophone;
            SplashScreen.setVideoURI(Uri.parse(videoPlayName));

        Intent UpdataBible =new Intent(Interstitialads.this, DownloadService.class);
        UpdataBible.setAction("com.edu.wowapp.action.DOWNLOAD");
        // If "ThisMonthIs" has never been stored, the service receives an empty string as the URL.
        UpdataBible.putExtra("com.edu.wowapp.extra.URL", My_notes.getString("ThisMonthIs", ""));
        startService(UpdataBible);

        // Create the InterstitialAd and set the adUnitId
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        String userDetails = My_notes.getString("UserPhone", "");
        //Layout Interstitial Ad Listener
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                //When user closes the AD
                startActivity(new Intent(Interstitialads.this,RegisterUser.class));
                // Finishing here means Back from the registration screen does not return to this
                // activity.
                finish();

            }

            @Override
            public void onAdLeftApplication() { //Clicking of add
                // The click time is stored as "yyyy-MM-dd HH:mm:ss" with Locale.US, so the digits
                // and separators do not vary with the device locale.
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                String dateNotif = simpleDateFormat.format(calendar.getTime());
                SharedPreferences.Editor PosEditor = My_notes.edit();
                PosEditor.putString("ModeTime",dateNotif);
                PosEditor.apply();

                //Reseting marker position
                SharedPreferences.Editor CberEditor2 = My_notes.edit();
                // The marker position is reset to 0 before ReadWordOfGod opens; this activity
                // stays on the back stack.
                CberEditor2.putInt("MarkPos",0);
                CberEditor2.apply();

                Intent refresh = new Intent(Interstitialads.this,ReadWordOfGod.class);
                startActivity(refresh);
            }

            @Override
            public void onAdOpened() {
            }
        });
        //When TAPPING ON THE IMAGE
        TomHere2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the video is not playing, the tap calls resume rather than start.
                if(SplashScreen != null){
                    //check if it is playing
                    if(SplashScreen.isPlaying()){
                        SplashScreen.pause();
                    }else{
                        SplashScreen.resume();
                    }
                }else{
                    SplashScreen.stopPlayback();
                    String videoPlayName ="android.resource://"+getPackageName()+"/"+R.raw.videophone;
                    SplashScreen.setVideoURI(Uri.parse(videoPlayName));
                }
            }
        });
        //When video ends
        SplashScreen.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // If the player can pause, the video is paused; otherwise playback is stopped and
                // the path cleared.
                if(SplashScreen.canPause()){
                    SplashScreen.pause();
                }else{
                    SplashScreen.stopPlayback();
                    SplashScreen.setVideoPath(null);
                }

            }
        });

        SplashScreen.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //Loop video
                mp.setLooping(true);
                SplashScreen.requestFocus();
                SplashScreen.start();

            }
        });

        retryButton = (Button) findViewById(R.id.showAd);
        // The button stays hidden until the countdown's onFinish makes it visible.
        retryButton.setVisibility(View.INVISIBLE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timestamp and the ReadWordOfGod launch below run whether or not the ad was
                // shown.
                showInterstitial();

                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                String dateNotif = simpleDateFormat.format(calendar.getTime());
                SharedPreferences.Editor PosEditor = My_notes.edit();
                PosEditor.putString("ModeTime",dateNotif);
                PosEditor.apply();
                Intent refresh = new Intent(Interstitialads.this,ReadWordOfGod.class);
                startActivity(refresh);
            }
        });

        // This call comes last because startGame uses both interstitialAd and retryButton, which
        // are assigned above.
        startGame();
    }
    /** Creates the countdown timer. */
    private void createTimer(long milliseconds) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        final TextView textView = (TextView) findViewById(R.id.timer);
        // A one-element array lets the anonymous timer change the counter, since a captured local
        // must be effectively final.
        final int[] cont = {0};

        // The timer ticks every 50 ms, so 3000 ms gives about 60 ticks, or about three passes of
        // the 0–19 counter cycle. On counts missing from the checks below (4, 6, 7, 9, …), the
        // text keeps its last value.
        countDownTimer = new CountDownTimer(milliseconds, 50) {



            @Override
            public void onTick(long millisUntilFinished) {
                timerMilliseconds = millisUntilFinished;




                if(cont[0] == 0){
                    textView.setText("..");
                }

                if(cont[0] ==1){
                    textView.setText("....");
                }

                if(cont[0] ==2){
                    textView.setText("......");
                }

                if(cont[0] ==3){
                    textView.setText("........");
                }

                if(cont[0] ==5){
                    textView.setText("..........");
                }

                if(cont[0] ==8){
                    textView.setText("............");
                }


                if(cont[0] ==10){
                    textView.setText("..............");
                }

                if(cont[0] ==13){
                    textView.setText("................");
                }



                if(cont[0] ==15){
                    textView.setText("..................");
                }

                if(cont[0] ==18){
                    textView.setText("....................");
                }


                // The counter is incremented after the checks; when it reaches 20, the longest
                // line is shown and the counter wraps to 0, so the next tick shows "..".
                cont[0]+=1 ;
                if(cont[0]==20){
                    textView.setText("......................");
                    cont[0]=0;
                }


            }

            @Override
            public void onFinish() {
                // Resetting the counter and clearing the flag stops onResume from restarting a
                // finished countdown; the dots are then replaced by the message and the PROCEED
                // button.
                cont[0]=0;
                gameIsInProgress = false;

                textView.setText("Hello Officer\n" +
                        "May you please take a look at the guy in the picture above. " +
                        "He was seen jumping my fence, carrying a cheese." +
                        "Proceed to catch him, and bring my cheese back. " +
                        "Your reward is 1 point." +
                        "His name is '1'. " +
                        "Tap the picture above to play the video.");
                retryButton.setText("PROCEED");
                retryButton.setVisibility(View.VISIBLE);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the game is in progress, resume it.
        if (gameIsInProgress) {
            // The countdown restarts with the remaining time saved from the last tick, not the
            // full length.
            resumeGame(timerMilliseconds);
        }

        // The video is resumed whenever it is not already playing on return to the foreground.
        if(SplashScreen != null){
            if(!SplashScreen.isPlaying())
                SplashScreen.resume();
        }
    }

    @Override
    public void onPause() {
        // Cancel the timer if the game is paused.
        countDownTimer.cancel();

        // Playback is paused when the player allows it and stopped otherwise.
        if(SplashScreen != null){
            //check if it is playing
            if(SplashScreen.isPlaying()){
                if(SplashScreen.canPause()){
                    SplashScreen.pause();
                }else{
                    SplashScreen.stopPlayback();
                }
            }
        }
        super.onPause();
    }

    private void removeApparBars(){
        //Hide action bar
        ActionBar oAB;
        // getSupportActionBar returns null when the theme has no action bar, hence the check.
        oAB = getSupportActionBar();
        if(oAB != null)
            oAB.hide();
    }

    /** Shows the interstitial ad if it is loaded. Otherwise restarts the game. */
    private void showInterstitial() {
        // The ad is shown only once it has finished loading.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 500);
        } else {
            // The interstitial wasn't loaded yet.
            Toast.makeText(this, "Connection lost. Please Try again", Toast.LENGTH_SHORT).show();
            // startGame requests a new ad if none is loading or loaded, hides the button, and runs
            // a fresh 3000 ms countdown.
            startGame();



        }

    }



    /**
     * Loads an interstitial ad if none is being loaded or already loaded, then starts the timer.
     */
    private void startGame() {
        // Checking both loading and loaded prevents a second request while one is pending or an ad
        // is ready.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
        // Hide the retry button and start the timer.
        retryButton.setVisibility(View.INVISIBLE);
        resumeGame(GAME_LENGTH_MILLISECONDS);
    }
    private void resumeGame(long milliseconds) {
        // Create a new timer for the correct length and start it.
        gameIsInProgress = true;
        timerMilliseconds = milliseconds;
        createTimer(milliseconds);
        // createTimer has already cancelled any earlier timer, so only the new one runs.
        countDownTimer.start();
    }

    @Override
    protected void onStop() {

        // Pausing here as well as in onPause means the video is not left playing when the activity
        // is no longer visible.
        if(SplashScreen != null){
            //check if it is playing
            if(SplashScreen.isPlaying()){
                if(SplashScreen.canPause()){
                    SplashScreen.pause();
                }else{
                    SplashScreen.stopPlayback();
                }
            }
        }

        super.onStop();
    }
}

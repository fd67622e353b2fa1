/*
 * Shows a full-screen launch screen that hides the action bar, starts the Mobile Ads SDK, asks for
 * whichever permissions in PERMISSIONS are not yet granted, and fills an ImageView with the
 * "appcover" drawable stretched to the display size. The permission request is asynchronous:
 * onCreate goes on to load the image, and the answer arrives later in onRequestPermissionsResult,
 * which only works out whether every request was granted. Tapping the hello text opens
 * LoginActivity.
 */
package com.edu.wowapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class MainActivity extends AppCompatActivity {
    CoordinatorLayout coordinatorLayout;
    ImageView imageView;
    TextView hello;
    private final int PERMISSION_CODE = 1;
    /**
     * Checked on every onCreate; entries already granted are left out of the request, and when all
     * are granted no dialog is shown.
     */
    String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS,
            "com.android.alarm.permission.SET_ALARM",
            Manifest.permission.READ_SMS};
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        removeApparBars();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");


        imageView = findViewById(R.id.imageView3);
        hello = findViewById(R.id.hello);
        coordinatorLayout = findViewById(R.id.ParseLayot);
        reQuestPerms(this);

        // getIdentifier returns 0 when no drawable named "appcover" exists, and getDrawable(0)
        // then throws Resources.NotFoundException.
        int resId = getResources().getIdentifier("appcover", "drawable", getPackageName());

        Drawable mImage = scaleImage2( getBaseContext().getResources().getDrawable(resId), 0.0f);

        // The cast needs "appcover" to be a bitmap resource: scaleImage2 hands back a non-bitmap
        // drawable unchanged, and this line would then throw ClassCastException.
        BitmapDrawable drawable = (BitmapDrawable) mImage;

        Bitmap bitmap = drawable.getBitmap();

        imageView.setImageBitmap(bitmap);


        // This activity is not finished, so Back from LoginActivity returns to this screen.
        hello.setOnClickListener(view -> {

            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);


        });

    }
    private void reQuestPerms(MainActivity context) {
        checkPermissions();
    }

    /**
     * Collects every permission in PERMISSIONS that checkSelfPermission reports as not granted and
     * requests only those, under MULTIPLE_PERMISSIONS. Returns false when a request was sent and
     * true when all were already granted.
     */
    private boolean checkPermissions() {
        int result;

        List<String> listPermissionsNeeded = new ArrayList<>();

        for (String p : PERMISSIONS) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    private void removeApparBars() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

    }

    private static final int OVERLAY_PERMISSION_REQUEST_CODE = 2;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MULTIPLE_PERMISSIONS) {
            // Success only when every requested permission is granted.
            boolean allGranted = grantResults.length > 0;
            // An interrupted request delivers an empty grantResults, and the length check above
            // keeps that case counted as not granted.
            for (int grant : grantResults) {
                allGranted = allGranted && grant == PackageManager.PERMISSION_GRANTED;
            }
            if (allGranted) {
            } else {
                String permissionsDenied = "";
                for (String per : permissions) {
                    permissionsDenied += "\n" + per;

                    // Handling the user denying some/all of the permissions

                }
            }
        }
    }
    /**
     * Returns null or any non-bitmap drawable unchanged. Otherwise the bitmap is stretched to the
     * display width and height with no regard for its aspect ratio, so a 500 by 800 image on a
     * 1080 by 1920 display comes out 1080 by 1920.
     */
    public Drawable scaleImage2(Drawable image, float scaleFactor) {
        if ((image == null) || !(image instanceof BitmapDrawable)) {
            return image;
        }

        Bitmap b = ((BitmapDrawable) image).getBitmap();

        int sizeX = Math.round(image.getIntrinsicWidth() * scaleFactor);
        int sizeY = Math.round(image.getIntrinsicHeight() * scaleFactor);


            int width = DeviceDimensionsHelper.getDisplayWidth(this);
            int height = DeviceDimensionsHelper.getDisplayHeight(this);


            Configuration config = new Configuration();
            BitmapDrawable background;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                int layoutDirection = config.getLayoutDirection();
            }
            // Both branches scale and wrap the bitmap the same way, so this orientation test does
            // not change the result.
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE || height < width) {
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(b, width, height, false);

                Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(scaledBitmap, scaledBitmap.getWidth(), scaledBitmap.getHeight(), 1);

                background = new BitmapDrawable(getResources(), ThumbImage);
                // Frees scaledBitmap's pixel memory, so scaledBitmap must not be used after this.
                scaledBitmap.recycle();
            } else {
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(b, width, height, false);
            Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(scaledBitmap, scaledBitmap.getWidth(), scaledBitmap.getHeight(), 1);

                background = new BitmapDrawable(getResources(), ThumbImage);
            scaledBitmap.recycle();
            }
        return background;

    }

}

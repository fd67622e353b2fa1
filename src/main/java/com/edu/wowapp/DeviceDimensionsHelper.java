package com.edu.wowapp;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The display's size in pixels, used to fit pictures to the screen.
 */
public class DeviceDimensionsHelper {

    public static int getDisplayWidth(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }
}

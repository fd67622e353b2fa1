/*
 * Holder for a header string, a second string and a list of image id strings, set once by the
 * package-private constructor and read only through getters.
 */
package com.edu.wowapp;

import java.util.ArrayList;

public class DtaClass {
    private String mHearder;
    private String mLan1;
    private ArrayList<String> imgIds;

    DtaClass(String mHearder, String mLan1, ArrayList<String> imgIds) {
        this.mHearder = mHearder;
        this.mLan1 = mLan1;
        this.imgIds = imgIds;
    }

    public ArrayList<String> getImgIds() {
        return imgIds;
    }

    public String getmHearder() {
        return mHearder;
    }

    public String getmLan1() {
        return mLan1;
    }
}

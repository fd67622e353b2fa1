/*
 * Holds a header string and a first-language string that WordLoaderAdapter shows in one list row.
 */
package com.edu.wowapp;

public class WordLoader {
    private String mHearder;
    private String mLan1;

    WordLoader(String Header, String Language1){
        this.mHearder = Header;
        this.mLan1 = Language1;
    }

    public String getmHearder() {
        return mHearder;
    }

    public String getmLan1() {
        return mLan1;
    }
}

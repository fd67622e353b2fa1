/*
 * Holds a header string and five more strings, set once by the package-private constructor and
 * read back through getters; with no setters, the values never change after construction.
 */
package com.edu.wowapp;

@SuppressWarnings("unused")
public class  DetailsClas {
    private String mHearder;
    private String mLan1;
    private String mLan2;
    private String mLan3;
    private String mLan4;
    private String mLan5;
    DetailsClas(String hearder, String lan1, String lan2, String lan3, String lan4, String lan5){
        mHearder=hearder;
        mLan1=lan1;
        mLan2=lan2;
        mLan3=lan3;
        mLan4=lan4;
        mLan5=lan5;
    }
    public String getmHearder(){
        return  mHearder;
    }
    public String getmLan1(){
        return mLan1;
    }
    public String getmLan2(){
        return mLan2;
    }
    public String getmLan3(){
        return  mLan3;
    }
    public String getmLan4(){
        return  mLan4;
    }
    public String getmLan5(){
        return mLan5;
    }

}

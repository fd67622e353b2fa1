/*
 * Holds one question with three words and a picture string. The values are set once in the
 * constructor and read only through getters, so an instance cannot change after it is created.
 */
package com.edu.wowapp;

class SchoolIndex {
    private String mQuestion, mWord1, mWord2, mWord3, mpic;
    SchoolIndex(String mQuestion, String mWord1, String mWord2, String mWord3,  String mpic){
        this.mQuestion = mQuestion;
        this.mWord1 = mWord1;
        this.mWord2 = mWord2;
        this.mWord3 = mWord3;
        this.mpic = mpic;
    }

    public String getmQuestion() {
        return mQuestion;
    }
    public String getmWord1() {
        return mWord1;
    }
    public String getmWord2() {
        return mWord2;
    }
    public String getmWord3() {
        return mWord3;
    }
    public String getMpic() {
        return mpic;
    }
}

package com.edu.wowapp;

/**
 * Immutable feed entry of a message, its date string and a location; the date is also the
 * preference key under which the message's key, and so its like counter, is found.
 */
public class FeddsIndex {
    private String mMessage;
    private String mMessageDate;
    private String mLocation;

    FeddsIndex(String mMessage, String mMessageDate, String mLocation) {
        this.mMessage = mMessage;
        this.mMessageDate = mMessageDate;
        this.mLocation = mLocation;
    }

    public String getmMessage() {
        return mMessage;
    }

    public String getmMessageDate() {
        return mMessageDate;
    }

    public String getmLocation() {
        return mLocation;
    }
}

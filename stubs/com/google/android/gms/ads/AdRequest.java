/*
 * Stand-in for Google Mobile Ads' AdRequest and its Builder (the real SDK is not served by any
 * registry here). What loadAd is given; the stand-in's ads need nothing from it.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

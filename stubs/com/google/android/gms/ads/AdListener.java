/*
 * Stand-in for Google Mobile Ads' AdListener (the real SDK is not served by any registry here).
 * The stand-in ads report onAdLoaded and onAdOpened; the others are never reported (no ad fails,
 * is drawn, closed or clicked), but the app overrides them.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}

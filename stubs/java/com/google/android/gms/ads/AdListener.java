package com.google.android.gms.ads;

/** Stand-in for AdMob's listener (AdMob can't be had here): the callbacks the app overrides. */
public class AdListener {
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

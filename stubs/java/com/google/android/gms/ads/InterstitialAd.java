package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AdMob's interstitial (AdMob can't be had here): reports loaded after loadAd and
 * shows a plain full dialog when asked; a tap on its text reports the user leaving through the ad.
 * No network.
 */
public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Always loads here; AdMob's load can fail and call onAdFailedToLoad.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            adListener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        new AlertDialog.Builder(context).setTitle("AdMob interstitial").setMessage(adUnitId)
                .setOnDismissListener(d -> adListener.onAdClosed()).show()
                .findViewById(android.R.id.message).setOnClickListener(v -> adListener.onAdLeftApplication());
        adListener.onAdOpened();
    }
}

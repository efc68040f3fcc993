package com.facebook.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Facebook Audience Network's interstitial (it can't be had here): reports loaded
 * after loadAd and shows a plain dialog when asked; a tap on its text reports a click. No network.
 */
public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Always reports loaded. The real interstitial can call onError instead.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> adListener.onAdLoaded(this));
    }

    public void show() {
        new AlertDialog.Builder(context).setTitle("Facebook interstitial").setMessage(placementId)
                .setOnDismissListener(d -> adListener.onInterstitialDismissed(this)).show()
                .findViewById(android.R.id.message).setOnClickListener(v -> adListener.onAdClicked(this));
        adListener.onInterstitialDisplayed(this);
    }
}

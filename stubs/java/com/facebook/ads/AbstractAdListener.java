package com.facebook.ads;

/** Stand-in for Facebook Audience Network's banner listener (it can't be had here). */
public class AbstractAdListener {
    public void onError(Ad ad, AdError adError) {
    }

    public void onAdLoaded(Ad ad) {
    }

    public void onAdClicked(Ad ad) {
    }

    public void onLoggingImpression(Ad ad) {
    }
}

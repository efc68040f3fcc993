package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for AdMob's banner (AdMob can't be had here): a plain view that reports itself loaded
 * after loadAd, and reports onAdOpened when tapped. No network.
 */
public class AdView extends TextView {
    private AdListener adListener = new AdListener();

    public AdView(Context context) {
        super(context);
        setText("AdMob banner");
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.rgb(255, 224, 130));
        setTextColor(Color.BLACK);
        setOnClickListener(v -> adListener.onAdOpened());
    }

    /**
     * Ignored here; AdMob's AdView uses it as the banner size.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        setContentDescription(adUnitId);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> adListener.onAdLoaded());
    }
}

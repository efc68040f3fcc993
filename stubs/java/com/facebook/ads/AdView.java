package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for Facebook Audience Network's banner (it can't be had here): a plain view that
 * reports itself loaded after loadAd, and reports onAdClicked when tapped. No network.
 */
public class AdView extends TextView implements Ad {
    private AbstractAdListener adListener = new AbstractAdListener();

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setText("Facebook banner");
        setContentDescription(placementId);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.rgb(144, 202, 249));
        setTextColor(Color.BLACK);
        setOnClickListener(v -> adListener.onAdClicked(this));
    }

    public void setAdListener(AbstractAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Always reports loaded and never calls onError. The real banner can fail to load.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> adListener.onAdLoaded(this));
    }
}

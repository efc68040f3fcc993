package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for Unity's banners (Unity Ads is not served here): loadBanner hands the listener a
 * plain view, reports it loaded and shown, and reports a click when it is tapped. No network.
 */
public class UnityBanners {
    private static IUnityBannerListener listener;

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void loadBanner(Activity activity, final String placementId) {
        final IUnityBannerListener bannerListener = listener;
        TextView banner = new TextView(activity);
        banner.setText("Unity banner");
        banner.setGravity(Gravity.CENTER);
        banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        banner.setBackgroundColor(Color.rgb(165, 214, 167));
        banner.setTextColor(Color.BLACK);
        banner.setOnClickListener(v -> bannerListener.onUnityBannerClick(placementId));
        bannerListener.onUnityBannerLoaded(placementId, banner);
        bannerListener.onUnityBannerShow(placementId);
    }

    /**
     * Does nothing here; Unity's destroy removes the shown banner.
     */
    public static void destroy() {
    }
}

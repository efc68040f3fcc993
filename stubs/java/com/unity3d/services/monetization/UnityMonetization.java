package com.unity3d.services.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

/**
 * Stand-in for Unity's monetization (Unity Ads is not served here): initialize makes Unity's
 * services ready and then reports the game's placement content ready. No network.
 */
public class UnityMonetization {
    public enum PlacementContentState { READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL }

    /**
     * Uses gameId as placement id, unlike Unity.
     */
    public static void initialize(Activity activity, final String gameId, final IUnityMonetizationListener listener, boolean testMode) {
        UnityAds.servicesInitialized();
        new Handler(Looper.getMainLooper()).post(() -> listener.onPlacementContentReady(gameId, new PlacementContent()));
    }
}

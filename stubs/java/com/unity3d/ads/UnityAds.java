package com.unity3d.ads;

import android.app.Activity;
import android.app.AlertDialog;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

/**
 * Stand-in for Unity Ads (not served here): ready once Unity's services are initialized, here or
 * through UnityMonetization; show opens a plain dialog, and a tap on its text reports a click to
 * the listener of the latest initialize. No network.
 */
public class UnityAds {
    private static boolean initialized;
    private static IUnityAdsExtendedListener listener;

    public enum PlacementState { READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL }

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, SHOW_ERROR }

    public static void initialize(Activity activity, String gameId, IUnityAdsExtendedListener unityAdsListener) {
        listener = unityAdsListener;
        initialized = true;
    }

    /** Called by the UnityMonetization stand-in, which initializes the same services. */
    public static void servicesInitialized() {
        initialized = true;
    }

    public static boolean isReady() {
        return initialized;
    }

    /**
     * Never reports onUnityAdsFinish here; Unity Ads sends it when an ad ends.
     */
    public static void show(Activity activity, String placementId) {
        new AlertDialog.Builder(activity).setTitle("Unity interstitial").setMessage(placementId).show()
                .findViewById(android.R.id.message).setOnClickListener(v -> listener.onUnityAdsClick(placementId));
        if (listener != null) {
            listener.onUnityAdsStart(placementId);
        }
    }
}

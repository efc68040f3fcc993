package com.unity3d.ads.mediation;

import com.unity3d.ads.UnityAds;

/** Stand-in for Unity Ads' listener (Unity Ads is not served here). */
public interface IUnityAdsExtendedListener {
    void onUnityAdsClick(String placementId);

    void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState);

    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}

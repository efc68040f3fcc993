package com.unity3d.services.monetization;

import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

/** Stand-in for Unity's monetization listener (Unity Ads is not served here). */
public interface IUnityMonetizationListener {
    void onPlacementContentReady(String placementId, PlacementContent placementContent);

    void onPlacementContentStateChange(String placementId, PlacementContent placementContent, UnityMonetization.PlacementContentState previousState, UnityMonetization.PlacementContentState newState);

    void onUnityServicesError(UnityServices.UnityServicesError error, String message);
}

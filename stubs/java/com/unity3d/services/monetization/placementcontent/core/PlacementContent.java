package com.unity3d.services.monetization.placementcontent.core;

/** Stand-in for Unity's placement content (Unity Ads is not served here). */
public class PlacementContent {
}

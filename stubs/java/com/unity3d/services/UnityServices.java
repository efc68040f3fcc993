package com.unity3d.services;

/** Stand-in for Unity's services (Unity Ads is not served here): only its error kinds. */
public class UnityServices {
    public enum UnityServicesError { INVALID_ARGUMENT, INIT_SANITY_CHECK_FAIL }
}

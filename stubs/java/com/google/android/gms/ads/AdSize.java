package com.google.android.gms.ads;

/** Stand-in for AdMob's banner sizes (AdMob can't be had here). */
public class AdSize {
    /**
     * Carries no size. AdMob's SMART_BANNER fits the screen width.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}

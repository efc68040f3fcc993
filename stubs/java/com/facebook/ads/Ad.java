package com.facebook.ads;

/** Stand-in for Facebook Audience Network's ad (it can't be had here). */
public interface Ad {
}

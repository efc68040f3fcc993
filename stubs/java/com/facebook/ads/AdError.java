package com.facebook.ads;

/** Stand-in for Facebook Audience Network's error (it can't be had here). */
public class AdError {
}

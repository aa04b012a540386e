package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad listener: onAdLoaded() is told when a banner has loaded.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}

package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad listener, under the shrunk name the app calls: d() is told when a banner
 * has loaded.
 */
public abstract class AdListener {

    public void d() {
    }
}

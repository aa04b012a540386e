package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for AdMob's interstitial (no ad server is reachable here). loadAd fills it with a blank
 * ad; isLoaded() says whether one is waiting, and show() shows it once as a blank dialog.
 */
public class InterstitialAd {
    private final Context context;
    private boolean loaded;

    public InterstitialAd(Context context) {

        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {

        loaded = true;
    }

    public boolean isLoaded() {

        return loaded;
    }

    public void show() {

        if (loaded) {
            loaded = false;
            new Dialog(context).show();
        }
    }
}

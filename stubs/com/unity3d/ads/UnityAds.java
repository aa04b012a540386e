package com.unity3d.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Unity Ads (no ad server is reachable here). Initialization completes through the
 * main looper; load makes a placement ready with a blank ad, and show uses it up as a blank dialog.
 */
public final class UnityAds {

    /** Only named by the listener; this stand-in never finishes or fails an ad. */
    public enum FinishState {
    }

    /** Only named by the listener; this stand-in never finishes or fails an ad. */
    public enum UnityAdsError {
    }

    private static boolean initialized;
    private static IUnityAdsListener listener;
    private static final Set<String> readyPlacements = new HashSet<>();

    public static void initialize(Activity activity, String gameId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                initialized = true;
            }
        });
    }

    public static boolean isInitialized() {

        return initialized;
    }

    public static void setListener(IUnityAdsListener adsListener) {

        listener = adsListener;
    }

    public static void load(String placementId) {

        readyPlacements.add(placementId);
        if (listener != null) {
            listener.onUnityAdsReady(placementId);
        }
    }

    public static boolean isReady(String placementId) {

        return readyPlacements.contains(placementId);
    }

    public static void show(Activity activity, String placementId) {

        if (readyPlacements.remove(placementId)) {
            new Dialog(activity).show();
        }
    }
}

package com.unity3d.services.banners;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for Unity Ads' banners (no ad server is reachable here): loadBanner hands the listener
 * a blank banner view for the placement.
 */
public final class UnityBanners {
    private static IUnityBannerListener bannerListener;

    public static void setBannerListener(IUnityBannerListener listener) {

        bannerListener = listener;
    }

    public static void loadBanner(Activity activity, String placementId) {

        if (bannerListener != null) {
            bannerListener.onUnityBannerLoaded(placementId, new View(activity));
        }
    }
}

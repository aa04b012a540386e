package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad request. It carries nothing: the stand-ins fill every request.
 */
public class AdRequest {

    public static class Builder {

        public AdRequest build() {

            return new AdRequest();
        }
    }
}

package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ads SDK (not served): the ad callbacks the app overrides.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}

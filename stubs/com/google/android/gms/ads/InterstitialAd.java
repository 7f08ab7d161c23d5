package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the mobile ads SDK (not served). It serves a test ad as the SDK does for a test
 * device: a load succeeds after a post to the main looper, and showing the ad counts as closing it.
 */
public class InterstitialAd {
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            // Nothing is shown and onAdClosed comes at once, where the SDK opens a full-screen ad
            // and closes it when dismissed.
            loaded = false;
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }
    }
}

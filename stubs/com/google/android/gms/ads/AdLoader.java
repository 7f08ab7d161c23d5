package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Stand-in for the mobile ads SDK (not served). It delivers the number of native test ads asked
 * for, numbered, one by one after a post to the main looper; it stops loading just before the last
 * one.
 */
public class AdLoader {
    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;
    private int pending;
    private int loaded;

    private AdLoader(String adUnitId, UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public boolean isLoading() {
        return pending > 0;
    }

    public void loadAds(AdRequest adRequest, int count) {
        // This delivers exactly count ads and never fails, while the SDK's loadAds returns at most
        // five and may fail.
        pending += count;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                while (pending > 0) {
                    pending--;
                    listener.onUnifiedNativeAdLoaded(new UnifiedNativeAd("Test ad " + ++loaded + ": " + adUnitId));
                }
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adUnitId, listener);
        }
    }
}

package com.google.android.gms.ads.formats;

/**
 * Stand-in for the mobile ads SDK (not served): a native test ad with its headline.
 */
public class UnifiedNativeAd {
    private final String headline;

    /**
     * The constructor is public here, while the SDK's class is abstract, so apps never build one.
     */
    public UnifiedNativeAd(String headline) {
        this.headline = headline;
    }

    public String getHeadline() {
        return headline;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd);
    }
}

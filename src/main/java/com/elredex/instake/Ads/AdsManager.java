/*
 * Keeps one shared holder of ad state for the whole process. start() sets up the Mobile Ads SDK
 * and begins loading an interstitial ad and a batch of native ads. The interstitial loads again
 * after each close or failed load, and showInterstitialAd() shows it only when one is ready.
 * Native ads collect in a shared list, a NativeAdLoadedEvent goes out on the default EventBus once
 * loading stops, and each screen getter picks an ad from that list by a fixed slot.
 */
package com.elredex.instake.Ads;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AdsManager {

    /**
     * Created eagerly. setupInterstitialAd and setupNative use the context that start() sets, so
     * they must not run before start().
     */
    private static final AdsManager ourInstance = new AdsManager();
    private Context context;
    private final String ID_INTERSTITIAL = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private final String ID_BANNER = "YOUR_BANNER_AD_UNIT_ID";
    private final String ID_NATIVE = "YOUR_NATIVE_AD_UNIT_ID";
    private InterstitialAd interstitialAd;
    private AdLoader adLoader;
    private List<UnifiedNativeAd> nativeAds = new ArrayList<>();

    public static AdsManager getInstance() {
        return ourInstance;
    }

    private AdsManager() {
    }

    public void start(Context context) {
        this.context = context;
        MobileAds.initialize(context);
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("YOUR_TEST_DEVICE_ID")).build());
        setupInterstitialAd();
        setupNative();
    }

    private void setupInterstitialAd() {
        // The ad object is built only once. Later calls, which come from this listener, just start
        // a new load on the same object.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(ID_INTERSTITIAL);
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    setupInterstitialAd();
                }

                @Override
                public void onAdClosed() {
                    setupInterstitialAd();
                }
            });
        }
        interstitialAd.loadAd(getAdRequest());
    }

    public void showInterstitialAd() {
        // Does nothing when no ad has finished loading, and the caller gets no signal of that.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public void setupAdView(final AdView adView) {
        adView.loadAd(getAdRequest());
        // The view is made visible only when an ad arrives. Until then it keeps the visibility its
        // layout gave it.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    private void setupNative() {
        adLoader = new AdLoader.Builder(context, ID_NATIVE).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                nativeAds.add(nativeAd);
                // loadAds asks for up to 5 ads, and this callback runs once per ad. The event is
                // posted only when the loader says it is no longer loading, which is after the
                // last ad.
                if (!adLoader.isLoading()) {
                    EventBus.getDefault().post(new NativeAdLoadedEvent());
                }
            }
        }).build();
        adLoader.loadAds(getAdRequest(), 5);
    }

    public UnifiedNativeAd getHomeNativeAd() {
        return getNativeAd(0);
    }

    public UnifiedNativeAd getSavedNativeAd() {
        return getNativeAd(1);
    }

    public UnifiedNativeAd getInsNativeAd() {
        return getNativeAd(2);
    }

    public UnifiedNativeAd getProfileNativeAd() {
        return getNativeAd(3);
    }

    public UnifiedNativeAd getPostNativeAd() {
        return getNativeAd(4);
    }

    /**
     * Slots 0 to 4 belong to the five getters. If there are fewer ads than the slot needs, the
     * last ad is reused: with 2 ads, slots 2, 3 and 4 all get ad 1. Returns null until an ad has
     * loaded.
     */
    private UnifiedNativeAd getNativeAd(int index) {
        if (nativeAds.size() > 0) {
            if (nativeAds.size() > index) {
                return nativeAds.get(index);
            } else {
                return nativeAds.get(nativeAds.size() - 1);
            }
        }
        return null;
    }
}

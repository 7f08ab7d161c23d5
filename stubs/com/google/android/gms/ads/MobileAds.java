package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the mobile ads SDK (not served): test ads need no set-up and no network.
 */
public class MobileAds {
    /**
     * This does nothing, where the SDK's initialize sets up its adapters.
     */
    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
